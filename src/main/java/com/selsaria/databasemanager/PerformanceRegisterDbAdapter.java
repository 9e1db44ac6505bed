package com.selsaria.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Adapter for the performance_register table. open() must run before any other call.
 */
public class PerformanceRegisterDbAdapter {

    public static final String TAG = "PerformanceRegDbAdapter";

    // database table and fields
    public static final String DATABASE_TABLE = "performance_register",
            PERFORMANCE_ID = "performance_id",
            STUDENT_ID = "student_id",
            STUDENT_NAME = "student_name",
            BATCH_ID = "batch_id",
            BATCH_NAME = "batch_name",
            DATE = "date",
            BEHAVIOUR = "behaviour",
            INTELLIGENCE = "intelligence",
            PUNCTUALITY = "punctuality",
            TASK_COMPLETION = "task_completion",
            TOTAL_RATING = "total_rating",
            ADD_DATE_TIME = "added_datetime";

    public DatabaseHelper DatabaseHelper;
    public SQLiteDatabase mDb;
    private final Context context;

    // constructor
    public PerformanceRegisterDbAdapter(Context ctx) {
        this.context = ctx;
    }

    public PerformanceRegisterDbAdapter open() {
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
    public long insertPerformanceData(ContentValues values) {
        // Returns the new row id, or -1 when the insert fails.
        return mDb.insert(DATABASE_TABLE, null, values);
    }

    /*
     * DELETE OPERATION
     * ----------------------
     */
    public boolean deleteData(int performanceID) {
        // The value is matched against performance_id, so only that entry is removed.
        int count = mDb.delete(DATABASE_TABLE, PERFORMANCE_ID + "=" + performanceID, null);
        return count > 0;
    }

    public boolean deleteStudentData(String studentID) {
        // Removes all of the student's rows. Returns true when at least one was deleted.
        int count = mDb.delete(DATABASE_TABLE, STUDENT_ID + "=?", new String[]{String.valueOf(studentID)});
        return count > 0;
    }

    // retrieve all PerformanceDetails
    public Cursor fetchAllPerformanceDetails() {
        // query method receives the table name, table columns, the where clauses, the values of the where clauses,  a group by clause, the having statement and the order by
        return mDb.query(DATABASE_TABLE, new String[]{PERFORMANCE_ID, STUDENT_ID, STUDENT_NAME, BATCH_ID, BATCH_NAME, BEHAVIOUR,
                        INTELLIGENCE, PUNCTUALITY, DATE, TOTAL_RATING, TASK_COMPLETION, ADD_DATE_TIME},
                null, null, null, null, null);
    }

    public Cursor getTotalratingMonthWise(String id) {
        // Returns one row per month number for the student, in this column order: year, month,
        // averages of total rating, behaviour, intelligence, punctuality and task completion, then
        // the row count. Only year and month are named, so read the rest by position. With integer
        // ratings the division truncates, e.g. 4 and 5 average to 4.
        return mDb.rawQuery("SELECT strftime('%Y',"+DATE+") as year, strftime('%m',"+DATE+") as month,SUM("+TOTAL_RATING+")/COUNT("+PERFORMANCE_ID+"),SUM("+BEHAVIOUR+")/COUNT("+PERFORMANCE_ID+"),SUM("+INTELLIGENCE+")/COUNT("+PERFORMANCE_ID+"),SUM("+PUNCTUALITY+")/COUNT("+PERFORMANCE_ID+"),SUM("+TASK_COMPLETION+")/COUNT("+PERFORMANCE_ID+"),COUNT("+PERFORMANCE_ID+") FROM "+DATABASE_TABLE+" WHERE " + STUDENT_ID + "=? GROUP BY month", new String[]{String.valueOf(id)});
    }

    public Cursor fetchPerformanceDetails(String studentID) {
        // query method receives the table name, table columns, the where clauses, the values of the where clauses,  a group by clause, the having statement and the order by
        return mDb.query(DATABASE_TABLE, new String[]{PERFORMANCE_ID, STUDENT_ID, STUDENT_NAME, BATCH_ID, BATCH_NAME, BEHAVIOUR,
                        INTELLIGENCE, PUNCTUALITY, DATE, TOTAL_RATING, TASK_COMPLETION, ADD_DATE_TIME}, STUDENT_ID + "=?",
                new String[]{studentID}, null, null, null);
    }

    /**
     * Looks up rows by performance_id.
     */
    public Cursor showPerformanceDetails(String performanceID) {
        // query method receives the table name, table columns, the where clauses, the values of the where clauses,  a group by clause, the having statement and the order by
        return mDb.query(DATABASE_TABLE, new String[]{PERFORMANCE_ID, STUDENT_ID, STUDENT_NAME, BATCH_ID, BATCH_NAME, BEHAVIOUR,
                        INTELLIGENCE, PUNCTUALITY, DATE, TOTAL_RATING, TASK_COMPLETION, ADD_DATE_TIME}, PERFORMANCE_ID + "=?",
                new String[]{performanceID}, null, null, null);
    }

    /**
     * The date column is compared as stored, with no strftime. Both bounds are inclusive and must
     * use the same text format as the stored dates.
     */
    public Cursor showPerformanceDetailsDate(String studentID, String fromDate, String toDate) {
        // query method receives the table name, table columns, the where clauses, the values of the where clauses,  a group by clause, the having statement and the order by
        return mDb.query(DATABASE_TABLE, new String[]{PERFORMANCE_ID, STUDENT_ID, STUDENT_NAME, BATCH_ID, BATCH_NAME, BEHAVIOUR,
                        INTELLIGENCE, PUNCTUALITY, DATE, TOTAL_RATING, TASK_COMPLETION, ADD_DATE_TIME}, STUDENT_ID + "=? AND " + DATE + " BETWEEN ? AND ?",
                new String[]{studentID, fromDate, toDate}, null, null, null);
    }
}
