/*
 * Holds one student's attendance entry as plain strings: identity, contact number, class, batch,
 * date and status.
 */
package com.selsaria.alladapters_models;

public class StudentAttendanceModel {

    public String student_id;
    public String student_name;
    public String student_number;
    public String class_name;
    public String batch_name;
    public String date;
    public String status;


    /**
     * Arguments are stored in the same order as the fields, with the date sixth and the status
     * last.
     */
    public StudentAttendanceModel(String student_id, String student_name, String student_number, String class_name,
                                  String batch_name, String date, String status) {
        this.student_id = student_id;
        this.student_name = student_name;
        this.student_number = student_number;
        this.class_name = class_name;
        this.batch_name = batch_name;
        this.date = date;
        this.status = status;
    }

    public String getStudentID() {
        return student_id;
    }

    public String getStudentName() {
        return student_name;
    }

    public String getStudentNumber() {
        return student_number;
    }

    public String getClassName() {
        return class_name;
    }

    public String getBatchName() {
        return batch_name;
    }

    public String getDate() {
        return date;
    }

    /**
     * Returned as stored; no set of allowed status values is enforced.
     */
    public String getStatus() {
        return status;
    }

}
