/*
 * Lists the active students of one batch and, when a row is tapped, builds a PDF performance
 * report for that student over a chosen date range and opens it in a PDF viewer. LoadData fills
 * the shared students list on a background thread, and its onPostExecute turns each entry into a
 * row through addDynamicStudents. The two date fields start at yesterday and today. Their picker
 * callbacks rewrite both the calendar and the dateFrom/dateTo strings, and a row click reads those
 * strings at the moment of the tap.
 */
package com.selsaria.studentreports;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.selsaria.alladapters_models.BroadcastMessageListModel;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.pdfreports.StudentPerformanceReportPDF;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.WhatsAppMessage;
import com.itextpdf.text.DocumentException;

import epic.education.tuitionapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class StudentPerformanceData extends AppCompatActivity {
    /**
     * Written only by LoadData.doInBackground and read in onPostExecute on the UI thread; it is
     * cleared at the start of each load so a second run does not append duplicates.
     */
    ArrayList<BroadcastMessageListModel> students=new ArrayList<>();
    LinearLayout studentsLayout;
    /**
     * Both stay null when the intent carries no extras, and batchId is then passed unchanged to
     * the student query.
     */
    String batchId,batchName;
    WhatsAppMessage whatsAppMessage;
    /**
     * Holds the last picked dates so that reopening a picker starts on the previous choice rather
     * than on today.
     */
    Calendar dateFromCalendar, dateToCalendar;
    EditText dateFromInput,dateToInput;
    /**
     * Kept as yyyy-MM-dd text copied from the input fields, so the report range always matches
     * what the fields display.
     */
    String dateFrom="",dateTo="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_performance_student_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getExtras() can be null when the activity is started without extras, hence the check
        // before reading the batch keys.
        Bundle b=getIntent().getExtras();
        if (b!=null){
            batchId=b.getString("BATCH_ID");
            batchName=b.getString("BATCH_NAME");
        }
        setTitle("Performance Report");
        whatsAppMessage=new WhatsAppMessage(StudentPerformanceData.this);
        studentsLayout=(LinearLayout)findViewById(R.id.broadcastSmsLayout);
        // getSupportActionBar() can return null, and the resulting exception is caught and logged
        // instead of stopping onCreate.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);
        dateFromInput = findViewById(R.id.dateFromEditText);
        dateToInput = findViewById(R.id.dateToEditText);
        dateFromCalendar = Calendar.getInstance();
        // Rolling the date back one day moves it across month and year boundaries as needed, so on
        // the first of a month it gives the last day of the previous month.
        dateFromCalendar.add(Calendar.DATE, -1);
        // Calendar months are zero-based, so 1 is added, and %02d pads single digits, so month
        // index 2 becomes "03" and day 5 becomes "05"; Locale.US keeps the digits ASCII.
        dateFromInput.setText(dateFromCalendar.get(Calendar.YEAR) + "-" + String.format(Locale.US, "%02d",dateFromCalendar.get(Calendar.MONTH) + 1) + "-" + String.format(Locale.US, "%02d",dateFromCalendar.get(Calendar.DAY_OF_MONTH)));
        // Read back from the field so the stored string is exactly the displayed text.
        dateFrom = dateFromInput.getText().toString();
        dateFromInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the date currently held in dateFromCalendar.
                DatePickerDialog pickerDialog = new DatePickerDialog(StudentPerformanceData.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // DatePicker also reports a zero-based month, so the same +1 and
                                // padding used for the default text apply here.
                                dateFromInput.setText(year + "-" + String.format(Locale.US, "%02d",(month + 1)) + "-" + String.format(Locale.US, "%02d",dayOfMonth));
                                // Updating the calendar as well as the text makes the next opening
                                // of this picker start on the chosen date.
                                dateFromCalendar.set(year, month, dayOfMonth);
                                dateFrom = dateFromInput.getText().toString();
                            }
                        },
                        dateFromCalendar.get(Calendar.YEAR), dateFromCalendar.get(Calendar.MONTH), dateFromCalendar.get(Calendar.DAY_OF_MONTH));

                pickerDialog.show();
            }
        });
        // The end date defaults to the current day, without any offset.
        dateToCalendar = Calendar.getInstance();
        dateToInput.setText(dateToCalendar.get(Calendar.YEAR) + "-" + String.format(Locale.US, "%02d",dateToCalendar.get(Calendar.MONTH) + 1) + "-" + String.format(Locale.US, "%02d",dateToCalendar.get(Calendar.DAY_OF_MONTH)));
        dateTo = dateToInput.getText().toString();
        dateToInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog pickerDialog = new DatePickerDialog(StudentPerformanceData.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                dateToInput.setText(year + "-" + String.format(Locale.US, "%02d",(month + 1)) + "-" + String.format(Locale.US, "%02d",dayOfMonth));
                                dateToCalendar.set(year, month, dayOfMonth);
                                dateTo = dateToInput.getText().toString();
                            }
                        },
                        dateToCalendar.get(Calendar.YEAR), dateToCalendar.get(Calendar.MONTH), dateToCalendar.get(Calendar.DAY_OF_MONTH));

                pickerDialog.show();
            }
        });
        // The load starts only after the views and default dates are set; rows appear when
        // onPostExecute runs.
        new LoadData().execute();
    }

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

    /**
     * Reads the batch's active students off the UI thread, then rebuilds the row list on the UI
     * thread.
     */
    public class LoadData extends AsyncTask<Void, Void, Boolean> {
        @Override
        public Boolean doInBackground(Void... voids) {
            students.clear();
            StudentDetailsDbAdapter studentDetailsDbAdapter=new StudentDetailsDbAdapter(StudentPerformanceData.this);
            studentDetailsDbAdapter.open();
            Cursor cursor=studentDetailsDbAdapter.fetchAllActiveStudentBatchId(batchId);
            while (cursor.moveToNext()){
                // Prefixing "" turns a null column value into the text "null" rather than a null
                // reference, so the model never receives null strings.
                String regId=""+cursor.getString(cursor.getColumnIndex("student_id"));
                String name=""+cursor.getString(cursor.getColumnIndex("student_name"));
                String className=""+cursor.getString(cursor.getColumnIndex("student_class_subject"));
                String mobileNumber=""+cursor.getString(cursor.getColumnIndex("student_mobile"));
                String batchName=""+cursor.getString(cursor.getColumnIndex("student_batch_name"));
                BroadcastMessageListModel temp=new BroadcastMessageListModel(regId,name,mobileNumber,className,batchName);
                students.add(temp);
            }
            // The cursor is closed before the adapter that produced it.
            cursor.close();
            studentDetailsDbAdapter.close();
            // The result is always true and onPostExecute does not read it.
            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            LinearLayout studentsDynamicLayout = (LinearLayout) StudentPerformanceData.this.findViewById(R.id.broadcastSmsLayout);
            // Clearing the container first keeps repeated loads from stacking rows.
            studentsDynamicLayout.removeAllViews();

            if (students.size()!=0){
                for (int i=0;i<students.size();i++){
                    BroadcastMessageListModel temp=students.get(i);
                    // The real student_id is passed as regId, and the click handler later reads it
                    // back from the row to pick the report subject.
                    addDynamicStudents(temp.getStudentID(),temp.getStudentName(),temp.getStudentNumber(),temp.getClassName());
                }
            }
        }
    }

    /**
     * Inflates one tappable row, shows the id, name and number, and attaches the report-building
     * click handler before adding the row to the list container.
     */
    public void addDynamicStudents(String regId,String studentName,String number,String className){
        LinearLayout studentsDynamicLayout = (LinearLayout) findViewById(R.id.broadcastSmsLayout);
        // Inflated with a null parent, so the row is attached explicitly by addView at the end of
        // this method.
        LinearLayout addStudentsLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_performance_student_list, null);
        final TextView idTextView=(TextView)addStudentsLayout.findViewById(R.id.idTV);
        idTextView.setText(regId);
        final TextView nameTextView = (TextView) addStudentsLayout.findViewById(R.id.studentNameTV);
        nameTextView.setText(studentName);
        final TextView numberTextView = (TextView) addStudentsLayout.findViewById(R.id.mobileNumberTV);
        numberTextView.setText(number);
        addStudentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    StudentPerformanceReportPDF performanceReportPDF=new StudentPerformanceReportPDF(StudentPerformanceData.this);
                    // The report is built synchronously on the UI thread, using the row's
                    // displayed id and whatever dateFrom and dateTo hold when the tap happens.
                    File file=performanceReportPDF.createReport(idTextView.getText().toString(),dateFrom,dateTo);
                    // If the returned file does not exist, the tap ends without any message.
                    if (file.exists())
                    {
                        Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
                        Uri fileUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            fileUri = FileProvider.getUriForFile(StudentPerformanceData.this, "epic.education.tuitionapp.provider", file);
                            pdfOpenintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            fileUri = Uri.fromFile(file);
                        }
                        pdfOpenintent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        pdfOpenintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Setting the MIME type lets the system match activities that declare they
                        // view PDF documents.
                        pdfOpenintent.setDataAndType(fileUri, "application/pdf");
                        startActivity(pdfOpenintent);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(StudentPerformanceData.this, "Could not create the report", Toast.LENGTH_SHORT).show();
                } catch (DocumentException e) {
                    e.printStackTrace();
                    Toast.makeText(StudentPerformanceData.this, "Could not create the report", Toast.LENGTH_SHORT).show();
                }
            }
        });
        studentsDynamicLayout.addView(addStudentsLayout);
    }
}
