/*
 * Holds the four text fields of one batch row, which stay public beside their getters.
 * TuitionBatchListViewAdapter shows all four and filters on getBatchName.
 */
package com.selsaria.alladapters_models;

public class TuitionBatchListModel {
    public String batch_id;
    public String batch_name;
    public  String batch_time;
    public String batch_status;

    public TuitionBatchListModel(String batch_id, String batch_name, String batch_time, String batch_status) {
        this.batch_id = batch_id;
        this.batch_name = batch_name;
        this.batch_time = batch_time;
        this.batch_status = batch_status;
    }

    public String getBatchID(){
        return batch_id;
    }
    public String getBatchName(){
        return batch_name;
    }
    public String getBatchTime(){
        return batch_time;
    }
    public String getBatchStatus(){
        return batch_status;
    }
}
