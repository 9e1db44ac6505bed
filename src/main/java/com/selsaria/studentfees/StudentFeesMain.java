/*
 * LoadData reads the active batches on a background thread and then fills the list shown through
 * TuitionBatchListViewAdapter. Until it finishes, the list is empty. A tap reads the batch id and
 * name back from the tapped row's views, not from the batches list, and passes them to
 * FeesStudentList as BATCH_ID and BATCH_NAME. When no active batch exists, the user gets an alert
 * that must be answered with OK.
 */
package com.selsaria.studentfees;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.alladapters_models.TuitionBatchListModel;
import com.selsaria.alladapters_models.TuitionBatchListViewAdapter;
import com.selsaria.databasemanager.BatchDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;

import epic.education.tuitionapp.R;

import java.util.ArrayList;

/**
 * The fees hub: tapping an active batch opens FeesStudentList for it, to collect a fee; the
 * buttons open the pending-fees reminders and the earning report.
 */
public class StudentFeesMain extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ListView batchListView;
    /**
     * Shared by the adapter and LoadData; it is changed only in onPostExecute, on the main thread.
     */
    ArrayList<TuitionBatchListModel> batches = new ArrayList<>();
    TuitionBatchListViewAdapter batchAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_student_fees_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Fees");
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException exception) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        batchListView = findViewById(R.id.batchListview);
        // An adapter over the still-empty list, so the view exists before loading ends.
        batchAdapter = new TuitionBatchListViewAdapter(this, batches);
        batchListView.setAdapter(batchAdapter);
        batchListView.setOnItemClickListener(this);

        // Loaded once per creation; coming back to this screen does not reload it.
        new LoadData().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Layout onClick: the students with fees pending, and their reminders. */
    public void feesReminders(View view) {
        startActivity(new Intent(this, StudentFeesReminderList.class));
    }

    /** Layout onClick: the fees received over a date range. */
    public void earningReport(View view) {
        startActivity(new Intent(this, TuitionEarningReport.class));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row layout must contain both of these views, since the extras are read from them.
        TextView batchIdTextView = view.findViewById(R.id.batchIdTextView);
        TextView batchNameTextView = view.findViewById(R.id.batchNameTextView);

        Intent studentList = new Intent(this, FeesStudentList.class);
        studentList.putExtra("BATCH_ID", batchIdTextView.getText().toString());
        studentList.putExtra("BATCH_NAME", batchNameTextView.getText().toString());
        startActivity(studentList);
    }

    public class LoadData extends AsyncTask<Void, Void, Boolean> {
        /**
         * Rows are collected here on the background thread and copied into batches only
         * afterwards, so the adapter's list is never touched off the main thread.
         */
        private final ArrayList<TuitionBatchListModel> loaded = new ArrayList<>();

        @Override
        public Boolean doInBackground(Void... params) {
            BatchDetailsDbAdapter batchDetailsDbAdapter = new BatchDetailsDbAdapter(StudentFeesMain.this);
            batchDetailsDbAdapter.open();
            Cursor rs = batchDetailsDbAdapter.fetchActiveBatchDetails();
            while (rs.moveToNext()) {
                loaded.add(new TuitionBatchListModel(rs.getString(rs.getColumnIndex("batch_id")), rs.getString(rs.getColumnIndex("batch_name")),
                        rs.getString(rs.getColumnIndex("batch_time")), rs.getString(rs.getColumnIndex("batch_status"))));
            }
            rs.close();
            batchDetailsDbAdapter.close();
            // The result is always true and onPostExecute does not read it.
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            batches.clear();
            batches.addAll(loaded);
            // Showing a dialog for an activity that is finishing fails, so the alert is skipped
            // then.
            if (batches.size() == 0 && !isFinishing()) {
                new AlertDialog.Builder(StudentFeesMain.this)
                        .setMessage(getResources().getString(R.string.empty_batch_list_alert_1))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
            // A fresh adapter is set over the refilled list instead of notifying the old one.
            batchAdapter = new TuitionBatchListViewAdapter(StudentFeesMain.this, batches);
            batchListView.setAdapter(batchAdapter);
        }
    }
}
