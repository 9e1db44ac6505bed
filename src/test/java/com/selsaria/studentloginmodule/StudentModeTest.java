/*
 * Robolectric tests of the student login module. A parent signed in with a mobile number sees the
 * students registered with that number, opens a profile with performance, exams and ID card,
 * refreshes the local database from the test server and logs out. signedInStudent() runs before
 * each test: it stores the signed-in number and institute name, inserts Asha under that number and
 * Ravi under another, and so leaves one matching student. Each test builds an activity from the
 * intent the previous screen started and runs queued work with idle().
 */
package com.selsaria.studentloginmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.selsaria.databasemanager.ExamRegisterDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.studentperformance.StudentIdCard;
import com.selsaria.tuitionclassmanagementsystem.ServerTestSupport;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionhelper.Constants;
import com.selsaria.tuitionstudent_manager.StudentPerformanceFrag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import epic.education.tuitionapp.R;

@RunWith(RobolectricTestRunner.class)
public class StudentModeTest {

    /**
     * The signed-in mobile number, stored as studentid; Asha, and Kiran in the refresh test, are
     * registered under it.
     */
    private static final String PARENT = "+919800000001";
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Inserts an ACTIVE Morning student with the given id rather than one the table assigns, so
     * intents can be checked against fixed ids such as "1".
     */
    private static String student(String id, String name, String mobile) {
        ContentValues v = new ContentValues();
        v.put("student_id", id);
        v.put("student_name", name);
        v.put("student_mobile", mobile);
        v.put("student_batch_id", "1");
        v.put("student_batch_name", "Morning");
        v.put("student_status", "ACTIVE");
        v.put("student_start_date", "2026-01-01");
        StudentDetailsDbAdapter db = new StudentDetailsDbAdapter(RuntimeEnvironment.getApplication()).open();
        db.insertStudentData(v);
        db.close();
        return id;
    }

    private ModuleStudentList home() {
        ModuleStudentList home = Robolectric.buildActivity(ModuleStudentList.class).setup().get();
        idle();
        return home;
    }

    /**
     * Calls the activity's drawer listener directly with the menu item, as a drawer tap would,
     * then idles for any dialog or screen it opens.
     */
    private static void drawer(ModuleStudentList home, int item) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(item));
        idle();
    }

    @Before
    public void signedInStudent() {
        inlineAsyncTasks();
        SharedPrefHelper profile = new SharedPrefHelper(context);
        profile.setString("studentid", PARENT);
        profile.setString("institutename", "Bright Academy");
        student("1", "Asha", PARENT);
        student("2", "Ravi", "+919800000002");
    }

    /**
     * Only Asha shares the signed-in number, so the list holds one row and both batch-info counts
     * read 1; tapping her row opens her profile with STUDENT_ID "1".
     */
    @Test
    public void homeListsTheNumbersStudentsAndBatchInfoCountsThem() {
        ModuleStudentList home = home();
        ListView list = home.findViewById(R.id.studentsListview);
        assertEquals(1, list.getAdapter().getCount());

        drawer(home, R.id.batchinfo);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("1", text(info, R.id.totalStudentsTV));
        assertEquals("1", text(info, R.id.activeStudentsTV));

        // The row view comes straight from the adapter, so onItemClick can be called without a
        // laid-out list.
        View row = list.getAdapter().getView(0, null, list);
        home.onItemClick(list, row, 0, 0);
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ModuleStudentProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("STUDENT_ID"));
    }

    /**
     * One exam is stored for Asha before her profile opens, so the exam list has a row to act on.
     */
    @Test
    public void profileShowsPerformanceAndOpensExamsAndIdCard() {
        ContentValues exam = new ContentValues();
        exam.put("student_id", "1");
        exam.put("student_name", "Asha");
        exam.put("exam_topic", "Algebra");
        exam.put("exam_marks", "18");
        exam.put("exam_max_marks", "20");
        exam.put("exam_date", "2026-12-01");
        exam.put("exam_remarks", "Good");
        ExamRegisterDbAdapter exams = new ExamRegisterDbAdapter(context).open();
        exams.insertExamData(exam);
        exams.close();

        Intent open = new Intent(context, ModuleStudentProfile.class).putExtra("STUDENT_ID", "1").putExtra("STUDENT_NAME", "Asha");
        ModuleStudentProfile profile = Robolectric.buildActivity(ModuleStudentProfile.class, open).setup().get();
        idle();
        ViewPager pager = profile.findViewById(R.id.viewpager);
        // The pager's first page is the performance fragment.
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof StudentPerformanceFrag);

        // The profile's button handlers take a View and are called here with null.
        profile.StudentExamData(null);
        Intent examList = shadowOf(profile).getNextStartedActivity();
        ModuleStudentExamList list = Robolectric.buildActivity(ModuleStudentExamList.class, examList).setup().get();
        idle();
        ListView rows = list.findViewById(R.id.examsListview);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        list.onItemClick(rows, row, 0, 0);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Option 1 of the exam's menu sends the result by WhatsApp, and the link carries the
        // topic.
        options.getListView().performItemClick(null, 1, 1);
        idle();
        Intent whatsapp = shadowOf(list).getNextStartedActivity();
        assertTrue(whatsapp.getData().toString().contains("Algebra"));
        // With answeredByAnApp set up for the smsto: intent, option 2 of the same menu starts an
        // ACTION_SENDTO whose sms_body holds the marks.
        answeredByAnApp(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + PARENT)));
        list.onItemClick(rows, row, 0, 0);
        choose(2);
        Intent sms = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains("18"));

        // The handler fills the static Constants.oneidmodel with Asha before it starts the ID card
        // screen, which the test then builds from that intent.
        profile.StudentIdCard(null);
        assertEquals("Asha", Constants.oneidmodel.getStudentname());
        Intent card = shadowOf(profile).getNextStartedActivity();
        assertEquals(StudentIdCard.class.getName(), card.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(StudentIdCard.class, card).setup().get());
    }

    /**
     * The refresh must replace local data with the tuition's file on the server. That file is a
     * copy taken while Kiran, who is also under the signed-in number, was present, and Kiran is
     * then deleted locally. The list therefore goes from 1 row to 2 only if the download took
     * effect.
     */
    @Test
    public void refreshDownloadsTheTuitionsDatabaseFromTheServer() throws Exception {
        ServerTestSupport server = new ServerTestSupport();
        try {
            server.register("Teacher", "teacher@example.com", "01/12/2026");
            String tuitionId = server.user("teacher@example.com").getTuition_id();
            student("3", "Kiran", PARENT);
            // the tuition's uploaded database holds the two students of this number
            File uploaded = new File(server.data, "databases/" + tuitionId + ".db");
            StudentDetailsDbAdapter db = new StudentDetailsDbAdapter(context).open();
            // Copying the open database file by its path gives the server the same tables and
            // rows.
            Files.copy(new File(db.mDb.getPath()).toPath(), uploaded.toPath());
            db.mDb.delete("student_profile", "student_id=?", new String[]{"3"});
            db.close();
            // The stored tuition_id is the name of the uploaded file, <tuitionId>.db.
            new SharedPrefHelper(context).setString("tuition_id", tuitionId);

            ModuleStudentList home = home();
            ListView list = home.findViewById(R.id.studentsListview);
            assertEquals(1, list.getAdapter().getCount());
            shadowOf(home).clickMenuItem(R.id.action_refresh);
            // The refresh finishes after the menu click returns, so the test waits until the
            // adapter holds both students.
            ServerTestSupport.await(() -> list.getAdapter().getCount() == 2);
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop();
        }
    }

    /**
     * Confirming logout removes studentid from the profile_prefs file and finishes the home
     * screen.
     */
    @Test
    public void logoutClearsTheProfile() {
        ModuleStudentList home = home();
        drawer(home, R.id.logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(context.getSharedPreferences("profile_prefs", 0).contains("studentid"));
        assertTrue(home.isFinishing());
    }
}
