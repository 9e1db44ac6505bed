package com.selsaria.tuitionenquiries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.selsaria.databasemanager.EnquiryRegisterDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import epic.education.tuitionapp.R;

@RunWith(RobolectricTestRunner.class)
public class NewEnquiryDetailTest {

    @Test
    public void savesAnOpenEnquiryWithTheDialCodeAndReturnsOk() {
        new SharedPrefHelper(RuntimeEnvironment.getApplication()).setString("code", "+91");
        NewEnquiryDetail activity = Robolectric.buildActivity(NewEnquiryDetail.class).setup().get();

        activity.saveButton(null);
        assertEquals(activity.getString(R.string.valid_name), ((EditText) activity.findViewById(R.id.nameEditText)).getError());

        ((EditText) activity.findViewById(R.id.nameEditText)).setText("Ravi");
        ((EditText) activity.findViewById(R.id.mobileEditText)).setText("9876543210");
        ((EditText) activity.findViewById(R.id.topicEditText)).setText("Physics");
        activity.saveButton(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        EnquiryRegisterDbAdapter db = new EnquiryRegisterDbAdapter(activity).open();
        Cursor c = db.fetchAllEnquiryDetails();
        assertTrue(c.moveToFirst());
        assertEquals("+919876543210", c.getString(c.getColumnIndex("student_mobile")));
        assertEquals("OPEN", c.getString(c.getColumnIndex("enquiry_status")));
        assertEquals("Physics", c.getString(c.getColumnIndex("enquiry_topic")));
        db.close();
    }
}
