/*
 * Drives student sign-in and the manager's profile screen through Robolectric, against the server
 * that StartTestSupport starts before each test and stops after it. The sign-in test builds a
 * manager database with one batch in this process, uploads a copy as the tuition's backup and then
 * deletes the local file. That way the batch can only come back if signing in with the right
 * tuition id downloads it, while a wrong id must leave the screen open with a toast. The profile
 * tests seed a manager registered today, then check that an update reaches both the server and the
 * shared profile, and that a gallery pick becomes the academy picture file.
 */
package com.selsaria.tuitionclassmanagementsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.selsaria.databasemanager.BatchDetailsDbAdapter;
import com.selsaria.databasemanager.DatabaseHelper;
import com.selsaria.tuitionclassmanagementsystem.pojo.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import epic.education.tuitionapp.R;

/** Student sign-in (StudentLoginActivity) and the manager's profile update (UpdateProfileAct). */
@RunWith(RobolectricTestRunner.class)
public class StudentLoginAndProfileTest extends StartTestSupport {

    /**
     * Robolectric's application context, used by the database adapters and by the database path
     * lookup below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // JUnit runs the inherited startServer before this method, so each test has both its
        // server and the granted internet, storage and camera permissions before any screen is
        // built.
        grantPermissions();
    }

    /**
     * Builds a new login screen, fills the tuition id, picks India in the country spinner, types a
     * ten-digit number and clicks the button labelled Login. The outcome comes later, so callers
     * await it instead of asserting at once.
     */
    private StudentLoginActivity studentLogin(String tuitionId) {
        StudentLoginActivity login = Robolectric.buildActivity(StudentLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.tuitionidEditText)).setText(tuitionId);
        // The entry must equal the adapter item exactly, trailing space included, or select throws
        // AssertionError.
        select(login.findViewById(R.id.spinnercountry), "India (+91 )");
        ((EditText) login.findViewById(R.id.studentidEditText)).setText("9800000001");
        click(login, "Login");
        return login;
    }

    @Test
    public void studentSignsInWithTheTuitionIdAndGetsTheTuitionsDatabase() throws Exception {
        // register creates the manager on the server, and the tuition id is read back from the
        // stored user, so the test does not depend on how ids are formed.
        server.register("Asha Rao", EMAIL, date(0));
        String tuitionId = server.user(EMAIL).getTuition_id();
        // the manager's database, with one batch, uploaded as their backup; this device starts empty
        ContentValues batch = new ContentValues();
        batch.put("batch_name", "Morning Maths");
        batch.put("batch_status", "Active");
        BatchDetailsDbAdapter batches = new BatchDetailsDbAdapter(app).open();
        batches.insertBatchData(batch);
        batches.close();
        // The database file is copied to a temp file before the upload, and the device copy is
        // deleted afterwards, so the batch check at the end can only pass through the download.
        File upload = File.createTempFile("manager", ".db");
        Files.copy(app.getDatabasePath(DatabaseHelper.DB_NAME).toPath(), upload.toPath(), StandardCopyOption.REPLACE_EXISTING);
        upload(server, tuitionId, upload);
        app.deleteDatabase(DatabaseHelper.DB_NAME);

        // A bad id goes first: the test waits for the toast and requires that screen to stay open,
        // and the correct id then runs on a separate screen instance.
        StudentLoginActivity wrong = studentLogin("NOSUCHID");
        ServerTestSupport.await(() -> "Invalid tuition id".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());

        StudentLoginActivity login = studentLogin(tuitionId);
        // Finishing marks the successful path, and every assert after it reads state that the path
        // left behind.
        ServerTestSupport.await(login::isFinishing);

        // The code view shows the whole spinner entry, not just the dial code.
        assertEquals("India (+91 )", text(login, R.id.mcode));
        assertEquals(STUDENT_HOME, shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored student id joins the dial code and the typed number: +91 followed by
        // 9800000001 gives +919800000001.
        assertEquals("+919800000001", profile.getString("studentid"));
        assertEquals(tuitionId, profile.getString("tuition_id"));
        batches = new BatchDetailsDbAdapter(app).open();
        Cursor rows = batches.fetchAllBatchDetails();
        // One row, Morning Maths: the local file was deleted, so this row can only have come from
        // the uploaded backup.
        assertTrue(rows.moveToFirst());
        assertEquals("Morning Maths", rows.getString(rows.getColumnIndexOrThrow("batch_name")));
        assertEquals(1, rows.getCount());
        rows.close();
        batches.close();
    }

    /** A manager signed up today, the profile as SignupAct stores it. */
    private void signedUpManager() throws IOException {
        // register returns the tuition id, which is stored under the key tutionid before the rest
        // of the profile is filled for a sign-up 0 days ago.
        profile.setintValue("tutionid", server.register("Asha Rao", EMAIL, date(0)));
        signedUpProfile(0);
    }

    @Test
    public void profileUpdateSendsTheChangesAndStoresThem() throws Exception {
        signedUpManager();
        // The screen opens filled from the profile, with the email field disabled so it cannot be
        // edited here.
        UpdateProfileAct update = Robolectric.buildActivity(UpdateProfileAct.class).setup().get();
        assertEquals("Asha Rao", ((EditText) update.findViewById(R.id.profNameET)).getText().toString());
        assertEquals("India (+91 )", text(update, R.id.mcode));
        assertFalse(update.findViewById(R.id.profemailET).isEnabled());

        ((EditText) update.findViewById(R.id.profNameET)).setText("Asha R. Rao");
        ((EditText) update.findViewById(R.id.profinstNameET)).setText("Bright Academy North");
        ((EditText) update.findViewById(R.id.addresstv)).setText("7 Park Street");
        // The click sends the new name, institute and address, and the test waits for the screen
        // to finish before it reads the server and the profile.
        update.findViewById(R.id.btnupdate).performClick();
        ServerTestSupport.await(update::isFinishing);

        // A successful update returns to the home screen and shows the success toast.
        assertEquals(HOME, shadowOf(update).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        User user = server.user(EMAIL);
        assertEquals("Asha R. Rao", user.getName());
        assertEquals("Bright Academy North", user.getInstituteName());
        assertEquals("7 Park Street", user.getAddress());
        // The sign-up date and the unset expiry are unchanged by the update. An unset expiry reads
        // as the string null, not a Java null.
        assertEquals(date(0), user.getSignupDate());
        assertEquals("null", user.getExpiryDate());
        assertEquals("Asha R. Rao", profile.getString("name"));
        assertEquals("7 Park Street", profile.getString("address"));
        assertEquals("102", profile.getString("pos"));
    }

    @Test
    public void academyPhotoFromTheGalleryBecomesTheAcademyPicture() throws Exception {
        signedUpManager();
        UpdateProfileAct update = Robolectric.buildActivity(UpdateProfileAct.class).setup().get();
        // The image button opens a choice dialog, and item 0 is the entry that starts the gallery
        // pick.
        update.findViewById(R.id.medicineImageIMB).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 0, 0);

        ShadowActivity.IntentForResult pick = shadowOf(update).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Request code 2 marks the gallery pick, and receiveResult below passes pick.intent back
        // so the result matches that request.
        assertEquals(2, pick.requestCode);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 PNG is registered as the content of the picked URI, so handling the result
        // reads real image bytes.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(update).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(photo));

        // The picture is written as academy.jpg under TuitionApp/Academy in the app's external
        // files directory, and a non-zero length shows it was written.
        File academy = new File(update.getExternalFilesDir("/TuitionApp/Academy"), "academy.jpg");
        assertTrue(academy.length() > 0);
    }
}
