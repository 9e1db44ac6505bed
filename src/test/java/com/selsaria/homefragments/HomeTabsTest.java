/*
 * Drives the TuitionHome activity and its bottom navigation tabs. The dashboard test seeds
 * students, attendance, fees, staff, expenses and notes through the app's adapters, then compares
 * the figures on screen. The other tests check the subscription labels and the screens that the
 * profile and tools entries launch. Profile and subscription state comes from
 * HomeTestData.profile, a new activity from home(), and each launched intent is read with
 * next(home). The row helper builds ContentValues from key/value pairs, and student seeds an
 * active batch-1 student with an optional attendance mark for today.
 */
package com.selsaria.homefragments;

import static com.selsaria.tuitionclassmanagementsystem.HomeTestData.click;
import static com.selsaria.tuitionclassmanagementsystem.HomeTestData.dialog;
import static com.selsaria.tuitionclassmanagementsystem.HomeTestData.home;
import static com.selsaria.tuitionclassmanagementsystem.HomeTestData.press;
import static com.selsaria.tuitionclassmanagementsystem.HomeTestData.profile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selsaria.databasemanager.AttendanceRegisterDbAdapter;
import com.selsaria.databasemanager.ExpenseDetailDbAdapter;
import com.selsaria.databasemanager.FeesRegisterDbAdapter;
import com.selsaria.databasemanager.NoteDbHelper;
import com.selsaria.databasemanager.NoteModel;
import com.selsaria.databasemanager.StaffDetailsDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.CustomSMSAct;
import com.selsaria.tuitionclassmanagementsystem.InstallApp;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.SubscribeAct;
import com.selsaria.tuitionclassmanagementsystem.TuitionAppContactUs;
import com.selsaria.tuitionclassmanagementsystem.TuitionHome;
import com.selsaria.tuitionclassmanagementsystem.UpdateProfileAct;
import com.selsaria.tuitionenquiries.EnquiryList;
import com.selsaria.tutionutil.MyFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import epic.education.tuitionapp.R;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * Selecting the item starts a fragment change, and idle() lets it complete before the caller
     * looks up views inside the fragment container.
     */
    private static TuitionHome tab(int item) {
        TuitionHome home = home();
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(item);
        idle();
        return home;
    }

    private static String shown(TuitionHome home, int id) {
        return text(home, id);
    }

    /**
     * pairs alternate key and value; an odd count throws when pairs[i + 1] is read.
     */
    private static ContentValues row(String... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) v.put(pairs[i], pairs[i + 1]);
        return v;
    }

    /** An active student of batch 1 marked {@code status} today (null: not marked); answers its id. */
    private static String student(String name, String feesType, String fees, String status) {
        StudentDetailsDbAdapter students = new StudentDetailsDbAdapter(RuntimeEnvironment.getApplication()).open();
        // The id returned to the caller is the new row id turned into a string with "" + long.
        String id = "" + students.insertStudentData(row("student_name", name, "student_batch_id", "1", "student_batch_name", "Morning",
                "student_fees_type", feesType, "student_fees", fees, "student_start_date", MyFunctions.getDate(), "student_status", "ACTIVE"));
        students.close();
        if (status != null) {
            AttendanceRegisterDbAdapter attendance = new AttendanceRegisterDbAdapter(RuntimeEnvironment.getApplication()).open();
            // The student id, batch "1" and today's date are passed again as separate arguments
            // beside the row values.
            attendance.insertAttendanceData(row("student_id", id, "student_name", name, "batch_id", "1", "batch_name", "Morning",
                    "status", status, "date", MyFunctions.getDate()), id, "1", MyFunctions.getDate());
            attendance.close();
        }
        return id;
    }

    @Test
    public void dashboardShowsTodaysFiguresWithLeaveAndUnmarkedInTheirOwnViews() {
        profile(0);
        Context app = RuntimeEnvironment.getApplication();
        // This seeds five batch-1 students: one on a course fee of 12000 and four monthly at 500.
        // Two are marked Present, one Leave and two are left unmarked, which gives the expected
        // present 2, absent 0, leave 1, unmarked 2 and total 5.
        String course = student("Anu", "Course Basis", "12000", "Present");
        student("Bela", "Monthly", "500", "Present");
        student("Chet", "Monthly", "500", "Leave");
        student("Dev", "Monthly", "500", null);
        student("Esha", "Monthly", "500", null);
        FeesRegisterDbAdapter fees = new FeesRegisterDbAdapter(app).open();
        // The single fee row records 9000 paid with a discount of 100 on the course student's
        // 12000.
        fees.insertFeesData(row("student_id", course, "student_name", "Anu", "batch_id", "1", "batch_name", "Morning",
                "fees_amount", "12000", "amount", "9000", "discount", "100", "added_datetime", MyFunctions.getDateTime()));
        fees.close();
        StaffDetailsDbAdapter staff = new StaffDetailsDbAdapter(app).open();
        // Only the ACTIVE staff member is expected in the staff total of 1.
        staff.insertStaffData(row("staff_name", "Ravi", "staff_status", "ACTIVE"));
        staff.insertStaffData(row("staff_name", "Old", "staff_status", "INACTIVE"));
        staff.close();
        ExpenseDetailDbAdapter expenses = new ExpenseDetailDbAdapter(app).open();
        expenses.insertData(row("expense_name", "Rent", "expense_category_name", "Rent", "expense_amount", "250", "expense_date", MyFunctions.getDate()));
        expenses.close();
        NoteDbHelper notes = new NoteDbHelper(app).open();
        // Four notes are added in order. The dashboard is expected to show the first subject as
        // the top title, the second note's text on the left and the third subject as the right
        // tag.
        for (String subject : new String[]{"Exams", "Books", "Trip", "Later"}) {
            NoteModel note = new NoteModel();
            note.setNote_subject(subject);
            note.setNote_text(subject + " note");
            notes.AddNoteData(note);
        }
        notes.close();

        TuitionHome home = home();
        assertEquals("2", shown(home, R.id.tv_present_student));
        assertEquals("0", shown(home, R.id.tv_absent_student));
        assertEquals("1", shown(home, R.id.tv_leave_student));
        assertEquals("2", shown(home, R.id.tv_unmarked_student));
        assertEquals("5", shown(home, R.id.tv_total_student));
        assertEquals("1", shown(home, R.id.tv_total_staff));
        // The collected figure of 8900.0 matches 9000 paid minus the 100 discount.
        assertEquals("8900.0", shown(home, R.id.tv_collected_fees));
        assertEquals("8900.0", shown(home, R.id.tv_revenue));
        assertEquals("100", shown(home, R.id.tv_discount_fees));
        assertEquals("250", shown(home, R.id.tv_expenses));
        // The position of 8650.0 matches 8900 collected minus 250 of expenses.
        assertEquals("8650.0", shown(home, R.id.tv_position));
        // The expected due of 5000.0 matches (12000 − 9000) for the course student plus 4 × 500
        // for the monthly students.
        assertEquals("5000.0", shown(home, R.id.tv_due_fees));
        assertEquals("Exams", shown(home, R.id.tv_top_note_title));
        assertEquals("Books note", shown(home, R.id.tv_left_note_subject));
        assertEquals("Trip", shown(home, R.id.tv_right_note_tag));
    }

    @Test
    public void dashboardShowsTheSubscriptionAndItsButtonOpensSubscribe() {
        profile(0);
        TuitionHome home = home();
        assertEquals("Trial Period", shown(home, R.id.subscriptionNameTV));
        // In the trial, the expiry line runs from date(0) to date(7).
        assertEquals("Start Date:" + date(0) + "\nExpire Date:" + date(7), shown(home, R.id.expireDateTV));
        // The subscribe button is expected to launch SubscribeAct.
        home.findViewById(R.id.btnsubscribe).performClick();
        assertEquals(SubscribeAct.class.getName(), next(home).getComponent().getClassName());

        // After profile(40), the start and end dates are overwritten to set the plan window
        // directly.
        SharedPrefHelper plan = profile(40);
        plan.setString("startdate", date(-10));
        plan.setString("enddate", date(20));
        // A new activity is built so the dashboard reads the changed preferences.
        home = home();
        assertEquals("Subscribed", shown(home, R.id.subscriptionNameTV));
        assertEquals("Start Date:" + date(-10) + "\nExpire Date:" + date(20), shown(home, R.id.expireDateTV));
        // An end date of date(0) already counts as Not Subscribed, so a plan ends on its end date
        // itself.
        plan.setString("enddate", date(0));
        assertEquals("Not Subscribed", shown(home(), R.id.subscriptionNameTV));
    }

    @Test
    public void profileTabShowsTheManagerAndOpensItsActions() {
        profile(30);
        TuitionHome home = tab(R.id.item_profile);
        assertEquals("Asha Rao", shown(home, R.id.txtname));
        assertEquals("Bright Academy", shown(home, R.id.txtclassesname));
        assertEquals("12 Main Road", shown(home, R.id.txtaddress));
        assertEquals("TU1001", shown(home, R.id.txttutionid));
        assertEquals(date(-23), shown(home, R.id.txtdate));

        // The copy icon puts the tuition id on the clipboard.
        home.findViewById(R.id.imgcopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("TU1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Each profile entry is found by its label and is expected to launch the screen asserted
        // after it.
        click(home.findViewById(R.id.fragment_container), "Update Account");
        assertEquals(UpdateProfileAct.class.getName(), next(home).getComponent().getClassName());
        click(home.findViewById(R.id.fragment_container), "Subscription");
        assertEquals(SubscribeAct.class.getName(), next(home).getComponent().getClassName());
        click(home.findViewById(R.id.fragment_container), "Contact Us");
        assertEquals(TuitionAppContactUs.class.getName(), next(home).getComponent().getClassName());
        click(home.findViewById(R.id.fragment_container), "Share App");
        // The share entry starts a chooser, so the real share intent is read from EXTRA_INTENT;
        // its text must end with the store link for this package.
        Intent share = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + home.getPackageName()));

        // When package installs cannot be requested, the install entry is expected to open the
        // unknown-sources settings screen instead of InstallApp.
        shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(false);
        click(home.findViewById(R.id.fragment_container), "Install Student App");
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next(home).getAction());
        shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(true);
        click(home.findViewById(R.id.fragment_container), "Install Student App");
        assertEquals(InstallApp.class.getName(), next(home).getComponent().getClassName());

        click(home.findViewById(R.id.fragment_container), "Logout");
        // Logout asks for confirmation. After the positive button, the activity finishes and the
        // stored name reads back as null.
        press(dialog("Are You Sure"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
        assertNull(new SharedPrefHelper(home).getString("name"));
    }

    @Test
    public void toolsTabShortcutsAreGatedButItsHelpIsNot() {
        // profile(3) gives access to the tools shortcuts.
        profile(3);
        TuitionHome home = tab(R.id.item_tools);
        click(home.findViewById(R.id.fragment_container), "SMS Settings");
        assertEquals(CustomSMSAct.class.getName(), next(home).getComponent().getClassName());
        click(home.findViewById(R.id.fragment_container), "Enquiries");
        assertEquals(EnquiryList.class.getName(), next(home).getComponent().getClassName());

        // After profile(9), the gated Enquiries entry starts nothing and shows the "Subscription
        // Expired" dialog instead. Its positive button leads to SubscribeAct.
        profile(9);
        click(home.findViewById(R.id.fragment_container), "Enquiries");
        assertNull(next(home));
        press(dialog("Subscription Expired"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(SubscribeAct.class.getName(), next(home).getComponent().getClassName());
        click(home.findViewById(R.id.fragment_container), "Help Videos (English)");
        // The help video entry still opens its link under the same profile, so it is not gated.
        assertTrue(next(home).getDataString().startsWith("https://www.youtube.com/playlist?list="));
    }
}
