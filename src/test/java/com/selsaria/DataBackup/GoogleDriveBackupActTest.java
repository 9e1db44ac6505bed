/*
 * Tests the Google Drive backup screen under Robolectric, from sign-in through backup and restore.
 * open builds the screen and runs its queued work. signedIn also completes the sign-in screen that
 * the first visit starts for a result, then hands its result back. Batches mark the database
 * state: one is saved before the backup and another after, and the restore must leave only the
 * first.
 */
package com.selsaria.DataBackup;

import static com.selsaria.DataBackup.BackupTestData.*;
import static com.selsaria.tuitionclassmanagementsystem.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.idle;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.AccountSignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import epic.education.tuitionapp.R;

@RunWith(RobolectricTestRunner.class)
public class GoogleDriveBackupActTest {

    private static GoogleDriveBackupAct open() {
        GoogleDriveBackupAct screen = Robolectric.buildActivity(GoogleDriveBackupAct.class).setup().get();
        // Runs the work the screen queued at start-up before the caller inspects it.
        idle();
        return screen;
    }

    /** The first visit asks for the Google account on the sign-in screen, then lists the Drive folder. */
    private static GoogleDriveBackupAct signedIn() {
        GoogleDriveBackupAct screen = open();
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<AccountSignInActivity> account = Robolectric.buildActivity(AccountSignInActivity.class, signIn).setup();
        ((EditText) account.get().findViewById(R.id.gms_account_email)).setText("asha@example.com");
        ((EditText) account.get().findViewById(R.id.gms_account_name)).setText("Asha Rao");
        account.get().findViewById(R.id.gms_account_sign_in).performClick();
        // receiveResult delivers the sign-in screen's result to the waiting screen, as the system
        // would when it closes.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, shadowOf(account.get()).getResultIntent());
        idle();
        return screen;
    }

    @Test
    public void backsUpToDriveListsTheBackupAndRestoresIt() throws InterruptedException {
        saveBatch("Morning");
        GoogleDriveBackupAct screen = signedIn();
        assertEquals("My Drive", screen.folderTextView.getText().toString());
        assertEquals(0, screen.backupListView.getAdapter().getCount());

        ((ViewGroup) screen.folderTextView.getParent()).getChildAt(2).performClick(); // Back Up Now
        confirm();
        // The upload is not done when confirm returns, so the test polls until the screen is
        // finishing.
        await(screen::isFinishing);
        assertEquals("Backup uploaded to Google Drive", ShadowToast.getTextOfLatestToast());

        saveBatch("Evening");
        // A second visit needs no new sign-in and lists the one backup made above.
        screen = open();
        assertEquals(1, screen.backupListView.getAdapter().getCount());
        screen.backupListView.getAdapter().getView(0, null, screen.backupListView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_backup_restore_button_restore).performClick();
        idle();
        assertEquals("Import Completed", ShadowToast.getTextOfLatestToast());
        // Only "Morning" was in the backup, so restoring it drops "Evening" and leaves one batch.
        assertEquals(1, batchCount());
    }

    @Test
    public void withoutAGoogleSignInTheScreenCloses() {
        GoogleDriveBackupAct screen = open();
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Cancelling sign-in, with no result intent, must close the screen with a toast explaining
        // why.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(screen.isFinishing());
        assertEquals("Sign in to Google to back up to Google Drive", ShadowToast.getTextOfLatestToast());
    }
}
