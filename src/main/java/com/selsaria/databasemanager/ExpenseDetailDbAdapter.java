/*
 * Records single expenses in expense_details, each tied to a category by expense_category_id and
 * expense_category_name. As in the other adapters, open() must run first to build a DatabaseHelper
 * and fill mDb, which all later calls use, and close() closes the helper. Besides insert, update
 * and delete by expense_id, it can list every expense, give one row per category name, select all
 * expenses or one category's expenses within a date range, and sum all amounts.
 */
package com.selsaria.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ExpenseDetailDbAdapter {

    public static final String TAG = "ExpenseDataDbAdapter";

    private final Context context;

    public static final String DATABASE_TABLE = "expense_details";
    public static final String EXPENSE_ID = "expense_id";
    public static final String EXPENSE_NAME = "expense_name";
    public static final String EXPENSE_CATEGORY_ID = "expense_category_id";
    public static final String EXPENSE_CATEGORY_NAME = "expense_category_name";
    public static final String EXPENSE_AMOUNT = "expense_amount";
    public static final String EXPENSE_DATE = "expense_date"; // Date of Expense
    public static final String EXPENSE_REMARKS = "expense_remarks";
    public static final String EXPENSE_ADD_DATETIME = "expense_add_datetime"; // last data added at

    public SQLiteDatabase mDb;

    public DatabaseHelper DatabaseHelper;

    public ExpenseDetailDbAdapter(Context context)
    {
        this.context = context;
    }


    public ExpenseDetailDbAdapter open(){
        Log.d(TAG, "Opening the database");
        DatabaseHelper = new DatabaseHelper(context);
        mDb = DatabaseHelper.getWritableDatabase();
        return this;
    }

    public void close(){
        Log.d(TAG, "Closing the database");
        DatabaseHelper.close();
    }

    public long insertData(ContentValues values)
    {
        Log.d(TAG, "Inserting into com.example.sampleapp.db");
        // Returns the new expense_id, or -1 when the insert fails.
        return mDb.insert(DATABASE_TABLE, null, values);
    }

    public boolean deleteData(String id)
    {
        // True when the expense with that id was deleted.
        return mDb.delete(DATABASE_TABLE, EXPENSE_ID + "=?", new String[]{String.valueOf(id)}) > 0;
    }


    public Cursor fetchAllExpenseDetails() {
        return mDb.query(DATABASE_TABLE, new String[] {EXPENSE_ID, EXPENSE_NAME, EXPENSE_CATEGORY_ID, EXPENSE_CATEGORY_NAME,EXPENSE_AMOUNT, EXPENSE_DATE,
                        EXPENSE_REMARKS,EXPENSE_ADD_DATETIME
                },
                null, null, null, null, null);
    }

    public Cursor fetchAllExpenseCategories() {
        // GROUP BY expense_category_name yields one row per distinct name, and SQLite takes the
        // other columns from one row of each group, so amount and date are not totals; three
        // 'Rent' expenses yield a single 'Rent' row.
        return mDb.query(DATABASE_TABLE, new String[] {EXPENSE_ID, EXPENSE_NAME, EXPENSE_CATEGORY_ID, EXPENSE_CATEGORY_NAME,EXPENSE_AMOUNT, EXPENSE_DATE,
                        EXPENSE_REMARKS,EXPENSE_ADD_DATETIME
                },
                null, null, EXPENSE_CATEGORY_NAME, null, null);
    }


    public Cursor showExpenseDetails(String id) {

        String filter = EXPENSE_ID + "=?";
        String[] filterArgs = {id};

        // Returns a single expense by primary key, or an empty cursor when absent.
        return mDb.query(DATABASE_TABLE, new String[] {EXPENSE_ID, EXPENSE_NAME, EXPENSE_CATEGORY_ID, EXPENSE_CATEGORY_NAME,EXPENSE_AMOUNT, EXPENSE_DATE,
                        EXPENSE_REMARKS,EXPENSE_ADD_DATETIME
                },
                filter, filterArgs, null, null, null);
    }


    public Cursor getTotalExpense()
    {
        // Sums expense_amount over the whole table into a column aliased EXPENSE; the cursor has
        // one row, and its value is NULL when the table is empty, so check isNull before reading a
        // number.
        return mDb.rawQuery("SELECT SUM("+EXPENSE_AMOUNT+")"+" AS 'EXPENSE'"+" FROM "+DATABASE_TABLE,null);
    }

    public Cursor showExpenseDetailsDate(String category_id, String date_from, String date_to) {

        // Both bounds are inclusive and the category is matched as bound text, so expenses dated
        // exactly on date_from or date_to are returned too.
        String filter = EXPENSE_CATEGORY_ID + "=? AND "+EXPENSE_DATE+" BETWEEN ? AND ?";
        String[] filterArgs = {category_id,date_from,date_to};

        return mDb.query(DATABASE_TABLE, new String[] {EXPENSE_ID, EXPENSE_NAME, EXPENSE_CATEGORY_ID, EXPENSE_CATEGORY_NAME,EXPENSE_AMOUNT, EXPENSE_DATE,
                        EXPENSE_REMARKS,EXPENSE_ADD_DATETIME
                },
                filter, filterArgs, null, null, null);
    }

    public Cursor showExpenseDetailsDate(String date_from, String date_to) {

        // The same range without the category test; if date_from is later than date_to, BETWEEN
        // matches no rows.
        String filter = EXPENSE_DATE+" BETWEEN ? AND ?";
        String[] filterArgs = {date_from,date_to};

        return mDb.query(DATABASE_TABLE, new String[] {EXPENSE_ID, EXPENSE_NAME, EXPENSE_CATEGORY_ID, EXPENSE_CATEGORY_NAME,EXPENSE_AMOUNT, EXPENSE_DATE,
                        EXPENSE_REMARKS,EXPENSE_ADD_DATETIME
                },
                filter, filterArgs, null, null, null);
    }


    public boolean updateExpenseDetails(String id, ContentValues values)
    {
        // Changes only the columns in values for that expense; false when the id is absent.
        return mDb.update(DATABASE_TABLE, values, EXPENSE_ID + "=?", new String[]{String.valueOf(id)}) > 0;
    }
}
