/*
 * Tests the attendance screens on top of AttTestData's seeded Morning batch of two students. The
 * tests cover picking the batch, marking statuses day by day, sending the day's statuses by SMS or
 * WhatsApp, and marking a student present from a scanned QR code. mark writes today's status
 * straight into the register, takeAttendance opens TakeAttendance for the seeded batch, and
 * smsScreen reaches AttendanceSmsSend through TakeAttendance's menu. Saved statuses are read back
 * with status().
 */
package com.selsaria.studentattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.selsaria.databasemanager.AttendanceRegisterDbAdapter;
import com.selsaria.studentattendance.barcode.BarcodeScanner;

import epic.education.tuitionapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends AttTestData {

    /**
     * The row is always dated day(0). The student, batch and date are also passed as separate
     * arguments to insertAttendanceData.
     */
    private static void mark(String batchId, String studentId, String name, String status) {
        ContentValues v = new ContentValues();
        v.put("student_id", studentId);
        v.put("student_name", name);
        v.put("batch_id", batchId);
        v.put("batch_name", "Morning");
        v.put("status", status);
        v.put("date", day(0));
        AttendanceRegisterDbAdapter db = new AttendanceRegisterDbAdapter(context()).open();
        db.insertAttendanceData(v, studentId, batchId, day(0));
        db.close();
    }

    private TakeAttendance takeAttendance() {
        Intent i = new Intent(context(), TakeAttendance.class).putExtra("BATCH_ID", batch).putExtra("BATCH_NAME", "Morning");
        // idle() after setup lets the screen finish loading its rows before the caller reads them.
        TakeAttendance take = Robolectric.buildActivity(TakeAttendance.class, i).setup().get();
        idle();
        return take;
    }

    private AttendanceSmsSend smsScreen() {
        TakeAttendance take = takeAttendance();
        // The SMS screen is built from the intent the menu actually started, so the extras it
        // receives are the ones under test.
        shadowOf(take).clickMenuItem(R.id.sendSms);
        Intent i = shadowOf(take).getNextStartedActivity();
        assertEquals(AttendanceSmsSend.class.getName(), i.getComponent().getClassName());
        assertEquals(day(0), i.getStringExtra("SELECTED_DATE"));
        // SEND_SMS is granted before the activity is built so the screen can send.
        shadowOf(context()).grantPermissions(Manifest.permission.SEND_SMS);
        AttendanceSmsSend sms = Robolectric.buildActivity(AttendanceSmsSend.class, i).setup().get();
        idle();
        return sms;
    }

    private static View row(LinearLayout rows, int i) {
        return rows.getChildAt(i);
    }

    /**
     * Only the most recent multipart message is kept, so a test that sends several messages can
     * check only the last one.
     */
    private static ShadowSmsManager.TextMultipartParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    @Test
    public void takesADaysAttendanceForABatchPickedFromTheList() {
        SelectBatch select = Robolectric.buildActivity(SelectBatch.class).setup().get();
        idle();
        ListView list = select.findViewById(R.id.batchListview);
        // Row 0 is the only seeded batch.
        tapRow(list, 0);
        Intent i = shadowOf(select).getNextStartedActivity();
        assertEquals(TakeAttendance.class.getName(), i.getComponent().getClassName());
        assertEquals(batch, i.getStringExtra("BATCH_ID"));
        assertEquals("Morning", i.getStringExtra("BATCH_NAME"));

        TakeAttendance take = Robolectric.buildActivity(TakeAttendance.class, i).setup().get();
        idle();
        LinearLayout rows = take.findViewById(R.id.studentsAttendanceLayout);
        // One row per student, with the first seeded student at index 0 and the second at 1.
        assertEquals(2, rows.getChildCount());
        ((RadioButton) row(rows, 0).findViewById(R.id.presentRB)).performClick();
        ((RadioButton) row(rows, 1).findViewById(R.id.leaveRB)).performClick();
        // Tapping a radio button saves the status at once, since the register is read without any
        // save step.
        assertEquals("Present", status(batch, asha, day(0)));
        assertEquals("Leave", status(batch, ravi, day(0)));

        take.findViewById(R.id.nextDateBT).performClick();
        // Moving past today is refused with a toast.
        assertEquals("Not Allowed", ShadowToast.getTextOfLatestToast());

        // the day before: its own roster, nothing set yet; today's marks stay
        take.findViewById(R.id.previousDateBT).performClick();
        idle();
        assertEquals(day(-1), ((Button) take.findViewById(R.id.selectDateBT)).getText().toString());
        // The earlier day starts with every row Not Set.
        assertTrue(((RadioButton) row(rows, 0).findViewById(R.id.notSetRB)).isChecked());
        ((RadioButton) row(rows, 0).findViewById(R.id.absentRB)).performClick();
        assertEquals("Absent", status(batch, asha, day(-1)));
        // Marking the earlier day leaves today's saved status unchanged.
        assertEquals("Present", status(batch, asha, day(0)));

        // next goes back to today, where the saved status shows
        take.findViewById(R.id.nextDateBT).performClick();
        idle();
        assertTrue(((RadioButton) row(rows, 0).findViewById(R.id.presentRB)).isChecked());

        // The info dialog shows the second student's name and mobile. No end date was seeded, and
        // the end-date row is expected hidden.
        row(rows, 1).findViewById(R.id.studentInfoImageView).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Ravi", text(info, R.id.studentNameTV));
        assertEquals("9822222222", text(info, R.id.mobileTV));
        assertEquals(View.GONE, info.findViewById(R.id.endDateTR).getVisibility());
    }

    @Test
    public void sendsTheDaysAttendanceBySmsWithTheTemplateOrByWhatsApp() {
        mark(batch, asha, "Asha", "Present");
        mark(batch, ravi, "Ravi", "Absent");
        // The template in the app's preferences uses placeholders. The expected text fills in the
        // student, batch, status, the academy name from the profile and the date.
        context().getSharedPreferences("TuitionClassManagementSystem", 0).edit()
                .putString("attendance_sms", "[STUDENT_NAME] ([BATCH_NAME]) was [STATUS] at [ACADEMY_NAME] on [DATE]").commit();
        AttendanceSmsSend sms = smsScreen();
        LinearLayout rows = sms.findViewById(R.id.absentSmsLayout);
        assertEquals(2, rows.getChildCount());

        ((CheckBox) row(rows, 1).findViewById(R.id.sendSmsCB)).setChecked(true);
        sms.sendSmsButton(null);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the dialog picks SMS as the channel.
        choose.getListView().performItemClick(null, 0, 0);
        assertEquals("9822222222", lastSms().getDestinationAddress());
        assertEquals("Ravi (Morning) was Absent at Bright Classes on " + day(0), String.join("", lastSms().getParts()));

        sms.sendSmsButtonWhats(null);
        Intent whats = shadowOf(sms).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whats.getAction());
        // The WhatsApp link puts the ticked student's number in phone and the message in text.
        assertTrue(whats.getDataString(), whats.getDataString().startsWith("https://api.whatsapp.com/send?phone=9822222222&text="));
        assertTrue(whats.getDataString(), whats.getDataString().contains("Absent"));

        // the Present filter lists Asha only
        ((RadioButton) sms.findViewById(R.id.radioButtonPresent)).performClick();
        idle();
        // Under the Present filter, only the first student is listed.
        assertEquals(1, rows.getChildCount());
        assertEquals("Asha", ((TextView) row(rows, 0).findViewById(R.id.studentNameTV)).getText().toString());
    }

    @Test
    public void attendanceSmsMenuIsInflatedAndItsItemsSelectAndSend() {
        mark(batch, asha, "Asha", "Present");
        mark(batch, ravi, "Ravi", "Absent");
        // No template is stored in this test, so the default wording below is expected.
        AttendanceSmsSend sms = smsScreen();
        Toolbar toolbar = sms.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.sendSMSAll));
        assertNotNull(toolbar.getMenu().findItem(R.id.deSelectAll));
        LinearLayout rows = sms.findViewById(R.id.absentSmsLayout);

        shadowOf(sms).clickMenuItem(R.id.selectAll);
        assertTrue(((CheckBox) row(rows, 0).findViewById(R.id.sendSmsCB)).isChecked());
        assertTrue(((CheckBox) row(rows, 1).findViewById(R.id.sendSmsCB)).isChecked());
        // Both rows are selected, and the last message sent is the second student's, in the
        // default wording.
        shadowOf(sms).clickMenuItem(R.id.sendSMSAll);
        assertEquals("Student : Ravi(Morning) is Absent on Bright Classes Date : " + day(0), String.join("", lastSms().getParts()));

        shadowOf(sms).clickMenuItem(R.id.deSelectAll);
        // Deselect All clears the tick on the first row.
        assertTrue(!((CheckBox) row(rows, 0).findViewById(R.id.sendSmsCB)).isChecked());
    }

    @Test
    public void takeAttendanceMenuStartsTheScannerWhichMarksTheScannedStudentPresent() {
        TakeAttendance take = takeAttendance();
        shadowOf(take).clickMenuItem(R.id.scanAttendance);
        Intent i = shadowOf(take).getNextStartedActivity();
        assertEquals(BarcodeScanner.class.getName(), i.getComponent().getClassName());
        assertEquals(batch, i.getStringExtra("BATCH_ID"));
        assertEquals("Morning", i.getStringExtra("BATCH_NAME"));
        // The scanner receives the batch and the date selected on the attendance screen.
        assertEquals(day(0), i.getStringExtra("SELECTED_DATE"));

        BarcodeScanner scanner = Robolectric.buildActivity(BarcodeScanner.class, i).setup().get();
        // The scanned text is the student id. Only that student becomes Present for the passed
        // date, and the other student stays unmarked.
        scanner.handleResult(new Result(ravi, null, null, BarcodeFormat.QR_CODE));
        assertEquals("Present", status(batch, ravi, day(0)));
        assertNull(status(batch, asha, day(0)));
        assertEquals("Ravi mark as present on " + day(0), ShadowToast.getTextOfLatestToast());

        // a student of another batch is not marked here
        String other = student("Meena", "9833333333", batch("Evening"), "Evening");
        // A student from another batch gets the mismatch toast, and nothing is saved for them
        // under this batch.
        scanner.handleResult(new Result(other, null, null, BarcodeFormat.QR_CODE));
        assertEquals("Student ID and Batch Id doesn't match", ShadowToast.getTextOfLatestToast());
        assertNull(status(batch, other, day(0)));
    }
}
