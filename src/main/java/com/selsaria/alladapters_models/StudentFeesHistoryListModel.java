/*
 * Holds one fees history entry as display strings: ID, covered period, paid text, amount,
 * discount, paid amount and date.
 */
package com.selsaria.alladapters_models;

public class StudentFeesHistoryListModel {

    public String fees_id;
    public String date_from;
    public String date_to;
    public String paid_text;
    public String amount;
    public String discount;
    public String paid_amount;
    public String date;


    /**
     * Arguments are stored in order with the date last. Amounts stay strings, with no parsing and
     * no check that paid amount plus discount matches the amount.
     */
    public StudentFeesHistoryListModel(String feesID, String dateFrom, String dateTo,
                                       String paidText, String amount, String discount, String paidAmount, String date) {
        this.fees_id = feesID;
        this.date_from = dateFrom;
        this.date_to = dateTo;
        this.paid_text = paidText;
        this.amount = amount;
        this.discount = discount;
        this.paid_amount = paidAmount;
        this.date = date;
    }

    public String getFeesID() {
        return fees_id;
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
