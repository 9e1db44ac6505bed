/*
 * Drives the local backup screen under Robolectric. A helper saves one batch, opens
 * LocalBackupList and takes a backup with the floating button, and the tests then act on that
 * backup's row. Row menu choices are picked by position, and the assertions show that 0 restores,
 * 1 deletes and 2 shares. Each restore is checked by first saving a second batch and then seeing
 * the count drop back to one, which shows the database was replaced by the backup.
 */
package com.selsaria.DataBackup;

import static com.selsaria.DataBackup.BackupTestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.context;
import static epic.education.tuitionapp.TestData.open;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import epic.education.tuitionapp.R;

@RunWith(RobolectricTestRunner.class)
public class LocalBackupListTest {

    /**
     * Leaves one batch in the database and one backup row listed; the fab click starts the backup
     * and confirm() lets it go ahead.
     */
    private LocalBackupList backedUpWithOneBatch() {
        saveBatch("Morning");
        LocalBackupList screen = open(LocalBackupList.class, new Intent(context(), LocalBackupList.class));
        screen.findViewById(R.id.fab).performClick();
        confirm();
        return screen;
    }

    private static ListView list(LocalBackupList screen) {
        return screen.findViewById(R.id.localBackupListview);
    }

    @Test
    public void backUpListRestoreShareAndDelete() {
        LocalBackupList screen = backedUpWithOneBatch();
        File backup = new File(context().getExternalFilesDir("TuitionApp/Backup/LocalBackup"), "TuitionApp.db");
        assertTrue(backup.isFile());
        assertEquals(1, list(screen).getAdapter().getCount());

        saveBatch("Evening");
        tapRowAndChoose(list(screen), 0, 0);
        confirm();
        assertEquals("Import Completed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, batchCount());

        tapRowAndChoose(list(screen), 0, 2);
        // Sharing starts a chooser, so the send intent is read from the chooser's EXTRA_INTENT;
        // the content scheme shows the file is offered through a content URI rather than a file
        // path.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        tapRowAndChoose(list(screen), 0, 1);
        confirm();
        // Deleting removes both the file on disk and the row in the list.
        assertFalse(backup.exists());
        assertEquals(0, list(screen).getAdapter().getCount());
    }

    @Test
    public void aBackupSharedIntoTheAppRestores() {
        LocalBackupList screen = backedUpWithOneBatch();
        tapRowAndChoose(list(screen), 0, 2);
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        saveBatch("Evening");

        // The share intent is fed back in as if another app had sent the backup: retargeted at
        // LocalBackupList, it must lead to the same confirmed import.
        open(LocalBackupList.class, send.setClass(context(), LocalBackupList.class));
        confirm();
        assertEquals("Import Completed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, batchCount());
    }
}
