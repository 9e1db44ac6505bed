/*
 * Reads and writes the batch_details table through a writable SQLiteDatabase that open() obtains
 * from a new DatabaseHelper, so open() must come before every other call, and close() ends the
 * connection. deleteData, showBatchDetails and updateBATCHDetails each select rows by binding
 * batch_id as a query argument. The two fetch methods return every column, either for all batches
 * or only for those whose batch_status is ACTIVE. Each weekday has its own column. Cursors are
 * handed back open, and closing them is left to the caller.
 */
package com.selsaria.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Database access helper for the batch details table.
 */
public class BatchDetailsDbAdapter {

    public static final String TAG = "BATCHDataDbAdapter";
    public DatabaseHelper DatabaseHelper;
    public SQLiteDatabase mDb;
    public static final String DATABASE_TABLE = "batch_details";
    public static final String BATCH_ID = "batch_id";
    public static final String BATCH_NAME = "batch_name";
    public static final String BATCH_LOCATION = "batch_location";
    public static final String BATCH_TEACHER = "batch_teacher";
    public static final String BATCH_TIME = "batch_time";
    public static final String BATCH_MAX_SLOTS = "batch_max_slots";
    public static final String BATCH_STATUS = "batch_status";
    public static final String BATCH_WEEK_SUN = "batch_week_sun";
    public static final String BATCH_WEEK_MON = "batch_week_mon";
    public static final String BATCH_WEEK_TUE = "batch_week_tue";
    public static final String BATCH_WEEK_WED= "batch_week_wed";
    public static final String BATCH_WEEK_THUS = "batch_week_thus";
    public static final String BATCH_WEEK_FRI= "batch_week_fri";
    public static final String BATCH_WEEK_SAT= "batch_week_sat";
    public static final String BATCH_ADD_DATETIME = "batch_add_datetime";

    private final Context context;

    public BatchDetailsDbAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * Creates a fresh helper on each call, and mDb and DatabaseHelper stay null until then.
     */
    public BatchDetailsDbAdapter open() {
        Log.d(TAG, "Opening the database");
        DatabaseHelper = new DatabaseHelper(context);
        mDb = DatabaseHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        Log.d(TAG, "Closing the database");
        DatabaseHelper.close();
    }

    public long insertBatchData(ContentValues initialValues) {

        Log.d(TAG, "Inserting into com.example.sampleapp.db");

        // Returns the new row id, or -1 when SQLiteDatabase.insert fails. Nothing is added here,
        // so batch_add_datetime is stored only if the caller put it in initialValues.
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * Deletes the batch with the given id.
     *
     * @return true if deleted, false otherwise
     */
    public boolean deleteData(String rowId) {
        // Returns true only when at least one row with that batch_id was removed.
        return mDb.delete(DATABASE_TABLE, BATCH_ID + "=?", new String[]{String.valueOf(rowId)}) > 0;
    }

    public Cursor fetchAllBatchDetails() {

        return mDb.query(DATABASE_TABLE, new String[]{BATCH_ID, BATCH_NAME,BATCH_LOCATION,BATCH_TEACHER,BATCH_TIME,BATCH_MAX_SLOTS,BATCH_STATUS,BATCH_WEEK_SUN,BATCH_WEEK_MON,BATCH_WEEK_TUE,BATCH_WEEK_WED,BATCH_WEEK_THUS,BATCH_WEEK_FRI,BATCH_WEEK_SAT,BATCH_ADD_DATETIME}, null, null, null, null, null);
    }

    public Cursor fetchActiveBatchDetails() {
        // The status text must match exactly, so a batch stored with any other value or case is
        // left out.
        String whereClause="batch_status=?";
        String[] args = new String[]{"ACTIVE"};
        return mDb.query(DATABASE_TABLE, new String[]{BATCH_ID, BATCH_NAME,BATCH_LOCATION,BATCH_TEACHER,BATCH_TIME,BATCH_MAX_SLOTS,BATCH_STATUS,BATCH_WEEK_SUN,BATCH_WEEK_MON,BATCH_WEEK_TUE,BATCH_WEEK_WED,BATCH_WEEK_THUS,BATCH_WEEK_FRI,BATCH_WEEK_SAT,BATCH_ADD_DATETIME}, whereClause, args, null, null, null);
    }

    public Cursor showBatchDetails(String batchId) {
        String[] args = new String[]{batchId};
        // Returns every column of the rows whose batch_id equals the given id, and an id that
        // matches nothing gives an empty cursor.
        Cursor mCursor = mDb.query(DATABASE_TABLE, new String[]{BATCH_ID, BATCH_NAME, BATCH_LOCATION,BATCH_TEACHER, BATCH_TIME, BATCH_MAX_SLOTS, BATCH_STATUS, BATCH_WEEK_SUN, BATCH_WEEK_MON, BATCH_WEEK_TUE, BATCH_WEEK_WED, BATCH_WEEK_THUS, BATCH_WEEK_FRI, BATCH_WEEK_SAT, BATCH_ADD_DATETIME}, BATCH_ID + "=?", args, null, null, null);
        return mCursor;

    }

    /**
     * Updates the batch with the given id.
     *
     * @return true if the batch was updated, false otherwise
     */
    public boolean updateBATCHDetails(String batchId,ContentValues contentValues) {
        // update returns the number of changed rows, so false means no row has that batch_id.
        int i = mDb.update(DATABASE_TABLE,contentValues, BATCH_ID + "=?", new String[]{String.valueOf(batchId)});
        return i > 0;
    }
}
