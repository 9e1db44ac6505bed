/*
 * Loads every attendance row of one staff member in a background task, marks Present and Absent
 * days on the calendar and counts them. LoadData fills its own three lists, then in onPostExecute
 * swaps them into the activity's fields, sets the events and writes the totals; CurrentTotal
 * counts the keys that match the page shown and runs again each time the calendar pages forward or
 * back. Until the task finishes the lists are empty, so page changes show zero.
 */
package com.selsaria.tuitionstaffmanager;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.exceptions.OutOfDateRangeException;
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.selsaria.databasemanager.StaffAttendanceRegisterDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.WhatsAppMessage;

import epic.education.tuitionapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Despite the name this is an activity: one staff member's attendance on a calendar, with present
 * and absent counts for the shown month and for all records; the WhatsApp action sends the shown
 * month. The staff twin of StudentAttendanceFrag.
 */
public class StaffAttendanceFrag extends AppCompatActivity {

    /**
     * The current views hold the shown month's counts, and the total views the counts over all
     * records.
     */
    TextView currentPresentView, currentAbsentView, totalPresentView, totalAbsentView;
    CalendarView calendarView;
    String staffId, staffName;
    WhatsAppMessage whatsAppMessage;
    /** One "month-year" key (zero-based month) per Present or Absent record. */
    List<String> presentMonths = new ArrayList<>();
    List<String> absentMonths = new ArrayList<>();
    List<EventDay> eventDays = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The student attendance layout is reused for the staff screen.
        setContentView(R.layout.frag_student_attendance);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        // The starting intent must carry STAFF_ID and STAFF_NAME; with no extras at all getExtras
        // is null and this line fails.
        Bundle extra = getIntent().getExtras();
        staffId = extra.getString("STAFF_ID");
        staffName = extra.getString("STAFF_NAME");
        setTitle(staffName);
        whatsAppMessage = new WhatsAppMessage(this);

        currentPresentView = findViewById(R.id.currentPresentTV);
        currentAbsentView = findViewById(R.id.currentAbsentTV);
        totalPresentView = findViewById(R.id.totalPresentTV);
        totalAbsentView = findViewById(R.id.totalAbsentTV);
        calendarView = findViewById(R.id.calendarView);
        try {
            // Opens on the current month; an out-of-range date is only printed.
            calendarView.setDate(Calendar.getInstance().getTime());
        } catch (OutOfDateRangeException e) {
            e.printStackTrace();
        }
        // Recounts from the lists already loaded; paging never rereads the database.
        OnCalendarPageChangeListener recount = new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {
                CurrentTotal(calendarView.getCurrentPageDate());
            }
        };
        calendarView.setOnForwardPageChangeListener(recount);
        calendarView.setOnPreviousPageChangeListener(recount);

        // Started last, after the views and listeners exist, so the recount it ends with has
        // everything in place.
        new LoadData().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_student_attendance_fragment, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; the WhatsApp item uses the page shown, not today's month.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_whats_app:
                // (MM, YYYY) of the month shown
                Calendar shown = calendarView.getCurrentPageDate();
                // July 2024 is sent as 07 and 2024.
                whatsAppMessage.StaffAttendanceData(staffId, staffName, String.format(Locale.US, "%02d", shown.get(Calendar.MONTH) + 1), shown.get(Calendar.YEAR) + "");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void CurrentTotal(Calendar currentDate) {
        // Uses the same zero-based key that LoadData builds: July 2024 is 6-2024.
        String key = currentDate.get(Calendar.MONTH) + "-" + currentDate.get(Calendar.YEAR);
        // Counts records, so two Present rows on one day count twice.
        currentPresentView.setText(Collections.frequency(presentMonths, key) + "");
        currentAbsentView.setText(Collections.frequency(absentMonths, key) + "");
    }

    /**
     * Each task owns its lists, so the UI thread never reads a list that is still being filled.
     */
    public class LoadData extends AsyncTask<Void, Void, Boolean> {

        /** Filled off the UI thread, then handed to the activity in onPostExecute. */
        List<String> presentMonths = new ArrayList<>();
        List<String> absentMonths = new ArrayList<>();
        List<EventDay> eventDays = new ArrayList<>();

        @Override
        public Boolean doInBackground(Void... params) {
            eventDays.clear();
            presentMonths.clear();
            absentMonths.clear();
            StaffAttendanceRegisterDbAdapter attendanceDb = new StaffAttendanceRegisterDbAdapter(StaffAttendanceFrag.this);
            attendanceDb.open();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Cursor attendance = attendanceDb.fetchAttendanceDetails(staffId);
            while (attendance.moveToNext()) {
                Calendar calendar = Calendar.getInstance();
                // If a date fails to parse, the calendar keeps the current time, and that record
                // is counted and marked on today.
                try {
                    calendar.setTime(sdf.parse(attendance.getString(attendance.getColumnIndex("date"))));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Month before year and zero-based: 2024-07-05 gives 6-2024.
                String key = calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.YEAR);
                // Leave and Not Set are shown and counted nowhere.
                String status = attendance.getString(attendance.getColumnIndex("status"));
                // Statuses are compared case-sensitively, so only exact Present and Absent match.
                if (status.equals("Present")) {
                    presentMonths.add(key);
                    eventDays.add(new EventDay(calendar, R.drawable.present_calender));
                } else if (status.equals("Absent")) {
                    absentMonths.add(key);
                    eventDays.add(new EventDay(calendar, R.drawable.absent_calender));
                }
            }
            attendance.close();
            attendanceDb.close();
            // Always true; onPostExecute does not read it.
            return true;
        }

        @Override
        public void onPostExecute(Boolean r) {
            // Assigned on the UI thread, so CurrentTotal and the page listeners see the full lists
            // at once.
            StaffAttendanceFrag.this.presentMonths = presentMonths;
            StaffAttendanceFrag.this.absentMonths = absentMonths;
            StaffAttendanceFrag.this.eventDays = eventDays;
            calendarView.setEvents(eventDays);
            // The totals cover all records, one count per record.
            totalPresentView.setText(presentMonths.size() + "");
            totalAbsentView.setText(absentMonths.size() + "");
            // Recounts for the page shown now, which the user may have changed while the task ran.
            CurrentTotal(calendarView.getCurrentPageDate());
        }
    }
}
