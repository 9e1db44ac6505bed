/*
 * Seeds and reads student and fees rows for the screen tests through the app's own database
 * adapters, so rows land in the tables the screens query. Each helper opens a fresh adapter, does
 * one insert, update or query, and closes it before returning, so calls share no open connection.
 * student() returns the new row id as a string, and the tests pass that id on to setStudent,
 * payment, studentColumn and the screens' intents.
 */
package com.selsaria.tuitionstudent_manager;

import static epic.education.tuitionapp.TestData.*;

import android.content.ContentValues;
import android.database.Cursor;

import com.selsaria.databasemanager.FeesRegisterDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.tutionutil.MyFunctions;

/** Batches, students and attendance seeded through the app's DbAdapters; AsyncTasks run inline. */
final class StuTestData {

    /** A student with the given status, monthly fees of 500 from 2024-01-01; returns its id. */
    static String student(String name, String batchId, String batchName, String status, String dob) {
        ContentValues v = new ContentValues();
        v.put("student_name", name);
        v.put("student_guardian_name", name + " Sr");
        v.put("student_dob", dob);
        // The remainder keeps the sign of hashCode, so the added part runs from 9000001 to
        // 10999999; the tests only rely on the "+9198" prefix.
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

    /**
     * One fees register row for the student; the three amounts are stored as the strings given,
     * and added_datetime is stamped with the current time.
     */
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

    /**
     * Overwrites one column of an existing student, so tests can change what student() set, such
     * as fees type, fees or start date.
     */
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
        // moveToFirst is false when no row matches the id, which is how a deleted student reads
        // back as null.
        String value = c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        c.close();
        students.close();
        return value;
    }

    /**
     * Counts the rows fetchAllStudentDetails returns.
     */
    static int studentCount() {
        StudentDetailsDbAdapter students = new StudentDetailsDbAdapter(context()).open();
        Cursor c = students.fetchAllStudentDetails();
        int n = c.getCount();
        c.close();
        students.close();
        return n;
    }
}
