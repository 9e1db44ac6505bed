/*
 * Reads and writes the staff profile table: inserting, updating and deleting staff by id, listing
 * all or only active staff, and finding the highest staff id. open() must be called first to set
 * mDb, which every other method uses, and close() releases the helper. The column name constants
 * are public, and the attendance adapter uses them in its joined query. Cursors returned here are
 * left open for the caller to close.
 */
package com.selsaria.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class StaffDetailsDbAdapter {
    private final Context context;
    public static final String TAG = "StaffDataDbAdapter";
    public static final String DATABASE_TABLE = "staff_profile";
    public static final String STAFF_ID = "staff_id";
    public static final String STAFF_NAME = "staff_name";
    public static final String STAFF_GUARDIAN_NAME = "staff_guardian_name";
    public static final String STAFF_MOBILE = "staff_mobile";
    public static final String STAFF_ADDRESS = "staff_address";
    public static final String STAFF_GENDER = "staff_gender";
    public static final String STAFF_TYPE = "staff_type";
    public static final String STAFF_SALARY = "staff_salary";
    public static final String STAFF_SALARY_TYPE = "staff_salary_type";
    public static final String STAFF_SPECIALISATION = "staff_specialisation";
    public static final String STAFF_QUALIFICATION = "staff_qualification";
    public static final String STAFF_STATUS = "staff_status";
    public static final String STAFF_START_DATE = "staff_start_date";
    public static final String STAFF_ADD_DATETIME = "staff_added_datetime";
    public DatabaseHelper DatabaseHelper;
    public SQLiteDatabase mDb;

    public StaffDetailsDbAdapter(Context context) {
        this.context = context;
    }

    /**
     * Creates a fresh DatabaseHelper on every call; pair each open with one close.
     */
    public StaffDetailsDbAdapter open() {
        Log.d(TAG, "Opening the database");
        DatabaseHelper = new DatabaseHelper(context);
        mDb = DatabaseHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        Log.d(TAG, "Closing the database");
        DatabaseHelper.close();
    }


    /**
     * Returns the new row id, or -1 when SQLite rejects the insert.
     */
    public long insertStaffData(ContentValues args) {
        return mDb.insert(DATABASE_TABLE, null, args);
    }

    /**
     * True only if a row with this staff id existed and was deleted.
     */
    public boolean deleteData(String staffId) {
        return mDb.delete(DATABASE_TABLE, STAFF_ID + "=?", new String[]{staffId}) > 0;
    }

    public Cursor fetchAllStaffDetails() {
        Cursor c = mDb.query(DATABASE_TABLE,
                new String[]{STAFF_ID, STAFF_NAME, STAFF_GUARDIAN_NAME,
                        STAFF_MOBILE, STAFF_ADDRESS, STAFF_GENDER, STAFF_TYPE, STAFF_SALARY_TYPE, STAFF_SALARY, STAFF_SPECIALISATION, STAFF_QUALIFICATION, STAFF_STATUS, STAFF_START_DATE, STAFF_ADD_DATETIME},
                null, null, null, null,
                null);
        return c;
    }


    public int lastID() {
        // With limit "1" and descending order on staff_id, this reads the row with the highest id.
        Cursor cursor = mDb.query(DATABASE_TABLE, new String[]{STAFF_ID}, null, null, null,
                null, STAFF_ID + " DESC", "1");
        // Stays 0 when the table is empty, because the loop then never runs.
        int lastID = 0;
        while (cursor.moveToNext()) {
            lastID = cursor.getInt(cursor.getColumnIndex(STAFF_ID));
        }
        cursor.close();
        return lastID;
    }


    /**
     * The id is bound as a parameter, so a value that matches no staff row gives an empty cursor
     * rather than an error.
     */
    public Cursor showStaffDetails(String id) {
        String[] selectionArgs = {id};
        Cursor c = mDb.query(DATABASE_TABLE,
                new String[]{STAFF_ID, STAFF_NAME, STAFF_GUARDIAN_NAME,
                        STAFF_MOBILE, STAFF_ADDRESS, STAFF_GENDER, STAFF_TYPE, STAFF_SALARY_TYPE, STAFF_SALARY, STAFF_SPECIALISATION, STAFF_QUALIFICATION, STAFF_STATUS, STAFF_START_DATE, STAFF_ADD_DATETIME},
                STAFF_ID + "=?", selectionArgs, null, null,
                null);
        return c;
    }

    public Cursor fetchAllActiveSaff() {
        // Matches the exact text ACTIVE; under SQLite's default comparison other casing is not
        // matched.
        String selectionAr = "ACTIVE";
        String[] selectionArgs = {selectionAr};
        Cursor c = mDb.query(DATABASE_TABLE,
                new String[]{STAFF_ID, STAFF_NAME, STAFF_GUARDIAN_NAME,
                        STAFF_MOBILE, STAFF_ADDRESS, STAFF_GENDER, STAFF_TYPE, STAFF_SALARY_TYPE, STAFF_SALARY, STAFF_SPECIALISATION, STAFF_QUALIFICATION, STAFF_STATUS, STAFF_START_DATE, STAFF_ADD_DATETIME},
                STAFF_STATUS + "=?", selectionArgs, null, null,
                null);
        return c;
    }


    /**
     * True when at least one row with this id was changed; an unknown id gives false and writes
     * nothing.
     */
    public boolean updateStaffDetails(String rowId, ContentValues args) {
        int id = mDb.update(DATABASE_TABLE, args, STAFF_ID + "=?", new String[]{rowId});
        return id > 0;

    }


}
