package com.selsaria.tuitionstudent_manager;

import static com.selsaria.tuitionstudent_manager.StuTestData.context;
import static com.selsaria.tuitionstudent_manager.StuTestData.idle;
import static com.selsaria.tuitionstudent_manager.StuTestData.payment;
import static com.selsaria.tuitionstudent_manager.StuTestData.student;
import static com.selsaria.tuitionstudent_manager.StuTestData.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.selsaria.alladapters_models.StudentFeesHistoryListModel;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import epic.education.tuitionapp.R;

@RunWith(RobolectricTestRunner.class)
public class StudentFeesFragTest {

    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Before
    public void setUp() {
        StuTestData.inlineAsyncTasks();
        // FileProvider keeps the roots of an earlier test's files dir
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private String monthsAgo(int months, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -months);
        c.add(Calendar.DATE, days);
        return day.format(c.getTime());
    }

    private StudentFeesFrag open(String id) {
        Intent start = new Intent(context(), StudentFeesFrag.class)
                .putExtra("STUDENT_ID", id).putExtra("STUDENT_NAME", "Asha Rao")
                .putExtra("BATCH_ID", "1").putExtra("BATCH_NAME", "Morning");
        StudentFeesFrag screen = Robolectric.buildActivity(StudentFeesFrag.class, start).setup().get();
        idle();
        return screen;
    }

    private static String statuses(StudentFeesFrag screen) {
        StringBuilder s = new StringBuilder();
        for (StudentFeesHistoryListModel row : screen.historyList) s.append(row.getPaidText()).append(' ');
        return s.toString().trim();
    }

    private static String text(StudentFeesFrag screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void monthlyFeesShowPaymentsDuesAndPendingMonthsAndAPaymentCanBeDeleted() {
        String id = student("Asha Rao", "1", "Morning", "ACTIVE", "2012-04-09");
        ContentValues start = new ContentValues();
        start.put("student_start_date", monthsAgo(2, 0));
        StudentDetailsDbAdapter students = new StudentDetailsDbAdapter(context()).open();
        students.updateStudentDetails(id, start);
        students.close();
        payment(id, monthsAgo(2, 0), monthsAgo(1, -1), "500", "500", "0");
        payment(id, monthsAgo(1, 0), monthsAgo(0, -1), "500", "400", "50");

        StudentFeesFrag screen = open(id);
        // two payments, 100 short on the second, and this month due from today
        assertEquals("PAID PAID LAST DUES PENDING", statuses(screen));
        assertEquals("850.0", text(screen, R.id.totalPaidTV));
        assertEquals("600.0", text(screen, R.id.totalPendingTV));

        ListView list = screen.findViewById(R.id.feesListview);
        tapRow(list, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent receipt = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/pdf", receipt.getType());

        tapRow(list, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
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
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Fees History Report", share.getStringExtra(Intent.EXTRA_SUBJECT));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_whats_app));
        String sent = shadowOf(screen).getNextStartedActivity().getData().toString();
        assertTrue(sent, sent.startsWith("https://api.whatsapp.com/send?phone=+9198"));
        assertTrue(sent, sent.contains("Total%20Paid%20:%20500.0"));
    }

    @Test
    public void courseBasisOwesTheCourseFeeLessWhatWasPaid() {
        String id = student("Mira Das", "1", "Morning", "ACTIVE", "2010-01-05");
        ContentValues course = new ContentValues();
        course.put("student_fees_type", "Course Basis");
        course.put("student_fees", "5000");
        StudentDetailsDbAdapter students = new StudentDetailsDbAdapter(context()).open();
        students.updateStudentDetails(id, course);
        students.close();
        payment(id, "2024-01-01", "2024-06-30", "3000", "3000", "0");

        StudentFeesFrag screen = open(id);
        assertEquals("PAID LAST DUES", statuses(screen));
        assertEquals("2000.0", text(screen, R.id.totalPendingTV));
    }
}
