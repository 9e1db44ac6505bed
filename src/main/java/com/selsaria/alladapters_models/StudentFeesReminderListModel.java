/*
 * Holds one student's fee-reminder entry as eight strings, set once by the constructor and read
 * back unchanged through getters. Implementing Serializable lets instances and all their string
 * fields be written with Java object serialization.
 */
package com.selsaria.alladapters_models;

import java.io.Serializable;

public class StudentFeesReminderListModel implements Serializable {

    public  String student_id;
    public  String student_name;
    public  String student_mobile;
    public  String fees_months;
    public  String fees_months_count;
    public  String class_name;
    public  String batch_name;
    public  String pending_fees;

    /**
     * The arguments are taken positionally in field order. Every value, including pending_fees and
     * fees_months_count, stays text, so the model does no parsing or number formatting.
     */
    public StudentFeesReminderListModel(String student_id, String student_name, String student_mobile, String fees_months, String fees_months_count, String class_name, String batch_name, String pending_fees) {
        this.student_id = student_id;
        this.student_name = student_name;
        this.student_mobile = student_mobile;
        this.fees_months = fees_months;
        this.fees_months_count = fees_months_count;
        this.class_name = class_name;
        this.batch_name = batch_name;
        this.pending_fees = pending_fees;
    }

    public String getStudentID(){
        return student_id;
    }

    public String getStudentName(){
        return student_name;
    }

    public String getStudentMobile(){
        return student_mobile;
    }

    public String getFeesMonths(){
        return fees_months;
    }

    public String getFeesMonthsCount(){
        return fees_months_count;
    }

    public String getClassName(){
        return class_name;
    }

    public String getBatchName(){
        return batch_name;
    }

    public String getPendingFees(){
        return pending_fees;
    }

}
