/*
 * Records one test result for a single student and can then open an SMS app with a filled-in marks
 * message. onCreate takes the student and batch from the intent extras, and StudentInfo then looks
 * up the student's batch name and mobile number in the student table. The date field opens a date
 * picker that writes the date as year-month-day text. saveButton checks the required fields,
 * copies them into fields and asks whether to send a message. Either answer calls InsertData,
 * which writes the exam row, starts the SMS intent only on Yes, returns RESULT_OK and closes the
 * activity.
 */
package com.selsaria.studentperformance;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.databasemanager.ExamRegisterDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.MyFunctions;

import epic.education.tuitionapp.R;

import java.util.Calendar;
import java.util.Locale;

public class NewTestData extends AppCompatActivity {

    /**
     * Holds the last picked date so the picker reopens on it; until a date is picked it holds the
     * time of onCreate.
     */
    Calendar calendar;
    /**
     * month here is 1-based, as it appears in the date text, unlike the 0-based month kept inside
     * calendar.
     */
    int year,month,day;
    /**
     * Read only in InsertData, for the stored message template.
     */
    SharedPreferences prefs;
    /**
     * Static and reassigned on every onCreate; InsertData reads the institute name from it for
     * [ACADEMY_NAME].
     */
    public static SharedPrefHelper dataprocessor;

    /**
     * Filled by onCreate, StudentInfo and saveButton, and read by InsertData once the dialog is
     * answered.
     */
    String  date, remarks, topic, marks,maxMarks,  studentId,studentName, batchName, batchId, studentMobile;
    EditText topicInput, dateInput, maxMarksInput, marksInput, remarksInput;
    public static SharedPreferences sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_test_data);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sp = getSharedPreferences("profile_prefs", MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(this);

        Bundle extras = getIntent().getExtras();
        // Without extras the student and batch fields stay null and are used as null by
        // StudentInfo and InsertData.
        if(extras!=null){
            studentId = extras.getString("STUDENT_ID");
            studentName = extras.getString("STUDENT_NAME");
            batchId = extras.getString("BATCH_ID");
            batchName = extras.getString("BATCH_NAME");
        }

        // Must run after the extras are read because it queries by studentId; when a row is found
        // it replaces the batchName from the extras with the stored one.
        StudentInfo(studentId);
        prefs = getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);

        setTitle("Add Test");


        //Making Back Button
        try {
            // getSupportActionBar can return null; the exception is logged and the screen works
            // without the up arrow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        topicInput = (EditText) findViewById(R.id.testTopicET);
        dateInput = (EditText) findViewById(R.id.testDateET);
        maxMarksInput = (EditText) findViewById(R.id.testMaxMarksET);
        marksInput = (EditText) findViewById(R.id.testMarksET);
        remarksInput = (EditText) findViewById(R.id.testRemarksET);

        calendar = Calendar.getInstance();

        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on calendar's current date, which is the last picked one after
                // the first pick.
                new DatePickerDialog(NewTestData.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int pyear, int pmonth, int dayOfMonth) {
                        year = pyear;
                        // DatePicker months are 0-based, so 1 is added for the text: pmonth 2 and
                        // dayOfMonth 5 give month 3 and text ending in "-03-05". Locale.US keeps
                        // the padded digits ASCII.
                        month = pmonth+1;
                        day = dayOfMonth;
                        dateInput.setText(year+"-"+String.format(Locale.US, "%02d",month)+"-"+String.format(Locale.US, "%02d",day));
                        // calendar.set takes the 0-based pmonth, not the shifted month.
                        calendar.set(year,pmonth,day);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow closes the activity without saving anything.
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
        // No menu is inflated here, so the toolbar carries only the up arrow.
        this.getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Fields are checked in order and only the first empty one gets an error and focus. Remarks
     * are optional and may be saved empty. Text is not trimmed, so a field holding only spaces
     * passes.
     */
    public void saveButton(View view){
        if(topicInput.getText().toString().equals("")){
            topicInput.setError(this.getResources().getString(R.string.test_topic_name_error));
            topicInput.requestFocus();
        }else if(dateInput.getText().toString().equals("")){
            dateInput.setError(this.getResources().getString(R.string.test_date_error));
            dateInput.requestFocus();
        }else if(maxMarksInput.getText().toString().equals("")){
            maxMarksInput.setError(this.getResources().getString(R.string.test_max_marks_error));
            maxMarksInput.requestFocus();
        }else if(marksInput.getText().toString().equals("")){
            marksInput.setError(this.getResources().getString(R.string.test_marks_error));
            marksInput.requestFocus();
        }else {

            // The values are copied into fields because the dialog callbacks run later and
            // InsertData reads these fields, not the inputs.
            topic = topicInput.getText().toString();
            date = dateInput.getText().toString();
            maxMarks = maxMarksInput.getText().toString();
            marks = marksInput.getText().toString();
            remarks = remarksInput.getText().toString();

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(NewTestData.this, R.style.MyDialogTheme);
            alertDialog.setTitle("Alert");
            alertDialog.setMessage("Do you want to send marks message");
            // Both answers save the row; only Yes also sends the message. AlertDialog buttons
            // close the dialog on click, and InsertData finishes the activity either way.
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    InsertData(true);
                }
            });
            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    InsertData(false);
                    dialog.dismiss();
                }
            });
            AlertDialog alert = alertDialog.create();
            alert.show();
        }
    }

    /**
     * Every value is stored as the typed string, with no number check on the marks. added_datetime
     * records when the row was written, not the test date.
     */
    public void InsertData(boolean message){
        ExamRegisterDbAdapter examDbAdapter;
        examDbAdapter = new ExamRegisterDbAdapter(this);
        examDbAdapter.open();

        ContentValues values;
        values = new ContentValues();
        values.put("student_id", studentId);
        values.put("student_name", studentName);
        values.put("batch_id", batchId);
        values.put("batch_name", batchName);
        values.put("exam_topic", topic);
        values.put("exam_date", date);
        values.put("exam_max_marks", maxMarks);
        values.put("exam_marks", marks);
        values.put("exam_remarks", remarks);
        values.put("added_datetime", MyFunctions.getDateTime());
        examDbAdapter.insertExamData(values);
        // The adapter is opened and closed around this single insert.
        examDbAdapter.close();

        if(message){
            // A template stored under exam_data_sms takes priority over the default. The default
            // has no [REMARKS], so remarks appear only when a stored template contains that
            // placeholder.
            String msg = prefs.getString("exam_data_sms","[ACADEMY_NAME]\nStudent Name : [STUDENT_NAME]([BATCH_NAME])\nTopic : [EXAM_TOPIC]\nResult : [MARKS]/[MAX_MARKS] on [DATE]");

            // String.replace swaps every occurrence of each placeholder: "[MARKS]/[MAX_MARKS]"
            // with marks "18" and maxMarks "25" becomes "18/25". "[MARKS]" does not occur inside
            // "[MAX_MARKS]", so the order of the two calls does not matter.
            String text = msg.replace("[STUDENT_NAME]",studentName)
                    .replace("[ACADEMY_NAME]",dataprocessor.getString("institutename"))
                    .replace("[DATE]",date)
                    .replace("[BATCH_NAME]",batchName)
                    .replace("[EXAM_TOPIC]",topic)
                    .replace("[MARKS]",marks)
                    .replace("[MAX_MARKS]",maxMarks)
                    .replace("[REMARKS]",remarks);

            // ACTION_SENDTO with an smsto: URI targets messaging apps, and sms_body pre-fills the
            // text; the user still sends it from that app.
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse("smsto:"+studentMobile));
            sendIntent.putExtra("sms_body", text);
            // Verify it resolves
            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(sendIntent);
            }
        }

        // Runs on both answers: toast, RESULT_OK with the intent that started this activity, then
        // finish.
        Toast.makeText(NewTestData.this,"Exam Data Added Successfully", Toast.LENGTH_LONG).show();
        Intent intent = getIntent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * If the query returns several rows the last one wins; with none, batchName keeps its value
     * from the extras and studentMobile stays null.
     */
    public void StudentInfo(String studentId){
        StudentDetailsDbAdapter studentDbAdapter;
        // The application context is used for the adapter rather than the activity.
        studentDbAdapter = new StudentDetailsDbAdapter(getApplication());
        studentDbAdapter.open();

        Cursor cursor = studentDbAdapter.showStudentDetails(studentId);

        while (cursor.moveToNext()) {
            batchName = cursor.getString(cursor.getColumnIndex(
                    "student_batch_name"));
            studentMobile = cursor.getString(cursor.getColumnIndex("student_mobile"));
        }
        cursor.close();
        studentDbAdapter.close();
    }
}
