/*
 * Lists active batches read from BatchDetailsDbAdapter and lets the user narrow them with a search
 * box. Tapping a batch opens TakeAttendance with the batch id and name as extras. LoadData reads
 * rows off the UI thread into its own list, then on the UI thread copies them into batches and
 * sets a fresh adapter over them. An alert is shown when no batches are found. The search listener
 * filters whichever adapter batchAdapter holds at each change of the query.
 */
package com.selsaria.studentattendance;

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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.alladapters_models.TuitionBatchListModel;
import com.selsaria.alladapters_models.TuitionBatchListViewAdapter;
import com.selsaria.databasemanager.BatchDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;

import epic.education.tuitionapp.R;

import java.util.ArrayList;

public class SelectBatch extends AppCompatActivity  implements AdapterView.OnItemClickListener{

    /** Active Batch Data **/
    ListView batchListView;
    /**
     * Replaced by a new adapter in each onPostExecute. The search listener reads this field on
     * every change, so it always filters the current adapter.
     */
    TuitionBatchListViewAdapter batchAdapter;

    private ProgressDialog progressDialog;
    final int limit=10;
    /**
     * Shared by the adapters and the result of LoadData. It is only changed on the UI thread, in
     * onPostExecute.
     */
    ArrayList<TuitionBatchListModel> batches = new ArrayList<TuitionBatchListModel>();

    /** Shared Preference **/
    SharedPreferences appPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_select_batch);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle("Select Batch");


        try{
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }catch (NullPointerException ex){
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        /** Status Bar Color **/
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        /** Shared Preference **/
        appPrefs = getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.loading_info));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        try{
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }catch(NullPointerException ex){
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        batchListView = (ListView) findViewById(R.id.batchListview);
        // The list is bound to the still-empty adapter first, so the view has an adapter before
        // loading ends.
        batchAdapter = new TuitionBatchListViewAdapter(this, batches);
        batchListView.setAdapter(batchAdapter);
        batchListView.setOnItemClickListener(this);

        // Loading starts at the end of onCreate, after the list view and its click listener are
        // set.
        new LoadData().execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search_batches, menu);
        // Tints the first menu item's icon. mutate gives the drawable its own state, so the colour
        // filter does not reach other users of the same resource.
        Drawable icon = menu.getItem(0).getIcon();
        icon.mutate();
        icon.setColorFilter(getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);

        // The search item's action view must be a SearchView, or the cast fails.
        SearchView searchView = (SearchView) menu.findItem(R.id.search_patient).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView handle a submit in its default way.
                // Filtering has already happened on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.i("hello", newText);
                // Filtering runs on every change of the query text, and an empty query is passed
                // on like any other.
                batchAdapter.getFilter().filter(newText);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The id and name come from the tapped row's text views, so the extras match what the row
        // shows under any filter.
        TextView batchIdTextView = (TextView) view.findViewById(R.id.batchIdTextView);
        TextView batchNameTextView = (TextView) view.findViewById(R.id.batchNameTextView);
        view.findViewById(R.id.batchTimeTextView);

        Toast.makeText(getApplicationContext(), "Selected  " + batchIdTextView.getText().toString() + "    " + batchNameTextView.getText().toString(), Toast.LENGTH_SHORT).show();

        // Only BATCH_ID and BATCH_NAME are passed, so TakeAttendance receives no date from here.
        Intent intent = new Intent(this, TakeAttendance.class);
        intent.putExtra("BATCH_ID", batchIdTextView.getText().toString());
        intent.putExtra("BATCH_NAME", batchNameTextView.getText().toString());
        startActivity(intent);
    }

    /** Load Data Method **/
    public class LoadData extends AsyncTask<Void, Void, Boolean> {
        /**
         * Filled on the background thread and copied into batches only in onPostExecute.
         */
        private final ArrayList<TuitionBatchListModel> loaded = new ArrayList<TuitionBatchListModel>();

        LoadData() {}

        @Override
        public Boolean doInBackground(Void... params) {

            BatchDetailsDbAdapter batchDetailsDbAdapter = new BatchDetailsDbAdapter(SelectBatch.this);
            batchDetailsDbAdapter.open();
            // Columns are looked up by name, so their order in the query does not matter.
            Cursor rsBatch = batchDetailsDbAdapter.fetchActiveBatchDetails();
            while (rsBatch.moveToNext()) {

                loaded.add(new TuitionBatchListModel(rsBatch.getString(rsBatch.getColumnIndex("batch_id")),
                        rsBatch.getString(rsBatch.getColumnIndex("batch_name")),
                        rsBatch.getString(rsBatch.getColumnIndex("batch_time")),
                        rsBatch.getString(rsBatch.getColumnIndex("batch_status"))
                ));
            }
            rsBatch.close();
            batchDetailsDbAdapter.close();

            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {

            batches.clear();
            batches.addAll(loaded);

            // An empty result still gets a fresh adapter, so the list is cleared and the alert is
            // shown.
            if (batches.size() == 0) {
                listEmptyAlert();
            }
            // Sets a new adapter over batches instead of notifying the old one. This also drops
            // any filtering held by the previous adapter.
            batchAdapter = new TuitionBatchListViewAdapter(SelectBatch.this, batches);
            batchListView.setAdapter(batchAdapter);
            batchListView.invalidateViews();
        }
    }

    /** List Empty Alert **/
    public void listEmptyAlert () {
        // Not cancelable, so the user must press OK, which only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.empty_batch_list_alert_1))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
