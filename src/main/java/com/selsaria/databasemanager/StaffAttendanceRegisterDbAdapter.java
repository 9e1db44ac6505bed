/*
 * Wraps the staff attendance table: opens the shared database, marks or updates one staff member's
 * status for a date, deletes a staff member's attendance, and reads attendance rows by staff, date
 * range or month. open() must run before any other call, because every query goes through the mDb
 * it sets, and close() ends the session. showAttendanceDetails joins the staff profile table by
 * its column names to list active staff beside their status for one day. Returned cursors stay
 * open and the caller must close them.
 */
package com.selsaria.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selsaria.tutionutil.MyFunctions;

public class StaffAttendanceRegisterDbAdapter {
    private final Context context;
    public static final String TAG = "StaffAttenRegDbAdapter";
    public static final String DATABASE_TABLE = "staff_attendance_register";
    public static final String ATTENDANCE_ID = "attendance_id";
    public static final String STAFF_ID = "staff_id";
    public static final String STAFF_NAME = "staff_name";
    public static final String STATUS = "status";
    public static final String DATE = "date";
    public static final String TIME = "time";
    public static final String ADD_DATETIME = "added_datetime";
    public DatabaseHelper DatabaseHelper;
    public SQLiteDatabase mDb;

    public StaffAttendanceRegisterDbAdapter(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new DatabaseHelper and takes a writable handle, so calling open twice
     * without close leaves the first helper unclosed.
     */
    public StaffAttendanceRegisterDbAdapter open() {
        Log.d(TAG, "Opening the database");
        DatabaseHelper = new DatabaseHelper(context);
        mDb = DatabaseHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        Log.d(TAG, "Closing the database");
        DatabaseHelper.close();
    }

    // Updates the staff member's entry for the date, or inserts a new one if none exists
    public void insertAttendanceData(ContentValues values, String staffId, String date) {
        String where = STAFF_ID + "=? AND " + DATE + "=?";
        String[] whereArgs = {String.valueOf(staffId), String.valueOf(date)};
        // update returns how many rows it changed. For staff 7 on a date with no row it returns 0,
        // so the insert below runs; a second call for the same pair then updates that row instead.
        int id = mDb.update(DATABASE_TABLE, values, where, whereArgs);
        if (id <= 0) {
            // added_datetime is set only on insert, so a later update keeps the first mark time;
            // the caller's ContentValues also keeps this key afterwards.
            values.put(ADD_DATETIME, MyFunctions.getDateTime());
            // The inserted row holds only what values contains, so values must carry staff_id and
            // date for later updates on the same pair to find it.
            mDb.insert(DATABASE_TABLE, null, values);
        }
    }


    /**
     * Removes every attendance row of the staff member on every date; true if at least one row
     * went.
     */
    public boolean deleteData(int staffId) {
        return mDb.delete(DATABASE_TABLE, STAFF_ID + "=" + staffId, null) > 0;
    }

    public boolean deleteStaffData(String staffId) {
        return mDb.delete(DATABASE_TABLE, STAFF_ID + "=?", new String[]{staffId}) > 0;
    }

    public Cursor fetchAllAttendanceDetails() {
        Cursor c = mDb.query(DATABASE_TABLE, new String[]{ATTENDANCE_ID, STAFF_ID, STAFF_NAME, STATUS, DATE, TIME,
                        ADD_DATETIME}, null, null, null, null,
                null);
        return c;
    }


    /**
     * BETWEEN includes both ends, so rows dated fromdate and todate are returned.
     */
    public Cursor showAttendanceDetailsDate(String staffId, String fromdate, String todate) {
        String[] selectionArgs = {staffId, fromdate, todate};
        Cursor c = mDb.query(DATABASE_TABLE, new String[]{ATTENDANCE_ID, STAFF_ID, STAFF_NAME, STATUS, DATE, TIME,
                        ADD_DATETIME}, STAFF_ID + "=? AND " + DATE + " BETWEEN ? AND ?", selectionArgs, null, null,
                null);
        return c;
    }

    public Cursor fetchAttendanceDetails(String id) {
        String[] selectionArgs = {id};
        Cursor c = mDb.query(DATABASE_TABLE, new String[]{ATTENDANCE_ID, STAFF_ID, STAFF_NAME, STATUS, DATE, TIME,
                        ADD_DATETIME}, STAFF_ID + "=?", selectionArgs, null, null,
                null);
        return c;
    }

    // Active staff who started by the given date, each with their attendance status for that date
    public Cursor showAttendanceDetails(String todayDate) {

        String query = "SELECT " + StaffDetailsDbAdapter.STAFF_ID + "," + StaffDetailsDbAdapter.STAFF_NAME + "," +
                StaffDetailsDbAdapter.STAFF_SPECIALISATION + "," + StaffDetailsDbAdapter.STAFF_MOBILE
                + "," + StaffDetailsDbAdapter.STAFF_TYPE + "," +
                "(SELECT " + STATUS + " FROM " + DATABASE_TABLE + " as A WHERE A." + STAFF_ID + "=" + "S.staff_id" +
                "  AND " + DATE + "=?)"
                + " FROM " + StaffDetailsDbAdapter.DATABASE_TABLE + " as S where " + " staff_status='ACTIVE'"
                + " AND " + StaffDetailsDbAdapter.STAFF_START_DATE + "<=?";
        // The first ? fills the attendance date in the subquery and the second the start-date
        // limit, so both take the same day.
        Cursor cursor = mDb.rawQuery(query, new String[]{String.valueOf(todayDate), String.valueOf(todayDate)});
        return cursor;
    }


    public Cursor showStudentAttendanceDetails(String staffId, String month) {
        String query = "SELECT " + STATUS + "," + DATE + " FROM " + DATABASE_TABLE + " WHERE " + STAFF_ID + "=?"
                + " AND strftime('%Y-%m'," + DATE + ")=?";
        Log.i("Query", query);
        return mDb.rawQuery(query, new String[]{String.valueOf(staffId), String.valueOf(month)});
    }

    public boolean updateAttendanceDetails(String staffId, ContentValues values) {
        // Matches on staff id alone, so the values are written to all of that staff member's
        // attendance rows across every date.
        int id = mDb.update(DATABASE_TABLE, values, STAFF_ID + "=?", new String[]{staffId});
        return id > 0;
    }

}
