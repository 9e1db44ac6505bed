/*
 * Seeds test data through the app's own DbAdapter insert methods, so rows take the same path the
 * screens write with. Each helper opens an adapter, does its work and closes it again. tapRow
 * clicks a list row and returns the intent it started, and batchRow reads a batch back as
 * ContentValues for column checks.
 */
package com.selsaria.tuitionbatch_management;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.selsaria.databasemanager.BatchDetailsDbAdapter;
import com.selsaria.databasemanager.ExamRegisterDbAdapter;
import com.selsaria.databasemanager.PerformanceRegisterDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;

import epic.education.tuitionapp.R;

import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

/** Batches and students seeded through the app's DbAdapters, and rows read back. */
final class BatchTestData {

    /** Taps a row of a batch list and returns the intent of the screen it starts, if any. */
    static Intent tapRow(Activity list, int position) {
        // getView builds the row at that position. performItemClick fires the item listener with
        // it and an id of 0, and idle() lets any start be recorded; the result is null when
        // nothing was started.
        ListView rows = list.findViewById(R.id.batchListview);
        View row = rows.getAdapter().getView(position, null, rows);
        rows.performItemClick(row, position, 0);
        idle();
        return shadowOf(list).getNextStartedActivity();
    }

    /** An ACTIVE batch meeting on Thursdays; returns its id. */
    static String batch(String name) {
        ContentValues v = new ContentValues();
        v.put("batch_name", name);
        v.put("batch_location", "Hall 1");
        v.put("batch_teacher", "Mr. Iyer");
        v.put("batch_time", "07:30");
        v.put("batch_max_slots", "20");
        v.put("batch_status", "ACTIVE");
        // The seven flags are written as "true" or "false" strings, and only the "thus" column is
        // true.
        for (String day : new String[]{"sun", "mon", "tue", "wed", "thus", "fri", "sat"}) {
            v.put("batch_week_" + day, String.valueOf(day.equals("thus")));
        }
        BatchDetailsDbAdapter batches = new BatchDetailsDbAdapter(context()).open();
        // The new row id is returned as a string, because the lists hand batch ids on as string
        // extras.
        long id = batches.insertBatchData(v);
        batches.close();
        return String.valueOf(id);
    }

    /**
     * Status is a parameter so tests can seed INACTIVE students that the senders must leave out.
     */
    static void student(String id, String name, String mobile, String batchId, String batchName, String status) {
        ContentValues v = new ContentValues();
        v.put("student_id", id);
        v.put("student_name", name);
        v.put("student_mobile", mobile);
        v.put("student_batch_id", batchId);
        v.put("student_batch_name", batchName);
        v.put("student_start_date", "2024-01-05");
        v.put("student_status", status);
        StudentDetailsDbAdapter students = new StudentDetailsDbAdapter(context()).open();
        students.insertStudentData(v);
        students.close();
    }

    /** One attendance, one rating and one exam row of the student. */
    static void records(String studentId, String batchId) {
        attendance(studentId, batchId, "2024-02-01", "Present");
        ContentValues v = new ContentValues();
        v.put("student_id", studentId);
        v.put("batch_id", batchId);
        v.put("date", "2024-02-01");
        PerformanceRegisterDbAdapter ratings = new PerformanceRegisterDbAdapter(context()).open();
        ratings.insertPerformanceData(v);
        ratings.close();
        // The same ContentValues is reused. Dropping "date" leaves only the student and batch ids
        // for the exam row.
        v.remove("date");
        ExamRegisterDbAdapter exams = new ExamRegisterDbAdapter(context()).open();
        exams.insertExamData(v);
        exams.close();
    }

    /** The batch's columns as "name=value" pairs, or null when there is no such batch. */
    static ContentValues batchRow(String batchId) {
        BatchDetailsDbAdapter batches = new BatchDetailsDbAdapter(context()).open();
        // Copies each column of the first row as text via getString, whatever type it was stored
        // as.
        Cursor c = batches.showBatchDetails(batchId);
        ContentValues row = null;
        if (c.moveToFirst()) {
            row = new ContentValues();
            for (int i = 0; i < c.getColumnCount(); i++) row.put(c.getColumnName(i), c.getString(i));
        }
        c.close();
        batches.close();
        return row;
    }

    /**
     * Private, since only the static helpers are meant to be used.
     */
    private BatchTestData() {
    }
}
