/*
 * Drives the add and edit batch forms the way a user would: it types into the fields, picks a time
 * through the TimePickerDialog and taps save. It then reads the stored row back through
 * BatchTestData.batchRow. Successful saves must set RESULT_OK, finish the screen and store each
 * field. Failed saves must show an error and leave both the table and the screen unchanged.
 */
package com.selsaria.tuitionbatch_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;

import com.selsaria.tutionutil.MyFunctions;

import epic.education.tuitionapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** NewBatch adds a batch, UpdateBatch edits and (de)activates one: the form, its checks, the time picker. */
@RunWith(RobolectricTestRunner.class)
public class BatchFormTest {

    /**
     * Sets the four typed fields by id; the time and weekdays are set separately. Passing ""
     * leaves a field blank so its check fails.
     */
    static void fill(Activity a, String name, String location, String teacher, String slots) {
        ((EditText) a.findViewById(R.id.batchNameET)).setText(name);
        ((EditText) a.findViewById(R.id.batchLocationET)).setText(location);
        ((EditText) a.findViewById(R.id.batchTeacherET)).setText(teacher);
        ((EditText) a.findViewById(R.id.batchMaxSlotsET)).setText(slots);
    }

    /**
     * Clicking the time field opens the picker. updateTime followed by the positive button hands
     * the time to the form as a real pick would.
     */
    static void pickTime(Activity a, int hour, int minute) {
        a.findViewById(R.id.batchTimeET).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void newBatchIsSavedActiveWithItsWeekdaysAndReturnsOk() {
        NewBatch a = Robolectric.buildActivity(NewBatch.class).setup().get();
        fill(a, "Evening Physics", "Hall 2", "Ms. Rao", "25");
        pickTime(a, 19, 5);
        // A minute of 5 shows the time is stored zero-padded as "19:05".
        assertEquals("19:05", ((EditText) a.findViewById(R.id.batchTimeET)).getText().toString());
        ((CheckBox) a.findViewById(R.id.thuCheckBox)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.satCheckBox)).setChecked(true);
        a.findViewById(R.id.saveButton).performClick();

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The first batch saved in an empty table gets row id "1".
        ContentValues row = BatchTestData.batchRow("1");
        assertEquals("Evening Physics", row.getAsString("batch_name"));
        assertEquals("Hall 2", row.getAsString("batch_location"));
        assertEquals("Ms. Rao", row.getAsString("batch_teacher"));
        assertEquals("19:05", row.getAsString("batch_time"));
        assertEquals("25", row.getAsString("batch_max_slots"));
        assertEquals("ACTIVE", row.getAsString("batch_status"));
        // The Thursday column is named batch_week_thus. Weekday flags are stored as the strings
        // "true" and "false".
        assertEquals("true", row.getAsString("batch_week_thus"));
        assertEquals("true", row.getAsString("batch_week_sat"));
        assertEquals("false", row.getAsString("batch_week_mon"));
        // Only the date prefix is compared, because the stored value also holds a time.
        assertTrue(row.getAsString("batch_add_datetime").startsWith(MyFunctions.getDate()));
    }

    @Test
    public void newBatchNeedsEveryFieldAndAWeekday() {
        NewBatch a = Robolectric.buildActivity(NewBatch.class).setup().get();
        fill(a, "Evening Physics", "", "Ms. Rao", "25");
        // Location is blank, so save sets an error on that field with the enter_batch_location
        // string.
        a.findViewById(R.id.saveButton).performClick();
        assertEquals(a.getString(R.string.enter_batch_location),
                ((EditText) a.findViewById(R.id.batchLocationET)).getError().toString());

        fill(a, "Evening Physics", "Hall 2", "Ms. Rao", "25");
        pickTime(a, 7, 0);
        // Every field and the time are now valid but no weekday is ticked, so the failure comes as
        // a toast instead of a field error.
        a.findViewById(R.id.saveButton).performClick();
        assertEquals(a.getString(R.string.select_week_days), ShadowToast.getTextOfLatestToast());
        // Zero rows proves that neither failed save wrote anything.
        assertEquals(0, count("SELECT COUNT(*) FROM batch_details"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void updateBatchLoadsTheBatchAndSavesItInactive() {
        // The seeded batch is ACTIVE and meets on Thursdays, so the form must open with that box
        // ticked and the switch on.
        String id = BatchTestData.batch("Morning Maths");
        Intent edit = new Intent(context(), UpdateBatch.class)
                .putExtra("BATCH_ID", id).putExtra("BATCH_NAME", "Morning Maths");
        UpdateBatch a = Robolectric.buildActivity(UpdateBatch.class, edit).setup().get();
        assertEquals("Morning Maths", ((EditText) a.findViewById(R.id.batchNameET)).getText().toString());
        assertTrue(((CheckBox) a.findViewById(R.id.thuCheckBox)).isChecked());
        Switch active = a.findViewById(R.id.activeSwitch);
        assertTrue(active.isChecked());

        // Turning the switch off must be saved as INACTIVE, and the untouched Thursday flag must
        // survive the update.
        active.setChecked(false);
        ((EditText) a.findViewById(R.id.batchTeacherET)).setText("Mrs. Sen");
        a.findViewById(R.id.saveButton).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ContentValues row = BatchTestData.batchRow(id);
        assertEquals("INACTIVE", row.getAsString("batch_status"));
        assertEquals("Mrs. Sen", row.getAsString("batch_teacher"));
        assertEquals("true", row.getAsString("batch_week_thus"));
    }
}
