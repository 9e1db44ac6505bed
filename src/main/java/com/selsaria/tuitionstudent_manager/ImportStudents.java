/*
 * Lets the user pick an .xls spreadsheet of students, previews its rows and inserts each valid row
 * into the student database under the batch passed in the launching intent. SelectFile opens the
 * system picker. onActivityResult keeps the chosen URI in the static myURI and runs
 * readExcelFileFromAssets as a preview into txtfiledata, and ImportFile later runs
 * ImportExcelFileFromAssets on the same URI. Both readers copy cells of the first sheet, after its
 * header row, into instance fields, and InsertData builds the database row from those fields, so
 * they must be filled before each call. New ids come from the STUDENT_ID counter in tuitionPrefs,
 * which InsertData advances after each insert, while DownloadFormat and copyAssetAndOpen copy the
 * blank template out of the assets once and open it in another app.
 */
package com.selsaria.tuitionstudent_manager;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.MyFunctions;

import epic.education.tuitionapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

public class ImportStudents extends AppCompatActivity {

    /**
     * Name of a picture in the students pictures folder that InsertData renames after the new
     * student id; an empty string means there is nothing to rename.
     */
    String photoFileName="";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txtfiledata)
    TextView txtfiledata;
    @BindView(R.id.txterror)
    EditText txterror;

    /**
     * Static, so a file picked earlier stays set across instances of this activity in the same
     * process; ImportFile refuses to run while it is null.
     */
    public static Uri myURI;
    /**
     * Per-row values written by the two readers and read by InsertData. They are not reset between
     * rows, so a cell absent from a row leaves the previous row's value in place.
     */
    String studentId, studentName = "", guardianName = "", mobile = "", mobile2, address = "", batchName;
    String addedDateTime, dob;

    public static SharedPreferences sp;

    String startDate = "", endDate = "", fees = "";
    String classSubject = "";
    String schoolCollege = "";

    /**
     * Holds the STUDENT_ID counter, the next id to hand out: InsertData writes it and
     * ImportExcelFileFromAssets reads it for every row.
     */
    SharedPreferences tuitionPrefs;

    public static SharedPrefHelper dataprocessor;
    final int MAX_ERROR_RECORD = 10;

    /**
     * Defaults used until a row supplies a gender in column 5 or a fees type in column 6.
     */
    String gender = "Male", feesType = "Monthly";
    final int HEADER_ROW_INDEX = 1; // ignored row is 0

    /**
     * Opens the system document picker; request code 11 must match the check in onActivityResult.
     * Any file type can be chosen, and the .xls test only happens once a file comes back.
     */
    public void SelectFile(View view) {
        // ACTION_OPEN_DOCUMENT is the intent to choose a file via the system's file
        // browser.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        // Filter to only show results that can be "opened", such as a
        // file (as opposed to a list of contacts or timezones)
        intent.addCategory(Intent.CATEGORY_OPENABLE);


        intent.setType("*/*");
        startActivityForResult(intent, 11);
    }

    List<String> pendingNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_import_students);
        ButterKnife.bind(this);

        // sp and dataprocessor are static, so each new instance of this activity replaces the
        // shared ones.
        sp = getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(ImportStudents.this);
        tuitionPrefs = getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);

        // Batch id and name come from the launching intent and are written into every inserted
        // row; a missing extra makes them null rather than the empty default.
        batchId = getIntent().getStringExtra("BATCH_ID");
        batchName = getIntent().getStringExtra("BATCH_NAME");

        // This local toolbar is the same view that ButterKnife bound to the field.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);
        // A missing action bar is only logged, so onCreate still finishes setting up the screen.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        setTitle("Import Students");
    }

    int totalRows = 0;
    int validRows = 0;
    int duplicateCount = 0;
    String previousId = "", previousName = "", previousPhone = "";

    String batchId = "";
    List<String> importedRecords = new ArrayList<>();
    int importedCount = 0;

    int errorCount = 0;
    int rowCount = 0;
    boolean hasError = false;

    /**
     * Runs the real import on the URI chosen earlier; the preview run from onActivityResult
     * inserts nothing.
     */
    public void ImportFile(View view) {
        if (myURI == null) {
            Toast.makeText(this, "Select a file first", Toast.LENGTH_LONG).show();
            return;
        }
        ImportExcelFileFromAssets(myURI);
    }

    /**
     * Opens the template from the app's external files folder and copies it out of the assets only
     * when that copy does not exist yet, so later taps reuse the first copy.
     */
    public void DownloadFormat(View view) {
        //Copy asset and open to download file excel format into mobile storage
        String excelFilePath = getExternalFilesDir("Tuitionapp").toString() + "/ImportStudents_Excel_Format.xls";
        File excelFormatFile = new File(excelFilePath);
        if (excelFormatFile.exists()) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(excelFormatFile), "application/vnd.ms-excel");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // If no app handles application/vnd.ms-excel the user gets a toast instead of a crash.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "No app found to open the exported file", Toast.LENGTH_LONG).show();
            }
            return;
        }
        copyAssetAndOpen("excelformat/ImportStudents_Excel_Format.xls");
    }

    /**
     * Saves one student from the field values set by ImportExcelFileFromAssets. On success it
     * advances the STUDENT_ID counter, shows a toast and finishes with RESULT_OK; if the insert or
     * a later step throws, it closes the adapter and shows the id message in txterror instead.
     */
    public void InsertData(boolean isImporting) {
        StudentDetailsDbAdapter studentDetailsDbAdapter = new StudentDetailsDbAdapter(ImportStudents.this);
        studentDetailsDbAdapter.open();

        GregorianCalendar.getInstance();
        ContentValues studentDetailValues = new ContentValues();
        studentDetailValues.put("student_id", studentId);
        studentDetailValues.put("student_name", studentName);
        studentDetailValues.put("student_guardian_name", guardianName);
        studentDetailValues.put("student_dob", dob);
        studentDetailValues.put("student_mobile", mobile);
        studentDetailValues.put("student_mobile_2", mobile2);
        studentDetailValues.put("student_gender", gender);
        studentDetailValues.put("student_address", address);
        studentDetailValues.put("student_batch_id", batchId);
        studentDetailValues.put("student_batch_name", batchName);
        studentDetailValues.put("student_fees_type", feesType);
        studentDetailValues.put("student_fees", fees);
        studentDetailValues.put("student_start_date", startDate);
        studentDetailValues.put("student_end_date", endDate);
        studentDetailValues.put("student_class_subject", classSubject);
        studentDetailValues.put("student_school_college", schoolCollege);
        studentDetailValues.put("student_status", "ACTIVE");
        // The stored timestamp is taken here, not from the addedDateTime the reader set.
        studentDetailValues.put("student_added_datetime", MyFunctions.getDateTime());

        // Any stored row with this id means the id cannot be used for the new student.
        Cursor check_exist = studentDetailsDbAdapter.showStudentDetails(studentId);
        boolean idExists = check_exist.getCount() > 0;
        check_exist.close();
        if (idExists) {
            // The id is taken: continue after the last stored id
            Log.e("TAG", "id before" + this.studentId);
            // Reads student_id from the last row of the cursor showStudentDetails1 returns; the
            // string copy of it only feeds the log line.
            Cursor idstr = studentDetailsDbAdapter.showStudentDetails1();
            Log.e("TAG", "idstr" + idstr.getCount());
            idstr.moveToLast();

            int idstrInt = idstr.getInt(idstr.getColumnIndex("student_id"));
            String idstrString = idstr.getString(idstr.getColumnIndex("student_id"));
            idstr.close();
            Log.e("TAG", "id after idstr string" + idstrString + " idstr int " + idstrInt + "idstr" + studentId);
            // Example: a last stored id of 57 makes this row's id "58", which replaces the value
            // already put into studentDetailValues.
            this.studentId = String.valueOf(idstrInt + 1);
            Log.e("TAG", "id after" + this.studentId);
            studentDetailValues.put("student_id", this.studentId);
            // The id message is shown as a notice here, and the row is still inserted under the
            // new id.
            txterror.setText(getResources().getString(R.string.valid_id_already));
            txterror.requestFocus();
            try {
                // The returned value plus one becomes the STUDENT_ID counter, so if 58 comes back
                // the next row read by ImportExcelFileFromAssets gets id 59. apply updates the
                // in-memory preferences at once, which the next pass of the loop reads.
                int studentInsertedID = (int) studentDetailsDbAdapter.insertStudentData(studentDetailValues);
                studentDetailsDbAdapter.close();
                SharedPreferences.Editor editor = tuitionPrefs.edit();
                editor.putInt("STUDENT_ID", studentInsertedID + 1);
                editor.apply();
                // Renames the pending picture to the inserted id followed by .jpg inside the
                // students pictures folder, so the picture follows the stored id.
                if(!photoFileName.equals("")) {

                    String newFileName = studentInsertedID + ".jpg";
                    String pictursFolderPath = String.valueOf(getExternalFilesDir("/TuitionApp/Students Pics"));
                    File myDir = new File("" + pictursFolderPath);

                    File from = new File(myDir, photoFileName);
                    File to = new File(myDir, newFileName);
                    from.renameTo(to);
                }
                Toast.makeText(ImportStudents.this, "Student Added Successfully", Toast.LENGTH_LONG).show();
                // finish only asks the system to close the activity; the import loop that called
                // this keeps running, so later valid rows are still inserted and each repeats the
                // toast and result.
                setResult(RESULT_OK, getIntent());
                finish();

            } catch (Exception e) {
                // The row is not retried; the import loop goes on to the next row.
                studentDetailsDbAdapter.close();
                txterror.setText(getResources().getString(R.string.valid_id_already));
                txterror.requestFocus();
            }

        } else {
            try {
                // Same insert path as above, but with the id from the reader kept as it is.
                int studentInsertedID = (int) studentDetailsDbAdapter.insertStudentData(studentDetailValues);
                studentDetailsDbAdapter.close();
                SharedPreferences.Editor editor = tuitionPrefs.edit();
                editor.putInt("STUDENT_ID", studentInsertedID + 1);
                editor.apply();
                if(!photoFileName.equals("")) {
                    String newFileName = studentInsertedID + ".jpg";
                    String pictursFolderPath = String.valueOf(getExternalFilesDir("/TuitionApp/Students Pics"));
                    File myDir = new File("" + pictursFolderPath);

                    File from = new File(myDir, photoFileName);
                    File to = new File(myDir, newFileName);
                    from.renameTo(to);
                }
                Toast.makeText(this, "Student Added Successfully", Toast.LENGTH_LONG).show();
                setResult(RESULT_OK, getIntent());
                finish();
            }
            catch (Exception e){
                studentDetailsDbAdapter.close();
                txterror.setText(getResources().getString(R.string.valid_id_already));
                txterror.requestFocus();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 is the file picker started in SelectFile.

        if (requestCode == 11 && resultCode == RESULT_OK) {
            // The URI of the chosen document is returned in the result intent.

            if (data != null) {
                // A cancelled pick or another request code leaves myURI as it was. The preview
                // reads the file right away, and ImportFile reads it again from the start.
                Uri uri = data.getData();
                myURI = uri;
                readExcelFileFromAssets(uri);
            }
        }
    }

    /**
     * Preview only: parses the first sheet the same way as ImportExcelFileFromAssets but inserts
     * nothing and appends one line per data row to txtfiledata. Any exception, including an
     * unreadable file, is only logged, so a failed preview leaves the view unchanged.
     */
    public void readExcelFileFromAssets(Uri uri) {
        // The test is on the URI text: it also matches .xlsx, and a content URI whose text has no
        // extension gets the toast even when it points to a spreadsheet.
        if (uri.toString().contains(".xls")) {
            try {

                // myFile is built from the URI text only for the log; the data is read through the
                // content resolver.
                File myFile = new File(uri.toString());
                Log.e("TAG", "uri" + uri.toString());
                Log.e("TAG", "file " + myFile);

                InputStream inputStream = null;
                try {
                    inputStream = getContentResolver().openInputStream(uri);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                POIFSFileSystem myFileSystem = null;
                // HSSF reads only the binary .xls format, so an .xlsx file throws here and ends in
                // the catch below.
                myFileSystem = new POIFSFileSystem(inputStream);

                Log.e("TAG", "myFileSystem " + myFileSystem);

                HSSFWorkbook myWorkBook = new HSSFWorkbook(myFileSystem);


                HSSFSheet mySheet = myWorkBook.getSheetAt(0);

                Iterator<Row> rowIter = mySheet.rowIterator();
                txtfiledata.append("\n");
                int rowno = 0;
                while (rowIter.hasNext()) {
                    HSSFRow myRow = (HSSFRow) rowIter.next();
                    // Row 0 is the header and is skipped; rowIterator returns only rows present in
                    // the sheet, so empty rows in between are not counted.
                    if (rowno != 0) {
                        Iterator<Cell> cellIter = myRow.cellIterator();
                        while (cellIter.hasNext()) {
                            HSSFCell myCell = (HSSFCell) cellIter.next();

                            switch (myCell.getColumnIndex()) {
                                // The preview does not keep column 0: studentId ends up null here
                                // and is then replaced by the computed id below.
                                case 0:/**SR.NO**/
                                    if (myCell != null) {
                                        studentId = myCell.toString();
                                        studentId = null;
                                    } else {
                                        studentId = "";
                                        studentId = null;
                                    }

                                    break;
                                case 1:/**STUDENTS_NAME**/
                                    if (myCell != null) {
                                        studentName = myCell.toString();
                                    } else {
                                        studentName = "";
                                    }
                                    break;
                                case 2:/**GUARDIAN_NAME**/
                                    if (myCell != null) {
                                        guardianName = myCell.toString();
                                    } else {
                                        guardianName = "";
                                    }
                                    break;
                                case 3:/**MOBILE**/
                                    if (myCell != null) {
                                        // The + is added to any cell. A numeric cell shows in Java
                                        // double form, for example 12345678901 appears as
                                        // +1.2345678901E10, whereas the import writes out the full
                                        // digits.
                                        mobile = "+" + myCell.toString();
                                    } else {
                                        mobile = "";
                                    }
                                    break;
                                case 4:/**ADDRESS**/
                                    if (myCell != null) {
                                        address = myCell.toString();
                                    } else {
                                        address = "";
                                    }
                                    break;
                                case 5:/**GENDER**/
                                    if (myCell != null) {
                                        gender = myCell.toString();
                                    } else {
                                        gender = "";
                                    }
                                    break;
                                case 6:/**FEES_TYPE**/
                                    if (myCell != null) {
                                        feesType = myCell.toString();
                                    } else {
                                        feesType = "";
                                    }
                                    break;
                                case 7:/**FEES**/
                                    if (myCell != null) {
                                        fees = myCell.toString();
                                    } else {
                                        fees = "";
                                    }
                                    break;
                                case 8:/**END_DATE**/
                                    if (myCell != null) {
                                        endDate = myCell.toString();
                                    } else {
                                        endDate = "";
                                    }
                                    break;
                                case 9:/**DOB**/
                                    if (myCell != null) {
                                        dob = myCell.toString();
                                    } else {
                                        dob = "";
                                    }
                                    break;
                                case 10:/**CLASS_SUBJECT**/
                                    if (myCell != null) {
                                        classSubject = myCell.toString();
                                    } else {
                                        classSubject = "";
                                    }
                                    break;
                                case 11:/**Schoool_college**/
                                    if (myCell != null) {
                                        schoolCollege = myCell.toString();
                                    } else {
                                        schoolCollege = "";
                                    }
                                    break;
                                case 12:/**StartDate**/
                                    if (myCell != null) {
                                        startDate = myCell.toString();
                                    } else {
                                        startDate = "";
                                    }
                                    break;
                            }

                            // Recomputed for every cell of the row: the stored counter when it is
                            // above zero, otherwise the database's lastID plus one.
                            if (tuitionPrefs.getInt("STUDENT_ID", 0) > 0) {

                                studentId = tuitionPrefs.getInt("STUDENT_ID", 0) + "";

                            } else {
                                StudentDetailsDbAdapter myDB = new StudentDetailsDbAdapter(ImportStudents.this);
                                myDB.open();
                                int lastId = myDB.lastID();
                                myDB.close();
                                lastId++;
                                studentId = lastId + "";
                            }

                            addedDateTime = MyFunctions.getDateTime();
                            Log.e("IMPORT", " Index :" + myCell.getColumnIndex() + " -- " + myCell.toString());
                        }

                        // One preview line per data row, showing fees, name, guardian and mobile
                        // as parsed.
                        txtfiledata.append(fees + " -- " + studentName + "  -- " + guardianName + "--" + mobile + " \n");


                    }
                    rowno++;

                }

            } catch (Exception e) {
                Log.e("IMPORT", "error " + e.toString());
            }
        } else {
            Toast.makeText(this, "File Should be Excel (.xls) OR (.xlsx)", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the first sheet row by row, fills the shared fields from columns 0 to 12, assigns an
     * id, checks required fields in a fixed order and calls InsertData for each row that passes. A
     * failing row only sets txterror, which the next failing row overwrites, and the loop moves
     * on; unlike the preview, an unreadable file stops with a toast.
     */
    public void ImportExcelFileFromAssets(Uri uri) {
        if (uri.toString().contains(".xls")) {
            File myFile = new File(uri.toString());
            Log.e("TAG", "uri" + uri.toString());
            Log.e("TAG", "file " + myFile);

            InputStream inputStream = null;
            try {
                // If the stream cannot be opened it stays null, and the POIFSFileSystem
                // constructor below then fails into the toast branch.
                inputStream = getContentResolver().openInputStream(uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            POIFSFileSystem myFileSystem = null;
            try {
                // HSSF handles only the binary .xls format, so an .xlsx file fails here.
                myFileSystem = new POIFSFileSystem(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Unable to read the selected Excel (.xls) file", Toast.LENGTH_LONG).show();
                return;
            }

            Log.e("TAG", "myFileSystem " + myFileSystem);

            HSSFWorkbook myWorkBook = null;
            try {
                myWorkBook = new HSSFWorkbook(myFileSystem);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Unable to read the selected Excel (.xls) file", Toast.LENGTH_LONG).show();
                return;
            }

            HSSFSheet mySheet = myWorkBook.getSheetAt(0);
            Iterator<Row> rowIter = mySheet.rowIterator();
            txtfiledata.append("\n");
            int rowno = 0;
            while (rowIter.hasNext()) {
                HSSFRow myRow = (HSSFRow) rowIter.next();
                // Row 0 is the header; rowno counts only the rows rowIterator returns, which
                // leaves out rows absent from the sheet.
                if (rowno != 0) {
                    Iterator<Cell> cellIter = myRow.cellIterator();
                    while (cellIter.hasNext()) {
                        HSSFCell myCell = (HSSFCell) cellIter.next();

                        switch (myCell.getColumnIndex()) {
                            // Column 0 is read here but replaced by the computed id after the cell
                            // loop.
                            case 0:/**SR.NO**/
                                if (myCell != null) {
                                    studentId = myCell.toString();
                                } else {
                                    studentId = "";
                                }

                                break;
                            case 1:/**STUDENTS_NAME**/
                                if (myCell != null) {
                                    studentName = myCell.toString();
                                } else {
                                    studentName = "";
                                }
                                break;
                            case 2:/**GUARDIAN_NAME**/
                                if (myCell != null) {
                                    guardianName = myCell.toString();
                                } else {
                                    guardianName = "";
                                }
                                break;
                            case 3:/**MOBILE**/
                                if (myCell != null) {
                                    // Blank text skips the conversion and leaves mobile empty,
                                    // which then fails the + check below.
                                    String mobileText = myCell.toString().trim();
                                    if (!mobileText.isEmpty()) {
                                        try {
                                            // Numeric cells hold the number as a double; write it out in full digits.
                                            mobileText = new BigDecimal(myCell.getNumericCellValue()).toPlainString();
                                        } catch (IllegalStateException e) {
                                            // Text cell: its text is used as it is.
                                        }
                                    }
                                    // Example: a numeric cell 12345678901 has toString
                                    // 1.2345678901E10; the BigDecimal step turns it back into
                                    // 12345678901, so mobile becomes +12345678901.
                                    mobile = mobileText.isEmpty() ? "" : "+" + mobileText;
                                } else {
                                    mobile = "";
                                }
                                break;

                            case 4:/**ADDRESS**/
                                if (myCell != null) {
                                    address = myCell.toString();
                                } else {
                                    address = "";
                                }
                                break;
                            case 5:/**GENDER**/
                                if (myCell != null) {
                                    gender = myCell.toString();
                                } else {
                                    gender = "";
                                }
                                break;
                            case 6:/**FEES_TYPE**/
                                if (myCell != null) {
                                    feesType = myCell.toString();
                                } else {
                                    feesType = "";
                                }
                                break;
                            case 7:/**FEES**/
                                if (myCell != null) {
                                    // A numeric fee keeps POI's double text, so a cell holding 500
                                    // is stored as 500.0.
                                    fees = myCell.toString();
                                } else {
                                    fees = "";
                                }
                                break;
                            case 8:/**END_DATE**/
                                if (myCell != null) {
                                    endDate = myCell.toString();
                                } else {
                                    endDate = "";
                                }
                                break;
                            case 9:/**DOB**/
                                if (myCell != null) {
                                    dob = myCell.toString();
                                } else {
                                    dob = "";
                                }
                                break;
                            case 10:/**CLASS_SUBJECT**/
                                if (myCell != null) {
                                    classSubject = myCell.toString();
                                } else {
                                    classSubject = "";
                                }
                                break;
                            case 11:/**Schoool_college**/
                                if (myCell != null) {
                                    schoolCollege = myCell.toString();
                                } else {
                                    schoolCollege = "";
                                }
                                break;
                            case 12:/**StartDate**/
                                if (myCell != null) {
                                    startDate = myCell.toString();
                                } else {
                                    startDate = "";
                                }
                                break;
                        }


                        Log.e("IMPORT", " Index :" + myCell.getColumnIndex() + " -- " + myCell.toString());

                    }
                    Log.e("TAG", "end Date" + endDate.toString());
                    Log.e("TAG", "schoolSTR " + schoolCollege.toString());
                    Log.e("TAG", "classSTR" + classSubject.toString());
                    Log.e("TAG", "startDateSTR" + startDate);

                    // The id is the STUDENT_ID counter when it is above zero, otherwise lastID
                    // plus one; for example no counter and lastID 40 give "41". InsertData then
                    // sets the counter, so later rows take the first branch.
                    if (tuitionPrefs.getInt("STUDENT_ID", 0) > 0) {
                        studentId = tuitionPrefs.getInt("STUDENT_ID", 0) + "";
                    } else {
                        StudentDetailsDbAdapter myDB = new StudentDetailsDbAdapter(ImportStudents.this);
                        myDB.open();
                        int lastId = myDB.lastID();
                        myDB.close();
                        lastId++;
                        studentId = lastId + "";
                    }

                    addedDateTime = MyFunctions.getDateTime();

                    // Checks run in this order and only the first failure is shown; a failing row
                    // is skipped without inserting.
                    if (studentId.equals("")) {
                        txterror.setText(getResources().getString(R.string.valid_id));
                        txterror.requestFocus();
                    } else if (studentName.equals("")) {
                        txterror.setText(getResources().getString(R.string.valid_name));
                        txterror.requestFocus();
                    } else if (guardianName.equals("")) {
                        txterror.setText(getResources().getString(R.string.valid_guardian_name));
                        txterror.requestFocus();
                    } else if (!mobile.toString().contains("+")) {

                        txterror.setText("Mobile Number must have Country Code. eg +9199XXXXXXXX");
                        txterror.requestFocus();
                    } else if (address.toString().equals("")) {
                        txterror.setText(getResources().getString(R.string.valid_address));
                        txterror.requestFocus();
                    } else if (fees.toString().equals("")) {
                        txterror.setText(getResources().getString(R.string.valid_monthly_fee));
                        txterror.requestFocus();
                    } else if (startDate.toString().equals("")) {
                        txterror.setText(getResources().getString(R.string.valid_start_date));
                        txterror.requestFocus();
                    } else if (endDate.toString().equals("") && feesType.equals("Course Basis")) {
                        txterror.setText(getResources().getString(R.string.valid_end_date));
                        txterror.requestFocus();
                    } else if (classSubject.toString().equals("")) {
                        txterror.setText(getResources().getString(R.string.valid_class));
                        txterror.requestFocus();
                    } else if (schoolCollege.toString().equals("")) {
                        txterror.setText(getResources().getString(R.string.valid_school));
                        txterror.requestFocus();
                    } else {
                        // The row is listed as added before InsertData runs, so it shows here even
                        // if the insert then fails.
                        txtfiledata.append(fees + " -- " + studentName + "  -- " + guardianName + "--" + mobile + " Added SuccessFully \n");
                        Log.e("IMPORT", " Index :" + fees + " -- " + studentName);
                        InsertData(true);
                    }
                }

                rowno++;
            }
        } else {
            Toast.makeText(this, "File Should be Excel (.xls) OR (.xlsx)", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the asset to the same path DownloadFormat checks, then opens it in an external
     * viewer. viewerStarted records whether the first startActivity succeeded; if it did not and
     * the file exists, the finally block tries once more and reports a missing viewer with a
     * toast.
     */
    private void copyAssetAndOpen(String filename) {
        AssetManager assetManager = getAssets();

        InputStream in = null;
        OutputStream out = null;
        String newFileName =null;
        boolean viewerStarted = false;
        try {
            in = assetManager.open(filename);
            newFileName = getExternalFilesDir("Tuitionapp").toString() + "/ImportStudents_Excel_Format.xls";
            out = new FileOutputStream(newFileName);

            // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            // The output is closed before the viewer is started, so the whole file is on disk when
            // it opens.
            out.close();

            // Opening Excel file
            File mFile = new File(newFileName);
            if (mFile.exists()) {

                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(mFile), "application/vnd.ms-excel");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
                viewerStarted = true;
            }

        } catch (Exception e) {
            // Copy errors and a failed first startActivity, such as ActivityNotFoundException,
            // land here and are then handled by the retry in finally.
            Log.e("tag", e.getMessage());
        } finally {
            // newFileName is still null only when opening the asset failed, and then nothing is
            // opened.
            File mFile = newFileName == null ? null : new File(newFileName);
            if (!viewerStarted && mFile != null && mFile.exists()) {

                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(mFile), "application/vnd.ms-excel");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "No app found to open the exported file", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
