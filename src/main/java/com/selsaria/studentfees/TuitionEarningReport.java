/*
 * Lists the fee payments recorded between two dates, optionally narrowed to one batch, and shows
 * their net total (amount minus discount). On creation the date fields are filled with yesterday
 * and today. LoadData then reads the active batches in the background, and allBatches fills the
 * spinner with them. Picking a spinner entry or a date starts LoadEarningData, which queries the
 * fees again and rebuilds the list. The fields fromDateText, toDateText, selectedBatchId and
 * selectedBatchName carry the current filter between the UI callbacks, the background tasks and
 * the PDF export and share actions.
 */
package com.selsaria.studentfees;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.selsaria.alladapters_models.ClassesEarningListModel;
import com.selsaria.alladapters_models.ClassesEarningListViewAdapter;
import com.selsaria.databasemanager.BatchDetailsDbAdapter;
import com.selsaria.databasemanager.FeesRegisterDbAdapter;
import com.selsaria.pdfreports.TuitionEarningReportPDF;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.DocumentException;

import epic.education.tuitionapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TuitionEarningReport extends AppCompatActivity {

    /**
     * Batch chooser whose first entry is "All Batch"; every later entry lines up with batchIds
     * shifted by one position.
     */
    Spinner batchSpinner;
    /**
     * Backing list for the list adapter; it is replaced only in LoadEarningData.onPostExecute, on
     * the UI thread.
     */
    ArrayList<ClassesEarningListModel> earningItems = new ArrayList<>();
    /**
     * Range bounds kept as zero-padded year-month-day strings; they are passed unchanged to the
     * fee queries and to the PDF builder.
     */
    String fromDateText = "", toDateText = "";
    /**
     * Net sum of the current rows; it is reset and accumulated in the background, then shown in
     * onPostExecute.
     */
    double totalAmount = 0;

    ListView earningListView;
    TextView totalAmountView;
    ClassesEarningListViewAdapter earningAdapter;

    /**
     * Holds only real batch ids, with no entry for "All Batch", so spinner position p maps to
     * batchIds.get(p - 1).
     */
    List<String> batchIds = new ArrayList<>();
    /**
     * An empty selectedBatchName (with an empty id) means no batch filter; LoadEarningData tests
     * the name, not the id.
     */
    String selectedBatchId = "";
    List<String> batchNames = new ArrayList<>();
    String selectedBatchName = "";

    FloatingActionButton floatingButton;
    /**
     * Assigned further down in onCreate, after the fab listener is attached; the listener reads it
     * only when clicked.
     */
    BottomSheetBehavior bottomSheetBehavior;

    EditText dateFromField, dateToField;
    Calendar fromCalendar, toCalendar;
    public static final String DATEPICKER_TAG = "datepicker";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_earning_report);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Earning Report");

        // getSupportActionBar can return null if no action bar was set, so the failure is only
        // logged.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);


        dateFromField = (EditText) findViewById(R.id.dateFromET);
        dateToField = (EditText) findViewById(R.id.dateToET);
        batchSpinner = (Spinner) findViewById(R.id.expenseCategorySpinner);
        earningListView = (ListView) findViewById(R.id.earningListview);
        totalAmountView = (TextView) findViewById(R.id.totalAmountTV);
        totalAmountView.setText("0");

        floatingButton = (FloatingActionButton) findViewById(R.id.fab);
        // Any sheet state other than expanded, such as collapsed or dragging, leads to an expand
        // request.
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }else{
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        // The default range starts one day before today; if today is the first of a month,
        // add(DATE, -1) rolls back to the last day of the previous month.
        fromCalendar = Calendar.getInstance();

        fromCalendar.add(Calendar.DATE,-1);
        // Calendar months are zero-based, hence the +1, and %02d pads them, so month index 2
        // becomes "03" and day 7 becomes "07".
        dateFromField.setText(fromCalendar.get(Calendar.YEAR) + "-" + String.format(Locale.US, "%02d", (fromCalendar.get(Calendar.MONTH) + 1)) + "-" + String.format(Locale.US, "%02d",fromCalendar.get(Calendar.DAY_OF_MONTH)));
        fromDateText = dateFromField.getText().toString();

        dateFromField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at fromCalendar's current value; a pick updates the text field,
                // the calendar and the query string together, then reloads the list.
                DatePickerDialog dialog = new DatePickerDialog(TuitionEarningReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                       dateFromField.setText(year + "-" + String.format(Locale.US, "%02d", (month + 1)) + "-" + String.format(Locale.US, "%02d",dayOfMonth));
                       fromCalendar.set(year, month, dayOfMonth);
                       fromDateText = dateFromField.getText().toString();
                       new LoadEarningData().execute();
                    }
                },fromCalendar.get(Calendar.YEAR),fromCalendar.get(Calendar.MONTH),fromCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        // The range ends today by default.
        toCalendar = Calendar.getInstance();
        dateToField.setText(toCalendar.get(Calendar.YEAR) + "-" + String.format(Locale.US, "%02d", (toCalendar.get(Calendar.MONTH) + 1)) + "-" + String.format(Locale.US, "%02d",toCalendar.get(Calendar.DAY_OF_MONTH)));
        toDateText = dateToField.getText().toString();

        dateToField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the start-date picker, but updates toCalendar and toDateText.
                DatePickerDialog dialog = new DatePickerDialog(TuitionEarningReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        dateToField.setText(year + "-" + String.format(Locale.US, "%02d", (month + 1)) + "-" + String.format(Locale.US, "%02d",dayOfMonth));
                        toCalendar.set(year, month, dayOfMonth);
                        toDateText = dateToField.getText().toString();
                        new LoadEarningData().execute();
                    }
                },toCalendar.get(Calendar.YEAR),toCalendar.get(Calendar.MONTH),toCalendar.get(Calendar.DAY_OF_MONTH));

                dialog.show();
            }
        });


        View bottomSheet = findViewById(R.id.bottom_sheet);
        // The sheet starts collapsed; the callback reacts to nothing.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {

            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });

        // Batches are loaded first; the initial earning query is started from
        // LoadData.onPostExecute, once the batch lists exist.
        new LoadData().execute();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_expense_reports, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }


        // A null selection means the spinner has no adapter yet, so the export is skipped.
        // Position 0 passes the name "All Batch" with an empty batch id.
        if (id == R.id.action_export_pdf) {
            if (batchSpinner.getSelectedItem() == null) {
                return true;
            }
            try {
                TuitionEarningReportPDF tuitionEarningPDF = new TuitionEarningReportPDF(this);
                File file = tuitionEarningPDF.createReport(batchSpinner.getSelectedItem().toString(), selectedBatchId, fromDateText, toDateText);
                if(file.exists()){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri fileUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileUri = FileProvider.getUriForFile(this, "epic.education.tuitionapp.provider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        fileUri = Uri.fromFile(file);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setDataAndType(fileUri, "application/pdf");
                    startActivity(intent);
                }


            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Could not create the report", Toast.LENGTH_SHORT).show();
            } catch (DocumentException e) {
                e.printStackTrace();
                Toast.makeText(this, "Could not create the report", Toast.LENGTH_SHORT).show();
            }
            // Returns true even when building the report fails; the user is told with a short message.
            return true;
        }

        // Builds the same PDF and offers it through a share chooser, with the file attached as
        // EXTRA_STREAM.
        if (id == R.id.action_share) {
            if (batchSpinner.getSelectedItem() == null) {
                return true;
            }
            try {
                TuitionEarningReportPDF tuitionEarningPDF = new TuitionEarningReportPDF(this);
                File file = tuitionEarningPDF.createReport(batchSpinner.getSelectedItem().toString(), selectedBatchId, fromDateText, toDateText);

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                Uri fileUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(this, "epic.education.tuitionapp.provider", file);
                } else {
                    fileUri = Uri.fromFile(file);
                }
                if(file.exists()){
                    intent.setType("application/pdf");
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Earning Report");
                    intent.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                    startActivity(Intent.createChooser(intent, "Share File"));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Could not create the report", Toast.LENGTH_SHORT).show();
            } catch (DocumentException e) {
                e.printStackTrace();
                Toast.makeText(this, "Could not create the report", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads the active batches off the UI thread. Both lists are cleared first so that a rerun
     * does not duplicate entries.
     */
    public class LoadData extends AsyncTask<Void, Void, Boolean> {

        LoadData() {
        }

        @Override
        public Boolean doInBackground(Void... params) {
            batchNames.clear();
            batchIds.clear();
            BatchDetailsDbAdapter batchDetailsDB = new BatchDetailsDbAdapter(TuitionEarningReport.this);
            batchDetailsDB.open();
            Cursor batchCursor = batchDetailsDB.fetchActiveBatchDetails();
            // Each row appends its id and its name at the same index, which keeps batchIds and
            // batchNames aligned.
            while (batchCursor.moveToNext()) {
                String batchId = batchCursor.getString(batchCursor.getColumnIndex("batch_id"));
                String batchName = batchCursor.getString(batchCursor.getColumnIndex("batch_name"));

                batchIds.add(batchId);
                batchNames.add(batchName);
            }
            batchCursor.close();
            batchDetailsDB.close();

            return true;
        }

        @Override
        public void onPostExecute(final Boolean result) {
            allBatches();
            new LoadEarningData().execute();

        }

    }

    /**
     * Prepends "All Batch" only to batchNames, which is why selection code subtracts one before
     * reading batchIds. The adapter wraps batchNames itself, not a copy.
     */
    public void allBatches() {

        batchNames.add(0,"All Batch");

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, batchNames); //selected item will look like a spinner set from XML
        spinnerArrayAdapter.setDropDownViewResource(R.layout.drpdown_item);
        batchSpinner.setAdapter(spinnerArrayAdapter);

        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both values are cleared before each selection, so position 0 leaves them empty
                // and the query covers all batches.
                selectedBatchName = "";
                selectedBatchId = "";
                // Example: position 2 selects batchNames.get(2), the second real batch, and its id
                // batchIds.get(1).
                if (position > 0) {
                    try {
                        selectedBatchName = batchNames.get(position);
                        selectedBatchId = batchIds.get(position-1);
                        Log.i("Batch ID",selectedBatchId );
                    } catch (Exception e) {

                    }
                }
                // Every selection, including the one made programmatically when the adapter is
                // set, reloads the list.
                new LoadEarningData().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }




    /**
     * Queries the fee register for the current filter and builds rows in its own loadedItems. They
     * are copied into earningItems only on the UI thread, so the adapter's data is not changed
     * from the background.
     */
    public class LoadEarningData extends AsyncTask<Void, Void, Boolean> {

        /**
         * Each execute() uses a new instance, so one task's rows never mix with another's.
         */
        private final ArrayList<ClassesEarningListModel> loadedItems = new ArrayList<>();

        LoadEarningData(){
            Log.i("On Resume","On Resume");
        }

        @Override
        public Boolean doInBackground(Void... params) {
            loadedItems.clear();

            FeesRegisterDbAdapter feesRegisterDB = new FeesRegisterDbAdapter(TuitionEarningReport.this);
            feesRegisterDB.open();
            Cursor cursor;

            // An empty batch name picks the two-argument date-range query; otherwise the overload
            // taking a batch id is used.
            if(selectedBatchName.equals("")) {
                Log.e("TAG", "fromDateSTR" + fromDateText + "toDateSTR" + toDateText);
                cursor = feesRegisterDB.showEarningDetailsDate(fromDateText.toString(), toDateText.toString());
                Log.e("TAG", "cursor" + cursor.getCount());
            } else {
                cursor = feesRegisterDB.showEarningDetailsDate(selectedBatchId, fromDateText.toString(), toDateText.toString());
            }

            // The total is recomputed from zero on each load. Example: amount "500" and discount
            // "50" add 450 to the total and give a row amount of "450.0".
            totalAmount = 0;
            while(cursor.moveToNext()){
                double amt = 0;
                String feesId, stuName, feesDate, amount, discount, batchName, regDateTime;
                feesId = cursor.getString(cursor.getColumnIndex("fees_id"));
                stuName = cursor.getString(cursor.getColumnIndex("student_name"));
                // The fee period is shown as "<from> to <to>", joined from the two stored dates.
                feesDate =  cursor.getString(cursor.getColumnIndex("fees_from_date")) + " to "+
                        cursor.getString(cursor.getColumnIndex("fees_to_date"));
                amount = cursor.getString(cursor.getColumnIndex("amount"));
                discount = cursor.getString(cursor.getColumnIndex("discount"));
                batchName = cursor.getString(cursor.getColumnIndex("batch_name"));
                regDateTime = cursor.getString(cursor.getColumnIndex("added_datetime"));
                // Amount and discount are parsed as doubles. A null column makes parseDouble throw
                // NullPointerException, and non-numeric text makes it throw NumberFormatException,
                // in the background thread.
                double discountD = Double.parseDouble(discount);
                totalAmount = totalAmount + Double.parseDouble(amount)-discountD;
                amt = Double.parseDouble(amount)-discountD;
                // amt+"" uses Java's double formatting, so whole amounts keep a trailing ".0".
                ClassesEarningListModel earningModel = new ClassesEarningListModel(feesId,stuName,batchName,amt+"",feesDate,regDateTime);
                loadedItems.add(earningModel);

            }
            cursor.close();
            feesRegisterDB.close();

            return true;
        }

        @Override
        public void onPostExecute(final Boolean result) {
            earningItems.clear();
            earningItems.addAll(loadedItems);
            int listSize = earningItems.size();
            // Shown the same way, so an empty result displays "0.0", replacing the initial "0".
            totalAmountView.setText(""+totalAmount);

            earningListView.requestLayout();
            // A new adapter is created on every load instead of notifying the old one, which
            // rebinds the list to the refreshed earningItems.
            earningAdapter = new ClassesEarningListViewAdapter(TuitionEarningReport.this, earningItems);
            earningListView.setAdapter(earningAdapter);

        }

    }

}
