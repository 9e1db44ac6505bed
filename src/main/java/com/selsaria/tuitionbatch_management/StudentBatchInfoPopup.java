/*
 * showDialog builds a popup with no title that back cannot close. It finds the count views, then
 * calls loadData, which fills them, so loadData must come after those lookups. Only the OK button
 * dismisses it.
 */
package com.selsaria.tuitionbatch_management;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selsaria.databasemanager.StudentDetailsDbAdapter;

import epic.education.tuitionapp.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Modal popup that counts the students of one batch, or of every batch when batchName is "",
 * by status: active, inactive and total. The manager's twin of ModuleStudentBatchInfoPopup.
 */
public class StudentBatchInfoPopup {

    TextView batchNameView, activeCountView, inactiveCountView, totalCountView;
    Button okButton;
    /**
     * Kept across calls: loadData only appends to it, and the counts are taken over everything it
     * holds.
     */
    ArrayList<String> studentStatuses = new ArrayList<>();
    Context context;

    public void showDialog(Context activity, String batchId, String batchName) {
        context = activity;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps are ignored; the OK button is the way out.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_batch_info);

        batchNameView = (TextView) dialog.findViewById(R.id.batchNameTV);
        batchNameView.setText(batchName);
        activeCountView = (TextView) dialog.findViewById(R.id.activeStudentsTV);
        inactiveCountView = (TextView) dialog.findViewById(R.id.inactiveStudentsTV);
        totalCountView = (TextView) dialog.findViewById(R.id.totalStudentsTV);

        // Must follow the lookups above, because loadData writes into those views.
        loadData(batchId, batchName);

        okButton = (Button) dialog.findViewById(R.id.okBT);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // Sizes the dialog to its layout rather than the default window width.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    public void loadData(String batch_id, String batchName) {
        Cursor c;
        StudentDetailsDbAdapter studentDetailsDbAdapter = new StudentDetailsDbAdapter(context);
        studentDetailsDbAdapter.open();
        // An empty batch name selects every student, and batch_id is then not used.
        if (batchName.equals("")) {
            c = studentDetailsDbAdapter.fetchAllStudentDetails();
        } else {
            c = studentDetailsDbAdapter.fetchAllStudentBatchId(batch_id);
        }
        while (c.moveToNext()) {
            studentStatuses.add(c.getString(c.getColumnIndex("student_status")));
        }
        c.close();
        studentDetailsDbAdapter.close();

        // Matches are exact and case-sensitive. Any other status, or null, counts only in the
        // total: ACTIVE, ACTIVE, INACTIVE and null give 2, 1 and 4.
        activeCountView.setText("" + Collections.frequency(studentStatuses, "ACTIVE"));
        inactiveCountView.setText("" + Collections.frequency(studentStatuses, "INACTIVE"));
        totalCountView.setText("" + studentStatuses.size());
    }
}
