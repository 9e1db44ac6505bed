package com.selsaria.alladapters_models;

/**
 * Three strings for one expense category row. The adapter shows them as ID, name and frequency,
 * and filters on getCategoryName.
 */
public class TuitionExpenseCategoryListModel {
    public String category_id;
    public String category_name;
    public String category_frequency;

    public TuitionExpenseCategoryListModel(String category_id, String category_name, String category_frequency) {
        this.category_id = category_id;
        this.category_name = category_name;
        this.category_frequency = category_frequency;
    }

    public String getCategoryID(){
        return category_id;
    }
    public String getCategoryName(){
        return category_name;
    }
    public String getCategoryFrequency(){
        return category_frequency;
    }
}
