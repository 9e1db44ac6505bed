/*
 * Collects a new staff member's details in a form, validates them and inserts one row through
 * StaffDetailsDbAdapter, then returns RESULT_OK to the caller. A photo can be taken with a camera
 * app or picked from the gallery. Either path leaves a JPEG named Temp.jpg in the app's external
 * Staff Pics folder, tracked by photoFile and tempImageName, and InsertData renames it after the
 * new row id once the insert succeeds. A phone-contact picker can fill the mobile field.
 * Permission requests and launched activities use small integer request codes, and
 * onRequestPermissionsResult and onActivityResult switch on those codes to resume each flow.
 */
package com.selsaria.tuitionstaffmanager;

import android.Manifest;
import android.app.Activity;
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
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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

import com.selsaria.databasemanager.StaffDetailsDbAdapter;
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
import java.util.List;
import java.util.Locale;

/**
 * Form state lives in fields. Listeners write gender, salaryType and the picker date as the user
 * acts, and saveButton copies the remaining EditText contents into the String fields that
 * InsertData reads.
 */
public class NewStaffDetail extends AppCompatActivity {

    /**
     * Both storage permissions are requested together, and onRequestPermissionsResult checks only
     * the first result, which belongs to the read permission, before continuing.
     */
    public static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Value 1 is used both as the camera permission request code and as the request code of the
     * camera activity started by captureImage, so both callbacks land in their
     * PERMISSION_REQUEST_CODE case; CAMERA_REQUEST holds the same value.
     */
    final int PERMISSION_REQUEST_CODE = 1;
    final int CONTACT_PERMISSION_REQUEST = 4;
    /**
     * Value 2 serves as the storage permission request code and as the gallery picker's activity
     * request code; the two never clash because they arrive in different callbacks.
     */
    final int REQUEST_EXTERNAL_STORAGE = 2;
    /**
     * onActivityResult finishes this screen when an activity started with code 10 returns
     * RESULT_OK.
     */
    final int FINISH_REQUEST = 10;
    final int CAMERA_REQUEST = 1;
    public static SharedPreferences sp;
    public static SharedPrefHelper dataprocessor;
    SharedPreferences tuitionPrefs;
    List<String> staffTypeList = new ArrayList<>();
    List<String> salaryTypeList = new ArrayList<>();
    int typeIndex = 0;
    int salaryTypeIndex = 0;
    int genderIndex = 0;
    Calendar dateCalendar;
    Calendar timeCalendar;
    /**
     * These defaults stand until the gender radio group or the salary spinner reports a change;
     * saveButton reads salaryType from the spinner again before saving.
     */
    String gender = "Male";
    String salaryType = "Monthly";
    /**
     * Bound by ButterKnife.bind in onCreate, so it is null before that call; the other views are
     * looked up with findViewById.
     */
    @BindView(R.id.mcode)
    TextView mcode;
    EditText nameView;
    EditText guardianNameView;
    EditText mobileView;
    EditText addressView;
    EditText salaryView;
    EditText startDateView;
    EditText specialisationView;
    EditText qualificationView;
    String staffName;
    String guardianName;
    String mobileNumber;
    String address;
    String salary;
    String startDate;
    String specialisation;
    String qualification;
    String staffType;
    RadioGroup genderGroup;
    ImageView medicineImageView;

    Spinner staffTypeSpinner;
    Spinner salaryTypeSpinner;

    //Image Related Variables
    File photoFile;
    /**
     * Stays empty until a photo is saved, and InsertData treats a non-empty value as the signal to
     * rename the image file. Both image paths set it to the fixed name Temp.jpg, so a later photo
     * overwrites an earlier one.
     */
    String tempImageName = "";

    //Date Picker Dialogue Related
    int selectedDay = 0;
    int selectedMonth = 0;
    int selectedYear = 0;
    Calendar pickerCalendar;
    public static final String DATEPICKER_TAG = "datepicker";

    /**
     * Filled from launch extras; Bundle.getString yields null for a missing key.
     */
    String prefilledAddress = "";
    String prefilledMobile = "";
    String prefilledName = "";

    boolean isImageLoading = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_staff_detail);
        ButterKnife.bind(this);
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.register_new_staff_title));
        // Both preference sources are kept in static fields, so every instance of this activity
        // shares them and replaces them in onCreate.
        sp = getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(this);
        tuitionPrefs = getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);
        // A caller may pass staff_NAME, staff_MOBILE and staff_ADDRESS to pre-fill the form; they
        // are written into the views after the views are looked up below.
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            prefilledName = extras.getString("staff_NAME");
            prefilledMobile = extras.getString("staff_MOBILE");
            prefilledAddress = extras.getString("staff_ADDRESS");
        }

        // getSupportActionBar returns null when no action bar is set, and the catch logs that case
        // instead of crashing.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        // mcode shows the stored code only when profile_prefs holds a code key and the helper
        // returns a non-null value; saveButton applies the same test when it prefixes the mobile
        // number.
        if (sp.contains("code")) {
            if (dataprocessor.getString("code") != null) {
                mcode.setText(dataprocessor.getString("code"));
            }
        }

        nameView = (EditText) findViewById(R.id.nameEditText);
        guardianNameView = (EditText) findViewById(R.id.guardianNameEditText);
        mobileView = (EditText) findViewById(R.id.mobileEditText);
        addressView = (EditText) findViewById(R.id.addressEditText);
        salaryView = (EditText) findViewById(R.id.salaryEditText);
        startDateView = (EditText) findViewById(R.id.startDateEditText);
        specialisationView = (EditText) findViewById(R.id.specialisationEditText);
        qualificationView = (EditText) findViewById(R.id.qualificationEditText);

        genderGroup = (RadioGroup) findViewById(R.id.genderRadioGroup);

        staffTypeSpinner = (Spinner) findViewById(R.id.staffTypeSpinner);
        salaryTypeSpinner = (Spinner) findViewById(R.id.salaryTypeSP);
        medicineImageView = (ImageView) findViewById(R.id.medicineImageIMB);
        nameView.setText(prefilledName);
        addressView.setText(prefilledAddress);
        mobileView.setText(prefilledMobile);
        // Records the text of the chosen salary type each time the selection changes.
        salaryTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
                if (pos == 0) {
                    salaryType = salaryTypeSpinner.getSelectedItem().toString();
                } else {
                    salaryType = salaryTypeSpinner.getSelectedItem().toString();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Maps the checked radio button to the stored gender text. Any id other than the two known
        // buttons, including -1 when the selection is cleared, becomes Other.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButton) {
                    gender = "Male";
                } else if (checkedId == R.id.radioButton2) {
                    gender = "Female";
                } else {
                    gender = "Other";
                }
            }
        });

        // pickerCalendar seeds the date dialog with today and is moved to each chosen date, so
        // reopening the dialog starts on the last pick.
        pickerCalendar = Calendar.getInstance();
        timeCalendar = Calendar.getInstance();
        dateCalendar = Calendar.getInstance();

        startDateView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(NewStaffDetail.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        selectedYear = year;
                        selectedMonth = monthOfYear + 1;
                        selectedDay = dayOfMonth;
                        // Formats the date as year-month-day with zero padding. For example,
                        // picker month index 0 and day 5 become "-01-05" after the year. This text
                        // is what gets saved as staff_start_date.
                        startDateView.setText(year + "-" + String.format(Locale.US, "%02d", selectedMonth) + "-" + String.format(Locale.US, "%02d", dayOfMonth));
                        // Calendar.set takes the zero-based month, so monthOfYear is passed here
                        // rather than selectedMonth.
                        pickerCalendar.set(selectedYear, monthOfYear, selectedDay);
                    }
                }, pickerCalendar.get(Calendar.YEAR), pickerCalendar.get(Calendar.MONTH), pickerCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        // Returning false leaves the touch unconsumed, so the field still focuses and edits
        // normally.
        mobileView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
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

    /**
     * Opens a picker limited to phone-number entries, asking for READ_CONTACTS first when it is
     * not granted; request code 3 matches the contact case in onActivityResult.
     */
    public void pickContact() {
        // for marshmallow >= check permission first
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // CONTACT_PERMISSION_REQUEST matches the case in onRequestPermissionsResult, which then
                // opens the phone picker. Below API 23, permissions are granted at install, so
                // this branch is not expected there.
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, CONTACT_PERMISSION_REQUEST);
            }
        } else {
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
            contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(contactPickerIntent, 3);
        }
    }


    public void cancelButton(View view) {
        finish();
    }


    /**
     * Checks the fields in form order and stops at the first one that is exactly empty, marking it
     * with an error and focusing it; text made only of spaces passes. Only when all eight fields
     * are filled are the values copied into fields and InsertData called.
     */
    public void saveButton(View view) {
        if (nameView.getText().toString().equals("")) {
            nameView.setError(getResources().getString(R.string.staff_valid_name));
            nameView.requestFocus();
        } else if (guardianNameView.getText().toString().equals("")) {
            guardianNameView.setError(getResources().getString(R.string.staff_valid_guardian_name));
            guardianNameView.requestFocus();
        } else if (mobileView.getText().toString().equals("")) {
            mobileView.setError("Mobile " + "Number must not be empty");
            mobileView.requestFocus();
        } else if (addressView.getText().toString().equals("")) {
            addressView.setError(getResources().getString(R.string.staff_valid_address));
            addressView.requestFocus();
        } else if (salaryView.getText().toString().equals("")) {
            salaryView.setError(getResources().getString(R.string.staff_valid_monthly_salary));
            salaryView.requestFocus();
        } else if (startDateView.getText().toString().equals("")) {
            startDateView.setError(getResources().getString(R.string.staff_valid_start_date));
            startDateView.requestFocus();
        } else if (specialisationView.getText().toString().equals("")) {
            specialisationView.setError(getResources().getString(R.string.staff_valid_specialisation));
            specialisationView.requestFocus();
        } else if (qualificationView.getText().toString().equals("")) {
            qualificationView.setError(getResources().getString(R.string.staff_valid_qualification));
            qualificationView.requestFocus();
        } else {
            staffName = nameView.getText().toString();
            guardianName = guardianNameView.getText().toString();
            // The mobile number is stored with the stored code in front: for example, code "+44"
            // and typed "7000" give "+447000". Without a code, the typed text is stored as it is.
            StringBuilder sb = new StringBuilder();
            String s = mobileView.getText().toString();

            if (sp.contains("code")) {
                if (dataprocessor.getString("code") != null) {
                    sb.append(dataprocessor.getString("code"));
                }
            }

            mobileNumber = sb.append(s).toString();
            address = addressView.getText().toString();
            salary = salaryView.getText().toString();
            startDate = startDateView.getText().toString();
            specialisation = specialisationView.getText().toString();
            qualification = qualificationView.getText().toString();
            staffType = staffTypeSpinner.getSelectedItem().toString();
            staffType = staffTypeSpinner.getSelectedItem().toString();
            salaryType = salaryTypeSpinner.getSelectedItem().toString();
            InsertData(false);
        }
    }

    /**
     * Builds one row with status ACTIVE and the current time from MyFunctions.getDateTime, inserts
     * it, then renames any temporary photo after the row id.
     */
    public void InsertData(boolean isCloud) {
        StaffDetailsDbAdapter staffDetailsDbAdapter = new StaffDetailsDbAdapter(this);
        staffDetailsDbAdapter.open();
        ContentValues nvPairs = new ContentValues();

        nvPairs.put("staff_name", staffName);
        nvPairs.put("staff_guardian_name", guardianName);
        nvPairs.put("staff_mobile", mobileNumber);
        nvPairs.put("staff_gender", gender);
        nvPairs.put("staff_address", address);
        nvPairs.put("staff_type", staffType);
        nvPairs.put("staff_salary_type", salaryType);
        nvPairs.put("staff_salary", salary);
        nvPairs.put("staff_start_date", startDate);
        nvPairs.put("staff_specialisation", specialisation);
        nvPairs.put("staff_qualification", qualification);
        nvPairs.put("staff_status", "ACTIVE");
        nvPairs.put("staff_added_datetime", MyFunctions.getDateTime());

        // The inner finally closes the adapter whether or not the insert throws. Any exception
        // then reaches the outer catch, which shows a failure toast and leaves the form open for
        // another try.
        try {
            long rowNo;
            try {
                rowNo = staffDetailsDbAdapter.insertStaffData(nvPairs);
            } finally {
                staffDetailsDbAdapter.close();
            }
            // The returned row id names the photo: for example, row 7 becomes 7.jpg in the Staff
            // Pics folder.
            int staffid = (int) rowNo;
            if (!tempImageName.equals("")) {
                String StaffId = (staffid) + ".jpg";

                // Rename the temporary picture after the new staff row id
                File sddir = new File(String.valueOf(getExternalFilesDir("/TuitionApp/Staff Pics")));
                File from = new File(sddir, tempImageName);
                File to = new File(sddir, StaffId);
                from.renameTo(to);
            }
            Toast.makeText(NewStaffDetail.this, "Staff Added Successfully", Toast.LENGTH_LONG).show();
            // Sending back the launching intent with RESULT_OK tells the caller that a staff row
            // was added.
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            Log.e("NewStaffDetail", "Saving staff failed", e);
            Toast.makeText(NewStaffDetail.this, "Staff could not be added", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Opens the phone-number picker with request code 3, which is the contact case in
            // onActivityResult.
            case CONTACT_PERMISSION_REQUEST:
                Intent i = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
                i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(i, 3);
                break;
            case REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageSourceDialog();
                }
                break;
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    captureImage();
                }
        }
    }

    /**
     * Entry point for the photo button. Storage permission must be granted before the
     * gallery-or-camera choice is offered; when it has to be requested, the
     * REQUEST_EXTERNAL_STORAGE case of onRequestPermissionsResult reopens the choice.
     */
    public void TakePicture(View view) {
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }else {
            showImageSourceDialog();
        }
    }

    /**
     * Item positions map to actions: 0 picks from the gallery and 1 takes a photo. The camera path
     * checks storage permission again and then needs the camera permission through
     * CameraPermission.
     */
    private void showImageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle("Select Action");
        String[] options = new String[]{
                "Select photo from gallery",
                "Capture photo from camera"
        };
        builder.setItems((CharSequence[]) options, (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        choosePhotoFromGallary();
                        break;
                    case 1:
                        int permission = ActivityCompat.checkSelfPermission(
                                NewStaffDetail.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            // We don't have permission so prompt the user
                            ActivityCompat.requestPermissions(
                                    NewStaffDetail.this,
                                    PERMISSIONS_STORAGE,
                                    REQUEST_EXTERNAL_STORAGE
                            );
                        } else {
                            CameraPermission();
                        }
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * The gallery result comes back to onActivityResult under REQUEST_EXTERNAL_STORAGE, which
     * copies the picked image into Temp.jpg.
     */
    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, REQUEST_EXTERNAL_STORAGE);
    }

    /**
     * Requests CAMERA under PERMISSION_REQUEST_CODE when it is missing; a grant in
     * onRequestPermissionsResult then calls captureImage.
     */
    public void CameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
        } else {
            captureImage();
        }
    }

    /**
     * Prepares Temp.jpg in the Staff Pics folder and asks a camera app to write the full-size
     * photo there. photoFile must stay set until the result arrives, because onActivityResult
     * reads it.
     */
    private void captureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Create the file where the photo should go
        File appDir = new File(String.valueOf(getExternalFilesDir("/TuitionApp")));
        appDir.mkdir();

        File staffPicFolder = new File(String.valueOf(getExternalFilesDir("/TuitionApp/Staff Pics")));
        staffPicFolder.mkdir();
        tempImageName = "Temp.jpg";

        photoFile = new File(staffPicFolder, tempImageName);
        Uri photoURI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(this,
                    "epic.education.tuitionapp.provider",
                    photoFile);
        } else {
            photoURI = Uri.fromFile(photoFile);
        }

        // Continue only if a camera app can handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            takePictureIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
            startActivityForResult(takePictureIntent, PERMISSION_REQUEST_CODE);
        } else {
            Toast toast = Toast.makeText(this, "ERROR TOAST", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera app has already written the photo to photoFile, so it is
                    // compressed in place and then decoded from that file for the preview. A
                    // decode failure leaves bitmap null, which clears the preview.
                    new CompressFile(getApplicationContext()).compressImageFile(photoFile.toString());
                    ContentResolver cr = this.getContentResolver();
                    Uri photoURI = Uri.fromFile(photoFile);
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(cr, photoURI);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    medicineImageView.setImageBitmap(bitmap);
                    isImageLoading = false;
                }
                break;

            case REQUEST_EXTERNAL_STORAGE:

                // The gallery case tests data rather than resultCode, so it continues only when a
                // Uri comes back. If the picked image fails to decode, the case breaks out before
                // anything is written.
                if (data != null) {
                    Uri photoUri = data.getData();
                    ContentResolver contentResolver1 = this.getContentResolver();
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(contentResolver1, photoUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }
                    // saveImage re-encodes the picked image as Temp.jpg and points photoFile at
                    // it, so the compress and preview steps below read the same file as the camera
                    // path does.
                    saveImage(bitmap);
                    new CompressFile(getApplicationContext()).compressImageFile(photoFile.toString());

                    ContentResolver cr1 = this.getContentResolver();
                    Uri photoURI1 = Uri.fromFile(photoFile);
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(cr1, photoURI1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    medicineImageView.setImageBitmap(bitmap);
                    isImageLoading = false;
                }

                break;

            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // Because the picker was limited to phone entries, the returned Uri identifies
                    // a single phone row, which is queried for its number and display name.
                    Uri contactData = data.getData();
                    Cursor c = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
                    if (c != null) {
                        // An empty cursor clears the mobile field; otherwise the number from the
                        // first row replaces the field's text. The stored code is not added here,
                        // because saveButton adds it on save.
                        if (!c.moveToNext()) {
                            c.close();
                            mobileView.setText("");
                            break;
                        }
                        String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        c.close();
                        mobileView.setText(number);
                    }

                }
                break;

            case FINISH_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    /**
     * Writes the bitmap as a quality-90 JPEG to Temp.jpg in the Staff Pics folder and resets
     * tempImageName and photoFile, so InsertData later renames this file. Returns the absolute
     * path, or an empty string if writing fails; the caller here ignores the return value and uses
     * photoFile.
     */
    public String saveImage(Bitmap image) {
        String savedImagePath = "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File appDir = new File(String.valueOf(getExternalFilesDir("/TuitionApp")));
        appDir.mkdir();

        File staffPicFolder = new File(String.valueOf(getExternalFilesDir("/TuitionApp/Staff Pics")));
        staffPicFolder.mkdir();

        tempImageName = "Temp.jpg";

        photoFile = new File(staffPicFolder, tempImageName);

        try {
            photoFile.createNewFile();
            FileOutputStream fo = new FileOutputStream(photoFile);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            // Registers the new file with the media scanner so that media queries can see it.
            MediaScannerConnection.scanFile(this,
                    new String[]{photoFile.getPath()},
                    new String[]{"image/jpeg"}, null);
            Log.d("TAG", "File Saved::--->" + photoFile.getAbsolutePath());
            savedImagePath = photoFile.getAbsolutePath();
            return savedImagePath;

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }


}
