/*
 * Writes category, expense and alert rows directly through the app's DbAdapters, so tests can
 * start from stored data without filling in the forms. Each helper opens its own adapter, inserts
 * one row and closes it again.
 */
package com.selsaria.classesexpenses;

import static epic.education.tuitionapp.TestData.*;

import android.content.ContentValues;

import com.selsaria.databasemanager.ExpenseAlertDbAdapter;
import com.selsaria.databasemanager.ExpenseCategoryDbAdapter;
import com.selsaria.databasemanager.ExpenseDetailDbAdapter;

import java.util.Arrays;
import java.util.List;

/** Rows of the expense tables, written through the app's own DbAdapters. */
final class ExpenseSeed {

    /**
     * Ordered Sunday to Saturday; each entry is the suffix of an expense_week_ column, spelled as
     * the table spells it.
     */
    static final String[] DAYS = {"sun", "mon", "tue", "wed", "thus", "fri", "sat"};

    /** A category as NewExpenseCategory stores it; weekDays are column suffixes such as "mon". */
    static String category(String name, String frequency, String startDate, String time, String... weekDays) {
        List<String> chosen = Arrays.asList(weekDays);
        ContentValues cv = new ContentValues();
        cv.put("expense_name", name);
        // Remarks are derived from the name, so seeded rows have text to show.
        cv.put("expense_remarks", name + " due");
        cv.put("expense_frequency", frequency);
        cv.put("expense_start_date", startDate);
        cv.put("expense_time", time);
        // Each day column holds the text "true" or "false". For example, category(..., "mon")
        // stores "true" only in expense_week_mon.
        for (String day : DAYS) cv.put("expense_week_" + day, "" + chosen.contains(day));
        ExpenseCategoryDbAdapter db = new ExpenseCategoryDbAdapter(context()).open();
        long id = db.insertCategoryData(cv);
        db.close();
        // The id is returned as a string because tests compare it with cursor strings and intent
        // extras.
        return "" + id;
    }

    static void expense(String name, String categoryId, String categoryName, String amount, String date) {
        ContentValues cv = new ContentValues();
        cv.put("expense_name", name);
        cv.put("expense_category_id", categoryId);
        cv.put("expense_category_name", categoryName);
        cv.put("expense_amount", amount);
        cv.put("expense_date", date);
        cv.put("expense_remarks", "");
        ExpenseDetailDbAdapter db = new ExpenseDetailDbAdapter(context()).open();
        db.insertData(cv);
        db.close();
    }

    static void alert(String name) {
        ContentValues cv = new ContentValues();
        cv.put("expense_alert_name", name);
        cv.put("expense_alert_remarks", name + " due");
        // A fixed date; the tests only count alert rows or list them.
        cv.put("expense_alert_date", "2024-01-01");
        ExpenseAlertDbAdapter db = new ExpenseAlertDbAdapter(context()).open();
        db.insertAlertData(cv);
        db.close();
    }
}
