/*
 * Gives access to the exam_register table. open() must run before any other call, because it
 * creates the DatabaseHelper and stores its writable database in mDb, which every insert, query
 * and delete then uses; close() closes that helper. Exams can be fetched one at a time by exam_id,
 * all together, per student by student_id, or per student within a date range. Rows are removed
 * either one at a time by exam_id or all at once for a single student.
 */
package com.selsaria.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ExamRegisterDbAdapter {
   public static final String TAG = "ExamsRegDbAdapter";

    private final Context context;

    public static final String DATABASE_TABLE = "exam_register";
    public static final String EXAM_ID = "exam_id";
    public static final String STUDENT_ID = "student_id";
    public static final String BATCH_ID = "batch_id";
    public static final String BATCH_NAME = "batch_name";
    public static final String STUDENT_NAME = "student_name";
    public static final String EXAM_TOPIC = "exam_topic";
    public static final String EXAM_MAX_MARKS = "exam_max_marks";
    public static final String EXAM_MARKS = "exam_marks";
    public static final String EXAM_DATE = "exam_date";
    public static final String EXAM_REMARKS = "exam_remarks";
    public static final String ADD_DATE_TIME = "added_datetime";

    public SQLiteDatabase mDb;

    public DatabaseHelper DatabaseHelper;

    public ExamRegisterDbAdapter(Context context)
    {
        this.context = context;
    }

    public ExamRegisterDbAdapter open(){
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
     * Returns the new exam_id, or -1 when the insert fails.
     */
    public long insertExamData(ContentValues values)
    {
        return mDb.insert(DATABASE_TABLE, null, values);
    }

    public boolean deleteData(String examId)
    {
        return mDb.delete(DATABASE_TABLE, EXAM_ID + "=?", new String[]{String.valueOf(examId)}) > 0;
    }

    /**
     * Removes every exam row of the student, so a student with three exams loses all three and the
     * call returns true; false when the student had none.
     */
    public boolean deleteStudentData(String studentId)
    {
        return mDb.delete(DATABASE_TABLE, STUDENT_ID + "=?", new String[]{String.valueOf(studentId)}) > 0;
    }

    public Cursor fetchAllExamDetails()
    {
        return mDb.query(DATABASE_TABLE, new String[] {EXAM_ID, STUDENT_ID, STUDENT_NAME, BATCH_ID,BATCH_NAME, EXAM_TOPIC, EXAM_MAX_MARKS,EXAM_MARKS,
                        EXAM_MAX_MARKS, EXAM_DATE, EXAM_REMARKS,ADD_DATE_TIME},
                null, null, null, null, null);
    }


    /**
     * One row for each exam the student took; students and exams are linked only by the student_id
     * text stored in each row.
     */
    public Cursor fetchExamsDetails(String studentId) {

        String filter =STUDENT_ID +"=?";
        String[] filterArgs = {studentId};

        return mDb.query(DATABASE_TABLE, new String[] {EXAM_ID, STUDENT_ID, STUDENT_NAME, BATCH_ID,BATCH_NAME, EXAM_TOPIC, EXAM_MAX_MARKS,
                        EXAM_MARKS,EXAM_MAX_MARKS, EXAM_DATE, EXAM_REMARKS,ADD_DATE_TIME},
                filter, filterArgs, null, null, null);

    }

    public Cursor fetchExamsDetails(String studentId, String startDate, String endDate) {

        // BETWEEN includes both ends, so startDate and endDate on the same day return that day's
        // exams; the bounds are bound as strings and compared with exam_date as stored, so they
        // must be written in the same form.
        String filter =STUDENT_ID +"=? AND "+ EXAM_DATE +" BETWEEN ? AND ?";
        String[] filterArgs = {studentId, startDate, endDate};

        return mDb.query(DATABASE_TABLE, new String[] {EXAM_ID, STUDENT_ID, STUDENT_NAME, BATCH_ID,BATCH_NAME, EXAM_TOPIC, EXAM_MAX_MARKS,
                        EXAM_MARKS,EXAM_MAX_MARKS, EXAM_DATE, EXAM_REMARKS,ADD_DATE_TIME},
                filter, filterArgs, null, null, null);

    }


    /**
     * Looks up a single exam by primary key; an empty cursor means no such exam.
     */
    public Cursor showExamDetails(String examId) {

        String filter =EXAM_ID +"=?";
        String[] filterArgs = {examId};

        return mDb.query(DATABASE_TABLE, new String[] {EXAM_ID, STUDENT_ID, STUDENT_NAME, BATCH_ID,BATCH_NAME, EXAM_TOPIC, EXAM_MAX_MARKS,
                        EXAM_MARKS,EXAM_MAX_MARKS, EXAM_DATE, EXAM_REMARKS,ADD_DATE_TIME},
                filter, filterArgs, null, null, null);

    }

}
