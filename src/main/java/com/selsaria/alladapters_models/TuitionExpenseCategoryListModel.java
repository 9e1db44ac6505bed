package com.selsaria.alladapters_models;

/**
 * Three strings for one expense category row. The adapter shows them as ID, name and frequency,
 * and filters on getMedicineName.
 */
public class TuitionExpenseCategoryListModel {
    public String medicine_id;
    public String medicine_name;
    public String medicine_strength;

    public TuitionExpenseCategoryListModel(String medicine_id, String medicine_name, String medicine_strength) {
        this.medicine_id = medicine_id;
        this.medicine_name = medicine_name;
        this.medicine_strength = medicine_strength;
    }

    public String getMedicineID(){
        return medicine_id;
    }
    public String getMedicineName(){
        return medicine_name;
    }
    public String getMedicineStrength(){
        return medicine_strength;
    }
}
