/*
 * Reads and writes the student profile table: inserting, updating and deleting students by id, and
 * fetching them by batch, mobile number, active status, today's birthday or course end date.
 * open() must run before any query, since each method uses the mDb it sets, and close() releases
 * the helper. Most reads use a fixed list of columns, but the order of those columns differs
 * between methods, so callers should look up columns by name rather than by position. Every
 * returned cursor stays open until the caller closes it.
 */
package com.selsaria.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selsaria.tutionutil.MyFunctions;

public class StudentDetailsDbAdapter {
    private final Context context;
    public static final String TAG = "StudentDataDbAdapter";
    public static final String DATABASE_TABLE = "student_profile";
    public static final String STUDENT_ID = "student_id";
    public static final String STUDENT_NAME = "student_name";
    public static final String STUDENT_GUARDIAN_NAME = "student_guardian_name";
    public static final String STUDENT_DOB = "student_dob";
    public static final String STUDENT_MOBILE = "student_mobile";
    public static final String STUDENT_MOBILE_2 = "student_mobile_2";
    public static final String STUDENT_ADDRESS = "student_address";
    public static final String STUDENT_GENDER = "student_gender";
    public static final String STUDENT_BATCH_ID = "student_batch_id";
    public static final String STUDENT_BATCH_NAME = "student_batch_name";
    public static final String STUDENT_FEES_TYPE = "student_fees_type";
    public static final String STUDENT_FEES = "student_fees";
    public static final String STUDENT_FEES_INSTALLMENTS = "student_fees_installments";
    public static final String STUDENT_CLASS_SUBJECT = "student_class_subject";
    public static final String STUDENT_SCHOOL_COLLAGE = "student_school_college";
    public static final String STUDENT_START_DATE = "student_start_date";
    public static final String STUDENT_END_DATE = "student_end_date";
    public static final String STUDENT_STATUS = "student_status";
    public static final String STUDENT_ADD_DATETIME = "student_added_datetime";
    public DatabaseHelper DatabaseHelper;
    public SQLiteDatabase mDb;

    public StudentDetailsDbAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds a new helper and writable handle each time; every open needs a matching close.
     */
    public StudentDetailsDbAdapter open() {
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
     * Gives the row id of the new student, or -1 if SQLite refuses the row.
     */
    public long insertStudentData(ContentValues args) {
        return mDb.insert(DATABASE_TABLE, null, args);
    }

    /**
     * True only if a student with this id was found and removed.
     */
    public boolean deleteData(String studentId) {
        return mDb.delete(DATABASE_TABLE, STUDENT_ID + "=?", new String[]{studentId}) > 0;
    }

    public Cursor fetchAllStudentDetails() {
        Cursor c = mDb.query(DATABASE_TABLE,
                new String[]{STUDENT_ID, STUDENT_NAME, STUDENT_GUARDIAN_NAME,
                        STUDENT_DOB, STUDENT_MOBILE, STUDENT_MOBILE_2, STUDENT_ADDRESS, STUDENT_GENDER, STUDENT_BATCH_ID, STUDENT_BATCH_NAME, STUDENT_FEES_TYPE, STUDENT_FEES, STUDENT_FEES_INSTALLMENTS, STUDENT_CLASS_SUBJECT, STUDENT_SCHOOL_COLLAGE, STUDENT_STATUS, STUDENT_START_DATE, STUDENT_END_DATE, STUDENT_ADD_DATETIME},
                null, null, null, null,
                null);
        return c;
    }

    /**
     * Both the batch id and the primary mobile number must match; a student with the right batch
     * but another mobile is left out.
     */
    public Cursor fetchAllStudentBatchIdStudent(String batchid, String mobile) {
        String[] selectionArgs = {batchid, mobile};
        Cursor c = mDb.query(DATABASE_TABLE,
                new String[]{STUDENT_ID, STUDENT_NAME, STUDENT_GUARDIAN_NAME,
                        STUDENT_DOB, STUDENT_MOBILE, STUDENT_MOBILE_2, STUDENT_ADDRESS, STUDENT_GENDER, STUDENT_BATCH_ID, STUDENT_BATCH_NAME, STUDENT_FEES_TYPE, STUDENT_FEES, STUDENT_FEES_INSTALLMENTS, STUDENT_CLASS_SUBJECT, STUDENT_SCHOOL_COLLAGE, STUDENT_STATUS, STUDENT_START_DATE, STUDENT_END_DATE, STUDENT_ADD_DATETIME},

                STUDENT_BATCH_ID + "=? AND " + STUDENT_MOBILE + "=?", selectionArgs, null, null,
                null);
        return c;
    }

    /**
     * Compares only the primary mobile column, so a number held in student_mobile_2 does not
     * match. The final null is the limit argument, meaning no row limit.
     */
    public Cursor fetchAllStudentDetailsStudent(String studnetMobile) {
        String[] selectionArgs = {studnetMobile};
        Cursor c = mDb.query(DATABASE_TABLE,
                new String[]{STUDENT_ID, STUDENT_NAME, STUDENT_GUARDIAN_NAME,
                        STUDENT_DOB, STUDENT_MOBILE, STUDENT_MOBILE_2, STUDENT_ADDRESS, STUDENT_GENDER, STUDENT_BATCH_ID, STUDENT_BATCH_NAME, STUDENT_FEES_TYPE, STUDENT_FEES, STUDENT_FEES_INSTALLMENTS, STUDENT_CLASS_SUBJECT, STUDENT_SCHOOL_COLLAGE, STUDENT_STATUS, STUDENT_START_DATE, STUDENT_END_DATE, STUDENT_ADD_DATETIME},
                STUDENT_MOBILE + "=? ", selectionArgs, null, null,
                null, null);
        return c;
    }

    public Cursor fetchAllStudentTodayBirthday1() {
        String[] selectionArgs = {};
        Cursor c = mDb.query(DATABASE_TABLE,
                new String[]{STUDENT_ID, STUDENT_NAME, STUDENT_GUARDIAN_NAME,
                        STUDENT_DOB, STUDENT_MOBILE, STUDENT_MOBILE_2, STUDENT_ADDRESS, STUDENT_GENDER, STUDENT_BATCH_ID, STUDENT_BATCH_NAME, STUDENT_FEES_TYPE, STUDENT_FEES, STUDENT_FEES_INSTALLMENTS, STUDENT_CLASS_SUBJECT, STUDENT_SCHOOL_COLLAGE, STUDENT_STATUS, STUDENT_START_DATE, STUDENT_END_DATE, STUDENT_ADD_DATETIME},
                STUDENT_DOB + "=?", selectionArgs, null, null,
                null);
        return c;
    }

    // Active students whose birthday (month and day) is today
    public Cursor fetchAllStudentTodayBirthday() {
        // Only these selected columns are present in the cursor, so fields such as guardian name
        // or fees cannot be read from it.
        String query = "SELECT " + StudentDetailsDbAdapter.STUDENT_ID + "," + StudentDetailsDbAdapter.STUDENT_NAME +
                "," + StudentDetailsDbAdapter.STUDENT_CLASS_SUBJECT
                + "," + StudentDetailsDbAdapter.STUDENT_MOBILE + "," + StudentDetailsDbAdapter.STUDENT_BATCH_NAME
                + "," + StudentDetailsDbAdapter.STUDENT_DOB + "," + StudentDetailsDbAdapter.STUDENT_CLASS_SUBJECT
                + " FROM " + StudentDetailsDbAdapter.DATABASE_TABLE + " where " + "student_status='ACTIVE'"
                + " AND " + "strftime('%m-%d'," + STUDENT_DOB + ") = strftime('%m-%d','now')";
        Log.i("JDOE", query);
        Cursor cursor = mDb.rawQuery(query, null);
        return cursor;
    }

    public int lastID() {
        // The highest id, so that callers can suggest lastID()+1 as the next one.
        Cursor cursor = mDb.query(DATABASE_TABLE, new String[]{STUDENT_ID}, null, null, null,
                null, STUDENT_ID + " DESC", "1");
        // An empty table leaves this at 0, so lastID()+1 suggests 1 for the first student.
        int lastID = 0;
        while (cursor.moveToNext()) {
            lastID = cursor.getInt(cursor.getColumnIndex(STUDENT_ID));
        }
        cursor.close();
        return lastID;
    }


    /**
     * This list places installments before fees, whereas fetchAllStudentDetails has fees first.
     */
    public Cursor showStudentDetails(String id) {
        String[] selectionArgs = {id};
        Cursor c = mDb.query(DATABASE_TABLE,
                new String[]{STUDENT_ID, STUDENT_NAME, STUDENT_GUARDIAN_NAME,
                        STUDENT_DOB, STUDENT_MOBILE, STUDENT_MOBILE_2, STUDENT_ADDRESS, STUDENT_GENDER, STUDENT_BATCH_ID, STUDENT_BATCH_NAME, STUDENT_FEES_TYPE, STUDENT_FEES_INSTALLMENTS, STUDENT_FEES, STUDENT_CLASS_SUBJECT, STUDENT_SCHOOL_COLLAGE, STUDENT_STATUS, STUDENT_START_DATE, STUDENT_END_DATE, STUDENT_ADD_DATETIME},
                STUDENT_ID + "=?", selectionArgs, null, null,
                null);
        return c;
    }

    public Cursor showStudentDetails1() {
        // Select * returns every column in table order instead of the fixed projection used
        // elsewhere.
        Cursor c = mDb.rawQuery("Select * from student_profile", null);
        return c;
    }

    /**
     * In this projection installments comes right after date of birth, so column positions differ
     * from the other fetch methods.
     */
    public Cursor fetchAllStudentBatchId(String batchid) {
        String[] selectionArgs = {batchid};
        Cursor c = mDb.query(DATABASE_TABLE,
                new String[]{STUDENT_ID, STUDENT_NAME, STUDENT_GUARDIAN_NAME,
                        STUDENT_DOB, STUDENT_FEES_INSTALLMENTS, STUDENT_MOBILE, STUDENT_MOBILE_2, STUDENT_ADDRESS, STUDENT_GENDER, STUDENT_BATCH_ID, STUDENT_BATCH_NAME, STUDENT_FEES_TYPE, STUDENT_FEES, STUDENT_CLASS_SUBJECT, STUDENT_SCHOOL_COLLAGE, STUDENT_STATUS, STUDENT_START_DATE, STUDENT_END_DATE, STUDENT_ADD_DATETIME},
                STUDENT_BATCH_ID + "=?", selectionArgs, null, null,
                null);
        return c;
    }

    /**
     * Both the batch and the student id must match, so at most the rows for that student in that
     * batch come back.
     */
    public Cursor fetchAllStudentBatchData(String batchId, String studentId) {
        String[] selectionArgs = {batchId, studentId};
        Cursor c = mDb.query(DATABASE_TABLE,
                new String[]{STUDENT_ID, STUDENT_NAME, STUDENT_GUARDIAN_NAME,
                        STUDENT_DOB, STUDENT_MOBILE, STUDENT_MOBILE_2, STUDENT_ADDRESS, STUDENT_GENDER, STUDENT_BATCH_ID, STUDENT_BATCH_NAME, STUDENT_FEES_TYPE, STUDENT_FEES_INSTALLMENTS, STUDENT_FEES, STUDENT_CLASS_SUBJECT, STUDENT_SCHOOL_COLLAGE, STUDENT_STATUS, STUDENT_START_DATE, STUDENT_END_DATE, STUDENT_ADD_DATETIME},
                STUDENT_BATCH_ID + "=? AND " + STUDENT_ID + "=?", selectionArgs, null, null,
                null);
        return c;
    }

    public Cursor fetchAllActiveStudent() {
        String stausDetails = "ACTIVE";
        String[] selectionArgs = {stausDetails};
        Cursor c = mDb.query(DATABASE_TABLE,
                new String[]{STUDENT_ID, STUDENT_NAME, STUDENT_GUARDIAN_NAME,
                        STUDENT_DOB, STUDENT_MOBILE, STUDENT_MOBILE_2, STUDENT_ADDRESS, STUDENT_GENDER, STUDENT_BATCH_ID, STUDENT_BATCH_NAME, STUDENT_FEES_TYPE, STUDENT_FEES_INSTALLMENTS, STUDENT_FEES, STUDENT_CLASS_SUBJECT, STUDENT_SCHOOL_COLLAGE, STUDENT_STATUS, STUDENT_START_DATE, STUDENT_END_DATE, STUDENT_ADD_DATETIME},
                STUDENT_STATUS + "=?", selectionArgs, null, null,
                null);
        return c;
    }

    /**
     * The same query and filter as fetchAllActiveStudent; a count comes from getCount() on the
     * returned cursor.
     */
    public Cursor fetchAllActiveStudentCount() {
        String stausDetails = "ACTIVE";
        String[] selectionArgs = {stausDetails};
        Cursor c = mDb.query(DATABASE_TABLE,
                new String[]{STUDENT_ID, STUDENT_NAME, STUDENT_GUARDIAN_NAME,
                        STUDENT_DOB, STUDENT_MOBILE, STUDENT_MOBILE_2, STUDENT_ADDRESS, STUDENT_GENDER, STUDENT_BATCH_ID, STUDENT_BATCH_NAME, STUDENT_FEES_TYPE, STUDENT_FEES_INSTALLMENTS, STUDENT_FEES, STUDENT_CLASS_SUBJECT, STUDENT_SCHOOL_COLLAGE, STUDENT_STATUS, STUDENT_START_DATE, STUDENT_END_DATE, STUDENT_ADD_DATETIME},
                STUDENT_STATUS + "=?", selectionArgs, null, null,
                null);
        return c;
    }

public Cursor fetchCourseCompletedStudent() {

        String stausDetails = "ACTIVE";

        // The three values fill the placeholders in order: status, fees type, then today's date
        // for the end-date limit.
        String[] selectionArgs = {stausDetails,"Course Basis",MyFunctions.getDate()};
        Cursor c = mDb.query(DATABASE_TABLE,
                new String[]{STUDENT_ID, STUDENT_NAME, STUDENT_GUARDIAN_NAME,
                        STUDENT_DOB, STUDENT_MOBILE, STUDENT_MOBILE_2, STUDENT_ADDRESS, STUDENT_GENDER, STUDENT_BATCH_ID, STUDENT_BATCH_NAME, STUDENT_FEES_TYPE, STUDENT_FEES_INSTALLMENTS, STUDENT_FEES, STUDENT_CLASS_SUBJECT, STUDENT_SCHOOL_COLLAGE, STUDENT_STATUS, STUDENT_START_DATE, STUDENT_END_DATE, STUDENT_ADD_DATETIME},
                STUDENT_STATUS + "=?"+" AND " + STUDENT_FEES_TYPE + "=?"+" AND " + STUDENT_END_DATE + "<= ?", selectionArgs, null, null,
                null);
        return c;
    }


    public Cursor fetchAllActiveStudentBatchId(String batchid) {
        String stausDetails = "ACTIVE";
        // The batch id comes first because it fills the first placeholder in the selection; the
        // status fills the second.
        String[] selectionArgs = {batchid, stausDetails};
        Cursor c = mDb.query(DATABASE_TABLE,
                new String[]{STUDENT_ID, STUDENT_NAME, STUDENT_GUARDIAN_NAME,
                        STUDENT_DOB, STUDENT_MOBILE, STUDENT_MOBILE_2, STUDENT_ADDRESS, STUDENT_GENDER, STUDENT_BATCH_ID, STUDENT_BATCH_NAME, STUDENT_FEES_TYPE, STUDENT_FEES_INSTALLMENTS, STUDENT_FEES, STUDENT_CLASS_SUBJECT, STUDENT_SCHOOL_COLLAGE, STUDENT_STATUS, STUDENT_START_DATE, STUDENT_END_DATE, STUDENT_ADD_DATETIME},
                STUDENT_BATCH_ID + "=? AND " + STUDENT_STATUS + "=?", selectionArgs, null, null,
                null);
        return c;
    }


    /**
     * Updates the row whose student id equals rowId; true if one or more rows changed.
     */
    public boolean updateStudentDetails(String rowId, ContentValues args) {
        int id = mDb.update(DATABASE_TABLE, args, STUDENT_ID + "=?", new String[]{rowId});
        return id > 0;

    }


}
