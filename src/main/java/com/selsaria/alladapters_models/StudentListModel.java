/*
 * Holds one student-list entry as six strings set by the constructor and returned unchanged by
 * getters.
 */
package com.selsaria.alladapters_models;

public class StudentListModel {

    public  String student_id;
    public  String student_name;
    public  String student_number;
    public  String class_name;
    public  String batch_name;
    public  String date;

    /**
     * Arguments are positional in field order. No value is checked or parsed, so a null ID, name
     * or date passes through to the adapter as is.
     */
    public StudentListModel(String student_id, String student_name, String student_number, String class_name, String batch_name, String date) {
        this.student_id = student_id;
        this.student_name = student_name;
        this.student_number = student_number;
        this.class_name = class_name;
        this.batch_name = batch_name;
        this.date = date;
    }

    public String getStudentID(){
        return student_id;
    }

    public String getStudentName(){
        return student_name;
    }

    public String getStudentNumber(){
        return student_number;
    }

    public String getClassName(){
        return class_name;
    }

    public String getBatchName(){
        return batch_name;
    }

    public String getDate(){
        return date;
    }

}
