/*
 * Static helpers that seed the fees tests through the app's own DbAdapters and read fees rows
 * back. student() and payment() each open an adapter, insert one row and close it. feesRows()
 * renders every fees_register row as one line of text for list comparisons. The id that student()
 * returns is the key that payment() and the screens' STUDENT_ID extras use.
 */
package com.selsaria.studentfees;

import static epic.education.tuitionapp.TestData.*;

import android.content.ContentValues;
import android.database.Cursor;

import com.selsaria.databasemanager.FeesRegisterDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;

import java.util.ArrayList;
import java.util.List;

/** Batches, students and payments seeded through the app's DbAdapters; fees rows read back. */
final class FeesTestData {

    static void profile() {
        // "Bright Classes" is the name that the receipts and reminders in the tests end with.
        new SharedPrefHelper(context()).setString("institutename", "Bright Classes");
    }

    /** An ACTIVE student; returns the id the table gave. */
    static String student(String name, String batchId, String batchName, String feesType, String fees,
                          String startDate, String endDate) {
        ContentValues v = new ContentValues();
        v.put("student_name", name);
        // The number is "98", then the name's length, then seven zeros, so Asha gives 9840000000
        // and Parth 9850000000; names of equal length share a number.
        v.put("student_mobile", "98" + name.length() + "0000000");
        v.put("student_batch_id", batchId);
        v.put("student_batch_name", batchName);
        v.put("student_class_subject", "Class 8");
        v.put("student_fees_type", feesType);
        v.put("student_fees", fees);
        v.put("student_start_date", startDate);
        v.put("student_end_date", endDate);
        v.put("student_status", "ACTIVE");
        StudentDetailsDbAdapter students = new StudentDetailsDbAdapter(context()).open();
        // The row id that the insert returns becomes the student id passed around as STUDENT_ID.
        long id = students.insertStudentData(v);
        students.close();
        return String.valueOf(id);
    }

    static void payment(String studentId, String batchId, String from, String to, String feesAmount,
                        String amount, String discount) {
        ContentValues v = new ContentValues();
        v.put("student_id", studentId);
        // The stored student and batch names are text built from the ids; the rows that feesRows()
        // compares do not include them.
        v.put("student_name", "Student " + studentId);
        v.put("batch_id", batchId);
        v.put("batch_name", "Batch " + batchId);
        v.put("fees_from_date", from);
        v.put("fees_to_date", to);
        v.put("fees_amount", feesAmount);
        v.put("amount", amount);
        v.put("discount", discount);
        // Every seeded payment is stamped today at 10:00.
        v.put("added_datetime", day(0) + " 10:00:00");
        FeesRegisterDbAdapter fees = new FeesRegisterDbAdapter(context()).open();
        fees.insertFeesData(v);
        fees.close();
    }

    /** Every fees_register row as "student_id batch_id from..to fees_amount amount discount mode". */
    static List<String> feesRows() {
        List<String> rows = new ArrayList<>();
        FeesRegisterDbAdapter fees = new FeesRegisterDbAdapter(context()).open();
        // Columns are read by position: 1 is the student id, 3 the batch id, 5 and 6 the period, 7
        // the fee amount, 8 the amount paid, 9 the discount and 10 the payment mode. A change to
        // the table's column order changes these lines.
        Cursor c = fees.fetchAllFeesDetails();
        while (c.moveToNext()) {
            rows.add(c.getString(1) + " " + c.getString(3) + " " + c.getString(5) + ".." + c.getString(6) + " "
                    + c.getString(7) + " " + c.getString(8) + " " + c.getString(9) + " " + c.getString(10));
        }
        fees.close();
        return rows;
    }

    /**
     * Private, so the class is used only through its static helpers.
     */
    private FeesTestData() {
    }
}
