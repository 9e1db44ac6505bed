/*
 * Lists the students of one batch and leads from a tapped student to that student's exam list. The
 * batch id and name come from the intent extras and are passed on to each screen this one opens.
 * onResume starts LoadData, which reads the batch's students in the background and rebinds the
 * list. The toolbar search filters whichever adapter is current. The floating button opens
 * NewExamsAll with the batch, and a tap on a row offers a dialog whose first item opens
 * StudentExamList.
 */
package com.selsaria.studentperformance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import epic.education.tuitionapp.R;

import java.util.ArrayList;

public class PerformanceStudentList extends AppCompatActivity
        implements AdapterView.OnItemClickListener{

    /**
     * Passed to startActivityForResult; onActivityResult only calls super, so the list is
     * refreshed by onResume when this activity comes back.
     */
    final int requestCode = 10;
    ListView studentsListView;
    /**
     * Shared with the list adapter. It is changed only on the main thread, in onPostExecute, while
     * the background work fills a separate list.
     */
    ArrayList<StudentListModel> students = new ArrayList<StudentListModel>();
    StudentListViewAdapter listAdapter;
    SharedPreferences prefs;
    private ProgressDialog progressDialog;
    String batchId, batchName;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_students_list);

        setTitle("Select Student");

        Bundle extras = getIntent().getExtras();
        // Without extras batchId stays null and is passed as null to the student query and to the
        // screens opened from here.
        if(extras!=null){
            batchId = extras.getString("BATCH_ID");
            batchName = extras.getString("BATCH_NAME");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(PerformanceStudentList.this, NewExamsAll.class);
                in.putExtra("BATCH_ID",batchId);
                in.putExtra("BATCH_NAME",batchName);
                startActivityForResult(in, requestCode);
            }
        });

        Spinner spinner = (Spinner) findViewById(R.id.batchSP);
        // The student list is limited to the batch from the extras, so the batch spinner is
        // hidden.
        spinner.setVisibility(View.GONE);

        prefs = getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(this.getResources().getString(R.string.loading_info));
        progressDialog.setMessage(this.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        //Making Back Button
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        studentsListView = (ListView) findViewById(R.id.studentsListview);
        // The adapter starts empty; the first fill comes from the LoadData that onResume starts
        // after onCreate.
        listAdapter = new StudentListViewAdapter(this, students);
        studentsListView.setAdapter(listAdapter);
        studentsListView.setOnItemClickListener(this);

    }

    /**
     * Loads the batch's students off the main thread. The rows are read into a separate list in
     * doInBackground, and the students list is refilled and the view rebound only in onPostExecute.
     */
    public class LoadData extends AsyncTask<Void, Void, Boolean> {
        private final ArrayList<StudentListModel> loaded = new ArrayList<StudentListModel>();

        /**
         * The constructor only logs.
         */
        LoadData(){
            Log.i("On Resume","On Resume");
        }

        /**
         * Runs on a worker thread and touches only the database and the loaded list, never views
         * or students.
         */
        public Boolean doInBackground(Void... empty) {

            loaded.clear();

            StudentDetailsDbAdapter studentDbAdapter;
            studentDbAdapter = new StudentDetailsDbAdapter(PerformanceStudentList.this);
            studentDbAdapter.open();

            // Each row for the batch becomes one StudentListModel.
            Cursor cursor = studentDbAdapter.fetchAllStudentBatchId(batchId);
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(
                        "student_id"));
                String name = cursor.getString(cursor.getColumnIndex(
                        "student_name"));
                String batch_name = cursor.getString(cursor.getColumnIndex(
                        "student_batch_name"));
                String class_subject = cursor.getString(cursor.getColumnIndex(
                        "student_class_subject"));
                String mobile = cursor.getString(cursor.getColumnIndex(
                        "student_mobile"));
                String start_date = cursor.getString(cursor.getColumnIndex(
                        "student_start_date"));
                String batch_id = cursor.getString(cursor.getColumnIndex(
                        "student_batch_id"));

                // batch_id is only logged and is not put into the model.
                Log.i("Data", batch_id);

                // The constructor order differs from the order the columns are read: mobile comes
                // before class_subject, then batch_name and start_date.
                StudentListModel model = new StudentListModel(id,name,mobile,class_subject,batch_name,start_date);

                loaded.add(model);
            }
            cursor.close();
            studentDbAdapter.close();

            return true;
        }

        /**
         * Runs on the main thread. The shown list is replaced in one step, then a fresh adapter is
         * bound over it.
         */
        public void onPostExecute(Boolean value) {

            students.clear();
            students.addAll(loaded);
            students.size();

            studentsListView.requestLayout();

            // The listAdapter field is replaced. The search listener reads this field on each
            // change, so it always filters the adapter currently bound.
            listAdapter = new StudentListViewAdapter(PerformanceStudentList.this, students);
            studentsListView.setAdapter(listAdapter);

            studentsListView.invalidateViews();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        new LoadData().execute();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_batches, menu);

        MenuItem itemAfs = menu.getItem(0);
        Drawable iconA = itemAfs.getIcon();
        // mutate gives this menu its own drawable state, so the color filter does not tint other
        // users of the same icon.
        iconA.mutate();
        iconA.setColorFilter(getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);


        // Filtering runs on every text change. Submit adds nothing, and returning false leaves the
        // SearchView's default handling in place.
        SearchView searchView = (SearchView) menu.findItem(R.id.search_patient).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.i("hello", newText);
                listAdapter.getFilter().filter(newText);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id and name come from the tapped row's own views rather than from the students list
        // by position.
        TextView studentId = (TextView) view.findViewById(R.id.studentIdTV);
        TextView student_name = (TextView) view.findViewById(R.id.studentNameTV);

        OptionSelection(studentId.getText().toString(), student_name.getText().toString());
    }

    /**
     * Only item 0 has a case: it opens StudentExamList with the student and the batch. Tapping
     * "Cancel" matches no case, and the dialog simply closes, as AlertDialog list items do on
     * click.
     */
    public void OptionSelection(final String studentId, final String studentName){

        final String[] options={"Exams Data","Cancel"};
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        TextView textView = new TextView(this);
        textView.setText("Select option");
        textView.setTextColor(getResources().getColor(com.paytm.pgsdk.R.color.black));
        textView.setTextSize(20);
        textView.setPadding(20,10,0,0);
        builder.setCustomTitle(textView);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        Intent in = new Intent(PerformanceStudentList.this, StudentExamList.class);
                        in.putExtra("STUDENT_ID",studentId);
                        in.putExtra("STUDENT_NAME",studentName);
                        in.putExtra("BATCH_ID",batchId);
                        in.putExtra("BATCH_NAME",batchName);
                        startActivity(in);
                        break;
                }
            }
        });
        builder.show();
    }
}
