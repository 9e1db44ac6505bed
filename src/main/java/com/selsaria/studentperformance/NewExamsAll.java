/*
 * Records one exam for every student in a batch and can text each student's result. onCreate reads
 * the batch ID and name from the launching intent and starts LoadData. LoadData fetches the
 * batch's active students and inflates one row per student into allExamsLayout, each with marks,
 * remarks and a present/absent toggle. sendSmsButton checks topic, date and maximum marks, then
 * asks whether to send messages if SMS permission is granted, before calling InsertData.
 * InsertData walks the inflated rows, saves one record per row that has marks, optionally texts
 * each student, and closes the screen with RESULT_OK.
 */
package com.selsaria.studentperformance;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.selsaria.alladapters_models.BroadcastMessageListModel;
import com.selsaria.databasemanager.ExamRegisterDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.MyFunctions;

import epic.education.tuitionapp.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class NewExamsAll extends AppCompatActivity {

    ArrayList<BroadcastMessageListModel> students = new ArrayList<>();
    LinearLayout studentsLayout;
    SharedPreferences preferences;
    String batchId;
    String batchName;
    public static SharedPreferences sp;
    /**
     * Set in onCreate; it supplies the institute name that replaces [ACADEMY_NAME] in InsertData.
     */
    public static SharedPrefHelper dataprocessor;

    /**
     * The picked date, with the month stored one-based, unlike Calendar's zero-based month.
     */
    int selectedDay = 0;
    int selectedMonth = 0;
    int selectedYear = 0;

    EditText testTopicEt;
    EditText testDateEt;
    EditText maxMarksEt;
    Calendar calendar;

    /**
     * Copied from the form in sendSmsButton once all three fields pass the checks, then read by
     * InsertData for every student row.
     */
    String examTopic;
    String examDate;
    String maxMarks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_exams_all);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Bundle extras = getIntent().getExtras();
        // Without extras, batchId and batchName stay null and go as-is into the student query and
        // the saved records.
        if (extras != null) {
            batchId = extras.getString("BATCH_ID");
            batchName = extras.getString("BATCH_NAME");
        }
        sp = getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(this);
        preferences = getSharedPreferences("TuitionClassManagementSystem",Context.MODE_PRIVATE);
        setTitle("Add Exams Data");

        studentsLayout = (LinearLayout)findViewById(R.id.allExamsLayout);

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException exception) {
            Log.e("SearchActivity Toolbar","You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        testTopicEt = (EditText)findViewById(R.id.testTopicET);
        testDateEt = (EditText)findViewById(R.id.testDateET);
        maxMarksEt = (EditText)findViewById(R.id.testMaxMarksET);

        calendar = Calendar.getInstance();

        testDateEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on calendar's date, which starts as today and then follows the
                // last pick.
                new DatePickerDialog(NewExamsAll.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        selectedYear = year;
                        // DatePicker months are zero-based: picking the third month gives
                        // monthOfYear 2, stored as 3 and shown as "03".
                        selectedMonth = monthOfYear + 1;
                        selectedDay = dayOfMonth;

                        String monthFormat = String.format(Locale.US, "%02d", selectedMonth);
                        String dayFormat = String.format(Locale.US, "%02d", dayOfMonth);

                        // The field holds year-month-day with zero-padded month and day, and this
                        // exact text is saved as exam_date and put into [DATE].
                        testDateEt.setText(year + "-" + monthFormat + "-" + dayFormat);

                        // calendar takes the zero-based month again, so reopening the picker lands
                        // on the same day.
                        calendar.set(selectedYear,monthOfYear,selectedDay);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        new LoadData().execute();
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

    public void sendSmsButton(View v){
        // Checks run in field order and stop at the first empty field, which gets the error and
        // focus; only text equal to "" counts as empty, so spaces pass.
        if (testTopicEt.getText().toString().equals("")){
            testTopicEt.setError(getResources().getString(R.string.test_topic_name_error));
            testTopicEt.requestFocus();
            return;
        }

        if (testDateEt.getText().toString().equals("")){
            testDateEt.setError(getResources().getString(R.string.test_date_error));
            testDateEt.requestFocus();
            return;
        }

        if (maxMarksEt.getText().toString().equals("")){
            maxMarksEt.setError(getResources().getString(R.string.test_max_marks_error));
            maxMarksEt.requestFocus();
            return;
        }

        examTopic = testTopicEt.getText().toString();
        examDate = testDateEt.getText().toString();
        maxMarks = maxMarksEt.getText().toString();

        // Without SEND_SMS the user is not asked, and records are saved with no messages; the
        // permission is only checked here, not requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder sendMessageDialog = new AlertDialog.Builder(this,R.style.MyDialogTheme);
            sendMessageDialog.setTitle("Alert").setMessage("Do you want to send marks message").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Either answer saves; the choice only decides whether each saved student is
                    // also sent an SMS.
                    InsertData(true);
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    InsertData(false);
                    dialog.dismiss();
                }
            }).create().show();
        }

        else
        {
            InsertData(false);
        }
    }

    public void InsertData(boolean sendMessage)
    {
        ExamRegisterDbAdapter examRegisterDbAdapter = new ExamRegisterDbAdapter(this);
        examRegisterDbAdapter.open();
        // Each child of studentsLayout is a row inflated by addDynamicStudents, so the view IDs
        // below are looked up inside that row.
        for(int x=0;x<studentsLayout.getChildCount();x++) {
            LinearLayout eachStudent=(LinearLayout) studentsLayout.getChildAt(x);
            TextView id = (TextView) eachStudent.findViewById(R.id.idTV);
            TextView studentName = (TextView) eachStudent.findViewById(R.id.studentNameTV);
            EditText obtainedMarks = (EditText) eachStudent.findViewById(R.id.obtainedMarksET);
            EditText remarks = (EditText) eachStudent.findViewById(R.id.remarksET);
            TextView number = (TextView) eachStudent.findViewById(R.id.mobileNumberTV);

            // Only students with entered marks are saved
            if (!obtainedMarks.getText().toString().equals("")){
                // Rows marked absent carry the text "Absent" in marks, so they are saved and
                // messaged like any other row.
                if (sendMessage == true){
                    try {
                        SmsManager smsManager = SmsManager.getDefault();
                        // The template comes from the exam_data_sms preference or the default
                        // shown, and each placeholder takes this row's or the form's value;
                        // [REMARKS] is filled too, so a custom template can use it.
                        String smsText = preferences.getString("exam_data_sms","[ACADEMY_NAME]\nStudent Name : [STUDENT_NAME]([BATCH_NAME])\nTopic : [EXAM_TOPIC]\nResult : [MARKS]/[MAX_MARKS] on [DATE]").replace("[STUDENT_NAME]",studentName.getText().toString()).replace("[ACADEMY_NAME]",dataprocessor.getString("institutename")).replace("[DATE]",examDate).replace("[BATCH_NAME]",batchName).replace("[EXAM_TOPIC]",examTopic).replace("[MARKS]",obtainedMarks.getText().toString()).replace("[MAX_MARKS]",maxMarks).replace("[REMARKS]",remarks.getText().toString());
                        // divideMessage splits text longer than one SMS into parts, sent as one
                        // multipart message to the row's mobile number.
                        smsManager.sendMultipartTextMessage(number.getText().toString(), null, smsManager.divideMessage(smsText), null, null);
                    }
                    catch (Exception exp){
                        Toast.makeText(getApplicationContext(),String.valueOf(exp.getMessage()), Toast.LENGTH_LONG).show();
                        exp.printStackTrace();
                    }
                }
                ContentValues cv = new ContentValues();
                cv.put("student_id",id.getText().toString());
                cv.put("student_name",studentName.getText().toString());
                cv.put("batch_id",batchId);
                cv.put("batch_name",batchName);
                cv.put("exam_topic",examTopic);
                cv.put("exam_date",examDate);
                cv.put("exam_max_marks",maxMarks);
                cv.put("exam_marks",obtainedMarks.getText().toString());
                cv.put("exam_remarks",remarks.getText().toString());
                // Each record stores the exam fields as text, plus the time of insertion from
                // MyFunctions.getDateTime.
                cv.put("added_datetime", MyFunctions.getDateTime());

                examRegisterDbAdapter.insertExamData(cv);
            }
        }
        examRegisterDbAdapter.close();
        // The success toast and RESULT_OK come even when no row had marks and nothing was
        // inserted.
        Toast.makeText(this, "Exam Data Added Successfully", Toast.LENGTH_LONG).show();
        // The launching intent, with its batch extras, goes back to the caller as the result.
        setResult(RESULT_OK,getIntent());
        finish();
    }

    public class LoadData extends AsyncTask<Void, Void, Boolean> {
        @Override
        public Boolean doInBackground(Void... params) {
            // students is cleared and filled on the background thread, then read by onPostExecute
            // afterwards.
            students.clear();
            StudentDetailsDbAdapter studentDetailsDbAdapter = new StudentDetailsDbAdapter(NewExamsAll.this);
            studentDetailsDbAdapter.open();
            Cursor rs = studentDetailsDbAdapter.fetchAllActiveStudentBatchId(batchId);
            Log.i("Print Data", batchId);
            while(rs.moveToNext())
            {
                // Local names do not match their columns: date holds student_id, className the
                // name and status student_class_subject. Prefixing "" turns a null column into the
                // text "null".
                String date=""+rs.getString(rs.getColumnIndex("student_id"));
                String className=""+rs.getString(rs.getColumnIndex("student_name"));
                String status=""+rs.getString(rs.getColumnIndex("student_class_subject"));
                String studentPhone=""+ rs.getString(rs.getColumnIndex("student_mobile"));
                String studentBatch=""+ rs.getString(rs.getColumnIndex("student_batch_name"));
                // Arguments go in the order ID, name, phone, subject, batch.
                students.add(new BroadcastMessageListModel(date,className,studentPhone,status,studentBatch));
            }
            rs.close();
            studentDetailsDbAdapter.close();
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            LinearLayout examsLayout=(LinearLayout)findViewById(R.id.allExamsLayout);
            // Removing old rows first keeps a reload from duplicating students in the form.
            examsLayout.removeAllViews();
            if (students.size()!=0){
                for(int p=0;p<students.size();p++) {
                    BroadcastMessageListModel model=students.get(p);
                    // Adds one row per student, in cursor order.
                    addDynamicStudents(model.getStudentID(),model.getStudentName(),model.getStudentNumber(),model.getClassName());
                }
            }
        }
    }

    public void addDynamicStudents(String id, String name, String phone, String subjects){
        LinearLayout examsLayout=(LinearLayout)findViewById(R.id.allExamsLayout);
        // Inflated without a parent and attached by addView below, so InsertData later finds it as
        // a direct child of allExamsLayout.
        final LinearLayout markView = (LinearLayout) getLayoutInflater().inflate(R.layout.item_all_test, null);


        TextView studentIdView=(TextView)markView.findViewById(R.id.idTV);
        studentIdView.setText(id);

        TextView studentNames=(TextView)markView.findViewById(R.id.studentNameTV);
        studentNames.setText(name);

        TextView mobileNumbers=(TextView)markView.findViewById(R.id.mobileNumberTV);
        mobileNumbers.setText(phone);

        final EditText obtainedMarks=(EditText)markView.findViewById(R.id.obtainedMarksET);
        final EditText remarks = (EditText)markView.findViewById(R.id.remarksET);

        final SegmentedGroup segmentedGroup = (SegmentedGroup)markView.findViewById(R.id.segmented2);
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Choosing present clears both fields, so anything typed earlier, or the "Absent"
                // text itself, is wiped and marks must be entered again.
                if (i == R.id.presentRB){
                    obtainedMarks.setText("");
                    remarks.setText("");

                    obtainedMarks.setEnabled(true);
                    remarks.setEnabled(true);

                    segmentedGroup.setTintColor(getResources().getColor(com.paytm.pgsdk.R.color.black));
                }
                else if (i == R.id.absentRB){
                    // Absent writes the word into marks and remarks and locks them, so InsertData
                    // treats the row as having marks and saves it.
                    obtainedMarks.setText("Absent");
                    remarks.setText("Absent");

                    obtainedMarks.setEnabled(false);
                    remarks.setEnabled(false);

                    segmentedGroup.setTintColor(getResources().getColor(com.paytm.pgsdk.R.color.black));
                }
            }
        });

        examsLayout.addView(markView);
    }
}
