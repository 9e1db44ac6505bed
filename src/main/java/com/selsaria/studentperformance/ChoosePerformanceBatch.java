/*
 * Lists the active batches so the user can pick one, then opens PerformanceStudentList with that
 * batch's ID and name. onCreate binds an adapter over the shared batches list and starts LoadData.
 * LoadData reads batch rows from the database on a background thread into its own list. On the UI
 * thread it swaps them into batches and installs a new adapter. The search box in the action bar
 * filters whichever adapter the batchAdapter field holds at the moment of typing, and an empty
 * result shows a one-button alert.
 */
package com.selsaria.studentperformance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

public class ChoosePerformanceBatch extends AppCompatActivity  implements AdapterView.OnItemClickListener {
    ListView batchListView;
    SharedPreferences preferences;
    private ProgressDialog progressDialog;

    final int limit = 10;

    /**
     * Backing list shared by the adapter and LoadData; it is changed only on the UI thread in
     * onPostExecute, so the adapter never sees a half-filled list.
     */
    ArrayList<TuitionBatchListModel> batches = new ArrayList<>();
    TuitionBatchListViewAdapter batchAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_batch);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Select Batch Name");
        // NewExamsAll opens the same preferences file by the same name.
        preferences = getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.loading_info));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException exception) {
            Log.e("SearchActivity Toolbar","You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        batchListView=(ListView)findViewById(R.id.batchListview);

        batchAdapter = new TuitionBatchListViewAdapter(this, batches);
        batchListView.setAdapter(batchAdapter);
        batchListView.setOnItemClickListener(this);

        // Loading starts after the adapter is attached, so the list shows empty until
        // onPostExecute fills it.
        new LoadData().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_batches, menu);

        // mutate() gives this icon its own drawable state, so the colour filter tints only this
        // menu item and not other users of the same drawable resource.
        Drawable drawable = menu.getItem(0).getIcon();
        drawable.mutate();
        drawable.setColorFilter(getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);

        SearchView searchView = (SearchView) menu.findItem(R.id.search_patient).getActionView();

        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView default; filtering
                // already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                Log.i("hello",newText);
                // The field is read on every keystroke, so filtering follows the adapter that
                // LoadData installs after the menu is built.
                batchAdapter.getFilter().filter(newText);

                return false;
            }
        };
        searchView.setOnQueryTextListener(textChangeListener);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ID and name are read from the tapped row's own views rather than from batches by
        // position, so they are exactly what that row displays.
        TextView batchIdTextView = (TextView) view.findViewById(R.id.batchIdTextView);
        TextView batchNameTextView = (TextView) view.findViewById(R.id.batchNameTextView);
        TextView timeTextView = (TextView) view.findViewById(R.id.batchTimeTextView);

        Intent toAttendance = new Intent(ChoosePerformanceBatch.this, PerformanceStudentList.class);
        toAttendance.putExtra("BATCH_ID",batchIdTextView.getText().toString());
        toAttendance.putExtra("BATCH_NAME", batchNameTextView.getText().toString());
        startActivity(toAttendance);
    }

    public class LoadData extends AsyncTask<Void, Void, Boolean> {
        /**
         * Rows collect here off the UI thread and are copied into batches only in onPostExecute.
         */
        private final ArrayList<TuitionBatchListModel> loaded = new ArrayList<>();

        @Override
        public Boolean doInBackground(Void... params) {
            BatchDetailsDbAdapter batchDetailsDbAdapter = new BatchDetailsDbAdapter(ChoosePerformanceBatch.this);
            batchDetailsDbAdapter.open();
            Cursor rs = batchDetailsDbAdapter.fetchActiveBatchDetails();

            while(rs.moveToNext())
            {
                // Each cursor row becomes one model holding the ID, name, time and status strings,
                // in that order.
                TuitionBatchListModel batchItem = new TuitionBatchListModel(rs.getString(rs.getColumnIndex("batch_id")),rs.getString(rs.getColumnIndex("batch_name")),rs.getString(rs.getColumnIndex("batch_time")),rs.getString(rs.getColumnIndex("batch_status")));
                loaded.add(batchItem);
            }
            // Cursor and database are both closed before returning; the result is always true, so
            // onPostExecute does not branch on it.
            rs.close();
            batchDetailsDbAdapter.close();
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            batches.clear();
            batches.addAll(loaded);
            // An empty list still gets a new adapter below, so the screen shows no rows behind the
            // alert.
            if (batches.size()==0){
                listEmptyAlert();
            }
            // A fresh adapter over the same batches list replaces the field, and the search
            // listener filters this one from then on.
            batchAdapter = new TuitionBatchListViewAdapter(ChoosePerformanceBatch.this, batches);
            batchListView.setAdapter(batchAdapter);
            batchListView.invalidateViews();
        }
    }

    public void listEmptyAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.empty_batch_list_alert_1))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog alert = builder.create();
        // Skipping show() while the activity is finishing keeps a dialog from being attached to a
        // window that is going away, as when the load ends after the user pressed back.
        if (!isFinishing()) {
            alert.show();
        }
    }
}
