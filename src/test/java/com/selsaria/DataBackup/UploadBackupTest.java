/*
 * Checks the cloud backup round trip against a local test server. setUp registers an account,
 * stores its tuition id in shared preferences and only then builds UploadBackup, so the screen
 * starts with an id the server knows. Uploads and downloads report back by toast after the network
 * call, so results are observed by polling for the toast text. tearDown stops the server after
 * each test.
 */
package com.selsaria.DataBackup;

import static com.selsaria.DataBackup.BackupTestData.*;
import static com.selsaria.tuitionclassmanagementsystem.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static epic.education.tuitionapp.TestData.context;

import android.view.ViewGroup;

import com.selsaria.tuitionclassmanagementsystem.ServerTestSupport;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class UploadBackupTest {

    private ServerTestSupport server;
    private UploadBackup screen;

    @Before
    public void setUp() throws IOException {
        server = new ServerTestSupport();
        server.register("Asha Rao", "asha@example.com", "01/01/2024");
        // Must run before buildActivity so the id is already stored when the screen starts.
        new SharedPrefHelper(context()).setString("tuition_id", server.user("asha@example.com").getTuition_id());
        screen = Robolectric.buildActivity(UploadBackup.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The layout's buttons: 0 upload, 1 restore. */
    private void press(int button) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(button).performClick();
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Polls because the toast appears only after the request returns; a check right after the
        // click would see an older toast or none.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void uploadsTheDatabaseAndRestoresTheUpload() throws InterruptedException {
        saveBatch("Morning");
        press(0);
        confirm();
        awaitToast("Database uploaded successfully");

        saveBatch("Evening");
        // Restoring replaces the two-batch database with the uploaded one-batch copy.
        press(1);
        awaitToast("Backup Restored Successfully");
        assertEquals(1, batchCount());
    }

    @Test
    public void aFailedDownloadIsToldAndImportsNothing() throws InterruptedException {
        saveBatch("Morning");
        // Nothing was uploaded for this account, so the download fails; the batch count staying at
        // one shows that nothing was imported.
        press(1);
        awaitToast("Unable to download backup. Retry");
        assertEquals(1, batchCount());
    }
}
