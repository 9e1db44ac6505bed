package com.selsaria.studentreports;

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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.alladapters_models.TuitionBatchListModel;
import com.selsaria.alladapters_models.TuitionBatchListViewAdapter;
import com.selsaria.databasemanager.BatchDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;

import epic.education.tuitionapp.R;

import java.util.ArrayList;

//class start==========
public class SelectPerformanceReportBatch extends AppCompatActivity implements AdapterView.OnItemClickListener {
    SharedPreferences preferences;      //shared preferences object
    ListView batchListView;                  //listview object
    TuitionBatchListViewAdapter batchAdapter;       //listview adapter object

    //Progress Dialog
    private ProgressDialog progressDialog;

    //Activity request code to perform required operation
    final int requestCode = 10;
    //ArrayList and object of Pojo used
    ArrayList<TuitionBatchListModel> batchList = new ArrayList<>();

    //on create function to initialize all necessary objects
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_batch);

        //setting Toolbar as action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //set Toolbar title
        setTitle("Select Batch Name");

        //initialize the object
        preferences = getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);
        // This dialog is configured but never shown here.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.loading_info));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        //adding back button to Toolbar
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        //set color to system bar
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        //calling listView object
        batchListView = (ListView) findViewById(R.id.batchListview);
        //binding array list with list view
        batchAdapter = new TuitionBatchListViewAdapter(this, batchList);
        //giving listView a adapter
        batchListView.setAdapter(batchAdapter);
        //sets the listener on listView
        batchListView.setOnItemClickListener((AdapterView.OnItemClickListener) this);

        //Load Data From Database on background thread
        new LoadData().execute();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_batches, menu);

        // Retrieve the MenuItem
        MenuItem item = menu.getItem(0);

        // Retrieve the icon from the menu item and tint it
        Drawable icon = item.getIcon();
        // mutate gives this item its own drawable state, so the tint does not change other uses of
        // the same icon resource.
        icon.mutate();
        // SRC_IN keeps the icon's shape and replaces its colour with titlecolor.
        icon.setColorFilter(getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);
        // search_patient must exist in search_batches, or findItem returns null.
        SearchView searchView = (SearchView) (menu.findItem(R.id.search_patient)).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Log.i("hello", s);
                // The filter runs on every change, including an empty string when the box is
                // cleared.
                batchAdapter.getFilter().filter(s);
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

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //On list item click listener invoked when user clicks any listItem
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView batchIdTextView = (TextView) view.findViewById(R.id.batchIdTextView);
        TextView batchNameTextView = (TextView) view.findViewById(R.id.batchNameTextView);
        view.findViewById(R.id.batchTimeTextView);

        Intent in = new Intent(SelectPerformanceReportBatch.this, StudentPerformanceData.class);
        // The id and name are read from the clicked row's views, so they match the visible row
        // even when the list is filtered. The extra keys must match what the receiving activity
        // reads.
        in.putExtra("BATCH_ID", batchIdTextView.getText().toString());
        in.putExtra("BATCH_NAME", batchNameTextView.getText().toString());
        startActivity(in);

    }

    //Asynchronous task to load data from DataBase on background thread
    public class LoadData extends AsyncTask<Void, Void, Boolean> {
        private final ArrayList<TuitionBatchListModel> loaded = new ArrayList<>();

        @Override
        public Boolean doInBackground(Void... voids) {
            String id, name, shift, status;

            //Clear all data present in loaded list
            loaded.clear();

            //opening database table
            BatchDetailsDbAdapter batchDetailsDbAdapter = new BatchDetailsDbAdapter(SelectPerformanceReportBatch.this);
            batchDetailsDbAdapter.open();

            Cursor cursor = null;
            try {
            //Cursor Object to retrive data from database
            cursor = batchDetailsDbAdapter.fetchActiveBatchDetails();
            while (cursor.moveToNext()) {
                // getColumnIndex returns -1 for a column the query does not return, and reading
                // that index fails.
                int idIndex = cursor.getColumnIndex("batch_id");
                int nameIndex = cursor.getColumnIndex("batch_name");
                int shiftIndex = cursor.getColumnIndex("batch_time");
                int statusIndex = cursor.getColumnIndex("batch_status");

                id = cursor.getString(idIndex);
                name = cursor.getString(nameIndex);
                shift = cursor.getString(shiftIndex);
                status = cursor.getString(statusIndex);

                //adding retrived data to temporary array list in POJO
                loaded.add(new TuitionBatchListModel(id, name, shift, status));
            }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                //closing the database table
                batchDetailsDbAdapter.close();
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            batchList = loaded;
            //if array list is empty show alert
            if (batchList.size() == 0) {

                //calling function to show alert to user
                listEmptyAlert();
            }

            //binding array list with listView using Adapter
            batchAdapter = new TuitionBatchListViewAdapter(SelectPerformanceReportBatch.this, batchList);
            //giving listView a adapter
            batchListView.setAdapter(batchAdapter);
            // invalidateViews forces every visible row to be redrawn from the new adapter.
            batchListView.invalidateViews();
        }
    }

    //Alert to be shown when no batch present in list
    public void listEmptyAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so only OK closes it.
        builder.setMessage(getResources().getString(R.string.empty_batch_list_alert_1)).setCancelable(
                        false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alert = builder.create();
        // Showing a dialog on an activity that is finishing fails with a window token error. The
        // check skips the alert when the user has already left.
        if (!isFinishing()) {
            alert.show();
        }
    }
}//========class ends=============
