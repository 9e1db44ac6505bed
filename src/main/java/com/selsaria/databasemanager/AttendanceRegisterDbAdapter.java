/*
 * Reads and writes the attendance_register table through an SQLiteDatabase that open() obtains, so
 * open() must run before any query or write, and close() releases it through the same
 * DatabaseHelper. Each student, batch and date has one row. insertAttendanceData updates that row
 * or inserts it, and the fetch methods return cursors by student, by date range or by month.
 * showAttendanceDetails joins with student_profile to list a batch's students with their status
 * for one day. fetchAllAttendancePresent counts rows instead of returning a cursor. Every cursor
 * it returns is left open for the caller to close.
 */
package com.selsaria.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selsaria.tutionutil.MyFunctions;

/**
 * Database access helper for the attendance register table.
 */
public class AttendanceRegisterDbAdapter {

    public static final String TAG = "AttendanceRegDbAdapter";
    public DatabaseHelper DatabaseHelper;
    public SQLiteDatabase mDb;
    public static final String DATABASE_TABLE = "attendance_register";
    public static final String ATTENDANCE_ID = "attendance_id";
    public static final String STUDENT_ID = "student_id";
    public static final String STUDENT_NAME = "student_name";
    public static final String BATCH_ID = "batch_id";
    public static final String BATCH_NAME = "batch_name";
    public static final String STATUS = "status";
    public static final String DATE = "date";
    public static final String TIME = "time";
    public static final String ADD_DATETIME = "added_datetime";

    private final Context context;

    public AttendanceRegisterDbAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * Builds a new DatabaseHelper on each call and keeps it with the writable database, so both
     * fields are null until this runs.
     */
    public AttendanceRegisterDbAdapter open() {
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
     * Updates the record for the given student, batch and date, or inserts a new one if none exists.
     */
    public void insertAttendanceData(ContentValues data,String studentId,String batchId,String date) {
        // The update runs first, and the match on student, batch and date acts as the row's key.
        // Marking a student twice on the same day therefore changes the existing row's status
        // instead of adding a second row.
        int rows=mDb.update(DATABASE_TABLE, data,STUDENT_ID+"=? AND "+BATCH_ID+"=? AND "+DATE+"=?", new String[]{String.valueOf(studentId),String.valueOf(batchId),String.valueOf(date)});
        if(rows<=0){
            // The timestamp is added only on insert, so an update keeps the row's first added
            // time. put also changes the ContentValues the caller passed in.
            data.put(ADD_DATETIME, MyFunctions.getDateTime());
            mDb.insert(DATABASE_TABLE, null, data);
        }
    }

    /**
     * Removes every attendance row for the student across all batches and dates, and returns true
     * when at least one row was removed.
     */
    public boolean deleteData(int studentId) {
        return mDb.delete(DATABASE_TABLE, STUDENT_ID + "=" + studentId, null) > 0;
    }
    public boolean deleteStudentData(String studentID) {
        return mDb.delete(DATABASE_TABLE, STUDENT_ID + "=?", new String[]{String.valueOf(studentID)}) > 0;
    }

    public Cursor fetchAllAttendanceDetails() {

        return mDb.query(DATABASE_TABLE, new String[]{ATTENDANCE_ID, STUDENT_ID,STUDENT_NAME,BATCH_ID,BATCH_NAME,STATUS,DATE,TIME,ADD_DATETIME}, null, null, null, null, null);
    }

    /**
     * Counts the rows for one date whose status equals the given value. A SQLException gives 0,
     * and the finally block closes the cursor on every path.
     */
    public int fetchAllAttendancePresent(String date,String status) {
        Cursor cursor = null;
        int count;
        String query = "select * from attendance_register where date = ? AND status=?";
        try {
            cursor = mDb.rawQuery(query, new String[]{String.valueOf(date),String.valueOf(status)});
            cursor.moveToFirst();
            Log.e("TAG","count"+cursor.getCount());
            count = cursor.getCount();
        } catch (SQLException ex) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public Cursor showAttendanceDetailsDate(String studentId,String fromDate,String toDate) {
        // BETWEEN includes both ends and compares the stored date values directly, so fromDate and
        // toDate must use the same text format as the date column.
        String whereClause="student_id=?"+ " AND "+"date"+" BETWEEN ? AND ?";
        String[] args = new String[]{studentId,fromDate,toDate};
        Cursor c= mDb.query(DATABASE_TABLE,new String[] { ATTENDANCE_ID, STUDENT_ID,STUDENT_NAME,BATCH_ID,BATCH_NAME,STATUS,DATE,TIME,ADD_DATETIME }, whereClause, args, null, null, null);
        return c;
    }

    public Cursor fetchAttendanceDetails(String studentId) {
        String[] args = new String[]{studentId};
        Cursor mCursor = mDb.query(DATABASE_TABLE, new String[]{ATTENDANCE_ID, STUDENT_ID,STUDENT_NAME, BATCH_ID, BATCH_NAME, STATUS, DATE, TIME, ADD_DATETIME}, STUDENT_ID+ "=?", args, null, null, null);
        return mCursor;

    }

    /**
     * Returns the active students of a batch who started on or before the date, each with their attendance status for that date.
     */
    public Cursor showAttendanceDetails(String batchId,String date) {
        // The correlated subquery yields the sixth column: the status for that batch and date, or
        // null when no attendance row exists yet. The outer filter keeps the batch's ACTIVE
        // students whose start date is not after the given date. batchId and date are each bound
        // twice, in the order of the placeholders.
        String query = "SELECT student_id,student_name,student_class_subject,student_mobile,student_batch_name,(SELECT status FROM attendance_register as A WHERE A.student_id=S.student_id AND batch_id=? AND date=?) FROM student_profile as S where student_batch_id=? AND student_status='ACTIVE' AND student_start_date<=?";
        Cursor c = mDb.rawQuery(query, new String[]{String.valueOf(batchId),String.valueOf(date),String.valueOf(batchId),String.valueOf(date)});
        return c;
    }

    public Cursor showStudentAttendanceDetails(String studentId,String month) {
        // strftime('%Y-%m', date) is compared with month, so month must be the year and the
        // zero-padded month joined by a hyphen.
        String query = "SELECT status,date FROM attendance_register WHERE student_id=? AND strftime('%Y-%m',date)=?";
        Log.i("Query",query);
        Cursor c = mDb.rawQuery(query, new String[]{String.valueOf(studentId),String.valueOf(month)});
        return c;

    }

    /**
     * Updates the attendance records of the given student.
     *
     * @return true if at least one row was updated, false otherwise
     */
    public boolean updateAttendanceDetails(String studentId,ContentValues contentValues) {
        // Writes the same values to every row of the student, whatever the batch or date.
        int i = mDb.update(DATABASE_TABLE, contentValues, STUDENT_ID + "=?", new String[]{String.valueOf(studentId)});
        return i > 0;
    }
}
