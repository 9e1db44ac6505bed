/*
 * Backs up the app's database and packages the app's folders on external storage into one zip
 * archive, and restores from such an archive. ZipFile first calls performBackup, which has
 * DatabaseHelper write the database to DriveBackup/TuitionApp.db. It then walks the picture,
 * Academy and DriveBackup folders into TuitionApp.zip and returns that file's path, or an empty
 * string on failure. unzip extracts an archive back under the TuitionApp directory, refusing
 * entries that would land outside it. restoreBackup then imports the database from the same
 * DriveBackup/TuitionApp.db location.
 */
package com.selsaria.DataBackup;

import android.content.Context;

import com.selsaria.databasemanager.DatabaseHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipCreator {
    Context context;
    public ZipCreator(Context context){
        this.context = context;
    }
    /**
     * Recursively adds every regular file below sourceFolder, naming each entry by its path minus
     * the first basePathlength characters. For example, with a parent of "/x/TuitionApp" (13
     * chars), the file "/x/TuitionApp/Staff Pics/a.jpg" becomes the entry "/Staff Pics/a.jpg". The
     * leading separator is kept, and unzip resolves it back under its target directory.
     */
    private void addFilesToZip(ZipOutputStream zip, File sourceFolder,int basePathlength) {
        File[] files = sourceFolder.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                addFilesToZip(zip, file,basePathlength);
            } else {
                try {
                    String pathInZip = file.getPath().substring(basePathlength);
                    int BUFFER = 2048;
                    byte data[] = new byte[BUFFER];
                    // The file is streamed in 2048-byte chunks, and the last chunk is written with
                    // only the count actually read.
                    BufferedInputStream origin = new BufferedInputStream(new FileInputStream(file.getPath()), BUFFER);
                    ZipEntry entry = new ZipEntry(pathInZip);
                    entry.setTime(file.lastModified()); // to keep modification time after unzipping
                    zip.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        zip.write(data, 0, count);
                    }
                    origin.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Returns the absolute path of the finished TuitionApp.zip, or "" if any exception was thrown
     * while building it.
     */
    public String ZipFile(){

        // The database copy has to be written before zipping so that the DriveBackup folder holds
        // the current data when it is archived.
        performBackup();
        File tuitionAppDir=new File(context.getExternalFilesDir("TuitionApp")+"");
        File outputFile=new File(context.getExternalFilesDir(null),"TuitionApp.zip");
        File sourceFile=new File(tuitionAppDir.toString());
        try {
            ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile.toString())));
            // Only these four subfolders are archived, each named relative to their common parent
            // TuitionApp, so other contents of TuitionApp are left out.
            if (sourceFile.isDirectory()) { //if directory
                File studentProfileFolder = new File(context.getExternalFilesDir("TuitionApp/Students Pics")+"");
                File staffProfileFolder = new File(context.getExternalFilesDir("TuitionApp/Staff Pics")+"");
                File academyProfileFolder = new File(context.getExternalFilesDir("TuitionApp/Academy")+"");
                File driveBackupFolder=new File(context.getExternalFilesDir("TuitionApp/DriveBackup")+"");
                if (studentProfileFolder.exists()) { //only if exists
                    addFilesToZip(zip, studentProfileFolder, studentProfileFolder.getParent().length());
                }
                if (staffProfileFolder.exists()) { //only if exists
                    addFilesToZip(zip, staffProfileFolder, staffProfileFolder.getParent().length());
                }
                if (academyProfileFolder.exists()){
                    addFilesToZip(zip, academyProfileFolder, academyProfileFolder.getParent().length());
                }
                if (driveBackupFolder.exists()){
                    addFilesToZip(zip, driveBackupFolder, driveBackupFolder.getParent().length());
                }
            } else {
                int BUFFER = 2048;
                byte data[] = new byte[BUFFER];
                BufferedInputStream origin = new BufferedInputStream(new FileInputStream(tuitionAppDir), BUFFER);
                ZipEntry entry = new ZipEntry(getLastPathComponent(tuitionAppDir.toString()));
                entry.setTime(sourceFile.lastModified()); // to keep modification time after unzipping
                zip.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    zip.write(data, 0, count);
                }
            }
            // Closing writes the zip's central directory; without it the archive cannot be read
            // back.
            zip.close();
            return outputFile.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Splits on "/" and returns the last segment, e.g. "/a/b/TuitionApp" gives "TuitionApp". For
     * "/", split drops the trailing empty strings and yields no segments, so "" is returned.
     */
    public String getLastPathComponent(String filePath) {
        String[] segments = filePath.split("/");
        if (segments.length == 0)
            return "";
        String lastPathComponent = segments[segments.length - 1];
        return lastPathComponent;
    }
    /**
     * Each mkdir creates only one level, so the parent TuitionApp is created before its
     * subfolders.
     */
    public void performBackup() {
        new File(context.getExternalFilesDir("TuitionApp")+"").mkdir();
        new File(context.getExternalFilesDir("TuitionApp/Backup")+"").mkdir();
        File folder = new File(context.getExternalFilesDir("TuitionApp/DriveBackup")+"");
        folder.mkdir();
        File outputFile = new File(folder, "TuitionApp.db");
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        databaseHelper.backupEveryTime(outputFile.getAbsolutePath());
        databaseHelper.close();
    }
    /**
     * Expects the database at DriveBackup/TuitionApp.db, which is where ZipFile archives it from
     * and where unzip extracts it to. Call this after unzip when restoring from an archive.
     */
    public void restoreBackup() {
        new File(context.getExternalFilesDir("TuitionApp")+"").mkdir();
        new File(context.getExternalFilesDir("TuitionApp/Backup")+"").mkdir();
        File folder = new File(context.getExternalFilesDir("TuitionApp/DriveBackup")+"");
        folder.mkdir();
        File outputFile = new File(folder, "TuitionApp.db");
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        databaseHelper.importDB(outputFile.toString());
        databaseHelper.close();
    }

    public void unzip(File zipFile){
        File targetDirectory = new File(context.getExternalFilesDir("TuitionApp") +"");
        if (!targetDirectory.exists()){
            targetDirectory.mkdir();
        }
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(
                    new BufferedInputStream(new FileInputStream(zipFile)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // Canonical paths resolve ".." and links. An entry that resolves outside targetPath,
            // such as "../x", aborts the whole extraction; entries written before it stay on disk.
            String targetPath = targetDirectory.getCanonicalPath();
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, ze.getName());
                String filePath = file.getCanonicalPath();
                if (!filePath.equals(targetPath)
                        && !filePath.startsWith(targetPath + File.separator))
                    throw new IOException("Entry is outside of the target directory: " +
                            ze.getName());
                // For a file entry, its parent directory is created first, since archives need not
                // contain separate directory entries.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                // ZipInputStream.read returns -1 at the end of the current entry, not of the whole
                // archive, so each file gets exactly its own bytes.
                while ((count = zis.read(buffer)) != -1)
                    fout.write(buffer, 0, count);
                fout.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                zis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
