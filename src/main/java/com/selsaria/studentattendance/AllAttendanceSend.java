/*
 * Shows a batch's active students as checkable rows with a from/to date range, and passes each
 * checked student's ID and name plus both dates to a WhatsAppMessage sender. onCreate reads the
 * batch extras, wires a select-all box and two date pickers that default to one month ago and
 * today, then starts LoadData. LoadData fills studentList from the database in the background,
 * then inflates one row per entry whose idTV holds that entry's list index.
 * sendAttendanceSmsButton uses that index to map each checked row back to studentList, so rows and
 * list must stay in the same order.
 */
package com.selsaria.studentattendance;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.alladapters_models.BroadcastMessageListModel;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.WhatsAppMessage;

import epic.education.tuitionapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AllAttendanceSend extends AppCompatActivity {


   /**
    * Cleared and refilled by LoadData; an entry's position here is the key written into its row's
    * idTV.
    */
   ArrayList<BroadcastMessageListModel> studentList = new ArrayList<>();
    /**
     * The two date strings are in year-month-day form with zero-padded month and day, and are sent
     * as they stand; each picker callback rewrites its own string.
     */
    String fromDateText = "", toDateText = "", batchName, batchId;

    LinearLayout studentListLayout;
    CheckBox selectAllCheckBox;

    EditText fromDateEditText, toDateEditText;
    /**
     * These Calendars remember the last picked dates, so reopening a picker starts on the previous
     * choice instead of today.
     */
    Calendar fromDate, toDate;

    WhatsAppMessage whatsAppMessage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_allattendance_send);
        Bundle basket = getIntent().getExtras();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Without extras, batchId stays null and is passed to the student query as-is.
        if (basket != null) {
            batchId = basket.getString("BATCH_ID");
            batchName = basket.getString("BATCH_NAME");
        }

        setTitle("WhatsApp Attendance");
      whatsAppMessage=new WhatsAppMessage(this);
        studentListLayout = (LinearLayout) findViewById(R.id.broadcastSmsLayout);
        // getSupportActionBar() can return null; catching the exception logs it instead of
        // stopping the activity.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        fromDateEditText = (EditText) findViewById(R.id.dateFromEditText);
        toDateEditText = (EditText) findViewById(R.id.dateToEditText);
        selectAllCheckBox = (CheckBox) findViewById(R.id.selectionCheckBox);

        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean ischecked = ((CheckBox) v).isChecked();


                // Copies the box's new state onto every row currently in the layout; each child is
                // assumed to be a LinearLayout holding sendSmsCB, as built by addDynamicStudents.
                if (ischecked) {
                    for (int i = 0; i < studentListLayout.getChildCount(); i++) {
                        ((CheckBox) ((LinearLayout) studentListLayout.getChildAt(i)).findViewById(R.id.sendSmsCB)).setChecked(true);
                    }
                } else {
                    for (int i = 0; i < studentListLayout.getChildCount(); i++) {
                        ((CheckBox) ((LinearLayout) studentListLayout.getChildAt(i)).findViewById(R.id.sendSmsCB)).setChecked(false);
                    }
                }


            }
        });

        fromDate = Calendar.getInstance();
        // Calendar.add clamps the day when the earlier month is shorter, so the 31st of a month
        // moves to the last day of the previous month.
        fromDate.add(Calendar.MONTH, -1);
        // Calendar months are zero-based, hence the +1; %02d pads single digits, so month index 2
        // and day 5 print as 03 and 05.
        fromDateEditText.setText(fromDate.get(Calendar.YEAR) + "-" + String.format(Locale.US, "%02d", (fromDate.get(Calendar.MONTH) + 1)) + "-" + String.format(Locale.US, "%02d", fromDate.get(Calendar.DAY_OF_MONTH)));
        fromDateText = fromDateEditText.getText().toString();
        fromDateEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new DatePickerDialog(AllAttendanceSend.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromDateEditText.setText(year + "-" + String.format(Locale.US, "%02d", (monthOfYear + 1)) + "-" + String.format(Locale.US, "%02d", dayOfMonth));
                        // Keeping the Calendar in step with the text makes the next picker open on
                        // this date.
                        fromDate.set(year, monthOfYear, dayOfMonth);
                        fromDateText = fromDateEditText.getText().toString();
                    }
                }, fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        toDate = Calendar.getInstance();
        toDateEditText.setText(toDate.get(Calendar.YEAR) + "-" + String.format(Locale.US, "%02d", (toDate.get(Calendar.MONTH) + 1)) + "-" + String.format(Locale.US, "%02d", toDate.get(Calendar.DAY_OF_MONTH)));
        toDateText = toDateEditText.getText().toString();
        toDateEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new DatePickerDialog(AllAttendanceSend.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        toDateEditText.setText(year + "-" + String.format(Locale.US, "%02d", (monthOfYear + 1)) + "-" + String.format(Locale.US, "%02d", dayOfMonth));
                        toDate.set(year, monthOfYear, dayOfMonth);
                        toDateText = toDateEditText.getText().toString();
                    }
                }, toDate.get(Calendar.YEAR), toDate.get(Calendar.MONTH), toDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Runs asynchronously, so the row list appears only after the query finishes and
        // onPostExecute runs.
        new LoadData().execute();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks rows in layout order and sends one request per checked row; the clicked view argument
     * is not read.
     */
    public void sendAttendanceSmsButton(View v) {

        for (int i = 0; i < studentListLayout.getChildCount(); i++) {
            LinearLayout li = (LinearLayout) studentListLayout.getChildAt(i);
            boolean isChecked = ((CheckBox) li.findViewById(R.id.sendSmsCB)).isChecked();
            if (isChecked) {

                // The row's idTV text is its studentList index, e.g. the third row holds "2" and
                // maps to studentList.get(2).
                BroadcastMessageListModel broadcastMessageListModel = studentList.get(Integer.parseInt(((TextView) li.findViewById(R.id.idTV)).getText().toString()));

              // The date range is sent without checking that the from date precedes the to date.
              whatsAppMessage .AllAttendanceData(broadcastMessageListModel.getStudentID(),
                        broadcastMessageListModel.getStudentName(),fromDateText,toDateText);

            }
        }
    }

    public class LoadData extends AsyncTask<Void, Void, Boolean> {
        @Override
        public Boolean doInBackground(Void... params) {
            // Clearing first keeps a repeated load from appending duplicates.
            studentList.clear();
            StudentDetailsDbAdapter studentDetailsDbAdpt = new StudentDetailsDbAdapter(AllAttendanceSend.this);
            studentDetailsDbAdpt.open();
            Cursor cursor2 = studentDetailsDbAdpt.fetchAllActiveStudentBatchId(batchId);
            while (cursor2.moveToNext()) {
                // Prefixing "" turns a null column value into the text "null" rather than a null
                // reference.
                String str_id = "" + cursor2.getString(cursor2.getColumnIndex("student_id"));
                String str_name = "" + cursor2.getString(cursor2.getColumnIndex("student_name"));
                String str_class = "" + cursor2.getString(cursor2.getColumnIndex("student_class_subject"));
                String mobile = "" + cursor2.getString(cursor2.getColumnIndex("student_mobile"));
                String batch_name = "" + cursor2.getString(cursor2.getColumnIndex("student_batch_name"));
                // Constructor order is id, name, mobile, class, batch name; the getters used later
                // depend on this order.
                studentList.add(new BroadcastMessageListModel(str_id, str_name, mobile, str_class, batch_name));

            }
            // Both the cursor and the adapter are closed only after every row has been copied into
            // studentList.
            cursor2.close();
            studentDetailsDbAdpt.close();

            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            ((LinearLayout) findViewById(R.id.broadcastSmsLayout)).removeAllViews();
            // With an empty list the layout is simply left empty after removeAllViews.
            if (studentList.size() != 0)
                for (int i = 0; i < studentList.size(); i++) {
                    BroadcastMessageListModel studentWrapData = studentList.get(i);
                    // The loop index, not the student ID, becomes the row key, which is what
                    // sendAttendanceSmsButton parses back.
                    addDynamicStudents("" + i, studentWrapData.getStudentName(), studentWrapData.getStudentNumber(), studentWrapData.getClassName());
                }

        }
    }

    /**
     * Each call appends one inflated row to broadcastSmsLayout; it does not clear earlier rows,
     * which onPostExecute does before its loop.
     */
    public void addDynamicStudents(String str_id, String str_name, String str_mobile, String str_total) {
        LinearLayout studentsLayout = (LinearLayout) findViewById(R.id.broadcastSmsLayout);

        // Inflating with a null parent ignores the root's XML layout params, and addView then
        // applies default ones.
        LinearLayout student = (LinearLayout) getLayoutInflater().inflate(R.layout.item_broadcast_sms, null);
        //inflate the layout for each student and fill in its fields.
        TextView id = (TextView) student.findViewById(R.id.idTV);
        id.setText(str_id);

        TextView studentName = (TextView) student.findViewById(R.id.studentNameTV);
        studentName.setText(str_name);

        TextView mobileNumber = (TextView) student.findViewById(R.id.mobileNumberTV);
        mobileNumber.setText(str_mobile);

        CheckBox sendSmsCB = (CheckBox) student.findViewById(R.id.sendSmsCB);

        //finally add this dynamic student into the broadcast sms layout
        studentsLayout.addView(student);
    }
}
