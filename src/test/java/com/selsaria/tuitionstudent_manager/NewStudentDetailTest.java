package com.selsaria.tuitionstudent_manager;

import static com.selsaria.tuitionstudent_manager.StuTestData.batch;
import static com.selsaria.tuitionstudent_manager.StuTestData.context;
import static com.selsaria.tuitionstudent_manager.StuTestData.idle;
import static com.selsaria.tuitionstudent_manager.StuTestData.studentColumn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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
        StuTestData.inlineAsyncTasks();
        SharedPrefHelper profile = new SharedPrefHelper(context());
        profile.setString("code", "+91");
        profile.setString("institutename", "Bright Classes");
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void select(Activity screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    private static void chooseItem(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, which, which);
        idle();
    }

    @Test
    public void newStudentWithGalleryPhotoIsSavedAndTheRegistrationSmsIsOffered() throws Exception {
        String batchId = batch("Morning Maths", "ACTIVE");
        batch("Closed", "INACTIVE");
        StuTestData.answeredByAnApp(new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("smsto:+919812345678")));
        shadowOf(context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        NewStudentDetail screen = Robolectric.buildActivity(NewStudentDetail.class).setup().get();
        idle();
        assertEquals("1", ((EditText) screen.findViewById(R.id.idEditText)).getText().toString());
        assertEquals("+91", ((TextView) screen.findViewById(R.id.mcode)).getText().toString());
        Spinner batches = screen.findViewById(R.id.batchNameSpinner);
        assertEquals(2, batches.getCount()); // the prompt and the active batch only

        // a photo from the gallery
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File png = new File(context().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.TakePicture(null);
        chooseItem(0);
        ShadowActivity shadow = shadowOf(screen);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        type(screen, R.id.nameEditText, "Asha Rao");
        type(screen, R.id.guardianNameEditText, "Ravi Rao");
        type(screen, R.id.mobileEditText, "9812345678");
        type(screen, R.id.addressEditText, "5 Hill St");
        screen.saveButton(null);
        assertEquals(0, StuTestData.studentCount()); // no batch chosen yet
        select(screen, R.id.batchNameSpinner, 1);
        type(screen, R.id.feesEditText, "700");
        type(screen, R.id.startDateEditText, "2024-06-01");
        type(screen, R.id.classEditText, "Class 7");
        type(screen, R.id.schoolEditText, "City School");
        screen.saveButton(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Asha Rao", studentColumn("1", "student_name"));
        assertEquals("+919812345678", studentColumn("1", "student_mobile"));
        assertEquals(batchId, studentColumn("1", "student_batch_id"));
        assertEquals("Morning Maths", studentColumn("1", "student_batch_name"));
        assertEquals("Monthly", studentColumn("1", "student_fees_type"));
        assertEquals("Male", studentColumn("1", "student_gender"));
        assertEquals("ACTIVE", studentColumn("1", "student_status"));
        File photos = context().getExternalFilesDir("/TuitionApp/Students Pics");
        assertTrue(new File(photos, "1.jpg").exists());
        assertEquals(2, context().getSharedPreferences("TuitionClassManagementSystem", 0).getInt("STUDENT_ID", 0));

        Intent offered = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, offered.getAction());
        assertEquals("Asha Rao is registered successfully with Bright Classes on date " + MyFunctions.getDate(),
                offered.getStringExtra("sms_body"));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void courseBasisFeesComeFromTheInstallmentsScreen() {
        batch("Morning Maths", "ACTIVE");
        NewStudentDetail screen = Robolectric.buildActivity(NewStudentDetail.class).setup().get();
        idle();
        select(screen, R.id.feesTypeSP, 1);
        assertEquals("Course Basis", ((Spinner) screen.findViewById(R.id.feesTypeSP)).getSelectedItem());
        screen.findViewById(R.id.feesEditText).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent editor = shadow.getNextStartedActivityForResult().intent;
        assertEquals(StudentInstallments.class.getName(), editor.getComponent().getClassName());

        Intent open = new Intent(context(), StudentInstallments.class)
                .putExtra("INSTALLMENTS", "2025-03-10=2000,2025-01-10=3000");
        StudentInstallments installments = Robolectric.buildActivity(StudentInstallments.class, open).setup().get();
        assertEquals(2, installments.feesLayout.getChildCount());
        assertEquals("5000.0", ((TextView) installments.findViewById(R.id.totalAmountTV)).getText().toString());
        installments.addFeesBT(null);
        installments.saveButton(null); // the new row has no amount: refused
        assertEquals(false, installments.isFinishing());
        installments.feesLayout.getChildAt(2).findViewById(R.id.removeImageView).performClick();
        installments.saveButton(null);
        Intent result = shadowOf(installments).getResultIntent();
        assertEquals("2025-01-10=3000,2025-03-10=2000", result.getStringExtra("INSTALLMENT"));
        assertEquals("5000.0", result.getStringExtra("TOTAL"));

        shadow.receiveResult(editor, Activity.RESULT_OK, result);
        assertEquals("5000.0", ((EditText) screen.findViewById(R.id.feesEditText)).getText().toString());
        assertEquals("2025-01-10=3000,2025-03-10=2000", screen.installments);
    }
}
