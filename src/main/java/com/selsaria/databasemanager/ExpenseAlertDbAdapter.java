/*
 * Manages the expense_alerts table through mDb, the writable database that open() obtains from a
 * new DatabaseHelper, so open() has to come before any other method and close() closes that
 * helper. Alerts can be added, listed in full, updated by id, and deleted either by id or by name.
 */
package com.selsaria.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ExpenseAlertDbAdapter {

    public static final String TAG = "ExpenseDataDbAdapter";

    private final Context context;

    public static final String DATABASE_TABLE= "expense_alerts";

    public static final String EXPENSE_ALERT_ID = "expense_alert_id";
    public static final String EXPENSE_ALERT_NAME = "expense_alert_name";
    public static final String EXPENSE_ALERT_REMARKS = "expense_alert_remarks";
    public static final String EXPENSE_ALERT_FREQUENCY = "expense_alert_frequency";
    public static final String EXPENSE_ALERT_DATE = "expense_alert_date";
    public static final String EXPENSE_ALERT_TIME = "expense_alert_time";
    public static final String EXPENSE_ALERT_ADD_DATETIME = "expense_alert_datetime"; // last data added at

    public SQLiteDatabase mDb;

    public DatabaseHelper DatabaseHelper;


    public ExpenseAlertDbAdapter(Context context)
    {
        this.context = context;
    }


    public ExpenseAlertDbAdapter open(){
        Log.d(TAG, "Opening the database");
        DatabaseHelper = new DatabaseHelper(context);
        mDb = DatabaseHelper.getWritableDatabase();
        return this;
    }

    public void close(){
        Log.d(TAG, "Closing the database");
        DatabaseHelper.close();
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public long insertAlertData(ContentValues values) {
        return mDb.insert(DATABASE_TABLE, null, values);
    }

    public boolean deleteIndex(String index)
    {
        // Deletes the alert whose expense_alert_id equals index; false if none matched.
        return mDb.delete(DATABASE_TABLE, EXPENSE_ALERT_ID + "=?", new String[]{String.valueOf(index)}) > 0;
    }

    public boolean deleteData(String expense_alert_name)
    {
        // Matches on the name, not the id, so one call removes every alert with that name; two
        // alerts with the same name both go.
        return mDb.delete(DATABASE_TABLE, EXPENSE_ALERT_NAME + "=?", new String[]{String.valueOf(expense_alert_name)}) > 0;
    }


    public Cursor fetchAllExpenseAlerts() {
        // Every alert, with no filter and no ordering.
        return mDb.query(DATABASE_TABLE, new String[] {EXPENSE_ALERT_ID, EXPENSE_ALERT_NAME, EXPENSE_ALERT_REMARKS, EXPENSE_ALERT_FREQUENCY,
                        EXPENSE_ALERT_DATE,EXPENSE_ALERT_TIME,EXPENSE_ALERT_ADD_DATETIME
                },
                null, null, null, null, null);
    }


    public boolean updateExpenseDetails(String id, ContentValues values)
    {
        // Changes only the columns in values for the alert with that id; true if it existed.
        return mDb.update(DATABASE_TABLE, values, EXPENSE_ALERT_ID + "=?", new String[]{String.valueOf(id)}) > 0;
    }
}
