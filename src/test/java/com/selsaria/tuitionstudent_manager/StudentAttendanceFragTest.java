package com.selsaria.tuitionstudent_manager;

import static com.selsaria.tuitionstudent_manager.StuTestData.attendance;
import static com.selsaria.tuitionstudent_manager.StuTestData.context;
import static com.selsaria.tuitionstudent_manager.StuTestData.idle;
import static com.selsaria.tuitionstudent_manager.StuTestData.student;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import epic.education.tuitionapp.R;

@RunWith(RobolectricTestRunner.class)
public class StudentAttendanceFragTest {

    @Before
    public void setUp() {
        StuTestData.inlineAsyncTasks();
    }

    private static String text(StudentAttendanceFrag screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void calendarCountsTheShownMonthAndAllRecordsAndSendsTheMonthByWhatsApp() {
        String id = student("Asha Rao", "1", "Morning", "ACTIVE", "2012-04-09");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DAY_OF_MONTH, 1);
        attendance(id, day.format(date.getTime()), "Present");
        date.set(Calendar.DAY_OF_MONTH, 2);
        attendance(id, day.format(date.getTime()), "Present");
        date.set(Calendar.DAY_OF_MONTH, 3);
        attendance(id, day.format(date.getTime()), "Absent");
        date.add(Calendar.MONTH, -1);
        attendance(id, day.format(date.getTime()), "Present");

        Intent start = new Intent(context(), StudentAttendanceFrag.class)
                .putExtra("STUDENT_ID", id).putExtra("STUDENT_NAME", "Asha Rao");
        StudentAttendanceFrag screen = Robolectric.buildActivity(StudentAttendanceFrag.class, start).setup().get();
        idle();

        assertEquals("2", text(screen, R.id.currentPresentTV));
        assertEquals("1", text(screen, R.id.currentAbsentTV));
        assertEquals("3", text(screen, R.id.totalPresentTV));
        assertEquals("1", text(screen, R.id.totalAbsentTV));

        ArrayList<View> previous = new ArrayList<>();
        screen.findViewById(R.id.calendarView).findViewsWithText(previous, "Previous month",
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        previous.get(0).performClick();
        assertEquals("1", text(screen, R.id.currentPresentTV));
        assertEquals("0", text(screen, R.id.currentAbsentTV));
        assertEquals("3", text(screen, R.id.totalPresentTV));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_whats_app));
        Intent whatsApp = shadowOf(screen).getNextStartedActivity();
        String sent = whatsApp.getData().toString();
        assertTrue(sent, sent.startsWith("https://api.whatsapp.com/send?phone=+9198"));
        assertTrue(sent, sent.contains(new SimpleDateFormat("MM-yyyy", Locale.US).format(date.getTime())));
        assertTrue(sent, sent.contains("Total%20Present%20:%201"));
    }
}
