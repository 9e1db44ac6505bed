/*
 * Wraps reads and writes of the enquiry_register table in one adapter. open() builds a
 * DatabaseHelper and stores its writable database in mDb; the insert, query, update and delete
 * methods all go through mDb, and close() closes the helper. open() must run first: until then mDb
 * and DatabaseHelper are null, so every other method, close() included, throws
 * NullPointerException. Rows are matched on enquiry_id, passed as a string argument.
 */
package com.selsaria.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class EnquiryRegisterDbAdapter {

    public static final String TAG = "EnqueryRegDbAdapter";

    private final Context context;

    public static final String DATABASE_TABLE = "enquiry_register";
    public static final String ENQUIRY_ID = "enquiry_id";
    public static final String STUDENT_NAME = "student_name";
    public static final String STUDENT_MOBILE = "student_mobile";
    public static final String STUDENT_ADDRESS = "student_address";
    public static final String ENQUIRY_TOPIC = "enquiry_topic";
    public static final String ENQUIRY_REFERENCE = "enquiry_reference";
    public static final String ENQUIRY_COMMENTS = "enquiry_comments";
    public static final String ENQUIRY_DATE = "enquiry_date";
    public static final String ENQUIRY_STATUS = "enquiry_status";
    public static final String ADD_DATE_TIME = "added_datetime";

    public SQLiteDatabase mDb;

    public DatabaseHelper DatabaseHelper;


    public EnquiryRegisterDbAdapter(Context context)
    {
        this.context = context;
    }


    /**
     * Returns this so calls can be chained, e.g. new
     * EnquiryRegisterDbAdapter(ctx).open().fetchAllEnquiryDetails().
     */
    public EnquiryRegisterDbAdapter open(){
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
     * Returns the new enquiry_id, or -1 when SQLite rejects the row; the keys in values should be
     * the column constants above.
     */
    public long insertEquiryData(ContentValues values)
    {
        return mDb.insert(DATABASE_TABLE, null, values);
    }

    /**
     * True when at least one row was removed; a null index becomes the text "null" through
     * String.valueOf, matches no row and gives false.
     */
    public boolean deleteData(String index)
    {
        return mDb.delete(DATABASE_TABLE, ENQUIRY_ID + "=?", new String[]{String.valueOf(index)}) > 0;
    }

    // fetch All Enquiry Details

    public Cursor fetchAllEnquiryDetails()
    {
        // No selection and no ordering, so every enquiry comes back in whatever order SQLite scans
        // the table.
        return mDb.query(DATABASE_TABLE, new String[] {ENQUIRY_ID, STUDENT_NAME, STUDENT_MOBILE, STUDENT_ADDRESS, ENQUIRY_TOPIC, ENQUIRY_DATE,
                        ENQUIRY_REFERENCE,ENQUIRY_COMMENTS,ENQUIRY_STATUS,ADD_DATE_TIME},
                null, null, null, null, null);
    }


    public Cursor fetchEnquiryDetails(String index) {

        String filter = ENQUIRY_ID +"=?";
        String[] filterArgs = {index};

        // Returns at most one row, since enquiry_id is the primary key; an empty cursor means the
        // id was not found.
        return mDb.query(DATABASE_TABLE, new String[] {ENQUIRY_ID, STUDENT_NAME, STUDENT_MOBILE, STUDENT_ADDRESS, ENQUIRY_TOPIC, ENQUIRY_DATE,
                        ENQUIRY_REFERENCE,ENQUIRY_COMMENTS,ENQUIRY_STATUS,ADD_DATE_TIME},
                filter, filterArgs, null, null, null);
    }

    public boolean updateDetails(String index, ContentValues values)
    {
        // Only the columns present in values change; false when no row has that id.
        return mDb.update(DATABASE_TABLE, values,ENQUIRY_ID + "=?", new String[]{String.valueOf(index)}) > 0;
    }
}
