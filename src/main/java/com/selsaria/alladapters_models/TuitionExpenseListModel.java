/*
 * Holds the six text fields of one expense row, public beside their getters, with the amount kept
 * as a string rather than a number. TuitionExpenseListViewAdapter shows each field as given and
 * searches only getExpenseName. The constructor takes the remarks before the amount and the
 * category, so callers must pass the arguments in that order.
 */
package com.selsaria.alladapters_models;

public class TuitionExpenseListModel {
    public String expense_id;
    public String expense_name;
    public String expense_remarks;
    public String expense_amount;
    public String expense_category;
    public String date;

    public TuitionExpenseListModel(String expense_id, String expense_name, String expense_remarks, String expense_amount, String expense_category, String date) {
        this.expense_id = expense_id;
        this.expense_name = expense_name;
        this.expense_remarks = expense_remarks;
        this.expense_amount = expense_amount;
        this.expense_category = expense_category;
        this.date = date;
    }

    public String getExpenseID(){
        return expense_id;
    }
    public String getExpenseName(){
        return expense_name;
    }
    public String getExpenseRemarks(){
        return expense_remarks;
    }
    public String getExpenseAmount(){
        return expense_amount;
    }
    public String getCategory(){
        return expense_category;
    }
    public String getDate(){
        return date;
    }
}
