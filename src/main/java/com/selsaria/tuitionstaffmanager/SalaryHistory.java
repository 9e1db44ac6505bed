/*
 * Shows one staff member's salary records in a list and lets the user add or delete them. onCreate
 * reads STAFF_ID and STAFF_NAME from the intent extras, wires the row click and the add button,
 * then starts LoadSalaryData. That task reads that staff id's rows on a worker thread, sums their
 * net amounts into totalPaid, and hands a fresh list to a new adapter on the UI thread. The add
 * button starts NewSalary for a result, and a RESULT_OK reply reloads; tapping a row opens an
 * option dialog whose confirmed delete removes the record and reloads too.
 */
package com.selsaria.tuitionstaffmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import androidx.appcompat.widget.Toolbar;

import com.selsaria.alladapters_models.StaffSalaryHistoryListModel;
import com.selsaria.alladapters_models.StaffSalaryHistoryListViewAdapter;
import com.selsaria.databasemanager.SalaryRegisterDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.WhatsAppMessage;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import epic.education.tuitionapp.R;

import java.util.ArrayList;

public class SalaryHistory extends AppCompatActivity implements AdapterView.OnItemClickListener{


    public static final String DATEPICKER_TAG = "datepicker";
    /**
     * Identifies the NewSalary launch; onActivityResult compares against it, via this.requestCode
     * because its own parameter shadows this field.
     */
    final int requestCode=10;
    String staffId,staffName;
    FloatingActionButton addButton;
    ListView salaryListView;
    WhatsAppMessage whatsAppMessage;
    StaffSalaryHistoryListViewAdapter adapter;
    ArrayList<StaffSalaryHistoryListModel> salaryItems=new ArrayList<>();
    /**
     * Sum of amount minus deduction over all loaded rows, reset to zero at the start of each load;
     * rows of 5000 less 500 and 3000 less 0 give 7500.0.
     */
    double totalPaid=0.0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_salary_history);
        Tools.setSystemBarColor(this,android.R.color.white);
        Tools.setSystemBarLight(this);

        Bundle bundle=getIntent().getExtras();
        // Without extras, staffId and staffName stay null, and that null is what goes into the
        // query and into the NewSalary extras.
        if(bundle!=null) {
            staffId=bundle.getString("STAFF_ID");
            staffName=bundle.getString("STAFF_NAME");
        }
        whatsAppMessage=new WhatsAppMessage(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Salary History");

        salaryListView=(ListView)findViewById(R.id.salaryListview);
        salaryListView.setOnItemClickListener(this);

        addButton=(FloatingActionButton)findViewById(R.id.fab);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goNewPayment=new Intent(SalaryHistory.this,NewSalary.class);
                goNewPayment.putExtra("STAFF_ID",staffId);
                goNewPayment.putExtra("STAFF_NAME",staffName);
                startActivityForResult(goNewPayment,requestCode);
            }
        });

        // The catch covers getSupportActionBar returning null; the up arrow is then not shown and
        // only a log line is written.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        catch (NullPointerException e)
        {
            Log.e("SearchActivity Toolbar","You have got a NULL POINTER EXCEPTION");
        }

        new LoadSalaryData().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up item closes this screen and reports the event as handled; any other item goes to
        // the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each load or reload creates a new instance, since an AsyncTask runs only once;
     * doInBackground fills salaryItems off the UI thread and onPostExecute shows it on the UI
     * thread.
     */
    public class LoadSalaryData extends AsyncTask<Void,Void,Boolean> {

        LoadSalaryData()
        {
            Log.i("On Resume","On Resume");
        }

        @Override
        public Boolean doInBackground(Void... voids) {

            // A new list is filled on each load so each reload replaces the rows instead of
            // appending to them.
            salaryItems=new ArrayList<>();
            SalaryRegisterDbAdapter salaryRegisterDbAdapter=new SalaryRegisterDbAdapter(SalaryHistory.this);
            salaryRegisterDbAdapter.open();
            Cursor salaryCursor=salaryRegisterDbAdapter.fetchAllSalaryDetails(staffId);
            Log.i("Print Data",""+staffId);

            String salaryId,fromDate,toDate,paidStatus,addedDateTime;
            Double amount=0.0,deduction=0.0,netAmount=0.0;
            totalPaid=0.0;
            // Each row becomes one list model, with its money values turned into text by string
            // concatenation, so 5000 shows as "5000.0".
            while(salaryCursor.moveToNext())
            {
                salaryId =salaryCursor.getString(salaryCursor.getColumnIndex("salary_id"));
                fromDate=salaryCursor.getString(salaryCursor.getColumnIndex("salary_from_date"));
                toDate=salaryCursor.getString(salaryCursor.getColumnIndex("salary_to_date"));
                // The "0" prefix makes an empty column parse as 0.0 and leaves a number unchanged,
                // for example "0250.5" parses to 250.5.
                amount=Double.parseDouble("0"+salaryCursor.getString(salaryCursor.getColumnIndex("amount")));
                deduction=Double.parseDouble("0"+salaryCursor.getString(salaryCursor.getColumnIndex("deduction")));
                // Net is amount minus deduction, for example 5000.0 − 500.0 = 4500.0.
                netAmount=(amount-deduction);
                // The status is the fixed text PAID for every row; it is not read from the cursor.
                paidStatus = "PAID";
                addedDateTime =salaryCursor.getString(salaryCursor.getColumnIndex("added_datetime"));
                totalPaid+=netAmount;
                salaryItems.add(new StaffSalaryHistoryListModel(salaryId,fromDate,toDate,paidStatus,""+amount,""+deduction,""+netAmount,
                        addedDateTime));
            }

            // The cursor is closed before the adapter so the query result is released while the
            // database is still open.
            salaryCursor.close();
            salaryRegisterDbAdapter.close();
            return true;
        }
        @Override
        public void onPostExecute(Boolean aBoolean) {
            int total=salaryItems.size();
            salaryListView.requestLayout();
            // A new adapter over the new list replaces the old one, so rows from an earlier load
            // are not kept.
            adapter = new StaffSalaryHistoryListViewAdapter(SalaryHistory.this,salaryItems);
            salaryListView.setAdapter(adapter);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The salary id is read from the tapped row's own TextView, not looked up by position, so
        // it is whatever the adapter placed in that row.
        TextView salaryIdTextView=(TextView)view.findViewById(R.id.salaryIdTextView);
        OptionSelection(salaryIdTextView.getText().toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            // Only a RESULT_OK reply reloads; a cancelled NewSalary leaves the list as it is.
            if (resultCode == Activity.RESULT_OK) {
                new LoadSalaryData().execute();
            }
        }
    }

    /**
     * Shows a two-item list dialog; index 0 opens the delete confirmation for this id, and index 1
     * does nothing beyond the list dialog closing.
     */
    public void OptionSelection(final String salaryId)
    {
        final String[] items={"Delete Salary","Cancel"};
        final AlertDialog.Builder builder=new AlertDialog.Builder(this);

        TextView myMsg = new TextView(this);
        myMsg.setText("Select option");
        myMsg.setTextColor(getResources().getColor(R.color.indigo_500));
        myMsg.setTextSize(20);
        myMsg.setPadding(20,10,0,0);
        builder.setCustomTitle(myMsg);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==0)
                    AskOption(salaryId).show();
            }
        });
        builder.show();
    }
    /**
     * Builds the confirmation dialog but does not show it; the caller calls show.
     */
    public androidx.appcompat.app.AlertDialog AskOption(final String salaryId)
    {
        androidx.appcompat.app.AlertDialog myQuittingDialogBox = new androidx.appcompat.app.AlertDialog.Builder(this,R.style.MyDialogTheme)
                //set message, title, and icon
                .setTitle("Do you want to Delete")
                .setMessage("This will delete entry from earning report also !!!")
                .setIcon(R.drawable.icon_action_remove)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // The delete opens the adapter, removes the record by id and closes it on
                        // the UI thread, then a new LoadSalaryData rebuilds the list and
                        // totalPaid.
                        SalaryRegisterDbAdapter salaryRegisterDbAdapter=new SalaryRegisterDbAdapter(SalaryHistory.this);
                        salaryRegisterDbAdapter.open();
                        salaryRegisterDbAdapter.deleteData(salaryId);
                        salaryRegisterDbAdapter.close();
                        new LoadSalaryData().execute();
                    }
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .create();
        return myQuittingDialogBox;

    }
}
