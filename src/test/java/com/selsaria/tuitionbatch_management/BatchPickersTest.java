/*
 * Covers two batch lists that start a follow-up screen for the tapped batch. One leads to the
 * attendance report sent to parents by WhatsApp; the other leads to ID card generation in batch
 * mode. The attendance test checks the extras handed on, the listed students and the message built
 * from recent attendance. The ID card test shows the batch reaches the card screen through the
 * static Constants.batchid rather than an extra.
 */
package com.selsaria.tuitionbatch_management;

import static com.selsaria.tuitionbatch_management.BatchTestData.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.selsaria.studentattendance.AllAttendanceSend;
import com.selsaria.studentperformance.StudentIdCard;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionhelper.Constants;
import com.selsaria.tutionutil.MyFunctions;

import epic.education.tuitionapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4 and 5: a batch picked for the attendance report to parents, and for its ID cards. */
@RunWith(RobolectricTestRunner.class)
public class BatchPickersTest {

    /**
     * Runs after every test, so a batch id left in the static cannot leak into later tests in the
     * same JVM.
     */
    @After
    public void forgetTheBatch() {
        Constants.batchid = null; // a static that StudentIdCard clears only in onDestroy
    }

    @Test
    public void attendanceOfTheLastMonthGoesToTheTickedStudentByWhatsApp() {
        // The institute name stored here becomes the bold first line of the message.
        new SharedPrefHelper(context()).setString("institutename", "Bright Tutorials");
        String id = BatchTestData.batch("Morning Maths");
        BatchTestData.student("1", "Asha", "+911111", id, "Morning Maths", "ACTIVE");
        BatchTestData.student("2", "Ravi", "+912222", id, "Morning Maths", "ACTIVE");
        // Today's present and the absent two days back fall within the last month and count. The
        // row sixty days back does not, so the totals are 1 and 1.
        attendance("1", id, MyFunctions.getDate(), "Present");
        attendance("1", id, day(-2), "Absent");
        attendance("1", id, day(-60), "Present");

        Intent started = tapRow(open(StudentBatchesAttendanceList.class, null), 0);
        assertEquals(AllAttendanceSend.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getStringExtra("BATCH_ID"));
        assertEquals("Morning Maths", started.getStringExtra("BATCH_NAME"));

        AllAttendanceSend report = open(AllAttendanceSend.class, started);
        LinearLayout rows = report.findViewById(R.id.broadcastSmsLayout);
        assertEquals(2, rows.getChildCount());
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.sendSmsCB)).setChecked(true);
        report.findViewById(R.id.sendAttendanceSmsButton).performClick();

        Uri chat = shadowOf(report).getNextStartedActivity().getData();
        assertEquals("api.whatsapp.com", chat.getHost());
        String text = chat.getQueryParameter("text");
        assertTrue(text, text.startsWith("*Bright Tutorials*\n"));
        assertTrue(text, text.contains("Student Name : Asha\nBatch Name : Morning Maths\n"));
        assertTrue(text, text.contains("Total Present : 1\nTotal Absent : 1\n"));
        // No second activity was started, so only the ticked student gets a chat.
        assertNull(shadowOf(report).getNextStartedActivity());
    }

    @Test
    public void idCardsStartForThePickedBatch() {
        BatchTestData.batch("Morning Maths");
        String id = BatchTestData.batch("Evening Physics");
        // Tapping the second row must put the second batch's id, not the first's, in
        // Constants.batchid.
        Intent started = tapRow(open(StudentBatchesIDList.class, null), 1);
        assertEquals(StudentIdCard.class.getName(), started.getComponent().getClassName());
        assertEquals(id, Constants.batchid);

        StudentIdCard cards = open(StudentIdCard.class, started);
        assertEquals(View.VISIBLE, cards.findViewById(R.id.cardgenration).getVisibility());
        // In batch mode the generation panel shows and the single-card save layout is hidden.
        assertEquals(View.GONE, cards.findViewById(R.id.laysave).getVisibility());
    }
}
