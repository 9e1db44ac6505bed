/*
 * Creates a nested backup folder under the app's external files area and copies files with NIO
 * channels. The constructor creates the TuitionApp, Backup and LocalBackup folders in that order.
 * It stores the last one in the static DB_BACKUP_PATH, which getDbBackupFile resolves its file
 * names against, so an instance must be built first.
 */
package com.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

    /**
     * Static, so it holds the folder from the most recent construction for every instance, and it
     * stays null until a FileUtils has been built.
     */
    public static File DB_BACKUP_PATH;

    public FileUtils(Context context) {
        String path = String.valueOf(context.getExternalFilesDir("/TuitionApp"));
        File file = new File("" + path);
        // mkdir creates only one level, so each parent is made before its child; it returns false
        // without throwing when the folder already exists.
        file.mkdir();
        path = String.valueOf(context.getExternalFilesDir("/TuitionApp/Backup"));
        file = new File("" + path);
        file.mkdir();
        path = String.valueOf(context.getExternalFilesDir("/TuitionApp/Backup/LocalBackup"));
        file = new File("" + path);
        if (!file.exists()) {
            file.mkdir();
        }
        DB_BACKUP_PATH = file;
    }

    /**
     * The name is "TuitionApp", then year_month_day joined by underscores, then ".db", so every
     * call on the same day returns the same file.
     */
    public File getDbBackupFile() {
        Date d = new Date();
        CharSequence s = new SimpleDateFormat("yyyy_MM_dd").format(d);
        return new File(DB_BACKUP_PATH, "TuitionApp" + s + ".db");
    }

    /**
     * Opening dest with FileOutputStream creates or truncates it, and the finally block closes
     * whichever channels were opened even when the transfer throws.
     */
    public static void copyFileUsingChannel(File source, File dest) throws IOException {
        FileChannel sourceChannel = null;
        FileChannel destChannel = null;
        try {
            sourceChannel = new FileInputStream(source).getChannel();
            destChannel = new FileOutputStream(dest).getChannel();
            destChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
        } finally {
            if (sourceChannel != null) {
                sourceChannel.close();
            }
            if (destChannel != null) {
                destChannel.close();
            }
        }
    }
    /**
     * Performs the same channel copy as copyFileUsingChannel.
     */
    public static void copyFileUsingChanneeel(File source, File dest) throws IOException {
        FileChannel sourceChannel = null;
        FileChannel destChannel = null;
        try {
            sourceChannel = new FileInputStream(source).getChannel();
            destChannel = new FileOutputStream(dest).getChannel();
            destChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
        } finally {
            if (sourceChannel != null) {
                sourceChannel.close();
            }
            if (destChannel != null) {
                destChannel.close();
            }
        }
    }
}
