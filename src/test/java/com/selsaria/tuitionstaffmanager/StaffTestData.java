/*
 * Seeds staff members, attendance and salary records through the app's own DbAdapters, and reads
 * tables back as text for assertions. It also plays a camera app for photo tests. cameraReady must
 * run before a screen asks for a capture, and cameraShoots after a screen has started one.
 * staffPhoto supplies the paths both the screens and the tests use.
 */
package com.selsaria.tuitionstaffmanager;

import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;

import com.selsaria.databasemanager.DatabaseHelper;
import com.selsaria.databasemanager.SalaryRegisterDbAdapter;
import com.selsaria.databasemanager.StaffAttendanceRegisterDbAdapter;
import com.selsaria.databasemanager.StaffDetailsDbAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Staff, attendance and salaries seeded through the app's DbAdapters; AsyncTasks run inline. */
final class StaffTestData {

    /** A member with mobile +9198..., type Teacher; returns its id. */
    static String staff(String name, String status, String startDate, String salaryType, String salary) {
        // Only name, status, start date, salary type and salary vary between calls. Mobile
        // +919812345678, type Office Staff and specialisation Physics are fixed, and the tests
        // assert on them.
        ContentValues v = new ContentValues();
        v.put("staff_name", name);
        v.put("staff_guardian_name", name + " Sr");
        v.put("staff_mobile", "+919812345678");
        v.put("staff_address", "4 Hill Road");
        v.put("staff_gender", "Female");
        v.put("staff_type", "Office Staff");
        v.put("staff_salary_type", salaryType);
        v.put("staff_salary", salary);
        v.put("staff_start_date", startDate);
        v.put("staff_specialisation", "Physics");
        v.put("staff_qualification", "MSc");
        v.put("staff_status", status);
        StaffDetailsDbAdapter db = new StaffDetailsDbAdapter(context()).open();
        // The row id returned by the insert is used as the staff id in the other tables and in
        // STAFF_ID extras.
        long id = db.insertStaffData(v);
        db.close();
        return String.valueOf(id);
    }

    static void attendance(String staffId, String date, String status) {
        ContentValues v = new ContentValues();
        v.put("staff_id", staffId);
        v.put("status", status);
        v.put("date", date);
        StaffAttendanceRegisterDbAdapter db = new StaffAttendanceRegisterDbAdapter(context()).open();
        // The staff id and date are passed alongside the values as separate arguments.
        db.insertAttendanceData(v, staffId, date);
        db.close();
    }

    static void salary(String staffId, String from, String to, String amount, String deduction) {
        ContentValues v = new ContentValues();
        v.put("staff_id", staffId);
        v.put("salary_from_date", from);
        v.put("salary_to_date", to);
        v.put("amount", amount);
        v.put("deduction", deduction);
        // Each seeded payment is stamped at 10:00:00 on the first day of its period.
        v.put("added_datetime", from + " 10:00:00");
        SalaryRegisterDbAdapter db = new SalaryRegisterDbAdapter(context()).open();
        db.insertSalaryData(v);
        db.close();
    }

    /** The rows of a query, each as its columns joined by "|". */
    static String rows(String sql, String... args) {
        // Each call opens and closes its own connection.
        SQLiteDatabase db = new DatabaseHelper(context()).getReadableDatabase();
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Columns are joined with "|" and each row ends with a newline. A NULL column
                    // appears as "null".
                    out.append(i == 0 ? "" : "|").append(c.getString(i));
                }
                out.append('\n');
            }
        }
        db.close();
        // trim drops the final newline, so a single row compares directly and a query with no rows
        // gives "".
        return out.toString().trim();
    }

    static File staffPhoto(String name) {
        // An empty name yields the directory itself.
        return new File(context().getExternalFilesDir("/TuitionApp/Staff Pics"), name);
    }

    /** Storage and camera granted, and a camera app that answers ACTION_IMAGE_CAPTURE. */
    static void cameraReady() {
        shadowOf(context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Declares an activity with an ACTION_IMAGE_CAPTURE filter in the DEFAULT category, which
        // implicit intents need in order to resolve.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /**
     * Plays the camera app: writes a photo to the file the capture asked for and answers RESULT_OK;
     * returns the bytes the camera wrote.
     */
    static byte[] cameraShoots(Activity screen) throws IOException {
        // Consumes the next for-result intent, so it must be the capture that the screen has just
        // started.
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction())) {
            throw new AssertionError("no capture started: " + capture);
        }
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A blank 40 by 30 bitmap compressed at quality 100 gives a small, valid JPEG.
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, photo);
        // The shot is always written to Temp.jpg under the photo directory.
        try (FileOutputStream out = new FileOutputStream(staffPhoto("Temp.jpg"))) {
            out.write(photo.toByteArray());
        }
        // No data intent is returned, so the screen has to find the picture in the file.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        return photo.toByteArray();
    }
}
