/*
 * Checks the three options of the backup type screen, taken in order from the first child of its
 * content view. They must start the upload, local list and Google Drive screens.
 */
package com.selsaria.DataBackup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackupTypeActTest {

    @Test
    public void eachOptionOpensItsBackupScreen() {
        BackupTypeAct screen = Robolectric.buildActivity(BackupTypeAct.class).setup().get();
        ViewGroup options = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        Class<?>[] opened = {UploadBackup.class, LocalBackupList.class, GoogleDriveBackupAct.class};
        for (int i = 0; i < opened.length; i++) {
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // latest option's intent.
            options.getChildAt(i).performClick();
            assertEquals(opened[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
