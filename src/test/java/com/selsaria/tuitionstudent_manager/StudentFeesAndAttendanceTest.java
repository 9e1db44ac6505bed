/*
 * Robolectric tests for a student's fees history and attendance calendar screens. Each test seeds
 * rows through StuTestData and TestData, launches the activity with STUDENT_ID and STUDENT_NAME
 * extras, lets pending work finish with idle(), then checks the history statuses, totals, calendar
 * counts and the intents that menu items and row dialogs start. Dates are built from the current
 * day, so the pending-month and this-month checks hold whenever the suite runs.
 */
package com.selsaria.tuitionstudent_manager;

import static com.selsaria.tuitionstudent_manager.StuTestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.selsaria.alladapters_models.StudentFeesHistoryListModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import epic.education.tuitionapp.R;

@RunWith(RobolectricTestRunner.class)
public class StudentFeesAndAttendanceTest {

    @Before
    public void setUp() {
        // Runs before any seeding or launch, so the screens' background loads complete inside each
        // test.
        inlineAsyncTasks();
    }

    /**
     * Subtracts months, then adds days; on 2025-05-15, monthsAgo(1, -1) gives 2025-04-14 and
     * monthsAgo(0, -1) gives 2025-05-14, and Calendar clamps a day the earlier month lacks.
     * Locale.US keeps the digits ASCII for the stored date strings.
     */
    private static String monthsAgo(int months, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -months);
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private static StudentFeesFrag open(String id) {
        Intent start = new Intent(context(), StudentFeesFrag.class)
                .putExtra("STUDENT_ID", id).putExtra("STUDENT_NAME", "Asha Rao");
        // setup() takes the activity through create, start and resume; idle() then lets the
        // history load finish before anything is read.
        StudentFeesFrag screen = Robolectric.buildActivity(StudentFeesFrag.class, start).setup().get();
        idle();
        return screen;
    }

    /**
     * Joins the paid text of each history row with single spaces, giving strings such as "PAID
     * PENDING".
     */
    private static String statuses(StudentFeesFrag screen) {
        StringBuilder s = new StringBuilder();
        for (StudentFeesHistoryListModel row : screen.historyList) s.append(row.getPaidText()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void monthlyFeesShowPaymentsDuesAndPendingMonthsAndAPaymentCanBeDeleted() {
        String id = student("Asha Rao", "1", "Morning", "ACTIVE", "2012-04-09");
        // The start date goes two months back, and the two payments cover consecutive months, each
        // ending the day before the next begins, which leaves the current month uncovered.
        setStudent(id, "student_start_date", monthsAgo(2, 0));
        payment(id, monthsAgo(2, 0), monthsAgo(1, -1), "500", "500", "0");
        payment(id, monthsAgo(1, 0), monthsAgo(0, -1), "500", "400", "50");

        StudentFeesFrag screen = open(id);
        // two payments, 100 short on the second, and this month due from today
        assertEquals("PAID PAID LAST DUES PENDING", statuses(screen));
        assertEquals("850.0", text(screen, R.id.totalPaidTV));
        assertEquals("600.0", text(screen, R.id.totalPendingTV));

        ListView list = screen.findViewById(R.id.feesListview);
        // The first row's dialog offers a PDF at position 1, which starts a viewer with the pdf
        // MIME type.
        tapRow(list, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("application/pdf", shadowOf(screen).getNextStartedActivity().getType());

        // Position 0 of the second row's dialog deletes that payment once confirm() answers the
        // confirmation.
        tapRow(list, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        confirm();
        // the short payment is gone, and with it the dues it left
        assertEquals("PAID PENDING", statuses(screen));
        assertEquals("500.0", text(screen, R.id.totalPaidTV));
        assertEquals("500.0", text(screen, R.id.totalPendingTV));
    }

    @Test
    public void historyPdfIsShownAndSharedAndSentByWhatsApp() {
        String id = student("Asha Rao", "1", "Morning", "ACTIVE", "2012-04-09");
        payment(id, "2024-01-01", "2024-01-31", "500", "500", "0");
        StudentFeesFrag screen = open(id);

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_export_pdf));
        Intent shown = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals("application/pdf", shown.getType());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // The started intent carries the ACTION_SEND as its EXTRA_INTENT, as a chooser intent
        // does.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Fees History Report", share.getStringExtra(Intent.EXTRA_SUBJECT));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_whats_app));
        String sent = shadowOf(screen).getNextStartedActivity().getDataString();
        assertTrue(sent, sent.startsWith("https://api.whatsapp.com/send?phone=+9198"));
        // %20 is a space and %3A a colon, so this looks for "Total Paid : 500.0" in the
        // URL-encoded message.
        assertTrue(sent, sent.contains("Total%20Paid%20%3A%20500.0"));
    }

    @Test
    public void courseBasisOwesTheCourseFeeLessWhatWasPaid() {
        String id = student("Mira Das", "1", "Morning", "ACTIVE", "2010-01-05");
        // Switching to Course Basis with a 5000 fee and one 3000 payment should leave 5000 - 3000
        // = 2000 pending.
        setStudent(id, "student_fees_type", "Course Basis");
        setStudent(id, "student_fees", "5000");
        payment(id, "2024-01-01", "2024-06-30", "3000", "3000", "0");

        StudentFeesFrag screen = open(id);
        assertEquals("PAID LAST DUES", statuses(screen));
        assertEquals("2000.0", text(screen, R.id.totalPendingTV));
    }

    @Test
    public void calendarCountsTheShownMonthAndAllRecordsAndSendsTheMonthByWhatsApp() {
        String id = student("Asha Rao", "1", "Morning", "ACTIVE", "2012-04-09");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar date = Calendar.getInstance();
        String[] thisMonth = {"Present", "Present", "Absent"};
        // Days 1 to 3 of this month give 2 present and 1 absent; the same Calendar then steps back
        // a month to day 3, adding one present, so the totals are 3 and 1.
        for (int d = 1; d <= 3; d++) {
            date.set(Calendar.DAY_OF_MONTH, d);
            attendance(id, "1", day.format(date.getTime()), thisMonth[d - 1]);
        }
        date.add(Calendar.MONTH, -1);
        attendance(id, "1", day.format(date.getTime()), "Present");

        Intent start = new Intent(context(), StudentAttendanceFrag.class)
                .putExtra("STUDENT_ID", id).putExtra("STUDENT_NAME", "Asha Rao");
        StudentAttendanceFrag screen = Robolectric.buildActivity(StudentAttendanceFrag.class, start).setup().get();
        idle();
        assertEquals("2 1", text(screen, R.id.currentPresentTV) + " " + text(screen, R.id.currentAbsentTV));
        assertEquals("3 1", text(screen, R.id.totalPresentTV) + " " + text(screen, R.id.totalAbsentTV));

        ArrayList<View> previous = new ArrayList<>();
        // The calendar's previous-month control is found by its content description rather than by
        // an id.
        screen.findViewById(R.id.calendarView).findViewsWithText(previous, "Previous month",
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        previous.get(0).performClick();
        // The shown month now holds only the earlier record, 1 present and 0 absent, while the
        // all-records totals stay 3 and 1.
        assertEquals("1 0", text(screen, R.id.currentPresentTV) + " " + text(screen, R.id.currentAbsentTV));
        assertEquals("3 1", text(screen, R.id.totalPresentTV) + " " + text(screen, R.id.totalAbsentTV));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_whats_app));
        String sent = shadowOf(screen).getNextStartedActivity().getDataString();
        assertTrue(sent, sent.startsWith("https://api.whatsapp.com/send?phone=+9198"));
        // date still points at the previous month, so the message must name the month on screen in
        // MM-yyyy form.
        assertTrue(sent, sent.contains(new SimpleDateFormat("MM-yyyy", Locale.US).format(date.getTime())));
        assertTrue(sent, sent.contains("Total%20Present%20%3A%201"));
    }
}
