package com.selsaria.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Adapter for the salary_register table. open() must run before any other call.
 */
public class SalaryRegisterDbAdapter {

    public static final String TAG = "SalaryRegDbAdapter";

    // database table and fields
    public static final String DATABASE_TABLE = "salary_register",
            SALARY_ID = "salary_id",
            STAFF_ID = "staff_id",
            STAFF_NAME = "staff_name",
            SALARY_TYPE = "salary_type",
            SALARY_FROM_DATE = "salary_from_date",
            SALARY_TO_DATE = "salary_to_date",
            SALARY_AMOUNT = "salary_amount",
            AMOUNT = "amount",
            PAYMENT_MODE = "payment_mode",
            DEDUCTION = "deduction",
            REMARKS = "remarks",
            ADD_DATETIME = "added_datetime";

    public DatabaseHelper DatabaseHelper;
    public SQLiteDatabase mDb;
    private final Context context;

    // constructor
    public SalaryRegisterDbAdapter(Context ctx) {
        this.context = ctx;
    }

    public SalaryRegisterDbAdapter open() {
        Log.d(TAG, "Opening the database");
        DatabaseHelper = new DatabaseHelper(context);
        mDb = DatabaseHelper.getWritableDatabase();
        return this;
    }

    // Important to add this method to Close the database
    public void close() {
        Log.d(TAG, "Closing the database");
        DatabaseHelper.close();
    }

    /*
     * CREATE /INSERT/SAVE OPERATION -------------------------------
     */
    public long insertSalaryData(ContentValues values) {
        // Returns the new row id, or -1 when the insert fails.
        return mDb.insert(DATABASE_TABLE, null, values);
    }

    /*
     * DELETE OPERATION
     * ----------------------
     */

    public boolean deleteStaffData(String staffID) {
        // Removes every salary row of the staff member matched by staff_id. Returns true when any
        // were deleted.
        int count = mDb.delete(DATABASE_TABLE, STAFF_ID + "=?", new String[]{String.valueOf(staffID)});
        return count > 0;
    }

    public boolean deleteData(String salaryID) {
        // Deletes a single payment by salary_id.
        int count = mDb.delete(DATABASE_TABLE, SALARY_ID + "=?", new String[]{String.valueOf(salaryID)});
        return count > 0;
    }

    // retrieve all SalaryDetails
    public Cursor fetchAllSalaryDetails() {
        // query method receives the table name, table columns, the where clauses, the values of the where clauses,  a group by clause, the having statement and the order by
        return mDb.query(DATABASE_TABLE, new String[]{SALARY_ID, STAFF_ID, STAFF_NAME, SALARY_TYPE, SALARY_FROM_DATE,
                        SALARY_TO_DATE, SALARY_AMOUNT, AMOUNT, DEDUCTION, PAYMENT_MODE, REMARKS, ADD_DATETIME},
                null, null, null, null, null);
    }

    /**
     * Returns the staff member's newest payment: highest salary_id first, limited to one.
     * staff_name is not among the returned columns.
     */
    public Cursor fetchLastSalaryDetails(String staffID) {
        // query method receives the table name, table columns, the where clauses, the values of the where clauses,  a group by clause, the having statement and the order by
        return mDb.query(DATABASE_TABLE, new String[]{SALARY_ID, STAFF_ID, SALARY_TYPE, SALARY_FROM_DATE,
                        SALARY_TO_DATE, SALARY_AMOUNT, AMOUNT, DEDUCTION, PAYMENT_MODE, REMARKS, ADD_DATETIME}, STAFF_ID + "=?",
                new String[]{staffID}, null, null, SALARY_ID + " DESC", "1");
    }

    /**
     * Returns all payments of the staff member matched on staff_id, oldest salary_id first.
     */
    public Cursor fetchAllSalaryDetails(String staffID) {
        // query method receives the table name, table columns, the where clauses, the values of the where clauses,  a group by clause, the having statement and the order by
        return mDb.query(DATABASE_TABLE, new String[]{SALARY_ID, STAFF_ID, SALARY_TYPE, SALARY_FROM_DATE,
                        SALARY_TO_DATE, SALARY_AMOUNT, AMOUNT, DEDUCTION, PAYMENT_MODE, REMARKS, ADD_DATETIME}, STAFF_ID + "=?",
                new String[]{staffID}, null, null, SALARY_ID + " ASC", null);
    }
}
