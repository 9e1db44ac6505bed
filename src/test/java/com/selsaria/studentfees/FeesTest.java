/*
 * Robolectric tests that drive the fee screens from end to end: the fees hub, the batch and
 * student pickers, the fee entry form, the pending-fees reminder list, the reminder broadcast
 * screen and the earning report. Each test seeds rows through the FeesTestData and TestData
 * helpers and builds an activity. It then acts on views or menu items and runs queued work with
 * idle(). Finally it checks the next started intent, a view's text, the fees_register rows or the
 * last SMS that the shadow SmsManager recorded. In the channel dialogs, choose(0) picks WhatsApp
 * and choose(1) picks Message.
 */
package com.selsaria.studentfees;

import static com.selsaria.studentfees.FeesTestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selsaria.alladapters_models.StudentFeesReminderListModel;

import epic.education.tuitionapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class FeesTest {

    /**
     * Ids of the two batches that seed() creates, Morning first and then Evening; every student
     * and payment row in these tests refers to one of them.
     */
    private String morning, evening;

    /**
     * Runs before each test, so each test starts with the institute name "Bright Classes" that
     * receipts and reminders end with, and with both batches.
     */
    @Before
    public void seed() {
        inlineAsyncTasks();
        profile();
        morning = batch("Morning");
        evening = batch("Evening");
    }

    /**
     * The app checks for the SEND_SMS permission, so the Message paths need this grant before
     * saving or sending; lastSms() then reads what went out.
     */
    private static void grantSms() {
        shadowOf(context()).grantPermissions(Manifest.permission.SEND_SMS);
    }

    /**
     * Formats the last multipart text as "number: text", joining the parts so that a long message
     * compares as one string.
     */
    private static String lastSms() {
        ShadowSmsManager.TextMultipartParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        return sms.getDestinationAddress() + ": " + String.join("", sms.getParts());
    }

    /**
     * Builds and resumes the reminder list, then idles so that its rows and total are loaded
     * before a test reads list.reminders.
     */
    private static StudentFeesReminderList reminderList() {
        StudentFeesReminderList list = Robolectric.buildActivity(StudentFeesReminderList.class).setup().get();
        idle();
        return list;
    }

    /** student id -> "pending amount / months text" of each reminder row. */
    private static TreeMap<String, String> pending(StudentFeesReminderList list) {
        // Keying a TreeMap by student id makes the comparison independent of the order in which
        // the list holds its rows.
        TreeMap<String, String> rows = new TreeMap<>();
        for (StudentFeesReminderListModel m : list.reminders) {
            rows.put(m.getStudentID(), m.getPendingFees() + " /" + m.getFeesMonths());
        }
        return rows;
    }

    /**
     * Walks hub, batch, student and NewFees in turn. Each tap only starts the next activity, so
     * the test builds that activity itself from the captured intent, which carries BATCH_ID,
     * BATCH_NAME and STUDENT_ID forward.
     */
    @Test
    public void collectAFeeFromTheHubAndSendTheReceiptByWhatsApp() {
        String asha = student("Asha", morning, "Morning", "Monthly", "600", "2024-03-05", "");
        StudentFeesMain hub = Robolectric.buildActivity(StudentFeesMain.class).setup().get();
        idle();
        // getNextStartedActivity removes the intent it returns, so each button's intent is
        // consumed here before the batch tap is checked.
        hub.findViewById(R.id.feesRemindersButton).performClick();
        assertEquals(StudentFeesReminderList.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.earningReportButton).performClick();
        assertEquals(TuitionEarningReport.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        ListView batches = hub.findViewById(R.id.batchListview);
        assertEquals(2, batches.getAdapter().getCount());
        tapRow(batches, 0);
        Intent toStudents = shadowOf(hub).getNextStartedActivity();
        assertEquals(morning, toStudents.getStringExtra("BATCH_ID"));
        assertEquals("Morning", toStudents.getStringExtra("BATCH_NAME"));
        FeesStudentList students = Robolectric.buildActivity(FeesStudentList.class, toStudents).setup().get();
        idle();
        tapRow((ListView) students.findViewById(R.id.studentsListview), 0);
        Intent toFees = shadowOf(students).getNextStartedActivity();
        assertEquals(asha, toFees.getStringExtra("STUDENT_ID"));

        NewFees fees = Robolectric.buildActivity(NewFees.class, toFees).setup().get();
        // Asha has no earlier payment, so the period starts on her start date, 2024-03-05, and
        // ends the day before the same day of the next month, 2024-04-04; the amount is her
        // monthly fee of 600.
        assertEquals("2024-03-05", fees.fromDateET.getText().toString());
        assertEquals("2024-04-04", fees.toDateET.getText().toString());
        assertEquals("600.0", fees.amountET.getText().toString());
        // Spinner position 2 is the payment mode that the saved row below records as ONLINE.
        fees.paymentModeSpinner.setSelection(2);
        fees.findViewById(R.id.saveButton).performClick();
        choose(0);   // WhatsApp
        // The row stores fee 600.0, paid 600.0 and discount 0.0. The receipt link goes to
        // 9840000000, which FeesTestData builds from the four letters of "Asha", and it carries
        // today's date from day(0).
        assertEquals(Collections.singletonList(asha + " " + morning + " 2024-03-05..2024-04-04 600.0 600.0 0.0 ONLINE"), feesRows());
        assertEquals("https://api.whatsapp.com/send?phone=9840000000&text=" + Uri.encode("Fees Rs. 600.0 received from Asha(Morning) on date : "
                + day(0) + ". Thanks and Regards Bright Classes"), shadowOf(fees).getNextStartedActivity().getData().toString());
    }

    /**
     * A student who starts on 2024-01-31 and is paid through 2024-03-30 owes 1200.0, two months of
     * 600, which checks that the month count follows the start day across the short February.
     */
    @Test
    public void monthlyFeeFromAMonthEndCountsEachMonthFromTheStartDay() {
        String cora = student("Cora", morning, "Morning", "Monthly", "600", "2024-01-31", "");
        NewFees fees = Robolectric.buildActivity(NewFees.class, new Intent().putExtra("STUDENT_ID", cora)).setup().get();
        fees.toDateET.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The end date is set through the picker's positive button, as a user would set it, so the
        // form's listener recomputes the fee; idle() lets that work finish.
        picker.updateDate(2024, Calendar.MARCH, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1200.0", fees.feesAmountET.getText().toString());
    }

    /**
     * Expected amounts: the course student owes 5000 − 3000 = 2000; Parth owes the 200 left of his
     * last period plus 500 for the period that began after it ended, 700 over 2 months; Uma, 45
     * days in with no payment, owes 2 × 400 = 800; Paul is paid up to day(30) and has no row. The
     * total is 2000 + 700 + 800 = 3500.
     */
    @Test
    public void pendingFeesFollowTheCourseAndMonthlyRulesByBatch() {
        String course = student("Cora", morning, "Morning", "Course Basis", "5000", "2024-01-01", "2099-12-31");
        payment(course, morning, "2024-01-01", "2099-12-31", "5000", "3000", "0");
        // a monthly student who paid 300 of a 500 period that ended 11 days ago
        String partPaid = student("Parth", morning, "Morning", "Monthly", "500", day(-40), "");
        payment(partPaid, morning, day(-40), day(-11), "500", "300", "0");
        // never paid since starting 45 days ago: two months
        String unpaid = student("Uma", evening, "Evening", "Monthly", "400", day(-45), "");
        String paidUp = student("Paul", evening, "Evening", "Monthly", "400", day(-45), "");
        payment(paidUp, evening, day(-45), day(30), "400", "400", "0");

        StudentFeesReminderList list = reminderList();
        TreeMap<String, String> expected = new TreeMap<>();
        expected.put(course, "2000.0 / course fees pending");
        expected.put(partPaid, "700.0 /2 month(s) fees pending");
        expected.put(unpaid, "800.0 /2 month(s) fees pending");
        assertEquals(expected, pending(list));
        assertEquals("3500.0", text(list, R.id.totalPendingTV));

        ((Spinner) list.findViewById(R.id.batchSP)).setSelection(2);   // Evening
        idle();
        assertEquals(Collections.singletonList(unpaid), Arrays.asList(pending(list).keySet().toArray()));
        assertEquals("800.0", text(list, R.id.totalPendingTV));
    }

    /**
     * Parth's last paid period ended on day(-11), so the form opened from his row starts the next
     * period on day(-10) and prefills his monthly 500. The new row takes Morning from his own
     * record, even though the intent's batch id is empty.
     */
    @Test
    public void pendingFeesPdfAndATapRecordsThePaymentUnderTheStudentsBatch() {
        String partPaid = student("Parth", morning, "Morning", "Monthly", "500", day(-40), "");
        payment(partPaid, morning, day(-40), day(-11), "500", "300", "0");
        StudentFeesReminderList list = reminderList();

        shadowOf(list).clickMenuItem(R.id.export_pdf);
        Intent pdf = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());

        // "All Batches" hands NewFees an empty batch: the payment takes the student's own
        tapRow((ListView) list.findViewById(R.id.studentsListview), 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(NewFees.class.getName(), open.getComponent().getClassName());
        assertEquals("", open.getStringExtra("BATCH_ID"));

        // The stored template replaces the built-in receipt text; its bracketed fields take the
        // net amount, the student and batch names, today's date and the institute name.
        context().getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE).edit()
                .putString("fee_receipt_sms", "Rs. [FEES_AMOUNT] from [STUDENT_NAME] ([BATCH_NAME]) on [DATE]. [ACADEMY_NAME]").apply();
        grantSms();
        NewFees fees = Robolectric.buildActivity(NewFees.class, open).setup().get();
        assertEquals(day(-10), text(fees, R.id.feesFromDateET));
        assertEquals("500.0", text(fees, R.id.feesAmountET));
        ((TextView) fees.findViewById(R.id.amountET)).setText("700");
        ((TextView) fees.findViewById(R.id.discountET)).setText("50");
        // Paid 700 with a discount of 50. The row keeps both figures, while the SMS reports 700 −
        // 50 = 650.0 and goes to 9850000000, because "Parth" has five letters.
        fees.findViewById(R.id.saveButton).performClick();
        choose(1);   // Message

        assertEquals(Arrays.asList(partPaid + " " + morning + " " + day(-40) + ".." + day(-11) + " 500 300 0 CASH",
                partPaid + " " + morning + " " + day(-10) + ".." + fees.toDateET.getText() + " 500.0 700.0 50.0 CASH"), feesRows());
        assertEquals("9850000000: Rs. 650.0 from Parth (Morning) on " + day(0) + ". Bright Classes", lastSms());
        // Saving and then picking a channel closes the form.
        assertTrue(fees.isFinishing());
    }

    /**
     * With no template stored, the reminder uses the built-in text with Uma's 800.0 for 2 months.
     * Once fee_reminder_sms is set, the next send uses it, and the WhatsApp link carries it
     * percent-encoded, with spaces as %20.
     */
    @Test
    public void feeRemindersGoBySmsAndWhatsAppWithTheTemplate() {
        String unpaid = student("Uma", evening, "Evening", "Monthly", "400", day(-45), "");
        StudentFeesReminderList list = reminderList();
        shadowOf(list).clickMenuItem(R.id.send_message);
        ReminderSmsSend send = Robolectric.buildActivity(ReminderSmsSend.class, shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        LinearLayout rows = send.findViewById(R.id.broadcastSmsLayout);
        // Only Uma has pending fees, so the broadcast screen shows one row, and its checkbox must
        // be ticked before sending.
        assertEquals(1, rows.getChildCount());
        send.findViewById(R.id.selectionCheckBox).performClick();

        grantSms();
        // The send handler is called directly with a null view; the channel dialog that follows
        // decides between SMS and WhatsApp.
        send.sendSmsButton(null);
        choose(1);   // Message
        assertEquals("9830000000: Gentle Fee Reminder. A fee of Rs. 800.0 of 2 month(s) is pending for Uma (Evening)."
                + " Kindly clear your dues by time. Thanks and Regards Bright Classes", lastSms());

        context().getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE).edit()
                .putString("fee_reminder_sms", "[STUDENT_NAME] owes [FEES_AMOUNT]").apply();
        send.sendSmsButton(null);
        choose(0);   // WhatsApp
        assertEquals("https://api.whatsapp.com/send?phone=9830000000&text=Uma%20owes%20800.0",
                shadowOf(send).getNextStartedActivity().getData().toString());
    }

    /**
     * Builds the earning report and idles so that its list and total are loaded.
     */
    private static TuitionEarningReport earningReport() {
        TuitionEarningReport report = Robolectric.buildActivity(TuitionEarningReport.class).setup().get();
        idle();
        return report;
    }

    /**
     * Joins the total label and the list row count, as in "1400.0 of 2", so that one assert checks
     * both.
     */
    private static String total(TuitionEarningReport report) {
        return ((TextView) report.findViewById(R.id.totalAmountTV)).getText() + " of " + report.earningListView.getAdapter().getCount();
    }

    /**
     * The total sums paid minus discount over the payments: Asha's 1000 − 100 = 900 plus Ravi's
     * 500 − 0 = 500 gives 1400.0 over 2 rows.
     */
    @Test
    public void earningReportTotalsTheFeesReceivedAndShowsAndSharesItsPdf() {
        payment(student("Asha", morning, "Morning", "Monthly", "1000", "2024-01-01", ""), morning, "2024-01-01", "2024-01-31", "1000", "1000", "100");
        payment(student("Ravi", evening, "Evening", "Monthly", "500", "2024-01-01", ""), evening, "2024-01-01", "2024-01-31", "500", "500", "0");
        TuitionEarningReport report = earningReport();
        assertEquals("1400.0 of 2", total(report));

        shadowOf(report).clickMenuItem(R.id.action_export_pdf);
        Intent view = shadowOf(report).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        shadowOf(report).clickMenuItem(R.id.action_share);
        // Share starts a chooser, so the ACTION_SEND intent is read from its EXTRA_INTENT; it must
        // attach the same PDF Uri that the export opened.
        Intent share = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Earning Report", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(view.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Spinner position 0 is "All Batch" and position 1 is Morning. Choosing 0 again must reload
     * every row, 900 + 500 = 1400.0 over 2, and not keep Morning's 900.0 over 1.
     */
    @Test
    public void choosingAllBatchAgainReloadsTheEarningList() {
        payment(student("Asha", morning, "Morning", "Monthly", "1000", "2024-01-01", ""), morning, "2024-01-01", "2024-01-31", "1000", "1000", "100");
        payment(student("Ravi", evening, "Evening", "Monthly", "500", "2024-01-01", ""), evening, "2024-01-01", "2024-01-31", "500", "500", "0");
        TuitionEarningReport report = earningReport();
        Spinner batches = report.findViewById(R.id.expenseCategorySpinner);
        batches.setSelection(1);   // Morning
        idle();
        assertEquals("900.0 of 1", total(report));
        batches.setSelection(0);   // All Batch
        idle();
        assertEquals("1400.0 of 2", total(report));
    }
}
