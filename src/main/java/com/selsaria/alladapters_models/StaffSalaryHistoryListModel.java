/*
 * Holds one salary history entry as display strings for StaffSalaryHistoryListViewAdapter, which
 * filters on the salary ID and hides the date view when the date is empty.
 */
package com.selsaria.alladapters_models;

public class StaffSalaryHistoryListModel {

    public String salary_id;
    public String date_from;
    public String date_to;
    public String paid_text;
    public String amount;
    public String discount;
    public String paid_amount;
    public String date;


    /**
     * Arguments are stored in order: ID, period start and end, paid text, amount, discount, paid
     * amount, then date; amounts stay strings and are neither checked nor parsed.
     */
    public StaffSalaryHistoryListModel(String salaryID, String dateFrom, String dateTo,
                                       String paidText, String amount, String discount, String paidAmount, String date) {
        this.salary_id = salaryID;
        this.date_from = dateFrom;
        this.date_to = dateTo;
        this.paid_text = paidText;
        this.amount = amount;
        this.discount = discount;
        this.paid_amount = paidAmount;
        this.date = date;
    }

    public String getSalaryID() {
        return salary_id;
    }

    public String getDateFrom() {
        return date_from;
    }

    public String getDateTo() {
        return date_to;
    }

    public String getPaidText() {
        return paid_text;
    }

    public String getAmount() {
        return amount;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPaidAmount() {
        return paid_amount;
    }

    public String getDate() {
        return date;
    }

}
