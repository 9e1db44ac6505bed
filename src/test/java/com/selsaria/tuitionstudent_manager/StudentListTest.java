/*
 * Robolectric tests for the student list and birthday list screens. The list test seeds two
 * batches and three students of mixed status, narrows the list with the batch spinner and the
 * search box, reads status counts from the info popup, and checks which activities a row tap, the
 * birthday menu item and the add button start. The birthday tests build dates of birth from
 * today's month and day, so which students count as having a birthday today is fixed by the seed.
 */
package com.selsaria.tuitionstudent_manager;

import static com.selsaria.tuitionstudent_manager.StuTestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import epic.education.tuitionapp.R;

@RunWith(RobolectricTestRunner.class)
public class StudentListTest {

    @Before
    public void setUp() {
        inlineAsyncTasks();
    }

    /** The batch info popup's counts. */
    private static String counts(StudentList screen) {
        // Opens the popup through its menu item, reads four text views into one line, and closes
        // it with OK before returning, so the screen is back in its list state.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_student_list_info));
        Dialog popup = ShadowDialog.getLatestDialog();
        String shown = text(popup, R.id.batchNameTV) + ": " + text(popup, R.id.activeStudentsTV) + " active, "
                + text(popup, R.id.inactiveStudentsTV) + " inactive, " + text(popup, R.id.totalStudentsTV) + " in all";
        popup.findViewById(R.id.okBT).performClick();
        return shown;
    }

    @Test
    public void listFiltersByBatchAndNameCountsByStatusAndOpensTheStudent() throws Exception {
        // Morning holds one active and one inactive student; the inactive Old batch holds one
        // active student.
        String morning = batch("Morning", "ACTIVE");
        String old = batch("Old", "INACTIVE");
        String asha = student("Asha Rao", morning, "Morning", "ACTIVE", "2012-04-09");
        student("Dev Shah", morning, "Morning", "INACTIVE", "2011-02-01");
        student("Mira Das", old, "Old", "ACTIVE", "2010-01-05");

        StudentList screen = Robolectric.buildActivity(StudentList.class).setup().get();
        idle();
        ListView list = screen.findViewById(R.id.studentsListview);
        Spinner batches = screen.findViewById(R.id.batchSP);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(3, batches.getCount()); // All Batches, and inactive batches too
        // With no batch chosen the batch name is empty, so the line starts with ": "; Asha and
        // Mira are active, Dev is not.
        assertEquals(": 2 active, 1 inactive, 3 in all", counts(screen));

        // Position 1 is the Morning batch, after the All Batches entry at 0.
        batches.setSelection(1);
        idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Morning: 1 active, 1 inactive, 2 in all", counts(screen));

        SearchView search = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.search_patient).getActionView();
        search.setQuery("Asha", false);
        // Polls up to 500 times at 20 ms, about ten seconds, stopping as soon as one row is left;
        // the assertion below fails if the filter never narrows the list.
        for (int i = 0; i < 500 && list.getAdapter().getCount() != 1; i++) {
            Thread.sleep(20); // the filter works on its own thread
            idle();
        }
        assertEquals(1, list.getAdapter().getCount());

        ShadowActivity shadow = shadowOf(screen);
        // Tapping the remaining row starts StudentProfile with the student's id and name as
        // extras.
        tapRow(list, 0);
        Intent profile = shadow.getNextStartedActivity();
        assertEquals(StudentProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(asha, profile.getStringExtra("STUDENT_ID"));
        assertEquals("Asha Rao", profile.getStringExtra("STUDENT_NAME"));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.birthday_menu));
        assertEquals(StudentBirthDayList.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The add button starts NewStudentDetail for a result with request code 10.
        screen.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult add = shadow.getNextStartedActivityForResult();
        assertEquals(NewStudentDetail.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(10, add.requestCode);
    }

    private static StudentBirthDayList open() {
        // idle() after setup() lets the birthday query finish before rows are read.
        StudentBirthDayList screen = Robolectric.buildActivity(StudentBirthDayList.class).setup().get();
        idle();
        return screen;
    }

    @Test
    public void todaysBirthdaysShowTheStudentInfoAndSendWishes() {
        SimpleDateFormat monthDay = new SimpleDateFormat("-MM-dd", Locale.US);
        monthDay.setTimeZone(TimeZone.getTimeZone("UTC")); // the query compares with SQLite's UTC 'now'
        String today = monthDay.format(new Date());
        // Asha is active with a birthday today, Dev shares the day but is inactive, and Mira is
        // active with a birthday one day (86400000 ms) ago, so only Asha is listed.
        String id = student("Asha Rao", "1", "Morning", "ACTIVE", "2012" + today);
        student("Dev Shah", "1", "Morning", "INACTIVE", "2011" + today);
        student("Mira Das", "1", "Morning", "ACTIVE", "2010" + monthDay.format(new Date(System.currentTimeMillis() - 86400000L)));

        StudentBirthDayList screen = open();
        ListView list = screen.findViewById(R.id.studentsListview);
        assertEquals(1, list.getAdapter().getCount());

        tapRow(list, 0);
        // Position 0 of the row dialog opens an info popup with the student's id and name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(id, text(info, R.id.studentIdTV));
        assertEquals("Asha Rao", text(info, R.id.studentNameTV));
        info.findViewById(R.id.okBT).performClick();

        tapRow(list, 0);
        // Position 1 sends a birthday wish through WhatsApp; %20 encodes spaces and the name is
        // wrapped in asterisks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        String sent = shadowOf(screen).getNextStartedActivity().getDataString();
        assertTrue(sent, sent.startsWith("https://api.whatsapp.com/send?phone=+9198"));
        assertTrue(sent, sent.contains("Dear%20*Asha%20Rao*") && sent.contains("Happy%20Birthday"));
    }

    @Test
    public void noBirthdayTodaySaysSo() {
        // No students are seeded here, so the screen finds no birthdays and reports it in an
        // alert.
        open();
        assertEquals("Sorry it's not a party day",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
