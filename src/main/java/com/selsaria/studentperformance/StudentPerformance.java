package com.selsaria.studentperformance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.alladapters_models.StudentPerformanceListModel;
import com.selsaria.alladapters_models.StudentPerformanceViewAdapter;
import com.selsaria.databasemanager.PerformanceRegisterDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.WhatsAppMessage;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import epic.education.tuitionapp.R;

import java.util.ArrayList;

//========class start==========
public class StudentPerformance extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private SharedPreferences preferences;      //shared preferences object
    ListView performanceListView;                  //listview object
    StudentPerformanceViewAdapter performanceAdapter;       //listview adapter object

    //Progress Dialog
    private ProgressDialog progressDialog;

    //Activity request code to perform required operation
    final int requestCode = 10;
    WhatsAppMessage whatsAppMessage;
    //ArrayList and object of Pojo used
    ArrayList<StudentPerformanceListModel> performanceList = new ArrayList<>();

    //Variables
    String studentId, studentName, batchId, batchName;

    //on create function to initialize all necessary objects
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_performance_list);

        // Without extras all four fields stay null, and they are passed on unchanged to the title,
        // to NewPerformance and to the performance query.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            studentId = b.getString("STUDENT_ID");
            studentName = b.getString("STUDENT_NAME");
            batchId = b.getString("BATCH_ID");
            batchName = b.getString("BATCH_NAME");
        }
        //set color to system bar
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        //set Toolbar title
        setTitle(studentName + " Performance");
        //setting Toolbar as action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Floating add button
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(StudentPerformance.this, NewPerformance.class);
                i.putExtra("STUDENT_ID", studentId);
                i.putExtra("STUDENT_NAME", studentName);
                i.putExtra("BATCH_ID", batchId);
                i.putExtra("BATCH_NAME", batchName);
                // The result comes back through onActivityResult with this same request code. Only
                // RESULT_OK there causes a reload.
                startActivityForResult(i, requestCode);
            }
        });

        //initialize the object
        preferences = getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);
        whatsAppMessage = new WhatsAppMessage(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.loading_info));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));


        //adding back button to Toolbar
        try {
            // getSupportActionBar returns null when no action bar is set. The catch lets onCreate
            // finish without the back arrow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        //calling listView object
        performanceListView = (ListView) findViewById(R.id.performanceListview);
        //binding array list with list view
        performanceAdapter = new StudentPerformanceViewAdapter(this, performanceList);
        //giving listView a adapter
        performanceListView.setAdapter(performanceAdapter);
        //sets the listener on listView
        performanceListView.setOnItemClickListener((AdapterView.OnItemClickListener) this);


        //Load Data From Database on background thread
        new LoadData().execute();


    }

    //On create option menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_performance, menu);

        // The menu item search_patient must exist in option_performance, or findItem returns null
        // and this line throws.
        final SearchView searchView = (SearchView) (menu.findItem(R.id.search_patient)).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // Returning false leaves the submit to the SearchView's default handling.
                // Filtering already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Log.i("hello", s);
                // This runs on every keystroke, including an empty string when the search box is
                // cleared. It always reaches the adapter currently held in the field.
                performanceAdapter.getFilter().filter(s);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    //On String Tool Bar Item selected code
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_whats_app:
                // This sends whatever performanceList holds from the last LoadData run, which may
                // be an empty list.
                whatsAppMessage.PerformanceData(studentId, studentName, performanceList);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //On Activity result method which gets call when child activity finishes
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // this.requestCode is the field, because the parameter of the same name hides it.
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                // A cancelled NewPerformance returns no RESULT_OK, so the list is left as it was.
                new LoadData().execute();
            }
        }
    }

    //On list item click listener invoked when user clicks any listItem
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //Show Dialog
        PerformanceDetailPopup performanceDetailPopup = new PerformanceDetailPopup();
        //Get Id of current Item
        String performanceId = ((TextView) view.findViewById(R.id.perforamnceIdTextView)).getText().toString();
        // The id comes from the clicked row's own text view rather than from position, so it
        // matches the row the user sees while a search filter is applied.
        performanceDetailPopup.showDialog(this, performanceId);
    }

    //Asynchronous task to load data from DataBase on background thread
    public class LoadData extends AsyncTask<Void, Void, Boolean> {
        //Rows read on the background thread, handed to performanceList on the UI thread
        private final ArrayList<StudentPerformanceListModel> loadedList = new ArrayList<>();

        @Override
        public Boolean doInBackground(Void... voids) {
            String performanceId, rating, behav, intel, punct, task, date;

            //Clear all data present in loaded list
            loadedList.clear();

            //opening database table
            PerformanceRegisterDbAdapter performanceRegisterDbAdapter = new PerformanceRegisterDbAdapter(StudentPerformance.this);
            performanceRegisterDbAdapter.open();

            //Cursor Object to retrive data from database
            Cursor cursor = null;
            try {
            cursor = performanceRegisterDbAdapter.fetchPerformanceDetails(studentId);
            // Each cursor row becomes one model. Columns are looked up by name, so renaming a
            // column changes the lookup, while reordering columns does not matter.
            while (cursor.moveToNext()) {
                performanceId = cursor.getString(cursor.getColumnIndex("performance_id"));
                rating = cursor.getString(cursor.getColumnIndex("total_rating"));
                behav = cursor.getString(cursor.getColumnIndex("behaviour"));
                intel = cursor.getString(cursor.getColumnIndex("intelligence"));
                punct = cursor.getString(cursor.getColumnIndex("punctuality"));
                task = cursor.getString(cursor.getColumnIndex("task_completion"));
                date = cursor.getString(cursor.getColumnIndex("date"));


                //adding retrived data to temporary array list in POJO
                loadedList.add(new StudentPerformanceListModel(performanceId, rating,
                        behav, intel, punct, task, date));
            }
            } finally {
            if (cursor != null) {
                cursor.close();
            }
            //closing the database table
            performanceRegisterDbAdapter.close();
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            performanceList.clear();
            performanceList.addAll(loadedList);
            //if array list is empty show alert
            if (performanceList.size() == 0) {

                //calling function to show alert to user
                listEmptyAlert();
            }

            //binding array list with listView using Adapter
            performanceAdapter = new StudentPerformanceViewAdapter(StudentPerformance.this, performanceList);
            //giving listView a adapter
            performanceListView.setAdapter(performanceAdapter);
        }
    }

    //Alert to be shown when no performance record present in list
    public void listEmptyAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so the user must tap OK. OK only dismisses it.
        builder.setMessage("No Record found").setCancelable(
                        false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
}//========class ends=============
