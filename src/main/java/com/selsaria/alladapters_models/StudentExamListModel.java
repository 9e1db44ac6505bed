/*
 * Holds one exam result as display strings for StudentExamListViewAdapter, which filters on the
 * topic and prefixes the marks values with labels.
 */
package com.selsaria.alladapters_models;

public class StudentExamListModel {

    public String exams_id;
    public String exams_topic_name;
    public String exams_max_marks;
    public String exams_marks;
    public String exams_remarks;
    public String exams_date;


    /**
     * Marks and max marks are kept as strings, so nothing checks that they are numeric or that
     * marks fall within the maximum.
     */
    public StudentExamListModel(String examID, String examTopic, String examMaxMarks,
                                String examMarks, String remarks, String examDate) {
        this.exams_id = examID;
        this.exams_topic_name = examTopic;
        this.exams_max_marks = examMaxMarks;
        this.exams_marks = examMarks;
        this.exams_remarks = remarks;
        this.exams_date = examDate;
    }

    public String getExamID() {
        return exams_id;
    }

    public String getExamTopic() {
        return exams_topic_name;
    }

    public String getExamMaxMarks() {
        return exams_max_marks;
    }

    public String getExamMarks() {
        return exams_marks;
    }

    public String getExamRemarks() {
        return exams_remarks;
    }

    public String getExamDate() {
        return exams_date;
    }

}
