/*
 * Shows a modal summary of how many students are active, inactive and in total, either for one
 * batch or across all batches. showDialog builds the dialog, binds the count views and stores the
 * context, then calls loadData. loadData reads each student's status from the student details
 * database row by row, tallies the statuses and writes the numbers into those views.
 */
package com.selsaria.studentloginmodule;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selsaria.databasemanager.StudentDetailsDbAdapter;

import epic.education.tuitionapp.R;

import java.util.ArrayList;
import java.util.Collections;

public class ModuleStudentBatchInfoPopup {

    /**
     * Bound in showDialog from the dialog layout; loadData writes its counts into the three count
     * views, so they must be set before it runs.
     */
    TextView batchNameView, activeCountView, inactiveCountView, totalCountView;
    Button okButton;
    /**
     * Holds one status string per student row read by loadData; all three displayed counts are
     * derived from this list.
     */
    ArrayList<String> studentStatuses = new ArrayList<>();
    Context context;

    public void showDialog(Context activity, String batchId, String batchName) {
        context = activity;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key and touches outside leave it open and only the OK button
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_batch_info);

        batchNameView = (TextView) dialog.findViewById(R.id.batchNameTV);
        batchNameView.setText(batchName);
        activeCountView = (TextView) dialog.findViewById(R.id.activeStudentsTV);
        inactiveCountView = (TextView) dialog.findViewById(R.id.inactiveStudentsTV);
        totalCountView = (TextView) dialog.findViewById(R.id.totalStudentsTV);

        // Called after the context and count views are assigned, because loadData opens the
        // database with the context and fills those views; it runs on the calling thread before
        // the dialog is shown.
        loadData(batchId, batchName);

        okButton = (Button) dialog.findViewById(R.id.okBT);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Copies the window's current attributes first so that only width and height change; both
        // wrap the content, sizing the dialog to its layout.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }


    /**
     * An empty batchName means all batches and ignores batch_id. Either query is narrowed to one
     * student when ModuleStudentList.profilePrefs contains "studentid" and dataprocessor returns a non-null
     * value for it.
     */
    public void loadData(String batch_id, String batchName) {

        Cursor c;
        StudentDetailsDbAdapter studentDetailsDbAdapter = new StudentDetailsDbAdapter(context);
        studentDetailsDbAdapter.open();
        // A null batchName throws a NullPointerException here.
        if (batchName.equals("")) {
            if (ModuleStudentList.profilePrefs.contains("studentid")) {

                if (ModuleStudentList.dataprocessor.getString("studentid") != null)
                    c = studentDetailsDbAdapter.fetchAllStudentDetailsStudent(ModuleStudentList.dataprocessor.getString("studentid"));
                else c = studentDetailsDbAdapter.fetchAllStudentDetails();

            } else {
                c = studentDetailsDbAdapter.fetchAllStudentDetails();
            }
        } else {
            if (ModuleStudentList.profilePrefs.contains("studentid")) {
                if (ModuleStudentList.dataprocessor.getString("studentid") != null)
                    c = studentDetailsDbAdapter.fetchAllStudentBatchIdStudent(batch_id, ModuleStudentList.dataprocessor.getString("studentid"));
                else c = studentDetailsDbAdapter.fetchAllStudentBatchId(batch_id);
            } else
                c = studentDetailsDbAdapter.fetchAllStudentBatchId(batch_id);
        }

        // Reads student_status from every row; a row whose status is null is still added and
        // counts toward the total.
        while (c.moveToNext()) {
            Log.i("ROBIN", "" + c.getString(c.getColumnIndex("student_status")));
            String status = c.getString(c.getColumnIndex("student_status"));
            studentStatuses.add(status);
        }
        c.close();
        studentDetailsDbAdapter.close();

        // Matching is exact and case-sensitive, so any other status value counts only in the
        // total; for example ACTIVE, INACTIVE, ACTIVE, null gives active 2, inactive 1, total 4.
        int activeCount = Collections.frequency(studentStatuses, "ACTIVE");
        int inactiveCount = Collections.frequency(studentStatuses, "INACTIVE");
        int totalCount = studentStatuses.size();

        activeCountView.setText("" + activeCount);
        inactiveCountView.setText("" + inactiveCount);
        totalCountView.setText("" + totalCount);
    }
}
