/*
 * Records each staff member's attendance status for one day. A Calendar field holds the selected
 * day; the date picker and the previous and next buttons move it, write it as year-month-day text
 * into selectDateButton, copy that text into date, and start LoadData. LoadData reads that day's
 * rows on a worker thread, then on the UI thread clears the container and inflates one row per
 * record through addDynamicStudents. Choosing a segment in a row saves the status with date and
 * time at once through insertAttendanceData. Data also loads in onCreate and on every onResume.
 */
package com.selsaria.tuitionstaffmanager;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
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
import com.selsaria.databasemanager.StaffAttendanceRegisterDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.MyFunctions;

import epic.education.tuitionapp.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StaffAttendance extends AppCompatActivity {
    /**
     * Shared by every row: each row's listener sets it and then reads it in the same call to build
     * the saved values.
     */
    String attendanceStatus;
    ArrayList<StudentAttendanceModel> students=new ArrayList<>();
    ImageButton nextDateButton,previousDateButton;
    Button selectDateButton;
    /**
     * The query and save key in year-month-day form; onCreate overwrites it from the button text
     * before the first load.
     */
    String date="2018-04-24";
    public static final String DATEPICKER_TAG = "datepicker";
    /**
     * Set only by the date picker; month is kept one-based here, unlike Calendar.
     */
    int day=0,month=0,year=0;
    /**
     * The selected day; the picker, next and previous buttons all change this one instance in
     * place.
     */
    Calendar calendar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_staff_attendance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        catch (NullPointerException e)
        {
            Log.e("SearchActivity Toolbar","You have got a NULL POINTER EXCEPTION");
        }
        setTitle("Staff Attendance");

        Tools.setSystemBarColor(this,android.R.color.white);
        Tools.setSystemBarLight(this);
        selectDateButton=(Button)findViewById(R.id.selectDateBT);
        previousDateButton=(ImageButton)findViewById(R.id.previousDateBT);
        nextDateButton=(ImageButton)findViewById(R.id.nextDateBT);
        calendar= Calendar.getInstance();
        Calendar.getInstance();
        selectDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the currently selected day.
                DatePickerDialog datePickerDialog = new DatePickerDialog(StaffAttendance.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                StaffAttendance.this.year=year;
                                month=monthOfYear+1;
                                day=dayOfMonth;
                                // %02d pads month and day to two digits, so month 3 and day 7
                                // become "03" and "07".
                                selectDateButton.setText(year+"-"+String.format(Locale.US, "%02d",month)+"-"+ String.format(Locale.US, "%02d",dayOfMonth));
                                // Calendar.set takes the zero-based month, so monthOfYear is
                                // passed as it came, not month.
                                calendar.set(year,monthOfYear,day);
                                // The date key is copied from the button text, so what is queried
                                // and saved always matches what is shown.
                                date =selectDateButton.getText().toString();
                                new LoadData().execute();
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Days after the current moment cannot be picked.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

                datePickerDialog.show();
            }
        });
        // Calendar.MONTH is zero-based, hence the +1 for the shown text.
        selectDateButton.setText((calendar.get(Calendar.YEAR))+"-"+String.format(Locale.US, "%02d",calendar.get(Calendar.MONTH)+1)+"-" +String.format(Locale.US, "%02d",calendar.get(Calendar.DATE)));
        date =selectDateButton.getText().toString();

        nextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next is refused while the selected day is today (same era, year and day of
                // year), which keeps navigation from passing today, as the picker does.
                if (isSameDay(calendar, Calendar.getInstance())) {
                    Toast.makeText(getApplicationContext(),"Not Allowed",Toast.LENGTH_SHORT).show();
                } else {
                    // Calendar.add carries over month and year ends, so the last day of a month
                    // plus one becomes the first of the next.
                    calendar.add(Calendar.DATE, 1);
                    selectDateButton.setText((calendar.get(Calendar.YEAR))+"-"+ String.format(Locale.US, "%02d",(calendar.get(Calendar.MONTH)+1))+"-"+ String.format(Locale.US, "%02d",calendar.get(Calendar.DATE)));
                    date =selectDateButton.getText().toString();
                    new LoadData().execute();
                }
            }
        });

        previousDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Previous has no lower bound and can go back any number of days.
                calendar.add(Calendar.DATE, -1);
                selectDateButton.setText((calendar.get(Calendar.YEAR))+"-"+ String.format(Locale.US, "%02d",(calendar.get(Calendar.MONTH)+1))+"-"+ String.format(Locale.US, "%02d",calendar.get(Calendar.DATE)));
                date =selectDateButton.getText().toString();
                new LoadData().execute();
            }
        });

        new LoadData().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate at startup; each load clears the container
        // before adding rows, so overlapping loads do not stack rows.
        new LoadData().execute();
    }
    /**
     * Inflates one row, fills its texts, selects the segment that matches status, then appends the
     * row; any status other than Not Set, Present or Absent selects Leave.
     */
    public void addDynamicStudents(String studentId, String studentName, String batchName, String className, String status)
    {


        LinearLayout layout=(LinearLayout)findViewById(R.id.studentsAttendanceLayout);
        // Inflated with no parent and attached to the container by addView at the end of this
        // method.
        LinearLayout outer = (LinearLayout) getLayoutInflater().inflate(R.layout.item_student_attendance, null);
        final TextView studentIdView = (TextView) outer.findViewById(R.id.studentIdTV);
        studentIdView.setText(studentId);
        final TextView studentNameView = (TextView) outer.findViewById(R.id.studentNameTV);
        studentNameView.setText(studentName);
        TextView batchNameView = (TextView) outer.findViewById(R.id.batchNameTV);
        batchNameView.setText(batchName);
        TextView classNameView = (TextView) outer.findViewById(R.id.classNameTV);
        classNameView.setText(className);

        ImageView infoImageView = (ImageView) outer.findViewById(R.id.studentInfoImageView);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info icon passes the id shown in this row to StaffInfoPopup.
                new StaffInfoPopup().showDialog(StaffAttendance.this, studentIdView.getText().toString());
            }
        });

        final SegmentedGroup group= (SegmentedGroup) outer.findViewById(R.id.segmented2);
        if(status.equals("Not Set"))
        {
            group.check(R.id.notSetRB);
            group.setTintColor(getResources().getColor(com.paytm.pgsdk.R.color.black));
        }
        else if(status.equals("Present"))
        {
            group.check(R.id.presentRB);
            group.setTintColor(getResources().getColor(R.color.main_green));
        }
        else if(status.equals("Absent"))
        {
            group.check(R.id.absentRB);
            group.setTintColor(getResources().getColor(R.color.main_red));
        }
        else
        {
            group.check(R.id.leaveRB);
            group.setTintColor(getResources().getColor(R.color.main_orange));
        }
        attendanceStatus="Not Set";

        // The listener is set only after the initial check, so selecting the loaded status does
        // not trigger a save.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==R.id.notSetRB)
                {
                    attendanceStatus="Not Set";
                    group.setTintColor(getResources().getColor(R.color.indigo_500));
                }
                else if(i==R.id.presentRB)
                {
                    attendanceStatus="Present";
                    group.setTintColor(getResources().getColor(R.color.main_green));
                }
                else if(i==R.id.absentRB)
                {
                    attendanceStatus="Absent";
                    group.setTintColor(getResources().getColor(R.color.main_red));
                }
                else if(i==R.id.leaveRB)
                {
                    attendanceStatus="Leave";
                    group.setTintColor(getResources().getColor(R.color.main_orange));
                }

                // Each change opens the adapter, writes one record and closes it on the UI thread.
                StaffAttendanceRegisterDbAdapter attendanceRegisterDbAdapter = new StaffAttendanceRegisterDbAdapter(StaffAttendance.this);

                attendanceRegisterDbAdapter.open();
                ContentValues contentValues = new ContentValues();
                contentValues.put("staff_id", studentIdView.getText().toString());
                contentValues.put("staff_name", studentNameView.getText().toString());
                contentValues.put("status", attendanceStatus);
                contentValues.put("date", date);
                contentValues.put("time", MyFunctions.getTime());

                // The staff id and date go in alongside the values, so the record is tied to this
                // person and the selected day.
                attendanceRegisterDbAdapter.insertAttendanceData(contentValues, studentIdView.getText().toString(), date);
                attendanceRegisterDbAdapter.close();
            }
        });
        layout.addView(outer);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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

    /****--Load Data ---****/
    public class LoadData extends AsyncTask<Void, Void, Boolean> {
        /**
         * Each task fills its own list; it replaces students only in onPostExecute on the UI
         * thread, so the worker never changes the list being shown.
         */
        ArrayList<StudentAttendanceModel> loaded=new ArrayList<>();

        LoadData()
        {
        }

        @Override
        public Boolean doInBackground(Void... voids) {

            loaded.clear();
            StaffAttendanceRegisterDbAdapter attendanceRegisterDbAdapter = new StaffAttendanceRegisterDbAdapter(StaffAttendance.this);
            attendanceRegisterDbAdapter.open();

            // Columns are read by position: 0 id, 1 name, 2 class, 3 batch, 4 staff status, 5
            // attendance status.
            Cursor cursor=attendanceRegisterDbAdapter.showAttendanceDetails(date);
            String studentId,studentName,className,batchName,status,staffStatus;
            while(cursor.moveToNext())
            {

                // The "" prefix turns a null column into the text "null" instead of a null
                // reference.
                studentId = ""+cursor.getString(0);
                studentName = ""+cursor.getString(1);
                className = ""+cursor.getString(2);
                batchName = ""+cursor.getString(3);
                staffStatus = ""+cursor.getString(4);
                status = ""+cursor.getString(5);
                // A missing status, which became "null" above, is shown as Not Set; the replace
                // also changes "null" anywhere inside a status.
                status=status.replace("null","Not Set");
                loaded.add(new StudentAttendanceModel(
                                studentId,
                                studentName,
                                batchName,
                                className,
                                staffStatus,
                                date,
                                status
                            )
                );
            }
            cursor.close();

            attendanceRegisterDbAdapter.close();

            return true;
        }
        @Override
        public void onPostExecute(Boolean aBoolean) {
            LinearLayout studentAttendanceLayout=(LinearLayout)findViewById(R.id.studentsAttendanceLayout);
            // Rows from the previous day are removed before the new ones are added.
            studentAttendanceLayout.removeAllViews();
            students=loaded;
            // With no records the container stays empty.
            if(students.size()!=0)
            {

                for(int y=0;y<students.size();y++) {
                    StudentAttendanceModel student=students.get(y);

                    addDynamicStudents(
                            student.getStudentID(),
                            student.getStudentName(),
                            student.getBatchName(),
                            student.getClassName(),
                            student.getStatus()
                    );
                }

            }
        }

    }


    /**
     * Returns false if either calendar is null; comparing era, year and day of year ignores the
     * time of day, so any two moments on one date match.
     */
    public boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null)
            return false;

        return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
                && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

}
