/*
 * Shows the logged expense alerts in a searchable list and lets the user act on one. onCreate
 * binds an adapter to an empty list and starts LoadData, which reads every alert row on a worker
 * thread and swaps the results in on the UI thread. Tapping a row stores its id and name in fields
 * and opens an option dialog. "Add Expense" passes the id and name to NewExpense and closes this
 * screen. "Delete Alert" asks for confirmation, deletes the row and reloads the list.
 */
package com.selsaria.classesexpenses;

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

import com.selsaria.alladapters_models.TuitionExpenseAlertsListModel;
import com.selsaria.alladapters_models.TuitionExpenseAlertsListViewAdapter;
import com.selsaria.databasemanager.ExpenseAlertDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;

import epic.education.tuitionapp.R;

import java.util.ArrayList;

public class ClassesExpenseAlerts extends AppCompatActivity implements AdapterView.OnItemClickListener{

    final int limit=10;
    SharedPreferences preferences;

    ArrayList<TuitionExpenseAlertsListModel> alertList=new ArrayList<>();
    ListView alertListView;
    TuitionExpenseAlertsListViewAdapter alertAdapter;

    /**
     * onItemClick sets these just before the option dialog opens, and the dialog's handlers read
     * them. "0" and "" are the values before any row has been tapped.
     */
    String selectedAlertId="0",selectedAlertName="";

    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_expense_alerts);


        //toolbar
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("Expense Alerts");
        // getSupportActionBar can return null. The catch logs the NullPointerException so onCreate
        // continues without the up arrow instead of crashing.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        preferences = getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);
        progressDialog = new ProgressDialog(ClassesExpenseAlerts.this);
        progressDialog.setTitle(getResources().getString(R.string.loading_info));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }


        //ListView
        alertListView=findViewById(R.id.alertsListview);
        // The adapter starts over the still-empty alertList. Rows appear only after LoadData
        // finishes.
        alertAdapter= new TuitionExpenseAlertsListViewAdapter(this,alertList);
        alertListView.setAdapter(alertAdapter);
        alertListView.setOnItemClickListener(this);

        // Loading runs in the background, so the list stays empty until onPostExecute fills it.
        new LoadData().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search_batches, menu);

        // Tints the first item of the search_batches menu. mutate gives this drawable its own
        // state, so the colour filter does not spread to other users of the same icon.
        Drawable icon =menu.getItem(0).getIcon();
        icon.mutate();
        icon.setColorFilter( getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);

        SearchView searchView =
                (SearchView) menu.findItem(R.id.search_patient).getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.i("hello", newText);
                // Filtering goes through whichever adapter the field holds when the text changes.
                // Returning false leaves the SearchView's default handling in place.
                alertAdapter.getFilter().filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow simply finishes this activity.
        if (id == android.R.id.home) {
            finish();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * doInBackground runs on a worker thread and fills only this task's own loadedList. alertList,
     * which the adapter shares, is changed only in onPostExecute on the UI thread.
     */
    public class LoadData extends AsyncTask<Void,Void,Boolean> {

        private final ArrayList<TuitionExpenseAlertsListModel> loadedList=new ArrayList<>();

        LoadData()
        {

        }

        @Override
        public Boolean doInBackground(Void... voids) {
            ExpenseAlertDbAdapter tuitionExpenseAlertsDbAdapter = new ExpenseAlertDbAdapter(ClassesExpenseAlerts.this);
            tuitionExpenseAlertsDbAdapter.open();
            // Each alert row becomes a model holding id, name, date and remarks, read by column
            // name.
            Cursor cursor = tuitionExpenseAlertsDbAdapter.fetchAllExpenseAlerts();

            while(cursor.moveToNext())
            {
                loadedList.add(new TuitionExpenseAlertsListModel(cursor.getString(cursor.getColumnIndex("expense_alert_id")),
                        cursor.getString(cursor.getColumnIndex("expense_alert_name")),
                        cursor.getString(cursor.getColumnIndex("expense_alert_date")),
                        cursor.getString(cursor.getColumnIndex("expense_alert_remarks"))
                ));
            }

            cursor.close();
            tuitionExpenseAlertsDbAdapter.close();

            return true;
        }

        @Override
        public void onPostExecute(Boolean paymentList) {

            // Clearing before addAll replaces the contents instead of appending, so a reload after
            // a delete does not duplicate rows.
            alertList.clear();
            alertList.addAll(loadedList);

            // An empty result still goes on to set the adapter, so the list view is emptied behind
            // the "No Alerts Found" dialog.
            if(alertList.size()==0)
            {
                listEmptyAlert();
            }

            // A new adapter replaces the old one. The search listener reads the alertAdapter field
            // on each keystroke, so it filters this new adapter after a reload.
            alertAdapter=new TuitionExpenseAlertsListViewAdapter(ClassesExpenseAlerts.this,alertList);
            alertListView.setAdapter(alertAdapter);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The id and name come from the tapped row's text views rather than from alertList by
        // position, so what is passed on is what the row shows.
        TextView expenseIdTextview=view.findViewById(R.id.alertIdTextView);
        TextView expenseNameTextview=view.findViewById(R.id.alertNameTextView);
        TextView expenseDateTextview=view.findViewById(R.id.alertDateTextView);

        selectedAlertId=expenseIdTextview.getText().toString();
        selectedAlertName=expenseNameTextview.getText().toString();

        OptionSelection();

    }

    public void OptionSelection()
    {
        // Positions 0 and 1 are handled in the switch below. "Cancel" at position 2 matches no
        // case, and the list dialog just closes.
        String[] OptionsArray={"Add Expense","Delete Alert","Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        TextView titleTxt = new TextView(this);
        titleTxt.setText("Select option");
        titleTxt.setTextColor(getResources().getColor(R.color.indigo_500));
        titleTxt.setTextSize(20);
        titleTxt.setPadding(20, 10, 0, 0);
        builder.setCustomTitle(titleTxt);

        builder.setItems(OptionsArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent;

                switch (i)
                {
                    case 0:
                         // NewExpense receives the alert's id and name under alert_ID and
                         // alert_NAME. finish removes this screen, so going back from NewExpense
                         // does not return here.
                         intent=new Intent(ClassesExpenseAlerts.this,NewExpense.class);
                        intent.putExtra("alert_ID",selectedAlertId);
                        intent.putExtra("alert_NAME",selectedAlertName);
                        startActivity(intent);
                        finish();
                        break;
                    case 1:
                        // Deletion needs a second, confirming dialog. The id is passed in as a
                        // final parameter, so the Delete handler uses the id selected when the
                        // dialog was built.
                        AskOption(selectedAlertId).show();
                        break;
                }
            }
        });

        builder.show();
    }

    //deleting the alert
    public androidx.appcompat.app.AlertDialog AskOption(final String expenseId)
    {
        // The dialog is built and returned but not shown; the caller calls show.
        androidx.appcompat.app.AlertDialog myQuittingDialogBox =new androidx.appcompat.app.AlertDialog.Builder(ClassesExpenseAlerts.this,R.style.MyDialogTheme)
                .setTitle("Do you want to Delete")
                .setIcon(R.drawable.icon_action_remove)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //delete the alert record, then reload the list
                        ExpenseAlertDbAdapter tuitionExpenseAlertsDbAdapter = new ExpenseAlertDbAdapter(ClassesExpenseAlerts.this);
                        tuitionExpenseAlertsDbAdapter.open();
                        // deleteIndex removes the alert by its id. LoadData then rereads the whole
                        // table, so the list matches the database.
                        tuitionExpenseAlertsDbAdapter.deleteIndex(expenseId);
                        tuitionExpenseAlertsDbAdapter.close();

                        new LoadData().execute();

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .create();
        return myQuittingDialogBox;
    }

    /**
     * setCancelable(false) stops back or an outside tap from closing the dialog, so it closes only
     * through OK, whose handler adds nothing.
     */
    public void listEmptyAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ClassesExpenseAlerts.this);
        alertDialogBuilder.setMessage("No Alerts Found").setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }
}
