/*
 * Covers recording and reporting expenses. Categories and expenses are seeded with ExpenseSeed or
 * entered through NewExpense, then read back from the expense tables or from the hub screen
 * ClassesExpenseMain. By default the hub's list and total include today's expenses and leave out
 * one dated long ago. Its category spinner starts with "All Categories", followed by the
 * categories in insertion order. Screens fill their views after the activity is set up, so each
 * step that opens or changes one is followed by idle() before the views are checked.
 */
package com.selsaria.classesexpenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selsaria.databasemanager.ExpenseDetailDbAdapter;
import com.selsaria.tutionutil.MyFunctions;

import epic.education.tuitionapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExpensesTest {

    @Before
    public void loadersRunInLine() {
        // Runs before every test so the work the screens start in the background completes when
        // idle() is called.
        inlineAsyncTasks();
    }

    private static NewExpense openNewExpense(Intent intent) {
        NewExpense form = Robolectric.buildActivity(NewExpense.class, intent).setup().get();
        // Lets the category spinner fill before any field is touched.
        idle();
        return form;
    }

    private static void fillAndSave(NewExpense form, String name, String amount) {
        ((EditText) form.findViewById(R.id.expenseNameET)).setText(name);
        ((EditText) form.findViewById(R.id.amountET)).setText(amount);
        ((Button) form.findViewById(R.id.saveButton)).performClick();
    }

    @Test
    public void addExpenseFromTheHub() {
        // A category with no reminder and an empty date and time schedules nothing, which keeps
        // these tests about expenses alone.
        String rent = ExpenseSeed.category("Rent", "No Reminder", "", "");
        ExpenseSeed.category("Power", "No Reminder", "", "");
        ActivityController<ClassesExpenseMain> hub = Robolectric.buildActivity(ClassesExpenseMain.class).setup();
        idle();

        hub.get().findViewById(R.id.fab).performClick();
        Intent started = shadowOf(hub.get()).getNextStartedActivity();
        assertEquals(NewExpense.class.getName(), started.getComponent().getClassName());

        NewExpense form = openNewExpense(started);
        ((Spinner) form.findViewById(R.id.expenseCategorySpinner)).setSelection(0);
        ((EditText) form.findViewById(R.id.remarksET)).setText("March");
        // The amount is entered as the text "1500.50" and stored exactly so.
        fillAndSave(form, "Hall rent", "1500.50");
        // A valid save finishes the form.
        assertTrue(form.isFinishing());

        ExpenseDetailDbAdapter db = new ExpenseDetailDbAdapter(form).open();
        Cursor c = db.fetchAllExpenseDetails();
        assertTrue(c.moveToFirst());
        assertEquals("Hall rent", c.getString(c.getColumnIndex("expense_name")));
        assertEquals(rent, c.getString(c.getColumnIndex("expense_category_id")));
        assertEquals("Rent", c.getString(c.getColumnIndex("expense_category_name")));
        assertEquals("1500.50", c.getString(c.getColumnIndex("expense_amount")));
        // expense_date is filled in with today's date in MyFunctions' format rather than taken
        // from the user.
        assertEquals(MyFunctions.getDate(), c.getString(c.getColumnIndex("expense_date")));
        assertEquals("March", c.getString(c.getColumnIndex("expense_remarks")));
        // expense_add_datetime begins with the same date, then a space and the time.
        assertTrue(c.getString(c.getColumnIndex("expense_add_datetime")).startsWith(MyFunctions.getDate() + " "));
        db.close();

        // back on the hub, the new expense is listed and counted
        hub.pause().resume();
        // The pause and resume above make the hub reload, and idle() lets that reload finish.
        idle();
        assertEquals(1, ((ListView) hub.get().findViewById(R.id.expenseListview)).getAdapter().getCount());
        // The total is computed as a number, so the stored "1500.50" shows as "1500.5".
        assertEquals("1500.5", ((TextView) hub.get().findViewById(R.id.totalAmountTV)).getText().toString());
    }

    @Test
    public void newExpenseRefusesNoCategoryAndBadAmount() {
        NewExpense form = openNewExpense(new Intent());
        fillAndSave(form, "Chalk", "40");
        // With no category at all, the save is refused by a toast before the amount is looked at.
        assertEquals("Please Add an Expense Category First", ShadowToast.getTextOfLatestToast());

        ExpenseSeed.category("Stationery", "No Reminder", "", "");
        form = openNewExpense(new Intent());
        // "." is accepted by the text field but is no amount, so the field shows an error and the
        // form stays open.
        fillAndSave(form, "Chalk", ".");
        assertEquals("Please Enter Amount", ((EditText) form.findViewById(R.id.amountET)).getError().toString());
        assertFalse(form.isFinishing());
        // Neither attempt inserted a row.
        assertEquals(0, count("SELECT COUNT(*) FROM expense_details"));
    }

    @Test
    public void reportOverDatesAndCategoryWithTotalPdfAndShare() {
        String rent = ExpenseSeed.category("Rent", "No Reminder", "", "");
        String power = ExpenseSeed.category("Power", "No Reminder", "", "");
        String today = MyFunctions.getDate();
        ExpenseSeed.expense("Hall", rent, "Rent", "1000", today);
        ExpenseSeed.expense("Bill", power, "Power", "250.5", today);
        // Its date lies far before today, so the default report leaves it out.
        ExpenseSeed.expense("Old bill", power, "Power", "99", "2000-01-15");

        ClassesExpenseMain hub = Robolectric.buildActivity(ClassesExpenseMain.class).setup().get();
        idle();
        TextView total = hub.findViewById(R.id.totalAmountTV);
        ListView list = hub.findViewById(R.id.expenseListview);
        // 1000 + 250.5 = 1250.5 over the two expenses dated today.
        assertEquals("1250.5", total.getText().toString());
        assertEquals(2, list.getAdapter().getCount());

        Spinner categories = hub.findViewById(R.id.expenseCategorySpinner);
        assertEquals("All Categories", categories.getItemAtPosition(0));
        // Position 0 is "All Categories", so 1 is Rent and 2 is Power.
        categories.setSelection(2);   // Power
        idle();
        // Only today's Power bill remains; the 99 bill is still excluded by its date.
        assertEquals("250.5", total.getText().toString());
        assertEquals(1, list.getAdapter().getCount());

        // back to all categories
        categories.setSelection(0);
        idle();
        assertEquals("1250.5", total.getText().toString());

        // Export writes Expense.pdf under the app's external files and opens it with a view intent
        // of type application/pdf.
        shadowOf(hub).clickMenuItem(R.id.action_export_pdf);
        Intent view = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File pdf = new File(hub.getExternalFilesDir("/TuitionApp/Reports/Expense Reports"), "Expense.pdf");
        assertTrue(pdf.length() > 0);

        // Share wraps an ACTION_SEND in a chooser, and its stream URI points at the same
        // Expense.pdf.
        shadowOf(hub).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Expense Report", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString().endsWith("Expense.pdf"));
    }

    @Test
    public void alertsListAddExpenseAndDelete() {
        ExpenseSeed.category("Rent", "Monthly", "2024-01-01", "09:00");
        String power = ExpenseSeed.category("Power", "Monthly", "2024-01-05", "09:00");
        ExpenseSeed.alert("Power");
        // Power's alert is inserted first and so appears as row 0.
        ExpenseSeed.alert("Rent");

        ClassesExpenseMain hub = Robolectric.buildActivity(ClassesExpenseMain.class).setup().get();
        hub.findViewById(R.id.alertsButton).performClick();
        Intent started = shadowOf(hub).getNextStartedActivity();
        ClassesExpenseAlerts alerts = Robolectric.buildActivity(ClassesExpenseAlerts.class, started).setup().get();
        idle();
        ListView list = alerts.findViewById(R.id.alertsListview);
        assertEquals(2, list.getAdapter().getCount());

        // "Add Expense" on the Power alert: the form opens on that category, and saving clears the alert
        tapRow(list, 0);
        // Item 0 of the row menu is the add-expense choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent add = shadowOf(alerts).getNextStartedActivity();
        assertEquals(NewExpense.class.getName(), add.getComponent().getClassName());
        // The alert's name travels as alert_NAME, and the saved expense below lands in that
        // category.
        assertEquals("Power", add.getStringExtra("alert_NAME"));
        // The alerts screen finishes once it hands over to the form.
        assertTrue(alerts.isFinishing());
        fillAndSave(openNewExpense(add), "January bill", "300");
        ExpenseDetailDbAdapter db = new ExpenseDetailDbAdapter(alerts).open();
        Cursor c = db.fetchAllExpenseDetails();
        assertTrue(c.moveToFirst());
        assertEquals(power, c.getString(c.getColumnIndex("expense_category_id")));
        db.close();
        // Saving the expense removed the Power alert and left Rent's.
        assertEquals(1, count("SELECT COUNT(*) FROM expense_alerts"));

        // "Delete Alert" on the one left, confirmed
        alerts = Robolectric.buildActivity(ClassesExpenseAlerts.class).setup().get();
        idle();
        list = alerts.findViewById(R.id.alertsListview);
        tapRow(list, 0);
        // Item 1 deletes; its confirmation is an androidx AlertDialog, so the positive button is
        // reached through that type.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, count("SELECT COUNT(*) FROM expense_alerts"));
        assertEquals(0, list.getAdapter().getCount());
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        // With no alerts left, the screen shows a dialog saying so.
        assertEquals("No Alerts Found", shadowOf(empty).getMessage().toString());
    }
}
