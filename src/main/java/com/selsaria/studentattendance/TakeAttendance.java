/*
 * Shows one batch's students for a chosen day and records each student's attendance status in a
 * local database. The day lives in calendar and is copied, as year-month-day text with two-digit
 * month and day, into selectDateButton and selectedDate. The date picker, the previous and next
 * buttons, and onResume each start a LoadData task. LoadData reads that day's rows on a background
 * thread into students, then rebuilds the row views on the UI thread through addDynamicStudents.
 * Each row's segmented control writes its new status at once, and the menu passes the batch and
 * the shown day to the SMS and scanner screens.
 */
package com.selsaria.studentattendance;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.alladapters_models.StudentAttendanceModel;
import com.selsaria.studentattendance.barcode.BarcodeScanner;
import com.selsaria.databasemanager.AttendanceRegisterDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tuitionstudent_manager.StudentInfoPopup;
import com.selsaria.tutionutil.MyFunctions;

import epic.education.tuitionapp.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TakeAttendance extends AppCompatActivity {
    ImageButton nextDateButton, previousDateButton;
    Button selectDateButton;
    Calendar calendar;
    /**
     * Filled by LoadData.doInBackground off the UI thread and read by onPostExecute; it is cleared
     * at the start of every load.
     */
    ArrayList<StudentAttendanceModel> students = new ArrayList<StudentAttendanceModel>();
    String batchId;
    String batchName;
    /**
     * One field shared by every row, and reset to "Not Set" whenever a row is built; each row's
     * listener sets it just before writing, so it only means something inside a write.
     */
    String currentStatus;

    /**
     * The starting literal is replaced in onCreate before any load runs; this string is the date
     * key for every query and write.
     */
    String selectedDate = "2018-04-24";
    public ProgressDialog mProgress;
    public static final String DATEPICKER_TAG = "datepicker";

    /**
     * Set only by the date picker, with month stored 1-based for display.
     */
    int dayOfMonth = 0;
    int month = 0;
    int year = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_take_attendance);

        // Without extras, batchId and batchName stay null and are passed as null to queries,
        // writes and other screens.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            batchId = extras.getString("BATCH_ID");
            batchName = extras.getString("BATCH_NAME");
        }

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.setTitle("Take Attendance");
        // getSupportActionBar can return null, so the up arrow is set inside a catch that only
        // logs.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException ne) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        // Cannot be cancelled: the LoadData constructor shows it and onPostExecute dismisses it.
        mProgress = new ProgressDialog(this);
        mProgress.setTitle(getResources().getString(R.string.loading_info));
        mProgress.setMessage(getResources().getString(R.string.please_wait));
        mProgress.setCancelable(false);

        selectDateButton = findViewById(R.id.selectDateBT);
        previousDateButton = findViewById(R.id.previousDateBT);
        nextDateButton = findViewById(R.id.nextDateBT);
        // Starts at the current moment and is the date the picker, previous and next buttons all
        // work from.
        calendar = Calendar.getInstance();


        Calendar cal = Calendar.getInstance();
        selectDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on calendar's date, and both Calendar and DatePickerDialog
                // count months from 0.
                DatePickerDialog datePickerFragmentDialog = new DatePickerDialog(TakeAttendance.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        TakeAttendance.this.year = year;
                        // The stored month is shifted for display, e.g. picker month 3 becomes 4
                        // and is shown as "04".
                        TakeAttendance.this.month = month + 1;
                        TakeAttendance.this.dayOfMonth = dayOfMonth;
                        selectDateButton.setText(year + "-" + String.format(Locale.US, "%02d", TakeAttendance.this.month) + "-" + String.format(Locale.US, "%02d", dayOfMonth));

                        // Uses the raw 0-based month parameter, not the shifted field, so calendar
                        // stays in Calendar's convention.
                        calendar.set(TakeAttendance.this.year, month, TakeAttendance.this.dayOfMonth);

                        // Read back from the button text so the query key and the label always
                        // match.
                        selectedDate = selectDateButton.getText().toString();

                        new LoadData().execute();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                Date date = new Date();
                // Caps the picker at the current time, so future days cannot be chosen.
                datePickerFragmentDialog.getDatePicker().setMaxDate(date.getTime());

                datePickerFragmentDialog.show();
            }
        });

        // Calendar.MONTH is 0-based, hence the +1 before padding.
        selectDateButton.setText(calendar.get(Calendar.YEAR) + "-" + String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1) + "-" + String.format(Locale.US, "%02d", calendar.get(Calendar.DAY_OF_MONTH)));
        selectedDate = selectDateButton.getText().toString();

        nextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar today = Calendar.getInstance();
                // Next is refused while calendar is on today, compared by era, year and day of
                // year, so time of day does not matter.
                if (isSameDay(calendar, today)) {
                    Toast.makeText(TakeAttendance.this.getApplicationContext(), "Not Allowed", Toast.LENGTH_SHORT).show();
                } else {
                    // add carries across month and year ends, e.g. the last day of a month steps
                    // to the first of the next.
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    selectDateButton.setText(calendar.get(Calendar.YEAR) + "-" + String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1) + "-" + String.format(Locale.US, "%02d", calendar.get(Calendar.DAY_OF_MONTH)));

                    selectedDate = selectDateButton.getText().toString();

                    new LoadData().execute();
                }
            }
        });

        previousDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous has no lower limit.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                selectDateButton.setText(calendar.get(Calendar.YEAR) + "-" + String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1) + "-" + String.format(Locale.US, "%02d", calendar.get(Calendar.DAY_OF_MONTH)));

                selectedDate = selectDateButton.getText().toString();

                new LoadData().execute();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so this is the first load; it reloads again after
        // returning from the SMS or scanner screens.
        new LoadData().execute();
    }

    /**
     * Appends one row for a student, selects the segment for its stored status, and attaches a
     * listener that saves each later change.
     */
    public void addDynamicStudents(String stId, String stName, String batchName, String className, String status) {

        LinearLayout studentsLayout = (LinearLayout) findViewById(R.id.studentsAttendanceLayout);
        LinearLayout rowView = (LinearLayout) getLayoutInflater().inflate(R.layout.item_student_attendance, null);

        final TextView studentIdTV = (TextView) rowView.findViewById(R.id.studentIdTV);
        studentIdTV.setText(stId);

        final TextView studentNameTV = (TextView) rowView.findViewById(R.id.studentNameTV);
        studentNameTV.setText(stName);

        TextView batchNameTV = (TextView) rowView.findViewById(R.id.batchNameTV);
        batchNameTV.setText(batchName);

        TextView classNameTV = (TextView) rowView.findViewById(R.id.classNameTV);
        classNameTV.setText(className);

        ImageView studentInfoImageView = (ImageView) rowView.findViewById(R.id.studentInfoImageView);
        studentInfoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentInfoPopup popup = new StudentInfoPopup();
                popup.showDialog(TakeAttendance.this, studentIdTV.getText().toString());
            }
        });

        final SegmentedGroup segmented2 = (SegmentedGroup) rowView.findViewById(R.id.segmented2);
        // status must not be null; LoadData ensures this. Any value other than the three named,
        // "Leave" included, selects the leave segment.
        if(status.equals("Not Set")){
            // check runs before the listener is attached below, so setting the starting selection
            // writes nothing to the database.
            segmented2.check(R.id.notSetRB);
            segmented2.setTintColor(getResources().getColor(com.paytm.pgsdk.R.color.black));
        }else if(status.equals("Present")){
            segmented2.check(R.id.presentRB);
            segmented2.setTintColor(getResources().getColor(R.color.main_green));
        }else if(status.equals("Absent")){
            segmented2.check(R.id.absentRB);
            segmented2.setTintColor(getResources().getColor(R.color.main_red));
        }else {
            segmented2.check(R.id.leaveRB);
            segmented2.setTintColor(getResources().getColor(R.color.main_orange));
        }
        currentStatus = "Not Set";

        segmented2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id matching none of the four leaves currentStatus holding whatever it last
                // held.
                if(checkedId==R.id.notSetRB){
                    currentStatus = "Not Set";
                    segmented2.setTintColor(getResources().getColor(com.paytm.pgsdk.R.color.black));
                }else if(checkedId==R.id.presentRB){
                    currentStatus = "Present";
                    segmented2.setTintColor(getResources().getColor(R.color.main_green));
                }else if(checkedId==R.id.absentRB){
                    currentStatus = "Absent";
                    segmented2.setTintColor(getResources().getColor(R.color.main_red));
                }else if(checkedId==R.id.leaveRB){
                    currentStatus = "Leave";
                    segmented2.setTintColor(getResources().getColor(R.color.main_orange));
                }

                // An adapter is opened and closed for each change, on the UI thread.
                AttendanceRegisterDbAdapter attendanceRegisterDbAdapter = new AttendanceRegisterDbAdapter(TakeAttendance.this);
                attendanceRegisterDbAdapter.open();

                ContentValues contentValues = new ContentValues();
                contentValues.put("student_id",studentIdTV.getText().toString());
                contentValues.put("student_name",studentNameTV.getText().toString());
                contentValues.put("batch_id",batchId);
                contentValues.put("batch_name",TakeAttendance.this.batchName);
                contentValues.put("status",currentStatus);
                contentValues.put("date",selectedDate);
                contentValues.put("time", MyFunctions.getTime());

                // Keyed by this row's student id, the launching batch id and selectedDate as it is
                // when the change happens, not when the row was built.
                attendanceRegisterDbAdapter.insertAttendanceData(contentValues,studentIdTV.getText().toString(),batchId,selectedDate);
                attendanceRegisterDbAdapter.close();
            }
        });
        // The row is inflated without a parent and only joins the list here, after all its setup.
        studentsLayout.addView(rowView);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.take_attendance_option, menu);
        // mutate gives this menu item its own drawable state, so the colour filter does not reach
        // other uses of the same icon.
        Drawable icon = menu.getItem(0).getIcon();
        icon.mutate();
        icon.setColorFilter(getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow enabled in onCreate closes the screen.
            case android.R.id.home:
                finish();
                return true;

            case R.id.sendSms:
            case R.id.scanAttendance:
                // Both items send the same extras; only the target screen differs, and the date is
                // the button text, the same value as selectedDate.
                Intent i = new Intent(this, item.getItemId() == R.id.sendSms ? AttendanceSmsSend.class : BarcodeScanner.class);
                i.putExtra("BATCH_ID", batchId);
                i.putExtra("BATCH_NAME", batchName);
                i.putExtra("SELECTED_DATE", selectDateButton.getText().toString());
                startActivity(i);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Null for either argument gives false; otherwise only era, year and day of year are compared.
     */
    public boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            return false;
        }

        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * The constructor runs on the thread that creates the task, the UI thread in every use here,
     * so the progress dialog is shown before execute starts.
     */
    public class LoadData extends AsyncTask<Void,Void,Boolean>{
        LoadData() {
            mProgress.show();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            students.clear();
            AttendanceRegisterDbAdapter attendanceRegisterDbAdapter = new AttendanceRegisterDbAdapter(TakeAttendance.this);
            attendanceRegisterDbAdapter.open();

            Cursor c = null;
            try {
            // Columns are read by position: student id, name, batch name, class name, batch id,
            // status.
            c = attendanceRegisterDbAdapter.showAttendanceDetails(batchId,selectedDate);
            while (c.moveToNext()) {
                // Appending "" turns a null column into the text "null" rather than a null
                // reference.
                String studentId = c.getString(0) + "";
                String studentName = c.getString(1) + "";
                String batchName = c.getString(2) + "";
                String className = c.getString(3) + "";
                String batchId = c.getString(4) + "";
                String status = c.getString(5) + "";
                // A null status thus becomes "null" and then "Not Set", which addDynamicStudents
                // shows as the not-set segment.
                status = status.replace("null","Not Set");

                students.add(new StudentAttendanceModel(studentId,studentName,className,batchName,batchId,selectedDate,status));
            }
            } finally {
                if (c != null) {
                    c.close();
                }
                attendanceRegisterDbAdapter.close();
            }
            // Always true, and onPostExecute does not read it.
            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            LinearLayout studentsLayout = (LinearLayout) findViewById(R.id.studentsAttendanceLayout);
            // Clears the rows of the previously shown day before rebuilding.
            studentsLayout.removeAllViews();

            // An empty result leaves the list blank, with no message.
            if(students.size()!=0){
                for (int i=0;i<students.size();i++){
                    StudentAttendanceModel temp = students.get(i);
                    // Batch name is passed before class name, matching the parameter order of
                    // addDynamicStudents.
                    addDynamicStudents(temp.getStudentID(), temp.getStudentName(), temp.getBatchName(), temp.getClassName(), temp.getStatus());
                }
            }

            // Dismissed only after every row is built.
            mProgress.dismiss();
        }
    }

}
