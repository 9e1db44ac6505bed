/*
 * Holds one student-list entry, including a status text, as seven strings set by the constructor
 * and read back unchanged through getters.
 */
package com.selsaria.alladapters_models;

public class StudentList2Model {

    public String student_id;
    public String student_name;
    public String student_number;
    public String class_name;
    public String batch_name;
    public String date;
    public String student_status;

    /**
     * Parameters are positional, with date sixth and status seventh; status is stored in
     * student_status, and the order of the assignments does not change which field each value
     * lands in.
     */
    public StudentList2Model(String student_id, String student_name, String student_number, String class_name, String batch_name, String date, String status) {
        this.student_id = student_id;
        this.student_name = student_name;
        this.student_number = student_number;
        this.class_name = class_name;
        this.batch_name = batch_name;
        this.student_status = status;
        this.date = date;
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
     * The adapter compares this text against the exact value "ACTIVE".
     */
    public String getStudentStatus() {
        return student_status;
    }
}
