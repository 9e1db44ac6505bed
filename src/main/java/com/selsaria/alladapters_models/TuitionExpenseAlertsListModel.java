/*
 * Holds the four text fields of one expense alert row, public beside their getters.
 * TuitionExpenseAlertsListViewAdapter shows all four and matches its search text against
 * getAlertName only, so the date and remarks are shown but never searched.
 */
package com.selsaria.alladapters_models;

public class TuitionExpenseAlertsListModel {
    public String expense_alerts_id;
    public String expense_alerts_name;
    public String expense_alerts_date;
    public String expense_alerts_remarks;

    public TuitionExpenseAlertsListModel(String expense_alerts_id, String expense_alerts_name, String expense_alerts_date, String expense_alerts_remarks) {
        this.expense_alerts_id = expense_alerts_id;
        this.expense_alerts_name = expense_alerts_name;
        this.expense_alerts_date = expense_alerts_date;
        this.expense_alerts_remarks = expense_alerts_remarks;
    }

    public String getAlertID(){
        return expense_alerts_id;
    }
    public String getAlertName(){
        return expense_alerts_name;
    }
    public String getAlertDate(){
        return expense_alerts_date;
    }
    public String getAlertRemarks(){
        return expense_alerts_remarks;
    }
}
