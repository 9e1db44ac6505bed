package com.selsaria.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Adapter for the fees_register table. open() must run before any other call, because mDb and the
 * helper are only set there.
 */
public class FeesRegisterDbAdapter {

    public static final String TAG = "FeesRegDbAdapter";

    // database table and fields
    public static final String DATABASE_TABLE = "fees_register",
            FEES_ID = "fees_id",
            STUDENT_ID = "student_id",
            STUDENT_NAME = "student_name",
            BATCH_ID = "batch_id",
            BATCH_NAME = "batch_name",
            FEES_FROM_DATE = "fees_from_date",
            FEES_TO_DATE = "fees_to_date",
            FEES_AMOUNT = "fees_amount",
            AMOUNT = "amount",
            PAYMENT_MODE = "payment_mode",
            DISCOUNT = "discount",
            REMARKS = "remarks",
            ADD_DATETIME = "added_datetime";

    public DatabaseHelper DatabaseHelper;
    public SQLiteDatabase mDb;
    private final Context context;

    // constructor
    public FeesRegisterDbAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * Builds a new DatabaseHelper on every call and takes a writable handle. It returns this so
     * construction and opening can be chained.
     */
    public FeesRegisterDbAdapter open() {
        Log.d(TAG, "Opening the database");
        DatabaseHelper = new DatabaseHelper(context);
        mDb = DatabaseHelper.getWritableDatabase();
        return this;
    }

    // Important to add this method to Close the database
    public void close() {
        // Closes the helper created by open(), so it is only valid after open().
        Log.d(TAG, "Closing the database");
        DatabaseHelper.close();
    }

    /*
     * CREATE /INSERT/SAVE OPERATION -------------------------------
     */
    public long insertFeesData(ContentValues values) {
        // Returns the new row id, or -1 when SQLite rejects the row.
        return mDb.insert(DATABASE_TABLE, null, values);
    }

    /*
     * DELETE OPERATION
     * ----------------------
     */
    public boolean deleteData(String feesID) {
        // The id is bound as an argument. The method returns true only when at least one row
        // matched.
        int count = mDb.delete(DATABASE_TABLE, FEES_ID + "=?", new String[]{String.valueOf(feesID)});
        return count > 0;
    }

    // retrieve all FeesDetails
    public Cursor fetchAllFeesDetails() {
        // query method receives the table name, table columns, the where clauses, the values of the where clauses,  a group by clause, the having statement and the order by
        return mDb.query(DATABASE_TABLE, new String[]{FEES_ID, STUDENT_ID, STUDENT_NAME, BATCH_ID, BATCH_NAME, FEES_FROM_DATE,
                        FEES_TO_DATE, FEES_AMOUNT, AMOUNT, DISCOUNT, PAYMENT_MODE, REMARKS, ADD_DATETIME},
                null, null, null, null, null);
    }

    /**
     * Returns the student's newest fee row: highest fees_id first, limited to one. An empty cursor
     * means the student has no fee row yet.
     */
    public Cursor fetchLastFeesDetails(String studentID) {
        // query method receives the table name, table columns, the where clauses, the values of the where clauses,  a group by clause, the having statement and the order by
        return mDb.query(DATABASE_TABLE, new String[]{FEES_ID, STUDENT_ID, STUDENT_NAME, BATCH_ID, BATCH_NAME, FEES_FROM_DATE,
                        FEES_TO_DATE, FEES_AMOUNT, AMOUNT, DISCOUNT, PAYMENT_MODE, REMARKS, ADD_DATETIME}, STUDENT_ID + "=?",
                new String[]{studentID}, null, null, FEES_ID + " DESC", "1");
    }

    public Cursor fetchFeesDetailsID(String feesID) {
        // query method receives the table name, table columns, the where clauses, the values of the where clauses,  a group by clause, the having statement and the order by
        return mDb.query(DATABASE_TABLE, new String[]{FEES_ID, STUDENT_ID, STUDENT_NAME, BATCH_ID, BATCH_NAME, FEES_FROM_DATE,
                        FEES_TO_DATE, FEES_AMOUNT, AMOUNT, DISCOUNT, PAYMENT_MODE, REMARKS, ADD_DATETIME}, FEES_ID + "=?",
                new String[]{feesID}, null, null, FEES_ID + " DESC", "1");
    }

    /**
     * strftime cuts added_datetime down to its date, so a row added late on toDate still matches.
     * Both bounds are inclusive and compared as text, so they must be 'YYYY-MM-DD'.
     */
    public Cursor showStudentFeesDetailsDate(String studentID, String fromDate, String toDate) {
        Log.i("ALEX MORGAN", studentID + "  " + fromDate + " " + toDate);
        // query method receives the table name, table columns, the where clauses, the values of the where clauses,  a group by clause, the having statement and the order by
        return mDb.query(DATABASE_TABLE, new String[]{FEES_ID, STUDENT_ID, STUDENT_NAME, BATCH_ID, BATCH_NAME, FEES_FROM_DATE,
                        FEES_TO_DATE, FEES_AMOUNT, AMOUNT, DISCOUNT, PAYMENT_MODE, REMARKS, ADD_DATETIME}, STUDENT_ID + "=? AND strftime('%Y-%m-%d', " + ADD_DATETIME + ") BETWEEN ? AND ?",
                new String[]{studentID, fromDate, toDate}, null, null, null);
    }

    /**
     * The first argument is matched against batch_id, whatever the caller names it.
     */
    public Cursor showEarningDetailsDate(String batchName, String fromDate, String toDate) {
        // query method receives the table name, table columns, the where clauses, the values of the where clauses,  a group by clause, the having statement and the order by
        return mDb.query(DATABASE_TABLE, new String[]{FEES_ID, STUDENT_ID, STUDENT_NAME, BATCH_ID, BATCH_NAME, FEES_FROM_DATE,
                        FEES_TO_DATE, FEES_AMOUNT, AMOUNT, DISCOUNT, PAYMENT_MODE, REMARKS, ADD_DATETIME},
                BATCH_ID + "=? AND strftime('%Y-%m-%d', " + ADD_DATETIME + ") BETWEEN ? AND ?",
                new String[]{batchName, fromDate, toDate}, null, null, null);
    }


    /**
     * Uses the same inclusive date window as above, across every student and batch.
     */
    public Cursor showEarningDetailsDate(String fromDate, String toDate) {
        // query method receives the table name, table columns, the where clauses, the values of the where clauses,  a group by clause, the having statement and the order by
        return mDb.query(DATABASE_TABLE, new String[]{FEES_ID, STUDENT_ID, STUDENT_NAME, BATCH_ID, BATCH_NAME, FEES_FROM_DATE,
                        FEES_TO_DATE, FEES_AMOUNT, AMOUNT, DISCOUNT, PAYMENT_MODE, REMARKS, ADD_DATETIME},
                "strftime('%Y-%m-%d', " + ADD_DATETIME + ") BETWEEN ? AND ?",
                new String[]{fromDate, toDate}, null, null, null);
    }

    /**
     * Returns one row per student, grouped by student_id. TOTAL, PAID and DISCOUNT are sums over
     * the window. The from and to dates are taken from a single row of the group, not aggregated.
     * The cursor is empty when nothing matches.
     */
    public Cursor getTotalFeesPaid(String id, String fromDate, String toDate) {
        return mDb.rawQuery("SELECT " + FEES_FROM_DATE + "," + FEES_TO_DATE + "," + "SUM(" + FEES_AMOUNT + ") AS 'TOTAL' ," +
                "SUM(" + AMOUNT + ") AS 'PAID', SUM(" + DISCOUNT + ") AS 'DISCOUNT' FROM " + DATABASE_TABLE + " WHERE " +
                STUDENT_ID + "=?  AND  strftime('%Y-%m-%d', " + ADD_DATETIME + ") BETWEEN ? AND ?" +
                " GROUP BY " + STUDENT_ID,
                new String[]{String.valueOf(id), String.valueOf(fromDate), String.valueOf(toDate)});
    }

    /**
     * Same sums as the dated version, over all of the student's rows.
     */
    public Cursor getTotalFeesPaid(String id) {
        return mDb.rawQuery("SELECT " + FEES_FROM_DATE + "," + FEES_TO_DATE + "," + "SUM(" + FEES_AMOUNT + ") AS 'TOTAL' ," +
                "SUM(" + AMOUNT + ") AS 'PAID', SUM(" + DISCOUNT + ") AS 'DISCOUNT' FROM " + DATABASE_TABLE + " WHERE " +
                STUDENT_ID + "=? GROUP BY " + STUDENT_ID, new String[]{String.valueOf(id)});
    }

    /**
     * Returns PAID minus TOTAL over the whole table, e.g. 800 paid against 1000 due gives -200.
     * Without GROUP BY the query yields exactly one row. On an empty table both sums are NULL, so
     * 0.0 is returned.
     */
    public double getTotalFeesDUE() {
        String paid = null, total = null;
        Cursor mCursor = mDb.rawQuery("SELECT " + FEES_FROM_DATE + ",SUM(" + FEES_AMOUNT + ") AS 'TOTAL' ," +
                "SUM(" + AMOUNT + ") AS 'PAID', SUM(" + DISCOUNT + ") AS 'DISCOUNT' FROM " + DATABASE_TABLE, null);
        if (mCursor.getCount() > 0) {
            while (mCursor.moveToNext()) {
                Log.e("TAG", "paid" + paid);
                paid = mCursor.getString(mCursor.getColumnIndex("PAID"));
                total = mCursor.getString(mCursor.getColumnIndex("TOTAL"));
                Log.e("TAG", "paid" + paid);
                Log.e("TAG", "total" + total);
            }
        }
        mCursor.close();
        double parseDouble = 0.0;
        Log.e("TAG", "parseDouble" + paid + "parseDouble2" + total);

        // Parsing happens only when both sums are present. Otherwise 0.0 is returned.
        if (paid != null && total != null) {
            Log.e("TAG", "parseDouble" + paid + "parseDouble2" + total);
            parseDouble = Double.parseDouble(paid) - Double.parseDouble(total);
        }
        return parseDouble;
    }

    /**
     * The aggregate always yields one row. The result is null when the table has no rows, and is
     * otherwise the sum as text.
     */
    public String getTotalFeesPaid() {
        String total = null;
        Cursor mCursor = mDb.rawQuery("SELECT SUM(" + AMOUNT + ") AS 'PAID' FROM " + DATABASE_TABLE, null);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            total = mCursor.getString(mCursor.getColumnIndex("PAID"));
        }
        mCursor.close();
        return total;
    }

    /**
     * Same as the paid total, summing discount instead; the result is null on an empty table.
     */
    public String getTotalFeesDiscount() {
        String total = null;
        Cursor mCursor = mDb.rawQuery("SELECT SUM(" + DISCOUNT + ") AS 'DISCOUNT' FROM " + DATABASE_TABLE, null);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            total = mCursor.getString(mCursor.getColumnIndex("DISCOUNT"));
        }
        mCursor.close();
        return total;
    }

    /**
     * For each ACTIVE student in the batch, DATE is the latest fees_to_date paid, or
     * student_start_date when there is none. Students are kept when that DATE is on or before
     * toDate. The comparison is textual, so both dates need the same sortable format.
     */
    public Cursor showFeesDetails(String id, String toDate){
        String sqlQuery = "SELECT student_id,student_name,student_class_subject,student_fees,student_batch_name,ifnull((SELECT MAX(fees_to_date) FROM " +
                FeesRegisterDbAdapter.DATABASE_TABLE +" as A WHERE A.student_id=S.student_id),student_start_date) " +
                "as DATE FROM student_profile as S where student_status='ACTIVE' AND student_batch_id=? AND " +
                "ifnull((SELECT MAX(fees_to_date) FROM fees_register as A WHERE A.student_id=S.student_id),student_start_date)" +
                "<=?";
        Log.i("ALEX", sqlQuery);
        return mDb.rawQuery(sqlQuery, new String[]{String.valueOf(id), String.valueOf(toDate)});
    }

    /**
     * Same rule as the batch version, across all batches.
     */
    public Cursor showFeesDetails(String toDate){
        String sqlQuery = "SELECT student_id,student_name,student_class_subject,student_fees,student_batch_name,ifnull((SELECT MAX(fees_to_date) FROM fees_register as A WHERE A.student_id=S.student_id),student_start_date) as DATE FROM student_profile as S where student_status='ACTIVE' AND ifnull((SELECT MAX(fees_to_date) FROM fees_register as A WHERE A.student_id=S.student_id),student_start_date)<=?";
        Log.i("ALEX", sqlQuery);
        return mDb.rawQuery(sqlQuery, new String[]{String.valueOf(toDate)});
    }
}
