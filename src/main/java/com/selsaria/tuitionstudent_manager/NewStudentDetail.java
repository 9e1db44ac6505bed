/*
 * Collects a new student's details in a form, validates them and stores one row through
 * StudentDetailsDbAdapter, and can then open the messaging app with a registration text. onCreate
 * wires up the widgets, proposes a student id and starts LoadData, which reads the active batches
 * off the main thread and then fills the batch spinner through allBatches. Several sources feed
 * the fields that saveButton later checks one by one: the date pickers, the fee-type spinner, the
 * installments screen, contact picking and a camera or gallery photo. saveButton copies the form
 * into fields and asks whether to send a notification. InsertData then writes those fields,
 * renames the temporary photo after the stored id and closes the screen with RESULT_OK.
 */
package com.selsaria.tuitionstudent_manager;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsaria.databasemanager.BatchDetailsDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.CompressFile;
import com.selsaria.tutionutil.MyFunctions;

import epic.education.tuitionapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Activity results arrive under plain int codes: 1 for camera capture, 2 for gallery, 3 for
 * contact pick, 10 for close and 11 for installments. Permission answers use their own codes in a
 * separate callback, so the value 1 being shared by the camera capture and the camera permission
 * does not clash.
 */
public class NewStudentDetail extends AppCompatActivity {

    EditText idEditText;
    EditText nameEditText;
    EditText guardianNameEditText;
    EditText mobileEditText;
    EditText mobile2EditText;
    EditText addressEditText;
    EditText feesEditText;
    EditText startDateEditText;
    EditText endDateEditText;
    EditText dobEditText;
    EditText classEditText;
    EditText schoolEditText;
    /**
     * These are snapshots of the form, filled by saveButton only after every check passes.
     * InsertData reads these fields, not the widgets.
     */
    String studentId;
    String studentName;
    String guardianName;
    String dob;
    String mobile;
    /**
     * mobile2 is assigned only when the second mobile field has text, so otherwise it keeps its
     * earlier value, which is null before the first assignment.
     */
    String mobile2;
    String address;
    String fees;
    String startDate;
    String endDate;
    String classSubject;
    String school;
    /**
     * Holds the installment plan text that StudentInstallments returns under "INSTALLMENT". It is
     * sent back to that screen when it reopens and is emptied whenever the fee type changes.
     */
    String installments = "";

    Spinner batchSpinner;
    Spinner feesTypeSpinner;

    ImageView photoImageView;
    /**
     * launchCamera or saveImage points this at Temp.jpg in the student pictures folder.
     * onActivityResult compresses that file in place.
     */
    File pictureFile;
    LinearLayout endDateLayout;
    TextView endDateLabel;

    RadioGroup genderGroup;
    Calendar startDateCalendar;
    Calendar endDateCalendar;
    Calendar dobCalendar;

    /**
     * Request codes for permission prompts, matched in onRequestPermissionsResult.
     */
    final int cameraPermissionCode = 1, contactsPermissionCode = 4, storagePermissionCode = 2;
    /**
     * Stays empty until a photo is captured or picked. InsertData renames the picture file only
     * when this is non-empty.
     */
    String tempPictureName = "";
    final int closeRequestCode = 10, captureRequestCode = 1;
    /**
     * batchIds has one entry per batch with no placeholder, while batchNames gains a placeholder
     * at index 0 in allBatches. So spinner position p maps to batchIds index p - 1.
     */
    List<String> batchIds = new ArrayList<>();
    List<String> batchNames = new ArrayList<>();
    /**
     * These defaults are stored if the user never changes the fee-type spinner or the gender
     * group.
     */
    String batchId = "", batchName, feesType = "Monthly", gender = "Male";
    /**
     * Prefill values taken from the launching intent's extras.
     */
    String initialName = "", initialAddress = "", initialMobile = "";

    public static final String DATEPICKER_TAG = "datepicker";
    /**
     * Scratch values for the date pickers. The dob picker also writes the start* values, and all
     * of them are read only inside the picker listeners.
     */
    int startYear, startMonth, startDay, endYear, endMonth, endDay;
    /**
     * Holds the suggested next "STUDENT_ID" and the optional "registration_sms" template.
     */
    SharedPreferences classPrefs;
    boolean photoChanged = false;
    public static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Both are static, so every instance of this screen shares the last assigned pair.
     */
    public static SharedPreferences sp;
    public static SharedPrefHelper dataprocessor;
    public String selectedFeesType = "Monthly";

    /**
     * Filled by ButterKnife.bind; displays the stored dial code.
     */
    @BindView(R.id.mcode)
    TextView mcode;
    @BindView(R.id.mcode1)
    TextView mcode1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_new_student_detail);

        // This must run after setContentView so that the @BindView targets exist, because mcode is
        // read a few lines below.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sp = getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(NewStudentDetail.this);

        classPrefs = getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getString returns null for a missing key. setText(null) then shows an empty
            // field, and the dial-code check below guards against the null.
            initialName = bundle.getString("STUDENT_NAME");
            initialMobile = bundle.getString("STUDENT_MOBILE");
            initialAddress = bundle.getString("STUDENT_ADDRESS");
        }

        try {
            // getSupportActionBar can return null, so a failure here is only logged and the screen
            // still opens.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        // The code is shown only when profile_prefs has a "code" key and the helper returns a
        // non-null value. saveButton applies the same test before prefixing the numbers.
        if (sp.contains("code") && dataprocessor.getString("code") != null) {
            mcode.setText(dataprocessor.getString("code"));
            mcode1.setText(dataprocessor.getString("code"));
        }

        idEditText = findViewById(R.id.idEditText);
        nameEditText = findViewById(R.id.nameEditText);
        guardianNameEditText = findViewById(R.id.guardianNameEditText);
        mobileEditText = findViewById(R.id.mobileEditText);
        mobile2EditText = findViewById(R.id.mobile2EditText);
        addressEditText = findViewById(R.id.addressEditText);
        feesEditText = findViewById(R.id.feesEditText);
        startDateEditText = findViewById(R.id.startDateEditText);
        endDateEditText = findViewById(R.id.endDateEditText);
        endDateLayout = findViewById(R.id.endDate_input_layout);
        endDateLabel = findViewById(R.id.endDate_lbl_layout);
        dobEditText = findViewById(R.id.DOBEditText);
        classEditText = findViewById(R.id.classEditText);
        schoolEditText = findViewById(R.id.schoolEditText);
        genderGroup = findViewById(R.id.genderRadioGroup);
        batchSpinner = findViewById(R.id.batchNameSpinner);
        feesTypeSpinner = findViewById(R.id.feesTypeSP);
        photoImageView = findViewById(R.id.medicineImageIMB);

        nameEditText.setText(initialName);
        addressEditText.setText(initialAddress);
        // A number from an enquiry already carries the dial code that saveButton puts before it.
        if (initialMobile != null && mcode.length() > 0 && initialMobile.startsWith(mcode.getText().toString())) {
            initialMobile = initialMobile.substring(mcode.length());
        }
        mobileEditText.setText(initialMobile);

        // Clicks matter only for "Course Basis", where the fee total comes from the installments
        // screen under request code 11. The current plan text is passed along so it can be edited.
        feesEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feesTypeSpinner.getSelectedItem().toString().equals("Course Basis")) {
                    Intent intent = new Intent(NewStudentDetail.this, StudentInstallments.class);
                    intent.putExtra("INSTALLMENTS", installments);
                    startActivityForResult(intent, 11);
                }
            }
        });

        // Android also calls this for the spinner's initial selection, so the fee field and
        // installments start cleared.
        feesTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                feesEditText.setFocusable(true);
                feesEditText.setFocusableInTouchMode(true);
                // Clearing here stops a total or amount entered under one fee type from carrying
                // over to another.
                feesEditText.setText("");
                installments = "";

                if (feesTypeSpinner.getSelectedItem().toString().equals("Course Basis")) {
                    // The field is no longer focusable, so under "Course Basis" the amount can
                    // only arrive as TOTAL from StudentInstallments. The end date row is shown
                    // because saveButton requires it for this type.
                    feesEditText.setFocusable(false);
                    endDateLayout.setVisibility(View.VISIBLE);
                    feesType = feesTypeSpinner.getSelectedItem().toString();
                } else {
                    endDateLayout.setVisibility(View.GONE);
                    feesType = feesTypeSpinner.getSelectedItem().toString();
                    // The end date is cleared so that non-course students are stored with an empty
                    // end date.
                    endDateEditText.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any id other than the two named buttons counts as "Other". The value stays
                // "Male" until the group reports a change.
                if (checkedId == R.id.radioButton) {
                    gender = "Male";
                } else if (checkedId == R.id.radioButton2) {
                    gender = "Female";
                } else {
                    gender = "Other";
                }
            }
        });

        // All three start at today, so each picker first opens on the current date. Each picker
        // writes back its own calendar.
        startDateCalendar = Calendar.getInstance();
        endDateCalendar = Calendar.getInstance();
        dobCalendar = Calendar.getInstance();

        startDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(NewStudentDetail.this,
                        new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                            int dayOfMonth) {
                        startYear = year;
                        // DatePicker months are zero-based. For example, monthOfYear 2 and day 5
                        // become startMonth 3, and the text ends in "-03-05" in year-month-day
                        // order.
                        startMonth = monthOfYear + 1;
                        startDay = dayOfMonth;

                        String month = String.format(Locale.US, "%02d", startMonth);
                        String day = String.format(Locale.US, "%02d", dayOfMonth);
                        startDateEditText.setText(startYear + "-" + month + "-" + day);
                        // Storing the zero-based month keeps the calendar consistent, so the
                        // dialog reopens on the chosen date.
                        startDateCalendar.set(startYear, monthOfYear, startDay);

                    }
                }, startDateCalendar.get(Calendar.YEAR), startDateCalendar.get(Calendar.MONTH),
                        startDateCalendar.get(Calendar.DATE));

                datePickerDialog.show();

            }
        });

        endDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(NewStudentDetail.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                endYear = year;
                                endMonth = monthOfYear + 1;
                                endDay = dayOfMonth;

                                String month = String.format(Locale.US, "%02d", endMonth);
                                String day = String.format(Locale.US, "%02d", dayOfMonth);
                                endDateEditText.setText(endYear + "-" + month + "-" + day);
                                // As with the start date, the text uses the one-based month and
                                // the calendar keeps the zero-based one.
                                endDateCalendar.set(endYear, monthOfYear, endDay);
                            }
                        }, endDateCalendar.get(Calendar.YEAR), endDateCalendar.get(Calendar.MONTH),
                        endDateCalendar.get(Calendar.DATE));

                datePickerDialog.show();
            }
        });

        dobEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(NewStudentDetail.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                startYear = year;
                                startMonth = monthOfYear + 1;
                                startDay = dayOfMonth;
                                String month = String.format(Locale.US, "%02d", startMonth);
                                String day = String.format(Locale.US, "%02d", dayOfMonth);
                                dobEditText.setText(startYear + "-" + month + "-" + day);
                                // The text and dobCalendar are what count for the date of birth.
                                // The start* fields written above are only scratch.
                                dobCalendar.set(startYear, monthOfYear, startDay);
                            }
                        }, dobCalendar.get(Calendar.YEAR), dobCalendar.get(Calendar.MONTH),
                        dobCalendar.get(Calendar.DATE));

                datePickerDialog.show();

            }
        });

        mobileEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the field keeps its normal focus
                // and typing behaviour.
                return false;
            }
        });

        mobile2EditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // A positive STUDENT_ID saved after an earlier insert is offered directly. Otherwise the
        // id is the database's lastID() plus one, so 41 gives 42.
        if (classPrefs.getInt("STUDENT_ID", 0) > 0) {
            idEditText.setText("" + classPrefs.getInt("STUDENT_ID", 0));
        } else {
            StudentDetailsDbAdapter studentDetailsDbAdapter = new StudentDetailsDbAdapter(this);
            // The adapter is opened just for this lookup and closed straight after.
            studentDetailsDbAdapter.open();
            int lastId = studentDetailsDbAdapter.lastID() + 1;
            studentDetailsDbAdapter.close();
            idEditText.setText("" + lastId);
        }

        nameEditText.requestFocus();
        new LoadData().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow just closes the screen without saving.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    public void pickContact() {
        // With READ_CONTACTS granted, the picker is limited to phone entries and answers under
        // request code 3. Otherwise permission is asked for, and runtime requests exist only from
        // API 23.
        if (ActivityCompat.checkSelfPermission(NewStudentDetail.this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                    Uri.parse("content://contacts"));
            contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(contactPickerIntent, 3);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                        contactsPermissionCode);
            }
        }
    }

    public void cancelButton(View view) {
        finish();
    }

    /**
     * Checks run in form order and stop at the first empty required field, which gets an error and
     * focus. The date of birth and the second mobile number are not required.
     */
    public void saveButton(View view) {

        if (idEditText.getText().toString().equals("")) {
            idEditText.setError(getResources().getString(R.string.valid_id));
            idEditText.requestFocus();
            return;
        }
        if (nameEditText.getText().toString().equals("")) {
            nameEditText.setError(getResources().getString(R.string.valid_name));
            nameEditText.requestFocus();
            return;
        }
        if (guardianNameEditText.getText().toString().equals("")) {
            guardianNameEditText.setError(getResources().getString(R.string.valid_guardian_name));
            guardianNameEditText.requestFocus();
            return;
        }
        if (mobileEditText.getText().toString().equals("")) {
            mobileEditText.setError("Mobile Number must not be empty");
            mobileEditText.requestFocus();
            return;
        }
        if (addressEditText.getText().toString().equals("")) {
            addressEditText.setError(getResources().getString(R.string.valid_address));
            addressEditText.requestFocus();
            return;
        }
        // Position 0 is the placeholder that allBatches inserts, so this means no batch was
        // chosen.
        if (batchSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.valid_batch), Toast.LENGTH_SHORT).show();
            return;
        }
        if (feesEditText.getText().toString().equals("")) {
            feesEditText.setError(getResources().getString(R.string.valid_monthly_fee));
            feesEditText.requestFocus();
            return;
        }
        if (startDateEditText.getText().toString().equals("")) {
            startDateEditText.setError(getResources().getString(R.string.valid_start_date));
            startDateEditText.requestFocus();
            return;
        }
        // An end date is required only for the "Course Basis" fee type, matching the row that the
        // fee-type listener shows.
        if (endDateEditText.getText().toString().equals("") && feesType.equals("Course Basis")) {
            endDateEditText.setError(getResources().getString(R.string.valid_end_date));
            endDateEditText.requestFocus();
            return;
        }
        if (classEditText.getText().toString().equals("")) {
            classEditText.setError(getResources().getString(R.string.valid_class));
            classEditText.requestFocus();
            return;
        }
        if (schoolEditText.getText().toString().equals("")) {
            schoolEditText.setError(getResources().getString(R.string.valid_school));
            schoolEditText.requestFocus();
            return;
        }

        studentId = idEditText.getText().toString();
        studentName = nameEditText.getText().toString();
        guardianName = guardianNameEditText.getText().toString();
        dob = dobEditText.getText().toString();

        String mobile_ = mobileEditText.getText().toString();
        // The stored dial code is prefixed as plain text. A code "+1" and a field "5550100" give
        // "+15550100".
        StringBuilder sb = new StringBuilder();
        if (sp.contains("code") && dataprocessor.getString("code") != null) {
            sb.append(dataprocessor.getString("code"));
        }
        sb.append(mobile_);
        mobile = sb.toString();

        if (!(mobile2EditText.getText().toString().equals(""))) {
            String mobile_2 = mobile2EditText.getText().toString();
            StringBuilder sb1 = new StringBuilder();
            if (sp.contains("code") && dataprocessor.getString("code") != null) {
                sb1.append(dataprocessor.getString("code"));
            }
            sb1.append(mobile_2);
            mobile2 = sb1.toString();
        }
        address = addressEditText.getText().toString();
        fees = feesEditText.getText().toString();
        startDate = startDateEditText.getText().toString();
        endDate = endDateEditText.getText().toString();
        classSubject = classEditText.getText().toString();
        school = schoolEditText.getText().toString();
        // Only the name is read here. batchId was already set by the spinner listener when the
        // batch was chosen.
        batchName = batchSpinner.getSelectedItem().toString();

        // Both answers insert the record; they differ only in whether the messaging app is opened
        // afterwards.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
                R.style.MyDialogTheme);
        alertDialogBuilder.setTitle("Alert").setMessage("Do you want to send notification message")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        InsertData(true);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        InsertData(false);
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();

    }

    /**
     * Opens the adapter and builds one row from the fields saveButton filled. If the id is already
     * stored, it moves the row to the id after the last stored one before inserting. After a
     * successful insert it stores the next id suggestion, renames the photo, optionally opens the
     * messaging app and finishes.
     */
    public void InsertData(boolean sendSMS) {
        StudentDetailsDbAdapter studentDetailsDbAdapter = new StudentDetailsDbAdapter(this);

        studentDetailsDbAdapter.open();
        GregorianCalendar.getInstance();

        ContentValues newTaskValue = new ContentValues();
        newTaskValue.put("student_id", studentId);
        newTaskValue.put("student_name", studentName);
        newTaskValue.put("student_guardian_name", guardianName);
        newTaskValue.put("student_dob", dob);
        newTaskValue.put("student_mobile", mobile);
        newTaskValue.put("student_mobile_2", mobile2);
        newTaskValue.put("student_gender", gender);
        newTaskValue.put("student_address", address);
        newTaskValue.put("student_fees_installments", installments);
        newTaskValue.put("student_batch_id", batchId);
        newTaskValue.put("student_batch_name", batchName);
        newTaskValue.put("student_fees_type", feesType);
        newTaskValue.put("student_fees", fees);
        newTaskValue.put("student_start_date", startDate);
        newTaskValue.put("student_end_date", endDate);
        newTaskValue.put("student_class_subject", classSubject);
        newTaskValue.put("student_school_college", school);
        newTaskValue.put("student_status", "ACTIVE");
        newTaskValue.put("student_added_datetime", MyFunctions.getDateTime());

        // Any row already carrying this student_id sends the insert down the renumbering branch.
        Cursor existing = studentDetailsDbAdapter.showStudentDetails(studentId);
        int existingCount = existing.getCount();
        existing.close();
        if (existingCount > 0) {
            idEditText.setError(getResources().getString(R.string.valid_id_already));
            idEditText.requestFocus();

            // The entered id is taken: continue after the last stored id
            Cursor c = studentDetailsDbAdapter.showStudentDetails1();
            Log.e("TAG", "idstr" + c.getCount());
            // This takes the last row in the cursor's order and adds one to its id. If that row
            // has id 57, the student is stored as 58.
            c.moveToLast();

            int idstrint = c.getInt(c.getColumnIndex("student_id"));

            Log.e("TAG", "id after idstr string" + c.getString(c.getColumnIndex("student_id")) + " idstr int " + idstrint + "idstr" + studentId);
            c.close();
            idstrint = idstrint + 1;
            studentId = String.valueOf(idstrint);
            Log.e("TAG", "id after" + studentId);
            newTaskValue.put("student_id", studentId);
            try {

                // Any exception from here on, including one from the insert itself, shows the
                // id-taken error and leaves the screen open for another try.
                long result = studentDetailsDbAdapter.insertStudentData(newTaskValue);
                studentDetailsDbAdapter.close();

                SharedPreferences.Editor editor = classPrefs.edit();
                int returnedId = (int) result;
                int recID = Integer.parseInt(studentId);

                // The next opening of this screen offers the insert's return value plus one as its
                // id.
                editor.putInt("STUDENT_ID", returnedId + 1);
                editor.apply();

                if (!tempPictureName.equals("")) {
                    // The temporary Temp.jpg is renamed after the stored id, so id 58 gives 58.jpg
                    // in the same folder.
                    String fname = recID + ".jpg";
                    String folder1 = String.valueOf(getExternalFilesDir("/TuitionApp/Students Pics"));
                    File myfile = new File(folder1 + "");
                    File file2 = new File(myfile, tempPictureName);
                    File file3 = new File(myfile, fname);
                    boolean rename = file2.renameTo(file3);
                }

                Toast.makeText(NewStudentDetail.this, "Student Added Successfully", Toast.LENGTH_LONG).show();

                if (sendSMS) {
                    // A saved "registration_sms" template replaces the built-in one. Each
                    // placeholder is filled with the student name, the institute name from the
                    // helper, and the current date.
                    String msg_text = classPrefs.getString("registration_sms",
                            "[STUDENT_NAME] is registered successfully with [ACADEMY_NAME] on date " + "[DATE]");
                    msg_text = msg_text.replace("[STUDENT_NAME]", studentName);
                    msg_text = msg_text.replace("[ACADEMY_NAME]", dataprocessor.getString("institutename"));
                    msg_text = msg_text.replace("[DATE]", MyFunctions.getDate());

                    startSMSIntent(mobile, msg_text);
                }

                // RESULT_OK tells the caller a student was added. The caller's own intent is sent
                // back unchanged.
                setResult(RESULT_OK, getIntent());
                finish();
            } catch (Exception e) {

                idEditText.setError(getResources().getString(R.string.valid_id_already));
                idEditText.requestFocus();
            }
        } else {

            // The id is free, so the row is inserted as entered, and the follow-up steps match the
            // branch above.
            try {
                long result = studentDetailsDbAdapter.insertStudentData(newTaskValue);
                studentDetailsDbAdapter.close();

                SharedPreferences.Editor editor = classPrefs.edit();
                int returnedId = (int) result;
                int recID = Integer.parseInt(studentId);

                editor.putInt("STUDENT_ID", returnedId + 1);
                editor.apply();

                if (!tempPictureName.equals("")) {
                    String fname = recID + ".jpg";
                    String folder1 = String.valueOf(getExternalFilesDir("/TuitionApp/Students Pics"));
                    File myfile = new File(folder1 + "");
                    File file2 = new File(myfile, tempPictureName);
                    File file3 = new File(myfile, fname);
                    boolean rename = file2.renameTo(file3);
                }

                Toast.makeText(NewStudentDetail.this, "Student Added Successfully", Toast.LENGTH_LONG).show();

                if (sendSMS) {
                    String msg_text = classPrefs.getString("registration_sms",
                            "[STUDENT_NAME] is registered successfully with [ACADEMY_NAME] on date " + "[DATE]");
                    msg_text = msg_text.replace("[STUDENT_NAME]", studentName);
                    msg_text = msg_text.replace("[ACADEMY_NAME]", dataprocessor.getString("institutename"));
                    msg_text = msg_text.replace("[DATE]", MyFunctions.getDate());

                    startSMSIntent(mobile, msg_text);
                }

                setResult(RESULT_OK, getIntent());
                finish();

            } catch (Exception e) {

                idEditText.setError(getResources().getString(R.string.valid_id_already));
                idEditText.requestFocus();
            }
        }
    }

    public void startSMSIntent(String number, String smsContent) {
        // ACTION_SENDTO with an smsto: URI opens a messaging app with the number and the
        // "sms_body" text filled in. Nothing is sent until the user sends it there.
        Intent sendSMS = new Intent(Intent.ACTION_SENDTO);
        sendSMS.setData(Uri.parse("smsto:" + number));
        sendSMS.putExtra("sms_body", smsContent);
        // If no app can handle the intent, nothing happens and no error is shown.
        if (sendSMS.resolveActivity(getPackageManager()) != null) {
            startActivity(sendSMS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // An answer to the contacts request opens the phone picker under request code 3.
        if (requestCode == contactsPermissionCode) {
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                    Uri.parse("content://contacts"));
            contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(contactPickerIntent, 3);
        } else if (requestCode == cameraPermissionCode) {
            // grantResults is empty when the request is cancelled, so checking the length first
            // avoids an index error.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            }
        } else if (requestCode == storagePermissionCode) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showPhotoOptions();
            }
        }
    }

    public void TakePicture(View view) {
        // Storage permission comes first. Once it is granted, the answer in
        // onRequestPermissionsResult opens the same choice dialog.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                    storagePermissionCode);
        } else {
            showPhotoOptions();
        }
    }

    private void showPhotoOptions(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle("Select Action");
        String[] options = {"Select photo from gallery", "Capture photo from camera"};
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        choosePhotoFromGallary();
                        break;
                    case 1:
                        // Before API 30 the camera path needs write access to storage and asks
                        // again if it is missing. From API 30 it goes straight to the camera
                        // permission check.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ActivityCompat.checkSelfPermission(NewStudentDetail.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(NewStudentDetail.this,
                                    PERMISSIONS_STORAGE, storagePermissionCode);
                        } else {
                            CameraPermission();
                        }
                        break;
                }
            }
        });
        builder.show();
    }

    public void choosePhotoFromGallary() {
        // Gallery picks come back under request code 2 and are handled in onActivityResult.
        Intent chooseFile = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(chooseFile, 2);
    }

    public void CameraPermission() {
        // If the camera permission is missing, it is requested with cameraPermissionCode, and a
        // grant then calls launchCamera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    cameraPermissionCode);
        } else {
            launchCamera();
        }
    }

    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The parent folder and then the pictures folder are created one level at a time, because
        // mkdir makes only the last directory of a path.
        String folder = String.valueOf(getExternalFilesDir("/TuitionApp"));
        File myfile = new File(folder + "");
        myfile.mkdir();

        folder = String.valueOf(getExternalFilesDir("/TuitionApp/Students Pics"));
        myfile = new File(folder + "");
        myfile.mkdir();

        // The fixed name means each new capture overwrites the previous temporary photo.
        tempPictureName = "Temp.jpg";
        pictureFile = new File(myfile, tempPictureName);
        Uri photoURI;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(NewStudentDetail.this,
                    "epic.education.tuitionapp.provider", pictureFile);
        } else {
            photoURI = Uri.fromFile(pictureFile);
        }

        if (intent.resolveActivity(getPackageManager()) != null) {

            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");

            // With EXTRA_OUTPUT set, the camera writes the full image into pictureFile. The result
            // is therefore read from that file rather than from the returned intent.
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoURI);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, captureRequestCode);
        } else {
            Toast.makeText(this, "ERROR TOAST", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // StudentInstallments returns the plan text and its total. The total fills the fee field,
        // which the user cannot type into under "Course Basis".
        if (requestCode == 11 && resultCode == RESULT_OK) {
            installments = intent.getStringExtra("INSTALLMENT");
            feesEditText.setText(intent.getStringExtra("TOTAL"));
        }
        Bitmap bitmap = null;
        if (requestCode == captureRequestCode && resultCode == RESULT_OK) {
            // The captured file is compressed in place and then decoded through its file URI to
            // show the preview.
            CompressFile compressFile = new CompressFile(getApplicationContext());
            compressFile.compressImageFile(pictureFile.toString());

            ContentResolver cr = this.getContentResolver();
            Bitmap bitmap1 = null;
            try {
                bitmap1 = MediaStore.Images.Media.getBitmap(cr, Uri.fromFile(pictureFile));
            } catch (IOException e) {
                e.printStackTrace();
            }
            photoImageView.setImageBitmap(bitmap1);
            photoChanged = false;
        }
        // The gallery branch checks only that an intent came back, not the result code.
        if (requestCode == 2 && intent != null) {
            Uri photoUri = intent.getData();
            ContentResolver contentResolver = getContentResolver();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(contentResolver, photoUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                // The picked image is re-encoded into Temp.jpg, so InsertData can rename it
                // exactly like a camera photo.
                saveImage(bitmap);

                CompressFile compressFile = new CompressFile(getApplicationContext());
                compressFile.compressImageFile(pictureFile.toString());
            }
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case closeRequestCode: {
                    finish();
                    return;
                }
                case 3: {
                    Uri contactData = intent.getData();
                    String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.Contacts.DISPLAY_NAME};
                    Cursor cursor = getContentResolver().query(contactData, projection, null,
                            null, null);
                    if (cursor != null) {
                        // Only the first row is used. Its phone number goes into the mobile field
                        // as the contact stores it, and the cursor is closed on both paths.
                        if (cursor.moveToNext()) {
                            int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                            String phone = cursor.getString(phoneIndex);
                            String name = cursor.getString(nameIndex);
                            cursor.close();
                            mobileEditText.setText(phone);

                            return;
                        } else {
                            cursor.close();
                        }
                    }
                }
            }
        }
    }

    public String saveImage(Bitmap myBitmap) {
        // The bitmap is encoded as JPEG at quality 90 in memory, and the bytes are written to the
        // file only afterwards.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        String folder = String.valueOf(getExternalFilesDir("/TuitionApp"));
        File myfile = new File(folder + "");
        myfile.mkdir();

        folder = String.valueOf(getExternalFilesDir("/TuitionApp/Students Pics"));
        myfile = new File(folder + "");
        myfile.mkdir();

        tempPictureName = "Temp.jpg";
        pictureFile = new File(myfile, tempPictureName);
        try {
            pictureFile.createNewFile();
            FileOutputStream fo = new FileOutputStream(pictureFile);
            fo.write(bytes.toByteArray());
            // A media scan is started for the new file before the stream is closed.
            MediaScannerConnection.scanFile(this,
                    new String[]{pictureFile.getPath()}, new String[]{"image/jpeg"}, null);
            fo.close();
            Log.d("TAG", "File Saved::--->" + pictureFile.getAbsolutePath());
            // On success the absolute path is returned. After an IOException the method returns ""
            // and tempPictureName still holds the temporary name.
            return pictureFile.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void allBatches() {
        // Inserting the prompt string at index 0 shifts every batch name by one relative to
        // batchIds. saveButton relies on this placeholder.
        batchNames.add(0, getResources().getString(R.string.stu_batch_name));
        final ArrayAdapter Batches =
                new ArrayAdapter<>(NewStudentDetail.this, android.R.layout.simple_list_item_1, batchNames);
        Batches.setDropDownViewResource(R.layout.drpdown_item);
        batchSpinner.setAdapter(Batches);
        batchSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapter, View v, int position,
                                               long id) {
                        // Both values are reset first, so choosing the placeholder leaves them
                        // empty.
                        batchName = "";
                        batchId = "";
                        if (position > 0) {
                            try {
                                batchName = batchNames.get(position);
                                // Position 3 gives batchNames entry 3 and batchIds entry 2,
                                // because of the placeholder offset.
                                batchId = batchIds.get(position - 1);
                                Log.i("Batch ID", batchId);
                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
    }

    /**
     * The database read runs on a background thread, and the spinner is built on the main thread
     * once the lists are filled.
     */
    public class LoadData extends AsyncTask<Void, Void, Boolean> {
        LoadData() {
        }

        @Override
        public Boolean doInBackground(Void... arg0) {

            // The lists are cleared first, so running this again does not add duplicate batches.
            batchNames.clear();
            batchIds.clear();

            BatchDetailsDbAdapter batchDetailsDbAdapter = new BatchDetailsDbAdapter(NewStudentDetail.this);
            batchDetailsDbAdapter.open();
            // Only active batches are listed, each as an id and a name in the same order.
            Cursor cursor = batchDetailsDbAdapter.fetchActiveBatchDetails();
            while (cursor.moveToNext()) {
                String batch_id = cursor.getString(
                        cursor.getColumnIndex("batch_id"));
                String batch_name = cursor.getString(
                        cursor.getColumnIndex("batch_name"));
                batchIds.add(batch_id);
                batchNames.add(batch_name);
            }
            cursor.close();
            batchDetailsDbAdapter.close();

            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // onPostExecute runs on the main thread, which makes it the place where the spinner
            // adapter can be set.
            allBatches();
        }
    }
}
