/*
 * Exercises the new-student form: the prefilled id and country code, a photo picked from the
 * gallery, validation before saving, the confirmation, and the saved row and photo. It also checks
 * the SMS offered after saving. A second test follows the course-basis fees path through the
 * installments screen and back. setUp stores the country code and institute name that the form and
 * the SMS text use, and makes AsyncTasks run inline.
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
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tutionutil.MyFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import epic.education.tuitionapp.R;

@RunWith(RobolectricTestRunner.class)
public class NewStudentDetailTest {

    @Before
    public void setUp() {
        inlineAsyncTasks();
        SharedPrefHelper profile = new SharedPrefHelper(context());
        profile.setString("code", "+91");
        // The institute name appears in the registration SMS checked in the first test.
        profile.setString("institutename", "Bright Classes");
    }

    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void select(Activity screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        // idle() after setSelection lets the spinner's selection callback run before the test
        // continues.
        idle();
    }

    @Test
    public void newStudentWithGalleryPhotoIsSavedAndTheRegistrationSmsIsOffered() throws Exception {
        // Only the active batch is offered, so the spinner holds a prompt plus that one batch.
        String batchId = batch("Morning Maths", "ACTIVE");
        batch("Closed", "INACTIVE");
        // An app answering SENDTO for the student's smsto URI lets the screen's SMS offer resolve
        // and start.
        answeredByAnApp(new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("smsto:+919812345678")));
        shadowOf(context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        NewStudentDetail screen = Robolectric.buildActivity(NewStudentDetail.class).setup().get();
        idle();
        // The id field shows the next student id, 1 on an empty store; after the save the stored
        // counter reads 2.
        assertEquals("1", text(screen, R.id.idEditText));
        assertEquals("+91", text(screen, R.id.mcode));
        assertEquals(2, ((Spinner) screen.findViewById(R.id.batchNameSpinner)).getCount()); // prompt, active batch

        // A small PNG in the cache directory serves as the image picked from the gallery.
        File png = new File(context().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Item 0 of the photo dialog is the gallery choice, which starts ACTION_PICK.
        screen.TakePicture(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(screen);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        fill(screen, R.id.nameEditText, "Asha Rao");
        fill(screen, R.id.guardianNameEditText, "Ravi Rao");
        fill(screen, R.id.mobileEditText, "9812345678");
        fill(screen, R.id.addressEditText, "5 Hill St");
        // The first save has every field filled except the batch, and it stores nothing.
        screen.saveButton(null);
        assertEquals(0, studentCount()); // no batch chosen yet
        select(screen, R.id.batchNameSpinner, 1);
        fill(screen, R.id.feesEditText, "700");
        fill(screen, R.id.startDateEditText, "2024-06-01");
        fill(screen, R.id.classEditText, "Class 7");
        fill(screen, R.id.schoolEditText, "City School");
        // The second save passes validation and asks for confirmation, which confirm accepts.
        screen.saveButton(null);
        confirm();

        assertEquals("Asha Rao", studentColumn("1", "student_name"));
        assertEquals("+919812345678", studentColumn("1", "student_mobile"));
        // Batch id and name come from the chosen spinner entry. The fees type stays at Monthly and
        // the status is ACTIVE.
        assertEquals(batchId, studentColumn("1", "student_batch_id"));
        assertEquals("Morning Maths Monthly ACTIVE", studentColumn("1", "student_batch_name") + " "
                + studentColumn("1", "student_fees_type") + " " + studentColumn("1", "student_status"));
        // The picked image is saved as 1.jpg, named after the student id.
        assertTrue(new File(context().getExternalFilesDir("/TuitionApp/Students Pics"), "1.jpg").exists());
        assertEquals(2, context().getSharedPreferences("TuitionClassManagementSystem", 0).getInt("STUDENT_ID", 0));

        Intent offered = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, offered.getAction());
        // The SMS body combines the student name, the institute name and MyFunctions.getDate().
        assertEquals("Asha Rao is registered successfully with Bright Classes on date " + MyFunctions.getDate(),
                offered.getStringExtra("sms_body"));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void courseBasisFeesComeFromTheInstallmentsScreen() {
        NewStudentDetail screen = Robolectric.buildActivity(NewStudentDetail.class).setup().get();
        idle();
        // Position 1 of the fees type spinner is Course Basis. With it selected, tapping the fees
        // field opens the installments screen for a result.
        select(screen, R.id.feesTypeSP, 1);
        assertEquals("Course Basis", ((Spinner) screen.findViewById(R.id.feesTypeSP)).getSelectedItem());
        screen.findViewById(R.id.feesEditText).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent editor = shadow.getNextStartedActivityForResult().intent;
        assertEquals(StudentInstallments.class.getName(), editor.getComponent().getClassName());

        // Existing installments go in as comma-separated date=amount pairs under INSTALLMENTS,
        // added here before the editor is opened.
        editor.putExtra("INSTALLMENTS", "2025-03-10=2000,2025-01-10=3000");
        StudentInstallments installments = Robolectric.buildActivity(StudentInstallments.class, editor).setup().get();
        // Each pair becomes one row, and the total is 2000 + 3000 = 5000.0.
        assertEquals(2, installments.feesLayout.getChildCount());
        assertEquals("5000.0", text(installments, R.id.totalAmountTV));
        installments.addFeesBT(null);
        // The new row has no amount, so saving is refused and the screen stays open.
        installments.saveButton(null); // the new row has no amount: refused
        assertFalse(installments.isFinishing());
        // Removing the empty third row lets the next save through.
        installments.feesLayout.getChildAt(2).findViewById(R.id.removeImageView).performClick();
        installments.saveButton(null);
        Intent result = shadowOf(installments).getResultIntent();
        // The result holds the installments sorted by date under INSTALLMENT, so 2025-01-10 comes
        // first, and the sum under TOTAL.
        assertEquals("2025-01-10=3000,2025-03-10=2000", result.getStringExtra("INSTALLMENT"));
        assertEquals("5000.0", result.getStringExtra("TOTAL"));

        // Handing the result back fills the fees field with the total and keeps the installment
        // string on the screen.
        shadow.receiveResult(editor, Activity.RESULT_OK, result);
        assertEquals("5000.0", text(screen, R.id.feesEditText));
        assertEquals("2025-01-10=3000,2025-03-10=2000", screen.installments);
    }
}
