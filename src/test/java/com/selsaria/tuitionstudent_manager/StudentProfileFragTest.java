/*
 * Robolectric tests for the student profile edit screen: loading a seeded student into read-only
 * fields, switching to edit mode from the menu, saving name, status and batch, and taking a photo
 * with the camera. setUp seeds two active batches, Morning then Evening, and puts the student in
 * the second one, so the expected batch id differs from the first batch's. Each test builds its
 * own controller and chooses how far to run the lifecycle before editing.
 */
package com.selsaria.tuitionstudent_manager;

import static com.selsaria.tuitionstudent_manager.StuTestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import epic.education.tuitionapp.R;

@RunWith(RobolectricTestRunner.class)
public class StudentProfileFragTest {

    private String batchId, studentId;

    @Before
    public void setUp() {
        inlineAsyncTasks();
        batch("Morning", "ACTIVE");
        batchId = batch("Evening", "ACTIVE");
        studentId = student("Asha Rao", batchId, "Evening", "ACTIVE", "2012-04-09");
    }

    /**
     * Builds the activity with the student's id and name extras without starting it; callers pick
     * setup() or their own lifecycle steps.
     */
    private ActivityController<StudentProfileFrag> controller() {
        return Robolectric.buildActivity(StudentProfileFrag.class, new Intent(context(), StudentProfileFrag.class)
                .putExtra("STUDENT_ID", studentId).putExtra("STUDENT_NAME", "Asha Rao"));
    }

    /** Opens the screen in edit mode. */
    private static StudentProfileFrag edit(ActivityController<StudentProfileFrag> started) {
        // The controller must already be started; idle() lets the student's fields load before the
        // edit menu item enables them.
        StudentProfileFrag screen = started.get();
        idle();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_profile));
        return screen;
    }

    @Test
    public void editedProfileIsSavedWithItsBatchAndStatus() {
        StudentProfileFrag screen = controller().setup().get();
        idle();
        assertEquals("Asha Rao", text(screen, R.id.nameEditText));
        assertEquals("Evening", ((Spinner) screen.findViewById(R.id.batchNameSpinner)).getSelectedItem());
        // Fields stay disabled until the edit menu item is chosen.
        assertFalse(screen.findViewById(R.id.nameEditText).isEnabled());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_profile));
        assertTrue(screen.findViewById(R.id.nameEditText).isEnabled());
        screen.nameEditText.setText("Asha R. Rao");
        ((Switch) screen.findViewById(R.id.activeSwitch)).setChecked(false);
        screen.findViewById(R.id.updateBT).performClick();

        assertEquals("Asha R. Rao", studentColumn(studentId, "student_name"));
        assertEquals("INACTIVE", studentColumn(studentId, "student_status"));
        // The batch is left untouched, so both its id and name must still be Evening's after the
        // save.
        assertEquals(batchId + " Evening", studentColumn(studentId, "student_batch_id") + " "
                + studentColumn(studentId, "student_batch_name"));
        // Saving returns the screen to read-only.
        assertFalse(screen.findViewById(R.id.nameEditText).isEnabled());
    }

    @Test
    public void batchIdIsLoadedFromTheBatchColumnNotTheSchool() {
        // a real spinner reports its selection when laid out; this screen is never laid out
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            // Only create, start and resume are run, and the batch spinner is never touched, so
            // the save must write the batch id loaded for the student.
            edit(controller().create().start().resume()).findViewById(R.id.updateBT).performClick();
            assertEquals(batchId, studentColumn(studentId, "student_batch_id"));
        } finally {
            // Cleared in finally so later tests get the default spinner behaviour even when the
            // assertion fails.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void photoTakenWithTheCameraIsShownAndKept() throws Exception {
        // The capture intent is made resolvable and both permissions are granted, so neither a
        // missing camera app nor a permission prompt stops the click.
        answeredByAnApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        shadowOf(context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        StudentProfileFrag screen = edit(controller().setup());
        ImageView photo = screen.findViewById(R.id.medicineImageIMB);
        photo.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(screen);
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // the camera writes its picture where it was asked to
        File photos = context().getExternalFilesDir("/TuitionApp/Students Pics");
        // Writes a real 40 by 30 JPEG to Temp.jpg in the photos folder, standing in for what the
        // camera would save.
        try (FileOutputStream out = new FileOutputStream(new File(photos, "Temp.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the screen has to read the picture from the file it asked
        // the camera to write.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);

        screen.findViewById(R.id.updateBT).performClick();
        // Saving the profile keeps the picture under the student's id as the file name.
        assertTrue(new File(photos, studentId + ".jpg").exists());
    }
}
