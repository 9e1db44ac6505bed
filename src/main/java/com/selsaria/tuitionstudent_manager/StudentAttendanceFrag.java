/*
 * Shows one student's attendance on a month calendar, with an icon on each present or absent day
 * and present/absent counts for the visible month and for all records. onCreate reads the student
 * id and name from the launching intent, wires the views, then starts LoadData. LoadData reads
 * attendance rows off the main thread into its own lists and hands them to the activity's fields
 * in onPostExecute. CurrentTotal counts from those shared lists, so the month counts are first
 * filled by the load and then recomputed each time the calendar pages forward or back. The options
 * menu passes the visible month to WhatsAppMessage.
 */
package com.selsaria.tuitionstudent_manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.databasemanager.AttendanceRegisterDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.WhatsAppMessage;
import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.exceptions.OutOfDateRangeException;
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;

import epic.education.tuitionapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class StudentAttendanceFrag extends AppCompatActivity {

    public static SharedPreferences sp;
    TextView currentPresentView, currentAbsentView, totalPresentView, totalAbsentView;
    CalendarView calendarView;
    public static SharedPrefHelper dataprocessor;
    String studentId, studentName;
    WhatsAppMessage whatsAppMessage;
    /**
     * Holds one "month-year" key per absent record, with the month zero-based as Calendar returns
     * it; duplicates are kept on purpose so that counting a key gives the number of days.
     */
    List<String> absentMonths = new ArrayList<>();
    boolean loaded = true;
    List<String> presentMonths = new ArrayList<>();
    List<EventDay> eventDays = new ArrayList<EventDay>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_student_attendance);
        // The launching intent must carry STUDENT_ID and STUDENT_NAME extras; both are read
        // further down and used by the load and the WhatsApp action.
        Bundle extra = getIntent().getExtras();

        //toolbar

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        sp = getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(this);
        studentId = extra.getString("STUDENT_ID");
        studentName = extra.getString("STUDENT_NAME");
        whatsAppMessage = new WhatsAppMessage(this);

        currentPresentView = findViewById(R.id.currentPresentTV);
        currentAbsentView = findViewById(R.id.currentAbsentTV);
        totalPresentView = findViewById(R.id.totalPresentTV);
        totalAbsentView = findViewById(R.id.totalAbsentTV);
        final Calendar calendar = Calendar.getInstance();
        calendarView = (CalendarView) findViewById(R.id.calendarView);

        try {
            // The calendar opens on the current month, which is the same month whose counts
            // LoadData shows once it finishes.
            calendarView.setDate(calendar.getTime());
        } catch (OutOfDateRangeException e) {
            e.printStackTrace();
        }

        // Paging only recounts the already loaded lists for the newly shown month; nothing is read
        // from the database again.
        calendarView.setOnForwardPageChangeListener(new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {
                CurrentTotal(calendarView.getCurrentPageDate());
            }
        });

        calendarView.setOnPreviousPageChangeListener(new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {
                CurrentTotal(calendarView.getCurrentPageDate());
            }
        });

        new LoadData().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.option_student_attendance_fragment, menu);
        // The menu is inflated first, but returning false when the profile prefs hold a
        // "studentid" key keeps it, WhatsApp action included, from being shown.
        if (sp.contains("studentid"))
            return false;
        else
            return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity but does not return, so the item still goes through the
        // switch and then to super.
        if (item.getItemId() == android.R.id.home)
            finish();


        switch (item.getItemId()) {
            case R.id.action_whats_app:
                // The month is sent one-based and zero-padded: Calendar.MONTH 0 becomes "01" and
                // 11 becomes "12"; the year is sent as a plain string.
                whatsAppMessage.AttendanceData(studentId, studentName, String.format(Locale.US, "%02d", calendarView.getCurrentPageDate().get(Calendar.MONTH) + 1), (calendarView.getCurrentPageDate().get(Calendar.YEAR)) + "");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the same "month-year" key that LoadData stores and counts its occurrences; e.g. with
     * presentMonths ["2-Y","2-Y","3-Y"] and currentDate in month index 2 of year Y, the present
     * view shows 2.
     */
    public void CurrentTotal(Calendar currentDate) {
        currentPresentView.setText(Collections.frequency(presentMonths, currentDate.get(Calendar.MONTH) + "-" + currentDate.get(Calendar.YEAR)) + "");
        currentAbsentView.setText(Collections.frequency(absentMonths, currentDate.get(Calendar.MONTH) + "-" + currentDate.get(Calendar.YEAR)) + "");
    }

    /**
     * Fills its own lists on the worker thread and hands them to the activity only in
     * onPostExecute on the main thread, so the activity's lists are never written from the
     * background.
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public class LoadData extends AsyncTask<Void, Void, Boolean> {

        List<String> loadedAbsentMonths = new ArrayList<>();
        List<String> loadedPresentMonths = new ArrayList<>();
        List<EventDay> loadedEventDays = new ArrayList<EventDay>();

        LoadData() {
            Log.i("On Resume", "On Resume");
        }

        @Override
        public Boolean doInBackground(Void... params) {

            loadedEventDays.clear();
            loadedPresentMonths.clear();
            loadedAbsentMonths.clear();
            // Fetch attendance details of the student from database
            AttendanceRegisterDbAdapter edb = new AttendanceRegisterDbAdapter(StudentAttendanceFrag.this);
            edb.open();

            // Stored dates are expected in yyyy-MM-dd form.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Cursor attendanceData = edb.fetchAttendanceDetails(studentId);

            Log.i("RUNNING", "On Resume");

            while (attendanceData.moveToNext()) {
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTime(sdf.parse(attendanceData.getString(
                            attendanceData.getColumnIndex("date"))));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A status must equal "Present" or "Absent" exactly; any other value is neither
                // counted nor marked on the calendar.
                if (attendanceData.getString(attendanceData.getColumnIndex("status")).equals("Present")) {
                    loadedPresentMonths.add((calendar.get(Calendar.MONTH)) + "-" + (calendar.get(Calendar.YEAR)));
                    loadedEventDays.add(new EventDay(calendar, R.drawable.present_calender));
                } else if (attendanceData.getString(attendanceData.getColumnIndex("status")).equals("Absent")) {
                    loadedAbsentMonths.add((calendar.get(Calendar.MONTH)) + "-" + (calendar.get(Calendar.YEAR)));
                    loadedEventDays.add(new EventDay(calendar, R.drawable.absent_calender));
                }
            }
            attendanceData.close();
            edb.close();

            return true;
        }


        @Override
        public void onPostExecute(Boolean r) {

            // The fields are pointed at the new lists rather than copied into, so CurrentTotal and
            // the page listeners read the fresh data from here on.
            eventDays = loadedEventDays;
            presentMonths = loadedPresentMonths;
            absentMonths = loadedAbsentMonths;
            eventDays.size();
            Calendar calendar = Calendar.getInstance();
            calendarView.setEvents(eventDays);
            // The totals count every record for the student, across all months.
            totalPresentView.setText(presentMonths.size() + "");
            totalAbsentView.setText(absentMonths.size() + "");
            CurrentTotal(calendar);

        }

    }

}
