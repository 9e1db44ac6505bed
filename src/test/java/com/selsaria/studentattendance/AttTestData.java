package com.selsaria.studentattendance;

import static epic.education.tuitionapp.TestData.*;

import android.content.ContentValues;
import android.database.Cursor;

import com.selsaria.databasemanager.AttendanceRegisterDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;

import org.junit.Before;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The tests' base: batch "Morning" with Asha and Ravi seeded through the app's DbAdapters, a trial
 * profile, AsyncTasks run inline; helpers to seed more and read rows back.
 */
public abstract class AttTestData {

    protected String batch, asha, ravi;

    @Before
    public void seedMorningBatch() {
        inlineAsyncTasks();
        profile(0);
        batch = batch("Morning");
        asha = student("Asha", "9811111111", batch, "Morning");
        ravi = student("Ravi", "9822222222", batch, "Morning");
    }

    /** An ACTIVE student of the batch who started in 2024; returns the id the table gave. */
    public static String student(String name, String mobile, String batchId, String batchName) {
        ContentValues v = new ContentValues();
        v.put("student_name", name);
        v.put("student_guardian_name", "Guardian of " + name);
        v.put("student_mobile", mobile);
        v.put("student_address", "12 Park Road");
        v.put("student_dob", "2010-03-04");
        v.put("student_batch_id", batchId);
        v.put("student_batch_name", batchName);
        v.put("student_class_subject", "Class 8");
        v.put("student_school_college", "City School");
        v.put("student_fees_type", "Monthly");
        v.put("student_start_date", "2024-01-05");
        v.put("student_status", "ACTIVE");
        StudentDetailsDbAdapter students = new StudentDetailsDbAdapter(context()).open();
        long id = students.insertStudentData(v);
        students.close();
        return String.valueOf(id);
    }

    /**
     * The manager's profile, signed up today (the trial); {@code paidDays} > 0 adds a paid plan
     * ending that many days from now, as only a test may set.
     */
    public static void profile(int paidDays) {
        SharedPrefHelper prefs = new SharedPrefHelper(context());
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, paidDays);
        prefs.setString("institutename", "Bright Classes");
        prefs.setString("mobilenumber", "9800000000");
        prefs.setString("emailid", "office@bright.example");
        prefs.setString("signupdate", f.format(Calendar.getInstance().getTime()));
        prefs.setString("startdate", paidDays > 0 ? f.format(Calendar.getInstance().getTime()) : "null");
        prefs.setString("enddate", paidDays > 0 ? f.format(end.getTime()) : "null");
    }

    /** The saved attendance status of the student in the batch on the date, or null. */
    public static String status(String batchId, String studentId, String date) {
        AttendanceRegisterDbAdapter db = new AttendanceRegisterDbAdapter(context()).open();
        Cursor c = db.showAttendanceDetails(batchId, date);
        String status = null;
        while (c.moveToNext()) {
            if (c.getString(0).equals(studentId)) status = c.getString(5);
        }
        c.close();
        db.close();
        return status;
    }
}
