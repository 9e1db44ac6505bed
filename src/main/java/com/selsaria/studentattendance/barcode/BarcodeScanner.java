/*
 * Records attendance by QR scan. The batch and date arrive as intent extras, and the camera
 * scanner runs between onResume and onPause. Each decoded code is looked up as a student of that
 * batch: a match inserts a "Present" row into the attendance register for the selected date and
 * shows a toast, and no match shows an error toast. The preview restarts after every result, so
 * one open screen can mark several students in turn.
 */
package com.selsaria.studentattendance.barcode;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsaria.databasemanager.AttendanceRegisterDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.tutionutil.MyFunctions;
import com.google.zxing.Result;

import epic.education.tuitionapp.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BarcodeScanner extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;
    /**
     * studentName is reset to empty before each lookup and stays empty when no row matches;
     * handleResult treats that empty value as "not found".
     */
    String studentId,studentName = "",status;
    /**
     * These fields are filled from the intent extras. With no extras at all, selectedDate keeps
     * its initial value; if extras exist but a key is absent, Bundle.getString gives null.
     */
    String batchId,batchName,selectedDate = "2018-04-24";

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.act_barcode_scanner);

        Bundle data = getIntent().getExtras();
        if (data != null) {
            batchId = data.getString("BATCH_ID");
            batchName = data.getString("BATCH_NAME");
            selectedDate = data.getString("SELECTED_DATE");
        }

        // If there are no extras, batchName is null and string concatenation makes the title read
        // "Attendance of null".
        setTitle("Attendance of "+batchName);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Programmatically initialize the scanner view
        scannerView = new ZXingScannerView(getApplicationContext());
        // Set the scanner view as the content view
        setContentView(scannerView);
        // A new scanner view replaces the onCreate layout on every resume. Registering this
        // activity as the handler sends each decoded code to handleResult.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This releases the camera while the activity is hidden; onResume builds a fresh view and
        // starts the camera again.
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // The preview is restarted before the database work, so the next card can be scanned while
        // this one is recorded.
        scannerView.resumeCameraPreview(this);
        studentName = "";
        studentId = rawResult.getText();
        // A StudentIdCard QR holds several lines; its "Student Id: " line carries the id.
        java.util.regex.Matcher idLine = java.util.regex.Pattern.compile("(?m)^Student Id: (.*)$").matcher(studentId);
        // Example: scanned text "Name: A\nStudent Id: 42" gives the id "42". Text with no such
        // line is used whole as the id.
        if (idLine.find()) studentId = idLine.group(1);
        status = "Present";

        StudentDetailsDbAdapter dbAdapter = new StudentDetailsDbAdapter(this);
        dbAdapter.open();

        Cursor dbData = dbAdapter.fetchAllStudentBatchData(batchId, studentId);

        // If several rows come back, the name from the last row is kept.
        while (dbData.moveToNext()) {
            studentName = dbData.getString(dbData.getColumnIndex("student_name"));
        }
        dbData.close();
        dbAdapter.close();

        // A row is written only when a name was found. insertAttendanceData also receives the id,
        // batch and date separately from the values.
        if(!studentName.equals("")) {
            AttendanceRegisterDbAdapter dbAdapter1 = new AttendanceRegisterDbAdapter(this);
            dbAdapter1.open();
            ContentValues contentValues = new ContentValues();

            contentValues.put("student_id", studentId);
            contentValues.put("student_name", studentName);
            contentValues.put("batch_id", batchId);
            contentValues.put("batch_name", batchName);
            contentValues.put("status", status);
            contentValues.put("date", selectedDate);
            contentValues.put("time", MyFunctions.getTime());
            dbAdapter1.insertAttendanceData(contentValues, studentId, batchId, selectedDate);
            dbAdapter1.close();
            Toast.makeText(getApplicationContext(),studentName+" mark as present on "+selectedDate, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(),"Student ID and Batch Id doesn't match", Toast.LENGTH_LONG).show();
        }
    }
}
