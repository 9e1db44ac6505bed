/*
 * Robolectric tests for the student hub screen: its performance pager, the activity and extras
 * each button handler starts, the id-card data left in a shared static, the call, SMS and WhatsApp
 * intents built from the stored mobile number, the performance bars built from monthly ratings,
 * and deletion after confirmation. setUp seeds one batch and one student and launches the hub
 * once; a test that seeds more data afterwards rebuilds the activity to see it.
 */
package com.selsaria.tuitionstudent_manager;

import static com.selsaria.tuitionstudent_manager.StuTestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selsaria.databasemanager.AttendanceRegisterDbAdapter;
import com.selsaria.studentperformance.StudentExamList;
import com.selsaria.studentperformance.StudentIdCard;
import com.selsaria.studentperformance.StudentPerformance;
import com.selsaria.tuitionhelper.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import epic.education.tuitionapp.R;

@RunWith(RobolectricTestRunner.class)
public class StudentProfileTest {

    private String batchId, studentId;
    private StudentProfile screen;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        batchId = batch("Evening", "ACTIVE");
        studentId = student("Asha Rao", batchId, "Evening", "ACTIVE", "2012-04-09");
        Intent start = new Intent(context(), StudentProfile.class)
                .putExtra("STUDENT_ID", studentId).putExtra("STUDENT_NAME", "Asha Rao");
        screen = Robolectric.buildActivity(StudentProfile.class, start).setup().get();
        shadow = shadowOf(screen);
    }

    /** The screen a handler started, checked to carry the student; returns its batch id. */
    private String started(Class<?> screenClass) {
        Intent go = shadow.getNextStartedActivity();
        assertEquals(screenClass.getName(), go.getComponent().getClassName());
        assertEquals(studentId + " Asha Rao", go.getStringExtra("STUDENT_ID") + " " + go.getStringExtra("STUDENT_NAME"));
        return go.getStringExtra("BATCH_ID");
    }

    @Test
    public void hubOpensEachOfTheStudentsScreensAndReachesTheStudent() {
        ViewPager pages = screen.findViewById(R.id.viewpager);
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals("Performance", pages.getAdapter().getPageTitle(0));
        assertTrue(screen.pagerAdapter.getItem(0) instanceof StudentPerformanceFrag);

        // The handlers are called directly with a null View in place of a click.
        screen.studentProfile(null);
        started(StudentProfileFrag.class);
        screen.studentAttendance(null);
        started(StudentAttendanceFrag.class);
        screen.StudentFeesFragment(null);
        assertEquals(batchId, started(StudentFeesFrag.class));
        screen.StudentExamData(null);
        assertEquals(batchId, started(StudentExamList.class));
        screen.studentPerformance(null);
        assertEquals(batchId, started(StudentPerformance.class));

        screen.StudentIdCard(null);
        assertEquals(StudentIdCard.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The id card reads its data from the static Constants.oneidmodel, not from extras; the
        // father name comes from the guardian name student() stored.
        assertEquals(studentId + " Asha Rao Asha Rao Sr", Constants.oneidmodel.getStudentid() + " "
                + Constants.oneidmodel.getStudentname() + " " + Constants.oneidmodel.getFathername());

        String mobile = studentColumn(studentId, "student_mobile");
        screen.studentCall(null);
        // Uri.encode turns the leading "+" into %2B in the tel URI.
        assertEquals("tel:" + Uri.encode(mobile), shadow.getNextStartedActivity().getDataString());
        screen.studentMessage(null);
        assertEquals("smsto:" + mobile, shadow.getNextStartedActivity().getDataString());
        screen.studentWhatsapp(null);
        // The jid is the mobile number without its leading "+", followed by @s.whatsapp.net.
        assertEquals(mobile.substring(1) + "@s.whatsapp.net", shadow.getNextStartedActivity().getStringExtra("jid"));
    }

    @Test
    public void performancePageShowsABarForEachRatedMonth() {
        // No ratings are seeded yet, so no bars are built.
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.performanceBarsLayout)).getChildCount());
        rating(studentId, "2025-03-04", 4, 3, 5, 2);
        rating(studentId, "2025-03-20", 4, 4, 4, 3);
        rating(studentId, "2025-04-02", 5, 5, 5, 5);
        // Rebuilt with the same intent because the ratings were added after the first load.
        screen = Robolectric.buildActivity(StudentProfile.class, screen.getIntent()).setup().get();
        idle();
        LinearLayout bars = screen.findViewById(R.id.performanceBarsLayout);
        // Each rated month adds a label and a ProgressBar, so two months give four children.
        assertEquals(4, bars.getChildCount());
        // March averages its two ratings, (4+3+5+2 + 4+4+4+3) / 2 = 14.5, and the bar below shows
        // it as 15.
        assertEquals("Mar 2025 : 14.5/20", ((TextView) bars.getChildAt(0)).getText().toString());
        assertEquals(15, ((ProgressBar) bars.getChildAt(1)).getProgress());
        assertEquals("Apr 2025 : 20.0/20", ((TextView) bars.getChildAt(2)).getText().toString());
        assertEquals(20, ((ProgressBar) bars.getChildAt(3)).getMax());
    }

    @Test
    public void deletingTheStudentRemovesTheirRecordsAndPhoto() throws Exception {
        // A second student with attendance of their own shows that deletion removes only the
        // deleted student's records.
        String otherId = student("Dev Shah", batchId, "Evening", "ACTIVE", "2011-02-01");
        attendance(studentId, "1", "2024-06-03", "Present");
        attendance(otherId, "1", "2024-06-03", "Absent");
        File photo = new File(context().getExternalFilesDir("/TuitionApp/Students Pics"), studentId + ".jpg");
        assertTrue(photo.createNewFile());

        screen.studentDelete(null);
        // confirm() answers the confirmation that studentDelete raises.
        confirm();

        assertNull(studentColumn(studentId, "student_name"));
        assertEquals("Dev Shah", studentColumn(otherId, "student_name"));
        AttendanceRegisterDbAdapter register = new AttendanceRegisterDbAdapter(context()).open();
        Cursor left = register.fetchAllAttendanceDetails();
        // Only the other student's attendance row is left.
        assertEquals(1, left.getCount());
        left.close();
        register.close();
        assertFalse(photo.exists());
        // The hub ends with RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(screen.isFinishing());
    }
}
