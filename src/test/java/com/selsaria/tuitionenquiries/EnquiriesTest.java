/*
 * Drives the enquiry list and the new-enquiry form against the app's enquiry table, with the
 * institute name and dial code +91 set in shared preferences first. The list test inserts one OPEN
 * enquiry and works through the row's option dialog. First come the details, with WhatsApp and the
 * status button; then the add-student item, whose OK result brings up a delete prompt that empties
 * the list. The form test checks the empty-name error, the dial code added to the mobile on save,
 * and the OK result.
 */
package com.selsaria.tuitionenquiries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.selsaria.databasemanager.EnquiryRegisterDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import com.selsaria.tuitionstudent_manager.NewStudentDetail;

import epic.education.tuitionapp.R;

@RunWith(RobolectricTestRunner.class)
public class EnquiriesTest {

    /**
     * Clicks a list-dialog row by position, passing the position as the id too, then idles so the
     * work the click posts runs before the caller asserts.
     */
    private static void clickItem(android.app.AlertDialog options, int item) {
        options.getListView().performItemClick(null, item, item);
        idle();
    }

    @Test
    public void listDetailsStatusContactAddStudentAndDelete() {
        inlineAsyncTasks();
        new SharedPrefHelper(RuntimeEnvironment.getApplication()).setString("institutename", "Bright Academy");
        new SharedPrefHelper(RuntimeEnvironment.getApplication()).setString("code", "+91");
        EnquiryRegisterDbAdapter db = new EnquiryRegisterDbAdapter(RuntimeEnvironment.getApplication()).open();
        ContentValues values = new ContentValues();
        values.put("student_name", "Meena");
        values.put("student_mobile", "+911234567890");
        values.put("student_address", "Lake Road");
        values.put("enquiry_topic", "Chemistry");
        values.put("enquiry_date", "2026-12-01");
        values.put("enquiry_status", "OPEN");
        // The insert returns the row id, kept as a string so the enquiry can be looked up after
        // its status changes.
        String id = String.valueOf(db.insertEquiryData(values));
        db.close();

        EnquiryList list = Robolectric.buildActivity(EnquiryList.class).setup().get();
        idle();
        ListView rows = list.findViewById(R.id.enquiryListview);
        assertEquals(1, rows.getAdapter().getCount());
        // A row view is built from the adapter so onItemClick gets a real row, and the same row is
        // used for both clicks below.
        View row = rows.getAdapter().getView(0, null, rows);

        // details: WhatsApp with the welcome text, then the status button closes the enquiry
        list.onItemClick(rows, row, 0, 0);
        // Option 0 of the row dialog opens the details dialog.
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 0);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Meena", text(details, R.id.studentNameTV));
        details.findViewById(R.id.whatsappIMG).performClick();
        Uri whatsapp = shadowOf(list).getNextStartedActivity().getData();
        // The WhatsApp link carries the stored number with its + sign, and its text names the
        // student and the institute set above.
        assertTrue(whatsapp.toString().startsWith("https://api.whatsapp.com/send?phone=+911234567890&"));
        assertTrue(whatsapp.getQueryParameter("text").contains("Welcome Meena to Bright Academy"));
        // The status button moves the row from OPEN to CLOSED in the table, and the closed adapter
        // is reopened to read it.
        details.findViewById(R.id.statusBT).performClick();
        idle();
        db.open();
        Cursor c = db.fetchEnquiryDetails(id);
        assertTrue(c.moveToFirst());
        assertEquals("CLOSED", c.getString(c.getColumnIndex("enquiry_status")));
        db.close();

        // add student: the form is filled from the enquiry, and a saved student offers the delete
        list.onItemClick(rows, row, 0, 0);
        // Option 2 starts NewStudentDetail with the student's name as an extra.
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 2);
        Intent addStudent = shadowOf(list).getNextStartedActivity();
        assertEquals(NewStudentDetail.class.getName(), addStudent.getComponent().getClassName());
        assertEquals("Meena", addStudent.getStringExtra("STUDENT_NAME"));
        // the form shows the number behind the profile's dial code once, as saving adds it
        NewStudentDetail form = Robolectric.buildActivity(NewStudentDetail.class, addStudent).setup().get();
        // The stored +911234567890 loses its +91 prefix, leaving the ten digits 1234567890.
        assertEquals("1234567890", ((EditText) form.findViewById(R.id.mobileEditText)).getText().toString());
        // An OK result from the student form brings up the delete prompt. Its positive button
        // removes the enquiry, and after idle the adapter holds no rows.
        shadowOf(list).receiveResult(addStudent, Activity.RESULT_OK, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void savesAnOpenEnquiryWithTheDialCodeAndReturnsOk() {
        new SharedPrefHelper(RuntimeEnvironment.getApplication()).setString("code", "+91");
        NewEnquiryDetail activity = Robolectric.buildActivity(NewEnquiryDetail.class).setup().get();

        // Saving with an empty name sets the valid_name error on the name field and does not
        // finish the screen.
        activity.saveButton(null);
        assertEquals(activity.getString(R.string.valid_name), ((EditText) activity.findViewById(R.id.nameEditText)).getError());

        ((EditText) activity.findViewById(R.id.nameEditText)).setText("Ravi");
        ((EditText) activity.findViewById(R.id.mobileEditText)).setText("9876543210");
        ((EditText) activity.findViewById(R.id.topicEditText)).setText("Physics");
        // With name, mobile and topic filled, saving shows a dialog, and pressing its negative
        // button here finishes the screen with RESULT_OK.
        activity.saveButton(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        EnquiryRegisterDbAdapter db = new EnquiryRegisterDbAdapter(activity).open();
        Cursor c = db.fetchAllEnquiryDetails();
        assertTrue(c.moveToFirst());
        // The typed 9876543210 is stored as +919876543210, with the code from preferences in
        // front, and the status is OPEN.
        assertEquals("+919876543210", c.getString(c.getColumnIndex("student_mobile")));
        assertEquals("OPEN", c.getString(c.getColumnIndex("enquiry_status")));
        assertEquals("Physics", c.getString(c.getColumnIndex("enquiry_topic")));
        db.close();
    }
}
