/*
 * Builds a backup archive with ZipCreator and lists the names of its entries. The check is that
 * the archive holds the database under /DriveBackup and a student picture under /Students Pics,
 * each with a leading slash.
 */
package com.selsaria.DataBackup;

import static com.selsaria.DataBackup.BackupTestData.saveBatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static epic.education.tuitionapp.TestData.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ZipCreatorTest {

    @Test
    public void zipIsAFileHoldingTheDatabaseAndPictures() throws IOException {
        saveBatch("Morning"); // the database file exists
        File pics = context().getExternalFilesDir("TuitionApp/Students Pics");
        try (FileOutputStream out = new FileOutputStream(new File(pics, "1.jpg"))) {
            // Three bytes are enough, because only the entry name is checked.
            out.write(new byte[]{1, 2, 3});
        }
        String path = new ZipCreator(context()).ZipFile();

        assertTrue(new File(path).isFile());
        // A TreeSet sorts the names, so the expected string does not depend on the order of
        // entries in the archive.
        TreeSet<String> names = new TreeSet<>();
        try (ZipFile zip = new ZipFile(path)) {
            for (ZipEntry e : Collections.list(zip.entries())) names.add(e.getName());
        }
        assertEquals("[/DriveBackup/TuitionApp.db, /Students Pics/1.jpg]", names.toString());
    }
}
