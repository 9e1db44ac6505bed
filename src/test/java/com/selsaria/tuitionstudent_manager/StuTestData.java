package com.selsaria.tuitionstudent_manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selsaria.databasemanager.AttendanceRegisterDbAdapter;
import com.selsaria.databasemanager.BatchDetailsDbAdapter;
import com.selsaria.databasemanager.FeesRegisterDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.tutionutil.MyFunctions;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Batches, students and attendance seeded through the app's DbAdapters; AsyncTasks run inline. */
final class StuTestData {

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** AsyncTask.doInBackground runs on the calling thread; onPostExecute on the next idle(). */
    static void inlineAsyncTasks() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Presses the positive button of the latest (AppCompat) confirmation. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Lets an app of this device answer {@code intent} (for resolveActivity checks). */
    static void answeredByAnApp(Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "other.app";
        app.activityInfo.name = "Handler";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** A batch with the given status; returns its id. */
    static String batch(String name, String status) {
        ContentValues v = new ContentValues();
        v.put("batch_name", name);
        v.put("batch_time", "07:30");
        v.put("batch_status", status);
        BatchDetailsDbAdapter batches = new BatchDetailsDbAdapter(context()).open();
        long id = batches.insertBatchData(v);
        batches.close();
        return String.valueOf(id);
    }

    /** A student with the given status, monthly fees of 500 from 2024-01-01; returns its id. */
    static String student(String name, String batchId, String batchName, String status, String dob) {
        ContentValues v = new ContentValues();
        v.put("student_name", name);
        v.put("student_guardian_name", name + " Sr");
        v.put("student_dob", dob);
        v.put("student_mobile", "+9198" + (10000000 + name.hashCode() % 1000000));
        v.put("student_address", "12 Lake Road");
        v.put("student_gender", "Female");
        v.put("student_batch_id", batchId);
        v.put("student_batch_name", batchName);
        v.put("student_fees_type", "Monthly");
        v.put("student_fees", "500");
        v.put("student_class_subject", "Class 8");
        v.put("student_school_college", "City School");
        v.put("student_start_date", "2024-01-01");
        v.put("student_status", status);
        StudentDetailsDbAdapter students = new StudentDetailsDbAdapter(context()).open();
        long id = students.insertStudentData(v);
        students.close();
        return String.valueOf(id);
    }

    static void attendance(String studentId, String date, String status) {
        ContentValues v = new ContentValues();
        v.put("student_id", studentId);
        v.put("batch_id", "1");
        v.put("status", status);
        v.put("date", date);
        AttendanceRegisterDbAdapter register = new AttendanceRegisterDbAdapter(context()).open();
        register.insertAttendanceData(v, studentId, "1", date);
        register.close();
    }

    static void payment(String studentId, String from, String to, String feesAmount, String amount,
                        String discount) {
        ContentValues v = new ContentValues();
        v.put("student_id", studentId);
        v.put("fees_from_date", from);
        v.put("fees_to_date", to);
        v.put("fees_amount", feesAmount);
        v.put("amount", amount);
        v.put("discount", discount);
        v.put("added_datetime", MyFunctions.getDateTime());
        FeesRegisterDbAdapter register = new FeesRegisterDbAdapter(context()).open();
        register.insertFeesData(v);
        register.close();
    }

    static void setStudent(String studentId, String column, String value) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        StudentDetailsDbAdapter students = new StudentDetailsDbAdapter(context()).open();
        students.updateStudentDetails(studentId, v);
        students.close();
    }

    /** One column of a student row, or null when there is no such student. */
    static String studentColumn(String studentId, String column) {
        StudentDetailsDbAdapter students = new StudentDetailsDbAdapter(context()).open();
        Cursor c = students.showStudentDetails(studentId);
        String value = c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        c.close();
        students.close();
        return value;
    }

    static int studentCount() {
        StudentDetailsDbAdapter students = new StudentDetailsDbAdapter(context()).open();
        Cursor c = students.fetchAllStudentDetails();
        int n = c.getCount();
        c.close();
        students.close();
        return n;
    }
}
