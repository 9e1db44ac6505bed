/*
 * Lists the students of one batch so a fee can be entered for one of them. The batch id and name
 * come in as intent extras. Each onResume starts LoadData, which reads that batch's students from
 * the student database on a background thread; then, on the main thread, it refills the shared
 * list and sets a new adapter on the ListView. Typing in the search view filters the current
 * adapter. Tapping a row opens NewFees with the row's student id and name plus the batch.
 */
package com.selsaria.studentfees;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.alladapters_models.StudentListModel;
import com.selsaria.alladapters_models.StudentListViewAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tuitionstudent_manager.NewStudentDetail;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import epic.education.tuitionapp.R;

import java.util.ArrayList;

public class FeesStudentList extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ProgressDialog progressDialog;
    SharedPreferences preferences;

    String batchId, batchName;
    /**
     * This is the request code for the add-student screen started from the floating button.
     * onActivityResult only passes results on to the superclass.
     */
    final int requestCode = 10;
    ListView studentsListView;
    StudentListViewAdapter adapter;
    /**
     * The adapter is built over this list, and LoadData refills it in place on the main thread.
     */
    ArrayList<StudentListModel> students = new ArrayList<>();

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.act_students_list);

        Bundle data = getIntent().getExtras();
        if (data != null) {
            batchId = data.getString("BATCH_ID");
            batchName = data.getString("BATCH_NAME");
        }

        Toolbar t1 = findViewById(R.id.toolbar);
        setSupportActionBar(t1);
        setTitle("Select Student");
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        Spinner spinner = (Spinner) findViewById(R.id.batchSP);
        // The batch is fixed by the extras, so the batch spinner is hidden. The add button below
        // is also hidden, even though its listener is still attached.
        spinner.setVisibility(View.GONE);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent studentList = new Intent(FeesStudentList.this, NewStudentDetail.class);
                startActivityForResult(studentList, requestCode);
            }
        });
        fab.setVisibility(View.GONE);

        preferences = getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);

        this.progressDialog = new ProgressDialog(FeesStudentList.this);
        this.progressDialog.setTitle(this.getResources().getString(R.string.loading_info));
        this.progressDialog.setMessage(this.getResources().getString(R.string.please_wait));
        this.progressDialog.setCancelable(false);

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        studentsListView = findViewById(R.id.studentsListview);
        // The adapter starts over the empty list. LoadData later sets a new adapter over the
        // refilled list.
        adapter = new StudentListViewAdapter(this, students);
        studentsListView.setAdapter(adapter);
        studentsListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task is created each time because an AsyncTask instance can run only once. Loading
        // on every resume picks up students added while the screen was away.
        new FeesStudentList.LoadData().execute();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_batches, menu);

        Drawable icon = menu.getItem(0).getIcon();
        // mutate gives this icon its own state, so the colour filter does not change other users
        // of the same drawable resource.
        icon.mutate();
        icon.setColorFilter(getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);

        SearchView searchView = (SearchView) menu.findItem(R.id.search_patient).getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Submitting does nothing extra; returning false leaves the default SearchView
            // handling in place.
            public final boolean onQueryTextSubmit(String query) {
                return false;
            }

            public final boolean onQueryTextChange(String newText) {
                Log.i("hello", newText);
                // The adapter field is read when each keystroke arrives, so the filter always goes
                // to the adapter that LoadData set last.
                adapter.getFilter().filter(newText);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The values come from the tapped row's own views rather than from students by position,
        // so they match what is shown even while the filter hides rows.
        TextView studentIdTV = (TextView) view.findViewById(R.id.studentIdTV);
        TextView studentNameTV = (TextView) view.findViewById(R.id.studentNameTV);

        Intent detailPage = new Intent(this, NewFees.class);
        detailPage.putExtra("STUDENT_ID", studentIdTV.getText().toString());
        detailPage.putExtra("STUDENT_NAME", studentNameTV.getText().toString());
        detailPage.putExtra("BATCH_ID", batchId);
        detailPage.putExtra("BATCH_NAME", batchName);
        startActivity(detailPage);
    }

    public class LoadData extends AsyncTask<Void, Void, Boolean> {

        /**
         * Each task instance has its own list, and onResume always starts a new task, so the list
         * starts empty on every load.
         */
        private final ArrayList<StudentListModel> loaded = new ArrayList<>();

        LoadData() {
            Log.i("On Resume", "On Resume");
        }

        @Override
        public Boolean doInBackground(Void... voids) {

            // Rows are read into a local list here; the list shared with the adapter is refilled
            // on the main thread in onPostExecute.
            StudentDetailsDbAdapter studentDbAdadpter = new StudentDetailsDbAdapter(FeesStudentList.this);
            studentDbAdadpter.open();

            Cursor c = studentDbAdadpter.fetchAllStudentBatchId(batchId);

            // Each cursor row becomes one model, in cursor order. student_id and student_name are
            // the values the list rows show and onItemClick later reads back.
            while (c.moveToNext()) {

                String sId = c.getString(c.getColumnIndex("student_id"));
                String studentName = c.getString(c.getColumnIndex("student_name"));
                String batchName = c.getString(c.getColumnIndex("student_batch_name"));
                String classSubject = c.getString(c.getColumnIndex("student_class_subject"));
                String number = c.getString(c.getColumnIndex("student_mobile"));
                String startDate = c.getString(c.getColumnIndex("student_start_date"));
                // This local shadows the outer batchId inside the loop only, and it is only
                // logged.
                String batchId = c.getString(c.getColumnIndex("student_batch_id"));
                Log.i("Data",batchId);
                loaded.add(new StudentListModel(sId, studentName, number, classSubject, batchName, startDate));
            }
            c.close();
            studentDbAdadpter.close();
            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {

            // The existing list is cleared and refilled rather than replaced, so earlier adapters
            // built over it still point at current data. A fresh adapter over the same list is
            // then set.
            students.clear();
            students.addAll(loaded);
            students.size();

            studentsListView.requestLayout();
            adapter = new StudentListViewAdapter(FeesStudentList.this, students);
            studentsListView.setAdapter(adapter);
            studentsListView.invalidateViews();
        }
    }
}
