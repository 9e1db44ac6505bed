/*
 * Stores and reads notes in the note_details table through the SQLite handle that open() creates,
 * so open() must run before any other call and close() releases it through the helper. Adding and
 * updating a note replaces single quotes in the subject with spaces before saving. validRecord
 * applies the same replacement, so its lookup matches the stored text. getAllNoteData turns each
 * row into a NoteModel, and the existence checks test whether a query returns any rows.
 */
package com.selsaria.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;

public class NoteDbHelper {

    public static final String TAG = "NoteDbHelper";

    // database table and fields
    public static final String NOTE_TABLE = "note_details",
            NOTE_ID = "note_id",
            NOTE_SUBJECT = "note_subject",
            NOTE_TEXT = "note_text",
            NOTE_ADDDATE = "note_add_datetime",
            NOTE_UPDATE = "note_updatedate";

    /**
     * Both stay null until open() runs; every data method uses mDb, and validRecord and
     * isNoteExist also call DatabaseHelper directly, so calling any of them first throws a
     * NullPointerException.
     */
    public DatabaseHelper DatabaseHelper;
    public SQLiteDatabase mDb;
    private final Context context;

    // constructor
    public NoteDbHelper(Context ctx) {
        this.context = ctx;
    }

    public NoteDbHelper open() {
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


    /**
     * Writes subject, text and both dates but not the model's id; the row id or -1 that insert
     * returns is discarded, so the caller gets no sign of failure.
     */
    public void AddNoteData(NoteModel NoteModel) {

        String subject = NoteModel.getNote_subject();
        // For example, the subject "Tom's test" is saved as "Tom s test"; the else branch re-reads
        // the same value, so a subject without quotes is kept as given.
        if (subject.contains("'")) {
            subject = NoteModel.getNote_subject().replaceAll("'", " ");
        } else {
            subject = NoteModel.getNote_subject();
        }


        ContentValues contentValues = new ContentValues();

        contentValues.put(NOTE_SUBJECT, subject);
        contentValues.put(NOTE_TEXT, NoteModel.getNote_text());
        contentValues.put(NOTE_ADDDATE, NoteModel.getNote_adddate());
        contentValues.put(NOTE_UPDATE, NoteModel.getNote_updatedate());

        mDb.insert(NOTE_TABLE, null, contentValues);

    }






    /**
     * Overwrites all four columns of the row whose note_id equals the model's id, including the
     * add date, so the caller must pass the original add date to keep it; the count of changed
     * rows is dropped.
     */
    public void UpdateNoteData(NoteModel NoteModel) {
        String subject = NoteModel.getNote_subject();
        if (subject.contains("'")) {
            subject = NoteModel.getNote_subject().replaceAll("'", " ");
        } else {
            subject = NoteModel.getNote_subject();
        }
        ContentValues contentValues = new ContentValues();

        contentValues.put(NOTE_SUBJECT, subject);
        contentValues.put(NOTE_TEXT, NoteModel.getNote_text());
        contentValues.put(NOTE_ADDDATE, NoteModel.getNote_adddate());
        contentValues.put(NOTE_UPDATE, NoteModel.getNote_updatedate());

        mDb.update(NOTE_TABLE, contentValues, NOTE_ID + "='" + NoteModel.getId() + "'", null);

    }


    public ArrayList<NoteModel> getAllNoteData() {

        Cursor res = mDb.rawQuery("select * from " + NOTE_TABLE, null);

        ArrayList<NoteModel> array_list = new ArrayList<NoteModel>();


        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        res.moveToFirst();

        while (res.isAfterLast() == false) {

            NoteModel NoteModel = new NoteModel();
            NoteModel.setId(res.getInt(res.getColumnIndex(NOTE_ID)));
            NoteModel.setNote_subject(res.getString(res.getColumnIndex(NOTE_SUBJECT)));
            NoteModel.setNote_text(res.getString(res.getColumnIndex(NOTE_TEXT)));
            NoteModel.setNote_adddate(res.getString(res.getColumnIndex(NOTE_ADDDATE)));
            NoteModel.setNote_updatedate(res.getString(res.getColumnIndex(NOTE_UPDATE)));

            array_list.add(NoteModel);

            res.moveToNext();

        }

        res.close();
        return array_list;

    }


    /**
     * The row is matched on note_id alone; the name argument does not change which row is deleted.
     */
    public void DeleteData(int id, String name) {
        String FAVNAME4;
        if (name.contains("'")) {
            FAVNAME4 = name.replaceAll("'", " ");
        } else {
            FAVNAME4 = name;
        }
        String query = "DELETE FROM " + NOTE_TABLE + " WHERE " + NOTE_ID + "=" + id;

        mDb.execSQL(query);
    }



    /**
     * Returns true only when a row has this id and the quote-replaced subject, e.g. subject
     * "Bob's" with id 4 matches a stored "Bob s" at id 4.
     */
    public boolean validRecord(String subject, int noteId) {

        mDb = DatabaseHelper.getReadableDatabase();
        // single quotes in the subject are replaced by spaces, as when saving
        String selectQuery = "select * from " + NOTE_TABLE + " where " + NOTE_SUBJECT +
                " = " + "'" + ((subject.contains("'")) ? subject.replaceAll("'", " ") : subject) + "'" + " AND " + NOTE_ID + "=" + noteId;


        Log.d("TAG", "is valid record arguments" + subject + "...." + noteId);


        Cursor cursor = mDb.rawQuery(selectQuery, null);


        // No matching row gives false; a row that fails the Java check below also falls through to
        // the final false.
        if (cursor.getCount() > 0) {
            // Move to first row
            cursor.moveToFirst();
            String storedSubject = cursor.getString(cursor.getColumnIndex(NOTE_SUBJECT));
            int storedNoteId = cursor.getInt(cursor.getColumnIndex(NOTE_ID));


            Log.d("TAG", "Database data..." + storedSubject + "...." + storedNoteId + "...is valid record arguments" + subject + "...." + noteId);
            // The stored value is compared ignoring case, after the same quote-to-space
            // replacement used when saving.
            if (storedSubject.equalsIgnoreCase(subject.replaceAll("'", " ")) && storedNoteId==noteId) {

                Log.d("TAG", "FAVNAME" + storedSubject + "passing name" + subject);
                cursor.close();
                return true;
            }
            cursor.close();

        } else {

            cursor.close();
            return false;
        }
        return false;

    }


    /**
     * The note is looked up by note_id only; the subject is read solely for the log line.
     */
    public boolean isNoteExist(int noteId) {

        mDb = DatabaseHelper.getReadableDatabase();
        String selectQuery = "select * from " + NOTE_TABLE + " where " + NOTE_ID + " = " + noteId;


        Cursor cursor = mDb.rawQuery(selectQuery, null);


        if (cursor.getCount() > 0) {
            // Move to first row
            cursor.moveToFirst();
            String storedSubject = cursor.getString(cursor.getColumnIndex(NOTE_SUBJECT));
            int storedNoteId = cursor.getInt(cursor.getColumnIndex(NOTE_ID));

            if (storedNoteId == noteId) {
                Log.d("TAG", "FAVNAME" + storedSubject + "passing name" + noteId);

                cursor.close();
                return true;
            }

        } else {

            cursor.close();
            return false;
        }
        return false;

    }


    /**
     * Uses mDb as opened, and answers false both when the table has no rows and when the query
     * throws SQLiteException, such as when the table does not exist.
     */
    public boolean isAnyNoteExist() {
        Cursor cursor;
        try {
            cursor = mDb.rawQuery("select * from " + NOTE_TABLE, null);
        } catch (SQLiteException e) {
            return false;
        }
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }


}
