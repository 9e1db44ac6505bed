/*
 * Drives the staff screens end to end under Robolectric, seeding rows with StaffTestData and then
 * checking both the widgets and the SQLite tables. Each test starts from the StaffOption hub, or
 * opens a staff screen directly with STAFF_ID and STAFF_NAME extras. It follows the intents the
 * screens start, opens the next screen from each captured intent, and feeds results back with
 * receiveResult. AsyncTasks are set to run inline in setUp, and idle() is called after steps that
 * post work, so assertions see the finished state.
 */
package com.selsaria.tuitionstaffmanager;

import static com.selsaria.tuitionstaffmanager.StaffTestData.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;

import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;

import epic.education.tuitionapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StaffTest {

    @Before
    public void setUp() {
        // Runs before every test so that loads and saves done through AsyncTasks complete within
        // the step that starts them.
        inlineAsyncTasks();
    }

    /**
     * Takes the activity through setup (create, start, resume, visible) and then calls idle().
     * Robolectric does not launch screens that another screen starts, so each one is opened here
     * from its captured intent.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The hub is opened with a plain intent carrying no extras.
     */
    private static StaffOption hub() {
        return open(StaffOption.class, new Intent(context(), StaffOption.class));
    }

    /**
     * These are the keys the list passes when a member is tapped, so screens opened directly get
     * the same input as when they are reached from the list.
     */
    private static Intent staffIntent(Class<?> screen, String id, String name) {
        return new Intent(context(), screen).putExtra("STAFF_ID", id).putExtra("STAFF_NAME", name);
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /**
     * Pops the next started activity, so each call consumes one intent. If a click started
     * nothing, next is null and the call throws a NullPointerException rather than failing an
     * assertion.
     */
    private static Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * A list with no adapter yet counts as empty, so a screen that has loaded no rows gives 0
     * instead of throwing.
     */
    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void hubAddsAMemberWithPhotoTypeAndSalaryAndListsIt() throws Exception {
        // The country code saved in preferences is shown in the form and prefixed to the typed
        // mobile, which gives +919812300000 in the stored row.
        new SharedPrefHelper(context()).setString("code", "+91");
        StaffOption hub = hub();
        hub.findViewById(R.id.fab).performClick();
        // The hub starts the form for a result, and this record is kept so the same intent can be
        // handed back to the hub after the save.
        ShadowActivity.IntentForResult add = shadowOf(hub).getNextStartedActivityForResult();
        NewStaffDetail form = open(NewStaffDetail.class, add.intent);
        assertEquals("+91", text(form, R.id.mcode));

        // Saving with every field blank must set the name error and write no row; rows returns ""
        // for an empty result.
        form.findViewById(R.id.saveBT).performClick();
        assertEquals(form.getString(R.string.staff_valid_name), ((EditText) form.findViewById(R.id.nameEditText)).getError());
        assertEquals("", rows("SELECT * FROM staff_profile"));

        // Permissions and a capture app are set up before the photo button is tapped, so the
        // capture intent that cameraShoots looks for can be resolved.
        cameraReady();
        form.findViewById(R.id.medicineImageIMB).performClick();
        // Item 1 of the photo source dialog leads to ACTION_IMAGE_CAPTURE, which cameraShoots
        // checks before it answers.
        choose(1);
        cameraShoots(form);
        type(form, R.id.nameEditText, "Meena Iyer");
        type(form, R.id.guardianNameEditText, "Raman Iyer");
        type(form, R.id.mobileEditText, "9812300000");
        type(form, R.id.addressEditText, "4 Hill Road");
        type(form, R.id.salaryEditText, "450");
        type(form, R.id.startDateEditText, "2024-06-01");
        type(form, R.id.specialisationEditText, "Maths");
        type(form, R.id.qualificationEditText, "BSc");
        ((RadioGroup) form.findViewById(R.id.genderRadioGroup)).check(R.id.radioButton2);
        ((Spinner) form.findViewById(R.id.staffTypeSpinner)).setSelection(1);
        ((Spinner) form.findViewById(R.id.salaryTypeSP)).setSelection(1);
        // The second radio button and position 1 of both spinners store Female, Office Staff and
        // Daily Wages, as the row check below shows.
        form.findViewById(R.id.saveBT).performClick();

        // There is exactly one member in the table, so this single id names the photo file saved
        // for it.
        String id = rows("SELECT staff_id FROM staff_profile");
        assertEquals("Meena Iyer|+919812300000|Female|Office Staff|Daily Wages|450|2024-06-01|ACTIVE",
                rows("SELECT staff_name, staff_mobile, staff_gender, staff_type, staff_salary_type, staff_salary,"
                        + " staff_start_date, staff_status FROM staff_profile"));
        // The temporary shot ends up under the new member's id, and Temp.jpg no longer exists.
        assertTrue(staffPhoto(id + ".jpg").exists());
        assertFalse(staffPhoto("Temp.jpg").exists());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());

        // Delivering RESULT_OK back to the hub makes it reload its list, which now holds the one
        // new row.
        shadowOf(hub).receiveResult(add.intent, Activity.RESULT_OK, null);
        idle();
        ListView list = hub.findViewById(R.id.staffListview);
        assertEquals(1, count(list));
    }

    @Test
    public void listOpensTheProfileWhoseButtonsReachTheMemberAndDeleteTakesItsRecords() throws Exception {
        // Both members have attendance on the same date, but only the first has a salary record
        // and a photo. This lets the test check that deletion touches only the first member's
        // records.
        String id = staff("Ravi Kumar", "ACTIVE", "2024-01-01", "Monthly", "12000");
        String other = staff("Asha", "ACTIVE", "2024-01-01", "Monthly", "9000");
        attendance(id, "2024-02-01", "Present");
        attendance(other, "2024-02-01", "Present");
        salary(id, "2024-01-01", "2024-01-31", "12000", "0");
        // staffPhoto("") is the photo directory itself, which is created so the empty photo file
        // can be made inside it.
        staffPhoto("").mkdirs();
        assertTrue(staffPhoto(id + ".jpg").createNewFile());

        StaffOption hub = hub();
        ListView list = hub.findViewById(R.id.staffListview);
        // Row 0 is Ravi, the first member inserted, as the extras checked next confirm.
        tapRow(list, 0);
        ShadowActivity.IntentForResult open = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(StaffProfile.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(id, open.intent.getStringExtra("STAFF_ID"));
        assertEquals("Ravi Kumar", open.intent.getStringExtra("STAFF_NAME"));

        StaffProfile profile = open(StaffProfile.class, open.intent);
        int[] buttons = {R.id.staffProfileBT, R.id.staffAttendanceBT, R.id.staffSalaryBT};
        Class<?>[] screens = {StaffProfileFrag.class, StaffAttendanceFrag.class, StaffSalaryFrag.class};
        // Each of the three buttons must start its own screen with the member's id. started
        // consumes one intent per click, so the buttons array and the screens array must stay in
        // the same order.
        for (int i = 0; i < buttons.length; i++) {
            profile.findViewById(buttons[i]).performClick();
            assertEquals(id, started(profile, screens[i]).getStringExtra("STAFF_ID"));
        }
        profile.findViewById(R.id.staffCallBT).performClick();
        Intent call = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial URI encodes the plus of the stored mobile as %2B, while the smsto URI below
        // keeps it as is. WhatsApp gets the number without the plus, as a jid.
        assertEquals("tel:%2B919812345678", call.getDataString());
        profile.findViewById(R.id.staffMessageBT).performClick();
        assertEquals("smsto:+919812345678", shadowOf(profile).getNextStartedActivity().getDataString());
        profile.findViewById(R.id.staffWhatsappBT).performClick();
        Intent whatsApp = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getComponent().getPackageName());
        assertEquals("919812345678@s.whatsapp.net", whatsApp.getStringExtra("jid"));

        // confirm accepts the confirmation dialog. Afterwards only the other member's profile and
        // attendance rows remain, the salary register is empty, and the photo file is gone.
        profile.findViewById(R.id.staffDeleteBT).performClick();
        confirm();
        assertEquals(other, rows("SELECT staff_id FROM staff_profile"));
        assertEquals(other, rows("SELECT staff_id FROM staff_attendance_register"));
        assertEquals("", rows("SELECT * FROM salary_register"));
        assertFalse(staffPhoto(id + ".jpg").exists());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertTrue(profile.isFinishing());

        // Once the profile has finished with RESULT_OK, the hub reloads and lists only the
        // remaining member.
        shadowOf(hub).receiveResult(open.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, count(list));
    }

    @Test
    public void dailyAttendanceMarksActiveStaffByDateAndShowsTheirInfo() {
        // Of the three members, only Ravi is active with a start date no later than day(0). The
        // inactive member and the one starting on day(1) are left off the sheet.
        String ravi = staff("Ravi", "ACTIVE", "2024-01-01", "Monthly", "12000");
        staff("Gone", "INACTIVE", "2024-01-01", "Monthly", "9000");
        staff("Later", "ACTIVE", day(1), "Monthly", "9000");
        StaffOption hub = hub();
        shadowOf(hub).clickMenuItem(R.id.action_staff_attendance);
        StaffAttendance sheet = open(StaffAttendance.class, started(hub, StaffAttendance.class));
        // The sheet opens on day(0), the date the navigation checks below move away from and back
        // to.
        assertEquals(day(0), text(sheet, R.id.selectDateBT));

        LinearLayout rowsLayout = sheet.findViewById(R.id.studentsAttendanceLayout);
        assertEquals(1, rowsLayout.getChildCount());
        View row = rowsLayout.getChildAt(0);
        // The row reuses the batch and class views to show the staff type and specialisation that
        // staff() seeds.
        assertEquals("Office Staff", text(row, R.id.batchNameTV));
        assertEquals("Physics", text(row, R.id.classNameTV));
        // Marking present and then absent leaves one register row holding Absent, so the second
        // mark updates the day's row instead of adding a new one.
        row.findViewById(R.id.presentRB).performClick();
        row.findViewById(R.id.absentRB).performClick();
        assertEquals(ravi + "|Ravi|Absent|" + day(0),
                rows("SELECT staff_id, staff_name, status, date FROM staff_attendance_register"));

        // Moving past the opening date is refused with a toast, so attendance cannot be marked for
        // a future day.
        sheet.findViewById(R.id.nextDateBT).performClick();
        assertEquals("Not Allowed", ShadowToast.getTextOfLatestToast());
        // Nothing is recorded for the previous day, so the row shows not set. Stepping forward
        // again reloads Absent from the register.
        sheet.findViewById(R.id.previousDateBT).performClick();
        idle();
        assertEquals(day(-1), text(sheet, R.id.selectDateBT));
        row = rowsLayout.getChildAt(0);
        assertEquals(R.id.notSetRB, ((RadioGroup) row.findViewById(R.id.segmented2)).getCheckedRadioButtonId());
        sheet.findViewById(R.id.nextDateBT).performClick();
        idle();
        assertEquals(R.id.absentRB, ((RadioGroup) rowsLayout.getChildAt(0).findViewById(R.id.segmented2)).getCheckedRadioButtonId());

        // The info icon opens a dialog with the member's details. Tapping its mobile dials the
        // same encoded number, and OK dismisses the dialog.
        rowsLayout.getChildAt(0).findViewById(R.id.studentInfoImageView).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Ravi", text(info, R.id.staffNameTV));
        assertEquals("Physics", text(info, R.id.specialisationTV));
        info.findViewById(R.id.mobileTV).performClick();
        assertEquals("tel:%2B919812345678", shadowOf(sheet).getNextStartedActivity().getDataString());
        info.findViewById(R.id.okBT).performClick();
        assertFalse(info.isShowing());
    }

    @Test
    public void attendanceCalendarCountsTheShownMonthAndSendsItByWhatsApp() {
        // Days 1 to 4 of the current month get Present, Present, Absent and Leave; then one
        // Present is added a month earlier.
        String id = staff("Ravi", "ACTIVE", "2024-01-01", "Monthly", "12000");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar date = Calendar.getInstance();
        String[] statuses = {"Present", "Present", "Absent", "Leave"};
        for (int d = 0; d < statuses.length; d++) {
            date.set(Calendar.DAY_OF_MONTH, d + 1);
            attendance(id, format.format(date.getTime()), statuses[d]);
        }
        // date still holds day 4 after the loop, so the extra record falls on day 4 of the
        // previous month. The MM-yyyy check later formats this same month.
        date.add(Calendar.MONTH, -1);
        attendance(id, format.format(date.getTime()), "Present");

        StaffAttendanceFrag calendar = open(StaffAttendanceFrag.class, staffIntent(StaffAttendanceFrag.class, id, "Ravi"));
        // The current counts cover the shown month (2 present, 1 absent), while the totals cover
        // all records (3 present, 1 absent). Leave counts toward neither.
        String[] counts = {"2", "1", "3", "1"};
        int[] views = {R.id.currentPresentTV, R.id.currentAbsentTV, R.id.totalPresentTV, R.id.totalAbsentTV};
        for (int i = 0; i < views.length; i++) {
            assertEquals(counts[i], text(calendar, views[i]));
        }
        ArrayList<View> previous = new ArrayList<>();
        // The previous-month arrow is located by its content description inside the calendar
        // widget.
        calendar.findViewById(R.id.calendarView).findViewsWithText(previous, "Previous month",
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        previous.get(0).performClick();
        // The current counts follow the calendar: the previous month has one Present and no
        // Absent.
        assertEquals("1", text(calendar, R.id.currentPresentTV));
        assertEquals("0", text(calendar, R.id.currentAbsentTV));

        // The share is a URL-encoded api.whatsapp.com link. Its message names the shown month and
        // that month's present count, 1 rather than the all-time 3.
        shadowOf(calendar).clickMenuItem(R.id.action_whats_app);
        String sent = shadowOf(calendar).getNextStartedActivity().getDataString();
        assertTrue(sent, sent.startsWith("https://api.whatsapp.com/send?phone=+919812345678"));
        assertTrue(sent, sent.contains("Attendance%20Data%20For%20%3A%20" + new SimpleDateFormat("MM-yyyy", Locale.US).format(date.getTime())));
        assertTrue(sent, sent.contains("Total%20Present%20%3A%201%0A"));
    }

    @Test
    public void salaryIsPaidFromTheLastPeriodListedTotalledAndDeleted() {
        // Ravi started on 2024-01-10, and one payment already covers 2024-01-10 to 2024-02-09 with
        // a deduction of 500.
        String ravi = staff("Ravi", "ACTIVE", "2024-01-10", "Monthly", "12000");
        salary(ravi, "2024-01-10", "2024-02-09", "12000", "500");
        StaffOption hub = hub();
        shadowOf(hub).clickMenuItem(R.id.action_staff_salary);
        StaffSalaryList staffList = open(StaffSalaryList.class, started(hub, StaffSalaryList.class));
        // The salary list reuses the staff list layout but hides its add button.
        assertEquals(View.GONE, staffList.findViewById(R.id.fab).getVisibility());
        tapRow((ListView) staffList.findViewById(R.id.staffListview), 0);
        SalaryHistory history = open(SalaryHistory.class, started(staffList, SalaryHistory.class));
        ListView payments = history.findViewById(R.id.salaryListview);
        assertEquals(1, count(payments));

        history.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(history).getNextStartedActivityForResult();
        NewSalary form = open(NewSalary.class, pay.intent);
        // The new payment is prefilled to start the day after the last paid period ends
        // (2024-02-10) and to run one month less a day (2024-03-09). The monthly salary fills both
        // the salary and the amount.
        assertArrayEquals(new String[]{"2024-02-10", "2024-03-09", "12000.0", "12000.0"}, new String[]{
                text(form, R.id.salaryFromDateET), text(form, R.id.salaryToDateET),
                text(form, R.id.salaryAmountET), text(form, R.id.amountET)});
        // A to date earlier than the from date is rejected with an error on that field.
        type(form, R.id.salaryToDateET, "2024-02-01");
        form.findViewById(R.id.saveButton).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.salaryToDateET)).getError());
        type(form, R.id.salaryToDateET, "2024-03-09");
        type(form, R.id.deductionET, "250");
        form.findViewById(R.id.saveButton).performClick();
        // The saved row takes its name and salary type from the member, stores amounts as decimals
        // and records CASH as the payment mode. The salary_id > 1 filter skips the seeded payment.
        assertEquals("Ravi|Monthly|2024-02-10|2024-03-09|12000.0|12000.0|250.0|CASH",
                rows("SELECT staff_name, salary_type, salary_from_date, salary_to_date, salary_amount, amount,"
                        + " deduction, payment_mode FROM salary_register WHERE salary_id > 1"));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        shadowOf(history).receiveResult(pay.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(2, count(payments));

        // Row 0 is the seeded payment: after choose(0) and confirm, only salary_id 2 remains.
        tapRow(payments, 0);
        choose(0);
        confirm();
        assertEquals("2", rows("SELECT salary_id FROM salary_register"));
        assertEquals(1, count(payments));
        StaffSalaryFrag paid = open(StaffSalaryFrag.class, staffIntent(StaffSalaryFrag.class, ravi, "Ravi"));
        // Total paid is amount minus deduction over the remaining payment: 12000.0 - 250.0 =
        // 11750.0.
        assertEquals("11750.0", text(paid, R.id.totalPaidTV));

        // daily wages are due per day, up to today
        String daily = staff("Kiran", "ACTIVE", day(-2), "Daily Wages", "500");
        // From day(-2) to day(0) is three days counted inclusively, at 500 each, giving 1500.0.
        form = open(NewSalary.class, staffIntent(NewSalary.class, daily, "Kiran"));
        assertEquals(day(-2) + " " + day(0) + " 1500.0", text(form, R.id.salaryFromDateET) + " "
                + text(form, R.id.salaryToDateET) + " " + text(form, R.id.salaryAmountET));
    }

    @Test
    public void editedProfileKeepsItsStaffTypeAndSalaryType() {
        // Stored type values are mapped back to spinner entries, and the fields stay disabled
        // until the edit menu item is used.
        String id = staff("Ravi", "ACTIVE", "2024-01-01", "Daily Wages", "450");
        StaffProfileFrag screen = open(StaffProfileFrag.class, staffIntent(StaffProfileFrag.class, id, "Ravi"));
        assertEquals("Office Staff", ((Spinner) screen.findViewById(R.id.staffTypeSpinner)).getSelectedItem());
        assertEquals("Daily Wages", ((Spinner) screen.findViewById(R.id.salaryTypeSP)).getSelectedItem());
        assertFalse(screen.findViewById(R.id.nameEditText).isEnabled());

        shadowOf(screen).clickMenuItem(R.id.action_edit_profile);
        assertTrue(screen.findViewById(R.id.nameEditText).isEnabled());
        // An update with an empty name is refused, and the stored name stays as it was.
        type(screen, R.id.nameEditText, "");
        screen.findViewById(R.id.updateBT).performClick();
        assertEquals("Ravi", rows("SELECT staff_name FROM staff_profile"));
        type(screen, R.id.nameEditText, "Ravi K");
        ((Switch) screen.findViewById(R.id.activeSwitch)).setChecked(false);
        // Turning the active switch off saves INACTIVE while the staff type and salary type are
        // kept. The fields lock again after a successful update.
        screen.findViewById(R.id.updateBT).performClick();
        assertEquals("Ravi K|Office Staff|Daily Wages|INACTIVE",
                rows("SELECT staff_name, staff_type, staff_salary_type, staff_status FROM staff_profile"));
        assertFalse(screen.findViewById(R.id.nameEditText).isEnabled());
    }

    @Test
    public void cameraPhotoInTheProfileIsShownCompressedAndSaved() throws Exception {
        // cameraReady runs first so that the camera choice in the photo dialog can resolve.
        cameraReady();
        String id = staff("Ravi", "ACTIVE", "2024-01-01", "Monthly", "12000");
        StaffProfileFrag screen = open(StaffProfileFrag.class, staffIntent(StaffProfileFrag.class, id, "Ravi"));
        shadowOf(screen).clickMenuItem(R.id.action_edit_profile);
        ImageView photo = screen.findViewById(R.id.medicineImageIMB);
        photo.performClick();
        choose(1);
        byte[] shot = cameraShoots(screen);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        // The screen displays the shot and rewrites Temp.jpg with bytes that differ from what the
        // camera wrote, so the photo is re-encoded rather than kept as taken.
        assertFalse(Arrays.equals(shot, Files.readAllBytes(staffPhoto("Temp.jpg").toPath())));

        // Updating the profile stores the photo under the member's id.
        screen.findViewById(R.id.updateBT).performClick();
        assertTrue(staffPhoto(id + ".jpg").exists());
    }
}
