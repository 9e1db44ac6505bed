package com.selsaria.tuitionbatch_management;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.selsaria.databasemanager.AttendanceRegisterDbAdapter;
import com.selsaria.databasemanager.BatchDetailsDbAdapter;
import com.selsaria.databasemanager.ExamRegisterDbAdapter;
import com.selsaria.databasemanager.PerformanceRegisterDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import epic.education.tuitionapp.R;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Batches and students seeded through the app's DbAdapters, and rows read back. */
final class BatchTestData {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts a screen (null intent: none) and runs its AsyncTask loads to the end. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    /** Taps a row of a batch list and returns the intent of the screen it starts, if any. */
    static Intent tapRow(Activity list, int position) {
        ListView rows = list.findViewById(R.id.batchListview);
        View row = rows.getAdapter().getView(position, null, rows);
        rows.performItemClick(row, position, 0);
        shadowOf(getMainLooper()).idle();
        return shadowOf(list).getNextStartedActivity();
    }

    /** Picks an item of the list dialog on screen (the option list or the WhatsApp/Message chooser). */
    static void choose(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, which, which);
        shadowOf(getMainLooper()).idle();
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
        for (String day : new String[]{"sun", "mon", "tue", "wed", "thus", "fri", "sat"}) {
            v.put("batch_week_" + day, String.valueOf(day.equals("thus")));
        }
        BatchDetailsDbAdapter batches = new BatchDetailsDbAdapter(context()).open();
        long id = batches.insertBatchData(v);
        batches.close();
        return String.valueOf(id);
    }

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

    static void attendance(String studentId, String batchId, String date, String status) {
        ContentValues v = new ContentValues();
        v.put("student_id", studentId);
        v.put("batch_id", batchId);
        v.put("status", status);
        v.put("date", date);
        AttendanceRegisterDbAdapter register = new AttendanceRegisterDbAdapter(context()).open();
        register.insertAttendanceData(v, studentId, batchId, date);
        register.close();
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
        v.remove("date");
        ExamRegisterDbAdapter exams = new ExamRegisterDbAdapter(context()).open();
        exams.insertExamData(v);
        exams.close();
    }

    /** The batch's columns as "name=value" pairs, or null when there is no such batch. */
    static ContentValues batchRow(String batchId) {
        BatchDetailsDbAdapter batches = new BatchDetailsDbAdapter(context()).open();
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

    static int count(String sql, String... args) {
        BatchDetailsDbAdapter db = new BatchDetailsDbAdapter(context()).open();
        Cursor c = db.mDb.rawQuery(sql, args);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    private BatchTestData() {
    }
}
