/*
 * Stores expense categories in the expense_category table: each has a name, remarks, a frequency,
 * a start date, a time and one column for each weekday. open() creates a DatabaseHelper and keeps
 * its writable database in mDb, the other methods read and write through mDb, and close() closes
 * the helper. Categories are looked up by id, listed in full, or selected by start date.
 */
package com.selsaria.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ExpenseCategoryDbAdapter {

    public static final String TAG = "ExpenseDataDbAdapter";

    private final Context context;

    public static final String DATABASE_TABLE = "expense_category";
    public static final String EXPENSE_ID = "expense_id";
    public static final String EXPENSE_NAME = "expense_name";
    public static final String EXPENSE_REMARKS = "expense_remarks";
    public static final String EXPENSE_FREQUENCY = "expense_frequency";
    public static final String EXPENSE_TIME = "expense_time";
    /**
     * Seven weekday columns, Sunday through Saturday, which every query below returns together;
     * the format of their values depends on what callers write.
     */
    public static final String EXPENSE_WEEK_SUN = "expense_week_sun";
    public static final String EXPENSE_WEEK_MON = "expense_week_mon";
    public static final String EXPENSE_WEEK_TUE = "expense_week_tue";
    public static final String EXPENSE_WEEK_WED = "expense_week_wed";
    public static final String EXPENSE_WEEK_THUS = "expense_week_thus";
    public static final String EXPENSE_WEEK_FRI = "expense_week_fri";
    public static final String EXPENSE_WEEK_SAT = "expense_week_sat";
    public static final String EXPENSE_START_DATE = "expense_start_date";
    public static final String EXPENSE_ADD_DATETIME = "expense_add_datetime";
    public static final String EXPENSE_LAST_NOTIFI = "expense_last_notifi";

    public SQLiteDatabase mDb;

    public com.selsaria.databasemanager.DatabaseHelper DatabaseHelper;

    public ExpenseCategoryDbAdapter(Context context)
    {
        this.context = context;
    }


    public ExpenseCategoryDbAdapter open(){
        Log.d(TAG, "Opening the database");
        DatabaseHelper = new com.selsaria.databasemanager.DatabaseHelper(context);
        mDb = DatabaseHelper.getWritableDatabase();
        return this;
    }

    public void close(){
        Log.d(TAG, "Closing the database");
        DatabaseHelper.close();
    }

    public long insertCategoryData(ContentValues values)
    {
        Log.d(TAG, "Inserting into com.example.sampleapp.db");
        // Returns the new expense_id, or -1 when the insert fails.
        return mDb.insert(DATABASE_TABLE, null, values);
    }

    public boolean deleteData(int id)
    {
        // The int id is joined into the WHERE text instead of being bound, e.g. id 5 gives
        // expense_id=5; true when a row was removed.
        return mDb.delete(DATABASE_TABLE, EXPENSE_ID + "=" + id, null) > 0;
    }


    public Cursor fetchAllExpenseDetails()
    {
        // Returns every category with the fifteen listed columns, unfiltered and unordered.
        return mDb.query(DATABASE_TABLE, new String[] {EXPENSE_ID, EXPENSE_NAME, EXPENSE_REMARKS, EXPENSE_FREQUENCY,EXPENSE_START_DATE, EXPENSE_TIME,
                        EXPENSE_WEEK_SUN, EXPENSE_WEEK_MON,EXPENSE_WEEK_TUE,EXPENSE_WEEK_WED,EXPENSE_WEEK_THUS,
                        EXPENSE_WEEK_FRI, EXPENSE_WEEK_SAT,EXPENSE_ADD_DATETIME,EXPENSE_LAST_NOTIFI
                },
                null, null, null, null, null);
    }

    public Cursor showExpenseDetails(String expenseId) {

        String filter = EXPENSE_ID + "=?";
        String[] filterArgs = {expenseId};

        // Returns one category by primary key, or an empty cursor when absent.
        return mDb.query(DATABASE_TABLE, new String[] {EXPENSE_ID, EXPENSE_NAME, EXPENSE_REMARKS, EXPENSE_FREQUENCY,EXPENSE_START_DATE, EXPENSE_TIME,
                        EXPENSE_WEEK_SUN, EXPENSE_WEEK_MON,EXPENSE_WEEK_TUE,EXPENSE_WEEK_WED,EXPENSE_WEEK_THUS,
                        EXPENSE_WEEK_FRI, EXPENSE_WEEK_SAT,EXPENSE_ADD_DATETIME,EXPENSE_LAST_NOTIFI},
                filter, filterArgs, null, null, null);
    }

    public Cursor showExpenseDetailsDate(String date) {

        // The test is >=, so a category whose start date equals date is still included; the
        // comparison uses the stored values, so date must be written in the same form as
        // expense_start_date.
        String filter = EXPENSE_START_DATE + ">=?";
        String[] filterArgs = {date};

        return mDb.query(DATABASE_TABLE, new String[] {EXPENSE_ID, EXPENSE_NAME, EXPENSE_REMARKS, EXPENSE_FREQUENCY,EXPENSE_START_DATE, EXPENSE_TIME,
                        EXPENSE_WEEK_SUN, EXPENSE_WEEK_MON,EXPENSE_WEEK_TUE,EXPENSE_WEEK_WED,EXPENSE_WEEK_THUS,
                        EXPENSE_WEEK_FRI, EXPENSE_WEEK_SAT,EXPENSE_ADD_DATETIME,EXPENSE_LAST_NOTIFI},
                filter, filterArgs, null, null, null);
    }


    public boolean updateExpenseDetails(String id, ContentValues values)
    {
        // Updates only the given columns of the category with that id; false if there is none.
        return mDb.update(DATABASE_TABLE, values, EXPENSE_ID + "=?", new String[]{String.valueOf(id)}) > 0;
    }
}
