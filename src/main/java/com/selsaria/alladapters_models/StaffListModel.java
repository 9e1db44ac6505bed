/*
 * Holds the text of one staff row for StaffListViewAdapter; the getters carry student-style names
 * but return the staff_ fields.
 */
package com.selsaria.alladapters_models;

public class StaffListModel {

    public String staff_id;
    public String staff_name;
    public String staff_number;
    public String class_name;
    public String batch_name;
    public String staff_status;
    public String date;


    /**
     * Arguments map by position, not by name: the sixth is the date and the seventh the status,
     * and each student_ parameter fills the matching staff_ field.
     */
    public StaffListModel(String student_id, String student_name, String student_number, String class_name,
                          String batch_name, String date, String status) {
        this.staff_id = student_id;
        this.staff_name = student_name;
        this.staff_number = student_number;
        this.class_name = class_name;
        this.batch_name = batch_name;
        this.staff_status = status;
        this.date = date;
    }

    public String getStudentID() {
        return staff_id;
    }

    public String getStudentName() {
        return staff_name;
    }

    public String getStudentNumber() {
        return staff_number;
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
     * The staff adapter compares this value with "ACTIVE" to pick the status colour.
     */
    public String getStudentStatus() {
        return staff_status;
    }

}
