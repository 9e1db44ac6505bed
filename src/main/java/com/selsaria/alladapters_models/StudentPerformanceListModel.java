/*
 * Holds one student performance record: an ID, a total rating, four rating fields and a date, all
 * as strings set by the constructor and returned unchanged by getters.
 */
package com.selsaria.alladapters_models;

public class StudentPerformanceListModel {

    public String performance_id;
    public String total_rating;
    public String rating_date;
    public String bevaviour;
    public String intelligence;
    public String punctuality;
    public String task_completion;
    
    /**
     * Positional order differs from field order: the date comes last, after the four rating
     * values. Callers must pass the ID, total, bevaviour, intelligence, punctuality, task
     * completion and then the date.
     */
    public StudentPerformanceListModel(String performance_id, String total_rating, String bevaviour, String intelligence, String punctuality, String task_completion, String rating_date) {
        this.performance_id = performance_id;
        this.total_rating = total_rating;
        this.rating_date = rating_date;
        this.bevaviour = bevaviour;
        this.intelligence = intelligence;
        this.punctuality = punctuality;
        this.task_completion = task_completion;
    }

    public String getPerformanceID(){
        return performance_id;
    }

    public String getTotalRating(){
        return total_rating;
    }

    /**
     * Returns the field bevaviour.
     */
    public String getBehaviour(){
        return bevaviour;
    }

    public String getIntelligence(){
        return intelligence;
    }

    public String getPunctuality(){
        return punctuality;
    }

    public String getTaskCompletion(){
        return task_completion;
    }

    public String getRatingDate(){
        return rating_date;
    }

}
