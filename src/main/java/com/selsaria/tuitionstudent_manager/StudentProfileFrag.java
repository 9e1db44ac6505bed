/*
 * Shows one student's stored record read-only, lets the user switch it into edit mode, and writes
 * validated changes back to the student table. onCreate binds the views, disables them and starts
 * LoadBatches, which reads active batches off the main thread. Its onPostExecute calls allBatches,
 * which fills the batch spinner and then loadData, which fills every field and the photo from
 * storage. A new photo from the camera or gallery is written as Temp.jpg in the students' picture
 * folder. updateData renames it to the student id, and that is the name loadData reads back. The
 * request codes tie permission prompts, picker launches and onActivityResult together, so they
 * must stay in step.
 */
package com.selsaria.tuitionstudent_manager;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.selsaria.databasemanager.BatchDetailsDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.CompressFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import epic.education.tuitionapp.R;

/**
 * Screen state lives in instance fields shared across the listeners, the async task and the result
 * callbacks. Nothing is saved in an instance-state bundle, so a recreated activity starts the load
 * chain again from the intent extras.
 */
public class StudentProfileFrag extends AppCompatActivity {

    /**
     * Target of the most recent photo: the camera writes into it after launchCamera sets it, and
     * saveImage writes gallery images into it. onActivityResult compresses and decodes it, so it
     * must be set before a camera or gallery result is handled.
     */
    File photoFile;
    ImageView photoView;
    /**
     * idEditText is filled from the intent and then from the row. disableAllFields disables it,
     * and the edit menu never enables it, so the key used for the update cannot change.
     */
    EditText idEditText, nameEditText, guardianNameEditText, dobEditText, mobileEditText, mobile2EditText, addressEditText,classEditText,schoolEditText,
            feesEditText, startDateEditText, endDateEditText;
    /**
     * Snapshot of the form taken by updateData just before the write. studentId comes from the
     * launching intent and is the key for both the update and the photo file name.
     */
    String studentId, studentName, guardianName,dob, mobile,mobile2, fees,startDate,endDate,address,classSubject,school, batchName;
    Spinner batchSpinner,feesTypeSpinner;
    /**
     * Each picker opens on its calendar's date and writes the chosen date back into it, so
     * reopening a picker starts on the last choice. Before any choice, that is today.
     */
    Calendar startDateCalendar,endDateCalendar,dobCalendar;
    LinearLayout endDateLayout;
    TextView endDateLabel;
    Switch activeSwitch;
    Button updateButton;
    RadioGroup genderRadioGroup;
    SharedPreferences prefs;
    /**
     * Request codes are reused: PHOTOS_REQUEST_CODE tags both the storage-permission prompt and
     * the gallery pick, and CAMERA_REQUEST_CODE tags both the camera permission and the capture.
     * onRequestPermissionsResult and onActivityResult tell them apart only by which callback
     * fires.
     */
    final int CAMERA_REQUEST_CODE = 1;
    final int CONTACTS_REQUEST_CODE = 4;
    final int PHOTOS_REQUEST_CODE = 2;
    public static final String DATEPICKER_TAG = "datepicker";
    /**
     * Storage permissions are requested as a pair, but only the first grant result is inspected
     * when they come back.
     */
    public static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * An empty string means no new photo has been taken. launchCamera and saveImage set it to
     * "Temp.jpg", and updateData renames the file of that name only when the field is non-empty.
     */
    String tempImageName = "";
    /**
     * DEFAULT_INDEX is the offset added by the placeholder that allBatches puts at position 0 of
     * batchNames. Spinner position i therefore maps to batchIds.get(i - 1).
     */
    final int ITEM_LIMIT = 10, DEFAULT_INDEX = 1;

    /**
     * batchIds and batchNames are parallel lists filled in cursor order by LoadBatches. They stay
     * aligned only because both are cleared and appended together.
     */
    List<String> batchIds = new ArrayList<>();
    /**
     * Holds the stored batch id after loadData, then whatever the batch spinner listener picks.
     * updateData writes it as student_batch_id.
     */
    String batchId = "";
    List<String> batchNames = new ArrayList<>();
    /**
     * Only the edit menu item sets this flag. It controls whether tapping the photo opens the
     * picture flow or only shows a prompt.
     */
    boolean editMode = false;
    /**
     * Months kept here are 1-based (picker month + 1), unlike the 0-based month the Calendar
     * fields use.
     */
    int startDay = 0, startMonth = 0, startYear = 0, endDay = 0, endMonth = 0, endYear = 0;
    /**
     * Default values are used until a listener fires. loadData's setSelection and check calls
     * trigger those listeners, so stored values replace the defaults once a row loads.
     */
    String feesType = "Monthly",gender = "Male";
    boolean imagePending = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_student_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null if the layout's toolbar is not installed. The catch
        // lets the screen open without the up arrow instead of crashing.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);
        // The launching intent must carry extras with STUDENT_ID. A missing bundle makes the next
        // line throw, and a missing key leaves studentId null, which then matches no row in
        // loadData.
        Bundle bundle = getIntent().getExtras();
        studentId = bundle.getString("STUDENT_ID");
        studentName = bundle.getString("STUDENT_NAME");

        prefs = getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);

        activeSwitch = findViewById(R.id.activeSwitch);
        idEditText = findViewById(R.id.idEditText);
        idEditText.setText(studentId);
        nameEditText = findViewById(R.id.nameEditText);
        guardianNameEditText = findViewById(R.id.guardianNameEditText);
        mobileEditText = findViewById(R.id.mobileEditText);
        mobile2EditText = findViewById(R.id.mobile2EditText);
        dobEditText = findViewById(R.id.DOBEditText);
        addressEditText = findViewById(R.id.addressEditText);
        feesEditText = findViewById(R.id.feesEditText);
        startDateEditText = findViewById(R.id.startDateEditText);
        endDateEditText = findViewById(R.id.endDateEditText);
        classEditText = findViewById(R.id.classEditText);
        schoolEditText = findViewById(R.id.schoolEditText);
        genderRadioGroup = findViewById(R.id.genderRadioGroup);
        batchSpinner = findViewById(R.id.batchNameSpinner);
        feesTypeSpinner = findViewById(R.id.feesTypeSP);
        endDateLabel = findViewById(R.id.txtend);
        endDateLayout = findViewById(R.id.endDate_input_layout);
        photoView = findViewById(R.id.medicineImageIMB);
        updateButton = findViewById(R.id.updateBT);
        // The update button stays hidden until the edit menu item shows it, so updateData cannot
        // run on the read-only form.
        updateButton.setVisibility(View.GONE);

        // Position 0 of the fees-type spinner hides the end-date input, and any other position
        // shows it. feesType keeps the spinner's display text, which updateData compares with
        // "Course Basis" and stores unchanged.
        feesTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    endDateLabel.setVisibility(View.GONE);
                    endDateLayout.setVisibility(View.GONE);
                    feesType = feesTypeSpinner.getSelectedItem().toString();
                } else {
                    endDateLabel.setVisibility(View.VISIBLE);
                    endDateLayout.setVisibility(View.VISIBLE);
                    feesType = feesTypeSpinner.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The tap goes through three gates in order: edit mode, then storage permission, then the
        // action dialog. When permission is missing, the dialog opens later from
        // onRequestPermissionsResult once the grant arrives.
        photoView.setOnClickListener(new View. OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode) {
                    Toast.makeText(StudentProfileFrag.this, "Please Edit Profile", Toast.LENGTH_LONG).show();
                } else {
                    if (ActivityCompat.checkSelfPermission(StudentProfileFrag.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(StudentProfileFrag.this, PERMISSIONS_STORAGE, PHOTOS_REQUEST_CODE);
                    } else {
                        showPictureDialog();
                    }
                }
            }
        });

        updateButton.setOnClickListener(new View. OnClickListener() {
            @Override
            public void onClick(View v) {
                updateData();
            }
        });

        // The first button maps to "Male" and the second to "Female". Any other checked id,
        // including the third button, maps to "Other", which is the same three-way split loadData
        // uses in reverse.
        genderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.radioButton)
                    gender = "Male";
                else if (checkedId == R.id.radioButton2)
                    gender = "Female";
                else
                    gender = "Other";
            }
        });

        // All three calendars start at the current date and are only advanced by their own picker
        // callbacks.
        startDateCalendar = Calendar.getInstance();
        endDateCalendar = Calendar.getInstance();
        dobCalendar = Calendar.getInstance();
        startDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(StudentProfileFrag.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        startYear = year;
                        startMonth = month + 1;
                        startDay = dayOfMonth;
                        // The picker's 0-based month is shifted and both parts are zero-padded.
                        // For example, month index 2 and day 5 produce "-03-05" after the year,
                        // which matches the year-month-day text stored in the table.
                        startDateEditText.setText(year + "-" + String.format(Locale.US, "%02d", startMonth) + "-" + String.format(Locale.US, "%02d", dayOfMonth));
                        // Calendar.set takes the 0-based month, so the raw picker month is passed
                        // here rather than startMonth.
                        startDateCalendar.set(startYear, month, startDay);
                    }
                }, startDateCalendar.get(Calendar.YEAR), startDateCalendar.get(Calendar.MONTH), startDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        endDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(StudentProfileFrag.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        endYear = year;
                        endMonth = month + 1;
                        endDay = dayOfMonth;
                        endDateEditText.setText(year + "-" + String.format(Locale.US, "%02d", endMonth) + "-" + String.format(Locale.US, "%02d", dayOfMonth));
                        endDateCalendar.set(endYear, month, endDay);
                    }
                }, endDateCalendar.get(Calendar.YEAR), endDateCalendar.get(Calendar.MONTH), endDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        dobEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(StudentProfileFrag.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        startYear = year;
                        startMonth = month + 1;
                        startDay = dayOfMonth;
                        dobEditText.setText(year + "-" + String.format(Locale.US, "%02d", startMonth) + "-" + String.format(Locale.US, "%02d", dayOfMonth));
                        dobCalendar.set(startYear, month, startDay);
                    }
                }, dobCalendar.get(Calendar.YEAR), dobCalendar.get(Calendar.MONTH), dobCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Returning false leaves the touch unconsumed, so the field's normal focus and editing
        // handling still runs.
        mobileEditText.setOnTouchListener(new View. OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mobile2EditText.setOnTouchListener(new View. OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Fields are disabled before any data arrives, so the record shows read-only until the
        // edit menu item is chosen.
        disableAllFields();
        // Only the batch query runs on the background thread. allBatches and loadData continue on
        // the main thread from onPostExecute, so the student row loads after the batch list is
        // ready.
        LoadBatches loadBatches = new LoadBatches();
        loadBatches.execute();

    }

    /**
     * Runs the active-batch query off the main thread and fills the shared lists. The lists are
     * cleared first so that a rerun cannot leave stale or duplicated entries before allBatches
     * adds its placeholder.
     */
    public class LoadBatches extends AsyncTask<Void, Void, Boolean> {
        @Override
        public Boolean doInBackground(Void... voids) {
            batchNames.clear();
            batchIds.clear();
            String batchId, batchName;
            BatchDetailsDbAdapter batchDetailsDbAdapter = new BatchDetailsDbAdapter(StudentProfileFrag.this);
            batchDetailsDbAdapter.open();
            Cursor cursor = batchDetailsDbAdapter.fetchActiveBatchDetails();
            while (cursor.moveToNext()) {
                batchId = cursor.getString(cursor.getColumnIndex("batch_id"));
                batchName = cursor.getString(cursor.getColumnIndex("batch_name"));
                batchIds.add(batchId);
                batchNames.add(batchName);
            }
            cursor.close();
            batchDetailsDbAdapter.close();
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Continues the load chain on the main thread, where touching the spinner is allowed.
            allBatches();
        }
    }

    /**
     * Inflates the profile menu and tints the first item's icon. mutate gives this menu its own
     * drawable state, so the colour filter does not spread to other users of the same drawable.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_student_profile_fragment, menu);
        Drawable drawable = menu.getItem(0).getIcon();
        drawable.mutate();
        drawable.setColorFilter(getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The home arrow closes the screen. The edit item turns on edit mode and enables every input
     * except the id field, which is the reverse of disableAllFields.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_edit_profile) {
            editMode = true;
            activeSwitch.setEnabled(true);
            updateButton.setVisibility(View.VISIBLE);
            nameEditText.setEnabled(true);
            mobileEditText.setEnabled(true);
            mobile2EditText.setEnabled(true);
            guardianNameEditText.setEnabled(true);
            dobEditText. setEnabled(true);
            addressEditText.setEnabled(true);
            feesEditText.setEnabled(true);
            startDateEditText.setEnabled(true);
            endDateEditText.setEnabled(true);
            classEditText.setEnabled(true);
            schoolEditText.setEnabled(true);
            batchSpinner.setEnabled(true);
            feesTypeSpinner.setEnabled(true);
            // Each radio button is enabled on its own because enabling the RadioGroup view does
            // not reach its children.
            for (int i = 0; i < genderRadioGroup.getChildCount(); i++) {
                genderRadioGroup.getChildAt(i).setEnabled(true);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With READ_CONTACTS granted, opens a picker limited to phone entries under request code 3,
     * and onActivityResult copies the chosen number into the mobile field. Without the permission,
     * it asks only on API 23 and later, and that answer is routed through CONTACTS_REQUEST_CODE.
     */
    public void pickContact() {
        if (ActivityCompat.checkSelfPermission(StudentProfileFrag.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS_REQUEST_CODE);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 3);
        }
    }

    /**
     * Puts every input, the id field included, into the read-only state. It runs once in onCreate
     * and again after a successful update.
     */
    public void disableAllFields() {
        activeSwitch.setEnabled(false);
        idEditText.setEnabled(false);
        nameEditText.setEnabled(false);
        dobEditText. setEnabled(false);
        mobileEditText.setEnabled(false);
        mobile2EditText.setEnabled(false);
        guardianNameEditText.setEnabled(false);
        addressEditText.setEnabled(false);
        feesEditText.setEnabled(false);
        startDateEditText.setEnabled(false);
        endDateEditText.setEnabled(false);
        classEditText.setEnabled(false);
        schoolEditText.setEnabled(false);
        batchSpinner.setEnabled(false);
        feesTypeSpinner.setEnabled(false);
        for (int i = 0; i < genderRadioGroup.getChildCount(); i++) {
            genderRadioGroup.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Requires a '+' somewhere in the mobile field, then drops the first character and strips
     * separators to build the chat id. For example, "+1 555 0100" becomes "15550100" before the
     * suffix is added. Any exception while starting the named component, such as the app being
     * absent, only shows a toast.
     */
    public void WhatsApp() {
        if (!mobileEditText.getText().toString().contains("+")) {
            Toast.makeText(StudentProfileFrag.this, "Mobile Number must have Country Code. eg +9199XXXXXXXX", Toast.LENGTH_LONG).show();
            mobileEditText.setError("Mobile Number must have Country Code. eg +9199XXXXXXXX");
        } else {
            try {
                Intent sendIntent = new Intent("android.intent.action.MAIN");
                sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                String num = mobileEditText.getText().toString();
                num = PhoneNumberUtils.stripSeparators(num.substring(1));
                sendIntent.putExtra("jid", num + "@s.whatsapp.net");
                startActivity(sendIntent);
            } catch (Exception e) {
                Toast.makeText(StudentProfileFrag.this, "WhatsApp not installed or you using Business WhatsApp", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, flagging that field or
     * showing a toast. Only when every check passes does it copy the form, update the row keyed by
     * studentId, move any new photo into place and return the form to read-only. Date of birth and
     * both mobile numbers are not checked and may be saved empty.
     */
    public void updateData() {
        if (nameEditText.getText().toString().equals("")) {
            nameEditText.setError(getResources().getString(R.string.valid_name));
            nameEditText.requestFocus();
            return;
        } else {
            if (guardianNameEditText.getText().toString().equals("")) {
                guardianNameEditText.setError(getResources().getString(R.string.valid_guardian_name));
                guardianNameEditText.requestFocus();
                return;
            } else {
                if (addressEditText.getText().toString().equals("")) {
                    addressEditText.setError(getResources().getString(R.string.valid_address));
                    addressEditText.requestFocus();
                    return;
                }else{
                    // Position 0 is the placeholder that allBatches inserts, so it counts as no
                    // batch chosen.
                    if(batchSpinner.getSelectedItemPosition()==0){
                        Toast.makeText(StudentProfileFrag.this, getResources().getString(R.string.valid_batch), Toast.LENGTH_SHORT).show();
                        return;
                    }else{
                        if (feesEditText.getText().toString().equals("")) {
                            feesEditText.setError(getResources().getString(R.string.valid_monthly_fee));
                            feesEditText.requestFocus();
                            return;
                        } else {
                            if (startDateEditText.getText().toString().equals("")) {
                                startDateEditText.setError(getResources().getString(R.string.valid_start_date));
                                startDateEditText.requestFocus();
                                return;
                            } else {
                                // The end date is required only when the fees-type text is exactly
                                // "Course Basis". Any other type may be saved with an empty end
                                // date.
                                if (endDateEditText.getText().toString().equals("") && feesType.equals("Course Basis")) {
                                    endDateEditText.setError(getResources().getString(R.string.valid_end_date));
                                    endDateEditText.requestFocus();
                                    return;
                                } else {
                                    if (classEditText.getText().toString().equals("")) {
                                        classEditText.setError(getResources().getString(R.string.valid_class));
                                        classEditText.requestFocus();
                                        return;
                                    } else {
                                        // This last check has no explicit return, but the else
                                        // branch is skipped, so nothing is written when the school
                                        // field is empty.
                                        if (schoolEditText.getText().toString().equals("")) {
                                            schoolEditText.setError(getResources().getString(R.string.valid_school));
                                            schoolEditText.requestFocus();
                                        } else {
                                            studentName = nameEditText.getText().toString();
                                            guardianName = guardianNameEditText.getText().toString();
                                            dob = dobEditText.getText().toString();
                                            mobile = mobileEditText.getText().toString();
                                            mobile2 = mobile2EditText.getText().toString();
                                            address = addressEditText.getText().toString();
                                            fees = feesEditText.getText().toString();
                                            startDate = startDateEditText.getText().toString();
                                            endDate = endDateEditText.getText().toString();
                                            classSubject = classEditText.getText().toString();
                                            school = schoolEditText.getText().toString();
                                            // The name comes from the spinner text and the id from
                                            // batchId, which the spinner listener keeps in step
                                            // with the same position.
                                            batchName = batchSpinner.getSelectedItem().toString();
                                            StudentDetailsDbAdapter studentDetailsDbAdapter = new StudentDetailsDbAdapter(StudentProfileFrag.this);
                                            studentDetailsDbAdapter.open();
                                            GregorianCalendar.getInstance();
                                            ContentValues studentDetails = new ContentValues();
                                            studentDetails.put("student_name", studentName);
                                            studentDetails.put("student_guardian_name", guardianName);
                                            studentDetails.put("student_dob", dob);
                                            studentDetails.put("student_mobile", mobile);
                                            studentDetails.put("student_mobile_2", mobile2);
                                            studentDetails.put("student_gender", gender);
                                            studentDetails.put("student_address", address);
                                            studentDetails.put("student_batch_id", batchId);
                                            studentDetails.put("student_batch_name", batchName);
                                            studentDetails.put("student_fees_type", feesType);
                                            studentDetails.put("student_fees", fees);
                                            studentDetails.put("student_start_date", startDate);
                                            studentDetails.put("student_end_date", endDate);
                                            studentDetails.put("student_class_subject", classSubject);
                                            studentDetails.put("student_school_college", school);
                                            // The switch is stored as the strings "ACTIVE" or
                                            // "INACTIVE", the same values loadData compares
                                            // against.
                                            if (activeSwitch.isChecked())
                                                studentDetails.put("student_status", "ACTIVE");
                                            else
                                                studentDetails.put("student_status", "INACTIVE");
                                            studentDetailsDbAdapter.updateStudentDetails(studentId, studentDetails);
                                            studentDetailsDbAdapter.close();

                                            // A pending photo saved as Temp.jpg is renamed to the
                                            // student id, for example "S12.jpg", which is the file
                                            // loadData shows. This happens only after the row
                                            // update.
                                            if (!tempImageName.equals("")) {
                                                String extr = getExternalFilesDir("/TuitionApp/Students Pics") + "";
                                                File mFolder = new File(extr);
                                                String s = studentId + ".jpg";
                                                File f = new File(mFolder, tempImageName);
                                                File to = new File(mFolder, s);
                                                f.renameTo(to);
                                            }
                                            Toast.makeText(StudentProfileFrag.this, "Updated Successfully", Toast.LENGTH_LONG).show();
                                            disableAllFields();
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Choice 0 opens the gallery. Choice 1 opens the camera, but below API 30 (Android R) it first
     * requires storage permission and otherwise moves on to the camera-permission check.
     */
    public void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Select photo from gallery",
                "Capture photo from camera"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(StudentProfileFrag.this, PERMISSIONS_STORAGE, PHOTOS_REQUEST_CODE);
                                } else {
                                    CameraPermission();
                                }
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    /**
     * The picked image comes back to onActivityResult under PHOTOS_REQUEST_CODE, carrying a
     * content URI in the result data.
     */
    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, PHOTOS_REQUEST_CODE);
    }

    /**
     * Without camera permission, the capture starts later from onRequestPermissionsResult when the
     * CAMERA_REQUEST_CODE grant arrives. With permission, it starts at once.
     */
    public void CameraPermission() {
        if (ContextCompat.checkSelfPermission(StudentProfileFrag.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(StudentProfileFrag.this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        } else {
            launchCamera();
        }
    }

    /**
     * Points the camera app at Temp.jpg in the students' picture folder. Each folder is created
     * before use, and setting tempImageName marks a photo as pending for updateData.
     */
    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String extr = getExternalFilesDir("/TuitionApp") + "";
        File mFolder = new File(extr);
        mFolder.mkdir();
        extr = getExternalFilesDir("/TuitionApp/Students Pics") + "";
        mFolder = new File(extr);
        mFolder.mkdir();
        tempImageName = "Temp.jpg";
        photoFile = new File(mFolder, tempImageName);
        Uri imageUri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "epic.education.tuitionapp.provider", photoFile);
        } else {
            imageUri = Uri.fromFile(photoFile);
        }
        Log.e("TAGC", "URI" + imageUri);
        // If no installed activity can handle image capture, nothing is launched and only a toast
        // appears.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            takePictureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(this, "ERROR TOAST", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the first grant result is checked. For the storage pair, that is the read permission,
     * and a grant resumes the flow that asked: the camera launch or the picture dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                }
                break;
            case PHOTOS_REQUEST_CODE:
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPictureDialog();
                }
                break;
            case CONTACTS_REQUEST_CODE:
                Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 3);
                break;
        }
    }

    /**
     * For a successful result, a contact pick (code 3) copies the first returned number into the
     * mobile field. A gallery pick decodes the image, writes it to Temp.jpg through saveImage and
     * compresses it. A camera capture, whose file is already at photoFile, goes straight to the
     * shared step that compresses Temp.jpg and shows it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3 is the contact pick request code started in pickContact.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 3) {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                Uri contactData = data.getData();
                String PROJECTION[] = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
                Cursor pCur = getContentResolver().query(contactData, PROJECTION, null, null, null);
                if (pCur != null) {
                    if (pCur.moveToNext()) {
                        pCur.close();
                        mobileEditText.setText(resultCode);
                        return;
                    }
                    pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                }
                return;
            } else if (requestCode == PHOTOS_REQUEST_CODE) {
                if (data == null) {
                    if (requestCode == 3) {
                        if (resultCode != Activity.RESULT_OK) {
                            return;
                        }
                        Uri contactData = data.getData();
                        String PROJECTION[] = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
                        Cursor pCur = getContentResolver().query(contactData, PROJECTION, null, null, null);
                        if (pCur != null) {
                            if (pCur.moveToNext()) {
                                pCur.close();
                                mobileEditText.setText(resultCode);
                                return;
                            }
                            pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        }
                    }
                    return;
                } else {
                    Uri contentURI = data.getData();
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap == null) return;
                    saveImage(bitmap);
                    CompressFile compressFile = new CompressFile(this);
                    compressFile.compressImageFile(photoFile.toString());
                }
            } else {
                // Unsuccessful results for any other code, including a cancelled camera capture,
                // stop here, so a partial Temp.jpg is never compressed or shown.
                return;
            }
        }

        // From this point the result is successful. Contact and gallery results are handled here,
        // and the camera result skips ahead to the shared display step.
        if (requestCode != CAMERA_REQUEST_CODE) {
            if (requestCode == 3) {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // The returned URI points at the chosen phone row, so reading the first row's
                // NUMBER column gives that entry's number.
                Uri contactData = data.getData();
                String PROJECTION[] = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
                Cursor pCur = getContentResolver().query(contactData, PROJECTION, null, null, null);
                if (pCur != null) {
                    if (pCur.moveToNext()) {
                        mobileEditText.setText(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                    }
                    pCur.close();
                }
                return;
            } else if (requestCode == PHOTOS_REQUEST_CODE) {
                if (data == null) {
                    if (requestCode == 3) {
                        if (resultCode != Activity.RESULT_OK) {
                            return;
                        }
                        Uri contactData = data.getData();
                        String PROJECTION[] = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
                        Cursor pCur = getContentResolver().query(contactData, PROJECTION, null, null, null);
                        if (pCur != null) {
                            if (pCur.moveToNext()) {
                                pCur.close();
                                mobileEditText.setText(resultCode);
                                return;
                            }
                            pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        }
                    }
                    return;
                } else {
                    // The picked content URI is decoded to a bitmap. If reading fails, the bitmap
                    // stays null and the method returns without touching the current photo.
                    Uri contentURI = data.getData();
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap == null) return;
                    saveImage(bitmap);
                    CompressFile compressFile = new CompressFile(this);
                    compressFile.compressImageFile(photoFile.toString());
                }
            } else {
                return;
            }
        }

        // Shared final step: CompressFile gets the path of photoFile, and the file is then decoded
        // back and shown. photoFile must already point at a written file, set by launchCamera for
        // a capture or by saveImage for a gallery pick.
        CompressFile compressFile = new CompressFile(this);
        compressFile.compressImageFile(photoFile.toString());

        Bitmap photoBitmap = null;
        try {
            photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(photoFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
        photoView.setImageBitmap(photoBitmap);
        imagePending = false;

        if (requestCode == 3) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            Uri contactData = data.getData();
            String PROJECTION[] = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
            Cursor pCur = getContentResolver().query(contactData, PROJECTION, null, null, null);
            if (pCur != null) {
                if (pCur.moveToNext()) {
                    pCur.close();
                    mobileEditText.setText(resultCode);
                    return;
                }
                pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            }
        } else if (requestCode == PHOTOS_REQUEST_CODE) {
            if (data == null) {
                if (requestCode == 3) {
                    if (resultCode != Activity.RESULT_OK) {
                        return;
                    }
                    Uri contactData = data.getData();
                    String PROJECTION[] = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
                    Cursor pCur = getContentResolver().query(contactData, PROJECTION, null, null, null);
                    if (pCur != null) {
                        if (pCur.moveToNext()) {
                            pCur.close();
                            mobileEditText.setText(resultCode);
                            return;
                        }
                        pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    }
                }
                return;
            } else {
                Uri contentURI = data.getData();
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap == null) return;
                saveImage(bitmap);
                CompressFile galleryCompressFile = new CompressFile(this);
                galleryCompressFile.compressImageFile(photoFile.toString());
            }
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 90 in memory, then writes the bytes to Temp.jpg in the
     * students' picture folder, replacing any earlier temp photo. It asks the media scanner to
     * index the file and returns its absolute path, or "" if writing throws.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        String extr = getExternalFilesDir("/TuitionApp") + "";
        File mFolder = new File(extr);
        mFolder.mkdir();
        extr = getExternalFilesDir("/TuitionApp/Students Pics") + "";
        mFolder = new File(extr);
        mFolder.mkdir();
        tempImageName = "Temp.jpg";
        photoFile = new File(mFolder, tempImageName);
        try {
            photoFile.createNewFile();
            FileOutputStream fo = new FileOutputStream(photoFile);
            fo.write(bytes.toByteArray());
            MediaScannerConnection.scanFile(this,
                    new String[]{photoFile.getPath()},
                    new String[]{"image/jpeg"}, null);
            fo.close();
            Log.d("TAG", "File Saved::--->" + photoFile.getAbsolutePath());
            return photoFile.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * Must run once per load, after LoadBatches has filled the lists, because it inserts the
     * placeholder at position 0 of batchNames. loadData runs last so its setSelection can find the
     * stored batch name among the adapter's items.
     */
    public void allBatches() {
        batchNames.add(0, getResources().getString(R.string.stu_batch_name));
        ArrayAdapter<String> batchAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_expandable_list_item_1,
                batchNames);
        batchAdapter.setDropDownViewResource(R.layout.drpdown_item);
        batchSpinner.setAdapter(batchAdapter);
        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Both values are cleared first, so selecting the placeholder leaves them empty.
                // For example, with ids [b1, b2] and names [placeholder, n1, n2], position 2 gives
                // name n2 and id batchIds.get(1) = b2.
                batchName = "";
                batchId = "";
                if (i > 0) {
                    try {
                        batchName = batchNames.get(i);
                        batchId = batchIds.get(i - DEFAULT_INDEX);
                        Log.i("Batch ID", batchId);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Called only after setAdapter, so the batch name lookup in loadData matches actual
        // spinner positions.
        loadData(studentId);
    }

    /**
     * Copies each column of the row for studentId into its field. With no matching row, the fields
     * keep whatever they showed before. The selection and check calls also fire the gender, batch
     * and fees-type listeners, which update gender, batchId, batchName and feesType.
     */
    public void loadData(String studentId) {
        StudentDetailsDbAdapter studentDetailsDbAdapter = new StudentDetailsDbAdapter(StudentProfileFrag.this);
        studentDetailsDbAdapter.open();
        Cursor cursor = studentDetailsDbAdapter.showStudentDetails(studentId);
        while (cursor.moveToNext()) {
            idEditText.setText(cursor.getString(cursor.getColumnIndex("student_id")));
            nameEditText.setText(cursor.getString(cursor.getColumnIndex("student_name")));
            guardianNameEditText.setText(cursor.getString(cursor.getColumnIndex("student_guardian_name")));
            dobEditText. setText(cursor.getString(cursor.getColumnIndex("student_dob")));
            addressEditText.setText(cursor.getString(cursor.getColumnIndex("student_address")));
            mobileEditText.setText(cursor.getString(cursor.getColumnIndex("student_mobile")));
            mobile2EditText.setText(cursor.getString(cursor.getColumnIndex("student_mobile_2")));
            feesEditText.setText(cursor.getString(cursor.getColumnIndex("student_fees")));
            startDateEditText.setText(cursor.getString(cursor.getColumnIndex("student_start_date")));
            endDateEditText.setText(cursor.getString(cursor.getColumnIndex("student_end_date")));
            classEditText.setText(cursor.getString(cursor.getColumnIndex("student_class_subject")));
            schoolEditText.setText(cursor.getString(cursor.getColumnIndex("student_school_college")));
            // The stored id is only a starting value. When the batch spinner's listener fires for
            // the selection below, it replaces batchId with the id at the matching position.
            batchId = cursor.getString(cursor.getColumnIndex("student_batch_id"));
            // Gender
            if(cursor.getString(cursor.getColumnIndex("student_gender")).equals("Male"))
                genderRadioGroup.check(R.id.radioButton);
            else if(cursor.getString(cursor.getColumnIndex("student_gender")).equals("Female"))
                genderRadioGroup.check(R.id.radioButton2);
            else
                genderRadioGroup.check(R.id.radioButton3);

            // batchNames already includes the placeholder, so indexOf gives the spinner position
            // directly.
            batchSpinner.setSelection(batchNames.indexOf(cursor.getString(cursor.getColumnIndex("student_batch_name"))));
            // The stored fees type is found by its position in the studentfees_type string array,
            // so it must equal one entry exactly. Selecting it also fires the fees-type listener,
            // which sets feesType and the end-date visibility.
            feesTypeSpinner.setSelection(Arrays.asList(getResources().getStringArray(R.array.studentfees_type)).indexOf(cursor.getString(cursor.getColumnIndex("student_fees_type"))));

            // Only the exact string "ACTIVE" turns the switch on, and any other stored status
            // leaves it off.
            if (cursor.getString(cursor.getColumnIndex("student_status")).equals("ACTIVE"))
                activeSwitch.setChecked(true);
            else
                activeSwitch.setChecked(false);
        }
        cursor.close();
        studentDetailsDbAdapter.close();

        // The photo is looked up under the student id with a .jpg suffix, the same name updateData
        // gives a renamed temp photo.
        String extr = getExternalFilesDir("/TuitionApp/Students Pics") + "";
        File mFolder = new File(extr);
        String s = this.studentId + ".jpg";
        File f = new File(mFolder, s);
        // decodeFile returns null when the file is missing or unreadable. The exists check leaves
        // the layout's default image in place when the student has no photo.
        Bitmap bitmap = BitmapFactory.decodeFile(f.toString());
        if (f.exists())
            photoView.setImageBitmap(bitmap);
    }
}
