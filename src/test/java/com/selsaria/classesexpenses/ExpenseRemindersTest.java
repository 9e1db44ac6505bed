/*
 * Exercises expense-category reminders. Categories are created or edited through the real forms
 * and pickers, and the scheduled alarms are read back from Robolectric's AlarmManager shadow.
 * scheduled() reduces each alarm to its repeat interval in days and its weekday, and firstDays()
 * reduces it to the January day of its first trigger. startDay() and inWeekOf() predict where
 * weekly reminders land. Frequency spinner positions here are 1 monthly, 2 daily and 3 weekly, and
 * 0 leaves no alarm. Later tests fire an alarm to check the logged alert and the notification, and
 * send a boot broadcast to check that stored categories are scheduled again.
 */
package com.selsaria.classesexpenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.selsaria.databasemanager.ExpenseAlertDbAdapter;
import com.selsaria.databasemanager.ExpenseCategoryDbAdapter;

import epic.education.tuitionapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpenseRemindersTest {

    /** Reminders start in January of a year ahead. */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) + 2;

    private final Context context = context();
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        inlineAsyncTasks();
        // The shadow records each alarm that is set or cancelled, so the schedule can be inspected
        // without waiting for any trigger.
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** Fills the category form through its own pickers: frequency first, since choosing one clears the date. */
    private static void fill(Activity form, String name, int frequency, int year, int month, int day, int hour, int minute) {
        ((EditText) form.findViewById(R.id.categoryNameET)).setText(name);
        ((Spinner) form.findViewById(R.id.frequencyTypeSpinner)).setSelection(frequency);
        // idle() lets the spinner's selection callback run now; if it ran later, it would clear
        // the date picked next.
        idle();
        form.findViewById(R.id.pickStartDateButton).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in Calendar, so Calendar.JANUARY is passed straight through.
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        form.findViewById(R.id.pickTimeButton).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void check(Activity form, int... boxes) {
        for (int box : boxes) ((CheckBox) form.findViewById(box)).setChecked(true);
    }

    private static void save(Activity form) {
        form.findViewById(R.id.saveButton).performClick();
    }

    private static Calendar january(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // set() leaves the milliseconds of the current time in place, which is why callers compare
        // triggers in whole seconds or whole days.
        c.set(YEAR, Calendar.JANUARY, day, hour, minute, 0);
        return c;
    }

    /** The scheduled alarms as "interval in days @ day of week". */
    private List<String> scheduled() {
        List<String> out = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(alarm.triggerAtTime);
            // Example: a weekly alarm first firing on a Monday gives 7 days and DAY_OF_WEEK 2, so
            // "7@2"; a monthly one shows as 30. The strings are sorted so the list compares
            // regardless of the order in which the alarms were set.
            out.add(alarm.interval / AlarmManager.INTERVAL_DAY + "@" + c.get(Calendar.DAY_OF_WEEK));
        }
        out.sort(null);
        return out;
    }

    /** The first trigger of each scheduled alarm as a day of January, sorted; each alarm carries the category's name, if one is given. */
    private List<Integer> firstDays(String name) {
        List<Integer> out = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // With a name given, every alarm's PendingIntent must carry it as EXPENSE_NAME.
            if (name != null) assertEquals(name, shadowOf(alarm.operation).getSavedIntent().getStringExtra("EXPENSE_NAME"));
            // Integer division drops the time of day. A trigger at 09:30 on 15 January is 14 whole
            // days after 1 January at midnight, and 14 + 1 gives 15.
            out.add((int) ((alarm.triggerAtTime - january(1, 0, 0).getTimeInMillis()) / AlarmManager.INTERVAL_DAY) + 1);
        }
        out.sort(null);
        return out;
    }

    /** A start day in January whose week of the month is not today's, so a weekday resolved in today's week shows. */
    private static int startDay() {
        // 8 and 22 January are two weeks apart, so their WEEK_OF_MONTH values differ and at most
        // one of them shares today's week; 22 is used only when 8 would.
        return january(8, 0, 0).get(Calendar.WEEK_OF_MONTH) == Calendar.getInstance().get(Calendar.WEEK_OF_MONTH) ? 22 : 8;
    }

    /** The day of January on the weekday, in the (locale's) week of the start day. */
    private static int inWeekOf(int day, int weekday) {
        Calendar c = january(day, 0, 0);
        int first = c.getFirstDayOfWeek();
        // Both terms count days from the locale's first day of the week. Example with weeks
        // starting Sunday (1): a day 8 that falls on a Wednesday (4), with Monday (2) asked for,
        // gives 8 + 1 - 3 = 6.
        return day + (weekday - first + 7) % 7 - (c.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
    }

    @Test
    public void categoryWithDailyReminderThenEditedToNone() {
        ClassesExpenseMain hub = Robolectric.buildActivity(ClassesExpenseMain.class).setup().get();
        hub.findViewById(R.id.categoriesButton).performClick();
        ClassesExpenseCategoryList list = Robolectric.buildActivity(ClassesExpenseCategoryList.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        idle();
        list.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        // The category list starts the form for a result with request code 10; that result is
        // replayed later so the list reloads.
        assertEquals(10, add.requestCode);

        NewExpenseCategory form = Robolectric.buildActivity(NewExpenseCategory.class, add.intent).setup().get();
        fill(form, "Rent", 2, YEAR, Calendar.JANUARY, 15, 9, 30);
        save(form);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        ExpenseCategoryDbAdapter db = new ExpenseCategoryDbAdapter(context).open();
        Cursor c = db.fetchAllExpenseDetails();
        assertTrue(c.moveToFirst());
        String id = c.getString(c.getColumnIndex("expense_id"));
        assertEquals("Daily", c.getString(c.getColumnIndex("expense_frequency")));
        // The start date is stored as year-month-day with zero-padded fields, and the time as
        // hours:minutes.
        assertEquals(YEAR + "-01-15", c.getString(c.getColumnIndex("expense_start_date")));
        assertEquals("09:30", c.getString(c.getColumnIndex("expense_time")));
        db.close();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // Compared in whole seconds because january() carries the current milliseconds.
        assertEquals(january(15, 9, 30).getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The fired intent carries the new row's id and the category name, which ties the reminder
        // back to its row.
        assertEquals(id, fired.getStringExtra("EXPENSE_ID"));
        assertEquals("Rent", fired.getStringExtra("EXPENSE_NAME"));

        // the list reloads on the result, and a tap edits the row
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, null);
        idle();
        ListView rows = list.findViewById(R.id.medicineListview);
        assertEquals(1, rows.getAdapter().getCount());
        // A row tap starts the update screen with the row's EXPENSE_ID.
        tapRow(rows, 0);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(id, edit.getStringExtra("EXPENSE_ID"));

        UpdateExpenseCategory update = Robolectric.buildActivity(UpdateExpenseCategory.class, edit).setup().get();
        Spinner frequency = update.findViewById(R.id.frequencyTypeSpinner);
        // The update form shows the stored frequency as spinner position 2.
        assertEquals(2, frequency.getSelectedItemPosition());
        // Position 0 followed by a save cancels the daily alarm, so none remain.
        frequency.setSelection(0);
        idle();
        save(update);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void categoryFormRefusesMissingScheduleParts() {
        NewExpenseCategory form = Robolectric.buildActivity(NewExpenseCategory.class).setup().get();
        ((Spinner) form.findViewById(R.id.frequencyTypeSpinner)).setSelection(2);
        idle();
        ((EditText) form.findViewById(R.id.categoryNameET)).setText("Rent");
        save(form);
        assertEquals("Please Select Start Date & Time", ShadowToast.getTextOfLatestToast());

        // Weekly (3) with a date and time but no weekday ticked reaches the next check.
        fill(form, "Rent", 3, YEAR, Calendar.JANUARY, 15, 9, 30);
        save(form);
        assertEquals("Please Select Atleast One Day in Week", ShadowToast.getTextOfLatestToast());
        // Neither refusal writes a row or sets an alarm.
        assertEquals(0, count("SELECT COUNT(*) FROM expense_category"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void weeklyReminderKeepsAnAlarmForEachChosenDayInTheStartWeek() {
        int day = startDay();
        NewExpenseCategory form = Robolectric.buildActivity(NewExpenseCategory.class).setup().get();
        fill(form, "Tutor pay", 3, YEAR, Calendar.JANUARY, day, 8, 0);
        check(form, R.id.monCheckBox, R.id.wedCheckBox, R.id.friCheckBox);
        save(form);
        // One weekly alarm per ticked day: Monday 2, Wednesday 4 and Friday 6 in Calendar's
        // numbering.
        assertEquals(Arrays.asList("7@2", "7@4", "7@6"), scheduled());
        // Each first trigger falls on its weekday within the start day's week, which can be before
        // the start day itself.
        assertEquals(Arrays.asList(inWeekOf(day, Calendar.MONDAY), inWeekOf(day, Calendar.WEDNESDAY), inWeekOf(day, Calendar.FRIDAY)), firstDays("Tutor pay"));

        // Friday unticked: its alarm goes, the others stay, still with their extras
        Intent edit = new Intent().putExtra("EXPENSE_ID", "1").putExtra("EXPENSE_NAME", "Tutor pay");
        UpdateExpenseCategory update = Robolectric.buildActivity(UpdateExpenseCategory.class, edit).setup().get();
        // idle() lets the form load the stored category and tick its boxes before Friday is
        // unticked.
        idle();
        ((CheckBox) update.findViewById(R.id.friCheckBox)).setChecked(false);
        save(update);
        // Only Friday's alarm is cancelled; the Monday and Wednesday alarms remain and still carry
        // the name.
        assertEquals(Arrays.asList(inWeekOf(day, Calendar.MONDAY), inWeekOf(day, Calendar.WEDNESDAY)), firstDays("Tutor pay"));

        // turned daily: one alarm left
        update = Robolectric.buildActivity(UpdateExpenseCategory.class, edit).setup().get();
        idle();
        ((Spinner) update.findViewById(R.id.frequencyTypeSpinner)).setSelection(2);
        idle();
        save(update);
        // Daily replaces both weekly alarms with one alarm at a 1-day interval on the start day's
        // weekday.
        assertEquals(Arrays.asList("1@" + january(day, 8, 0).get(Calendar.DAY_OF_WEEK)), scheduled());
        assertEquals(Arrays.asList(day), firstDays("Tutor pay"));
    }

    @Test
    public void firedReminderLogsAnAlertAndNotifiesToAddTheExpense() throws Exception {
        NewExpenseCategory form = Robolectric.buildActivity(NewExpenseCategory.class).setup().get();
        ((EditText) form.findViewById(R.id.remarksET)).setText("Pay the landlord");
        // Position 1 is stored as "Monthly", as the alert row below shows.
        fill(form, "Rent", 1, YEAR, Calendar.JANUARY, 5, 10, 0);
        save(form);

        // the phone's default notification sound, which the receiver plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // Sending the PendingIntent delivers it as the system would at trigger time; the media
        // info registered above lets the shadow player accept the sound the receiver plays.
        alarms.getNextScheduledAlarm().operation.send();
        idle();

        ExpenseAlertDbAdapter db = new ExpenseAlertDbAdapter(context).open();
        Cursor c = db.fetchAllExpenseAlerts();
        assertTrue(c.moveToFirst());
        assertEquals("Rent", c.getString(c.getColumnIndex("expense_alert_name")));
        assertEquals("Pay the landlord", c.getString(c.getColumnIndex("expense_alert_remarks")));
        assertEquals("Monthly", c.getString(c.getColumnIndex("expense_alert_frequency")));
        assertEquals(YEAR + "-01-05", c.getString(c.getColumnIndex("expense_alert_date")));
        assertEquals("10:00", c.getString(c.getColumnIndex("expense_alert_time")));
        db.close();

        // Notification id 0 shows the category name as its title and the remarks as its text.
        Notification note = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Rent", shadowOf(note).getContentTitle().toString());
        assertEquals("Pay the landlord", shadowOf(note).getContentText().toString());
        Intent open = shadowOf(note.contentIntent).getSavedIntent();
        // Tapping the notification opens NewExpense to record the payment.
        assertEquals(NewExpense.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void bootSetsEveryReminderAgain() {
        int day = startDay();
        // Rows written straight into the table have no alarms until the boot broadcast arrives.
        ExpenseSeed.category("Rent", "Monthly", YEAR + "-01-" + day, "10:00");
        ExpenseSeed.category("Milk", "Daily", YEAR + "-01-" + day, "07:15");
        // "thus" is the Thursday column suffix as ExpenseSeed.DAYS spells it.
        ExpenseSeed.category("Tutor pay", "Weekly", YEAR + "-01-" + day, "08:00", "mon", "thus");
        // With an empty date and time and no reminder, this category adds no alarm; the other
        // three give four alarms.
        ExpenseSeed.category("Misc", "No Reminder", "", "");

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        int start = january(day, 0, 0).get(Calendar.DAY_OF_WEEK);
        // Daily (1) and monthly (30) alarms fall on the start day's weekday, and the weekly ones
        // on Monday (2) and Thursday (5).
        List<String> expected = new ArrayList<>(Arrays.asList("1@" + start, "30@" + start, "7@2", "7@5"));
        expected.sort(null);
        assertEquals(expected, scheduled());
        // Daily and monthly alarms first fire on the start day itself; the weekly ones fire within
        // its week.
        List<Integer> days = new ArrayList<>(Arrays.asList(day, day, inWeekOf(day, Calendar.MONDAY), inWeekOf(day, Calendar.THURSDAY)));
        days.sort(null);
        assertEquals(days, firstDays(null));
    }

    @Test
    public void bootMovesRemindersThatStartedInThePastToTheirNextDueTime() {
        // Four years before YEAR is two years in the past, so the stored start has long gone by.
        ExpenseSeed.category("Milk", "Daily", (YEAR - 4) + "-01-08", "07:15");
        ExpenseSeed.category("Tutor pay", "Weekly", (YEAR - 4) + "-01-08", "08:00", "mon");
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            long wait = alarm.triggerAtTime - System.currentTimeMillis();
            // Each past start is moved forward to its next due time: after now, but at most one
            // repeat interval away.
            assertTrue(wait + " ms", wait > 0 && wait <= alarm.interval);
        }
    }
}
