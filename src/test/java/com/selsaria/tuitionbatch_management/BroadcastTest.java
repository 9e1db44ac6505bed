/*
 * Covers the broadcast message and homework senders reached from their batch lists. Each test
 * ticks students, types a message and taps send, then picks SMS or WhatsApp through choose(). It
 * then checks what the SmsManager shadow recorded or which WhatsApp URLs were started. seed()
 * makes one batch with two active students and one inactive one, and grants SEND_SMS so the SMS
 * path can send.
 */
package com.selsaria.tuitionbatch_management;

import static com.selsaria.tuitionbatch_management.BatchTestData.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selsaria.tutionutil.MyFunctions;

import epic.education.tuitionapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** Jobs 2 and 3: a message or homework to the chosen active students of a batch, by SMS or WhatsApp. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {

    /**
     * Set in seed() and checked against the BATCH_ID extra the list hands on.
     */
    private String batchId;

    @Before
    public void seed() {
        batchId = BatchTestData.batch("Morning Maths");
        BatchTestData.student("1", "Asha", "+911111", batchId, "Morning Maths", "ACTIVE");
        BatchTestData.student("2", "Ravi", "+912222", batchId, "Morning Maths", "ACTIVE");
        // This inactive student must be left out, which is why sender() expects two rows.
        BatchTestData.student("3", "Gone", "+913333", batchId, "Morning Maths", "INACTIVE");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
    }

    /** Picks the batch in the given batch list and opens the sender it starts. */
    private <T extends Activity> T sender(Class<? extends Activity> batchList, Class<T> screen) {
        // Taps the first row, the only seeded batch, and checks the intent carries its id and name
        // before opening the screen.
        Intent started = tapRow(open(batchList, null), 0);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(batchId, started.getStringExtra("BATCH_ID"));
        assertEquals("Morning Maths", started.getStringExtra("BATCH_NAME"));
        T a = open(screen, started);
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.broadcastSmsLayout)).getChildCount());
        return a;
    }

    private static void tick(Activity a, int row) {
        LinearLayout rows = a.findViewById(R.id.broadcastSmsLayout);
        ((CheckBox) rows.getChildAt(row).findViewById(R.id.sendSmsCB)).setChecked(true);
    }

    /**
     * In these tests, choose(0) takes the WhatsApp path and choose(1) the SMS path.
     */
    private static void send(Activity a, String text, int how) {
        ((EditText) a.findViewById(R.id.messageEditText)).setText(text);
        a.findViewById(R.id.sendSmsBT).performClick();
        choose(how);
    }

    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    @Test
    public void messageGoesBySmsToTheTickedStudentOnly() {
        BroadcastSmsSend a = sender(StudentBatchesBrodcastList.class, BroadcastSmsSend.class);
        assertEquals("Broadcast Message", a.getTitle().toString());
        tick(a, 1);
        send(a, "Class is off tomorrow", 1);
        // Even a short text is read from the multipart record.
        ShadowSmsManager.TextMultipartParams sent = sms().getLastSentMultipartTextMessageParams();
        assertEquals("+912222", sent.getDestinationAddress());
        assertEquals("Class is off tomorrow", String.join("", sent.getParts()));

        StringBuilder notice = new StringBuilder();
        while (notice.length() <= 160) notice.append("Class is off tomorrow. ");
        send(a, notice.toString(), 1);
        assertEquals(notice.toString(), String.join("", sms().getLastSentMultipartTextMessageParams().getParts()));
    }

    @Test
    public void messageOpensOneWhatsAppChatPerTickedStudentWithTheWholeText() {
        BroadcastSmsSend a = sender(StudentBatchesBrodcastList.class, BroadcastSmsSend.class);
        // Ticks every row at once.
        a.findViewById(R.id.selectionCheckBox).performClick();
        send(a, "Fees due on 5th & bring books #3", 0);
        for (String phone : new String[]{"+912222", "+911111"}) { // the latest started comes first
            Uri chat = shadowOf(a).getNextStartedActivity().getData();
            assertEquals("api.whatsapp.com", chat.getHost());
            assertEquals(phone, chat.getQueryParameter("phone"));
            // The decoded parameter matches exactly, so &, # and spaces survive URL encoding.
            assertEquals("Fees due on 5th & bring books #3", chat.getQueryParameter("text"));
        }
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void emptyMessageIsRefusedBeforeTheChooser() {
        BroadcastSmsSend a = sender(StudentBatchesBrodcastList.class, BroadcastSmsSend.class);
        tick(a, 0);
        // Taken before the tap: the same dialog afterwards shows no chooser was opened for the
        // empty message.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.sendSmsBT).performClick();
        assertEquals("Please enter message text", ((EditText) a.findViewById(R.id.messageEditText)).getError().toString());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeworkGoesByWhatsAppWithTheStudentNameAndDate() {
        BroadcastHomeSmsSend a = sender(StudentBatchesHomeBrodcastList.class, BroadcastHomeSmsSend.class);
        assertEquals("Send Homework", a.getTitle().toString());
        tick(a, 0);
        send(a, "Read pages 4 & 5", 0);
        Uri chat = shadowOf(a).getNextStartedActivity().getData();
        assertEquals("+911111", chat.getQueryParameter("phone"));
        // By WhatsApp, the homework is prefixed with the student's name, today's date and a dashed
        // separator.
        assertEquals("Asha's HomeWork on " + MyFunctions.getDate() + "\n---------------------------------\nRead pages 4 & 5",
                chat.getQueryParameter("text"));

        // Sent by SMS to the second student, the homework arrives as the plain typed text without
        // that header.
        tick(a, 1);
        send(a, "Read pages 4 & 5", 1);
        assertEquals("+912222", sms().getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals("Read pages 4 & 5", String.join("", sms().getLastSentMultipartTextMessageParams().getParts()));
    }
}
