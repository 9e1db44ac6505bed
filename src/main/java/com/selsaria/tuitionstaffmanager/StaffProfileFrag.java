/*
 * Shows one staff member's stored record in a read-only form, lets the user switch it to editing
 * from the toolbar menu, checks and writes the edited values back through StaffDetailsDbAdapter,
 * and manages a profile photo. onCreate binds views and listeners, then loadData fills the form
 * from the database row and from the file <staffId>.jpg, and disableAllFields locks it. The photo
 * flow runs from the photo click through the storage permission, a choice dialog, and a gallery
 * pick or camera capture to onActivityResult, which leaves the image in Temp.jpg in the app's
 * Staff Pics folder. updateData then renames Temp.jpg to <staffId>.jpg, so a new photo replaces
 * the stored one only when the record is saved. The fields pictureFile and pictureFileName carry
 * that temporary file between these calls.
 */
package com.selsaria.tuitionstaffmanager;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.selsaria.databasemanager.StaffDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.CompressFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import epic.education.tuitionapp.R;

public class StaffProfileFrag extends AppCompatActivity {
    EditText idEdit, nameEdit, guardianNameEdit, mobileEdit, salaryEdit, addressEdit, startDateEdit, specialisationEdit, qualificationEdit;
    ImageView medicineImageView,photoImageView;
    Button updateButton;
    Switch activeSwitch;
    RadioGroup genderRadioGroup;
    Spinner staffTypeSpinner, salaryTypeSpinner;
    SharedPreferences preferences;
    /**
     * gender and salaryType start as Male and Monthly. The radio group's listener keeps gender in
     * step with the selected button, while the other strings are filled from the form only inside
     * updateData.
     */
    String staffName, guardianName, gender = "Male", staffType, mobileNumber, address, salary, salaryType = "Monthly", staffId, startDate, specialisation, qualification;
    /**
     * Both storage permissions are requested together, and the result handler reads only the first
     * grant result, which belongs to the read permission.
     */
    public static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The camera uses request code 1, storage uses 2 (which also tags the gallery pick's result)
     * and the contacts permission uses 4. The contact picker's own result comes back under the
     * literal 3.
     */
    final int cameraRequestCode = 1;
    final int contactsRequestCode = 4;
    final int storageRequestCode = 2;
    /**
     * Points at Temp.jpg in Staff Pics. captureImage or saveImage sets it, and onActivityResult
     * reads and compresses through it, so it must be set before a picture result is handled.
     */
    File pictureFile;
    /**
     * Stays empty until a picture has been saved. updateData renames the temporary file only when
     * this holds a name.
     */
    String pictureFileName = "";
    final int maxNameLength = 10;
    final int galleryRequestCode = 1;
    /**
     * The edit menu item sets this to true. While it is false, clicking the photo shows a prompt
     * instead of the picture dialog. Nothing here sets it back to false.
     */
    boolean editMode = false;
    int retryCount = 0;
    int pollCount = 0;
    int attemptCount = 0;
    /**
     * All three start at the current moment. startDateCalendar seeds the date picker and is
     * updated by each pick, so until a date is chosen the picker opens on today rather than on the
     * loaded start date.
     */
    Calendar startDateCalendar, pickerCalendar, dateCalendar;
    public static final String DATEPICKER_TAG = "datepicker";
    int selectedDay = 0;
    int selectedMonth = 0;
    int selectedYear = 0;
    boolean pictureChanged = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_staff_profile);
        View.OnClickListener onClickListener;
        Bundle extras = getIntent().getExtras();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Staff Profile");
        // getSupportActionBar can return null. The exception is caught and logged so the screen
        // still opens, just without the up arrow.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);
        // The extras must hold STAFF_ID, because getExtras returns null for an intent without
        // extras and this line would then throw. STAFF_NAME goes into staffName, but the form
        // never reads that field; the shown name comes from the database row.
        staffId = extras.getString("STAFF_ID");
        staffName = extras.getString("STAFF_NAME");
        preferences = getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);
        activeSwitch = findViewById(R.id.activeSwitch);
        idEdit = findViewById(R.id.idEditText);
        idEdit.setText(staffId);
        nameEdit = findViewById(R.id.nameEditText);
        guardianNameEdit = findViewById(R.id.guardianNameEditText);
        mobileEdit = findViewById(R.id.mobileEditText);
        addressEdit = findViewById(R.id.addressEditText);
        salaryEdit = findViewById(R.id.salaryEditText);
        startDateEdit = findViewById(R.id.startDateEditText);
        specialisationEdit = findViewById(R.id.specialisationEditText);
        qualificationEdit = findViewById(R.id.qualificationEditText);
        genderRadioGroup = findViewById(R.id.genderRadioGroup);
        staffTypeSpinner = findViewById(R.id.staffTypeSpinner);
        salaryTypeSpinner = findViewById(R.id.salaryTypeSP);
        medicineImageView = findViewById(R.id.medicineImageIMB);
        // This uses the same id as medicineImageView, so both fields hold one view. photoImageView
        // is the one that gets the click listener and the bitmaps.
        photoImageView = findViewById(R.id.medicineImageIMB);
        updateButton = findViewById(R.id.updateBT);
        // The update button stays hidden until the edit menu item makes it visible, so updateData
        // can only be reached after editing has been switched on.
        updateButton.setVisibility(View.GONE);
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here. Outside edit mode nothing is requested. The storage
                // permission is asked for before the choice dialog, and onRequestPermissionsResult
                // shows the dialog once it is granted.
                if (editMode == false) {
                    Toast.makeText(StaffProfileFrag.this, "Please Edit Profile", Toast.LENGTH_LONG).show();

                } else if (ActivityCompat.checkSelfPermission(StaffProfileFrag.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(StaffProfileFrag.this, PERMISSIONS_STORAGE, storageRequestCode);
                } else {
                    showPictureDialog();
                }
            }
        };
        photoImageView.setOnClickListener(onClickListener);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaffProfileFrag.this.updateData();
            }
        });
        // This is registered before loadData runs, so genderRadioGroup.check in loadData also sets
        // the gender field to the stored value. Any checked id other than the first two buttons
        // maps to Other.
        genderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radioButton) {
                    gender = "Male";
                } else if (i == R.id.radioButton2) {
                    gender = "Female";
                } else {
                    gender = "Other";
                }
            }
        });

        startDateCalendar = Calendar.getInstance();
        pickerCalendar = Calendar.getInstance();
        dateCalendar = Calendar.getInstance();
        // Clicking the field opens a date picker that starts on startDateCalendar's date.
        startDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(StaffProfileFrag.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int y, int m, int d) {
                        selectedYear = y;
                        // DatePicker counts months from 0, so the text uses m + 1 while
                        // startDateCalendar.set keeps m. For example, month index 2 and day 5 give
                        // text ending in -03-05.
                        selectedMonth = m + 1;
                        selectedDay = d;
                        // %02d with Locale.US pads month and day to two ASCII digits, keeping the
                        // saved text in a fixed year-month-day shape.
                        startDateEdit.setText(y + "-" + String.format(Locale.US, "%02d", selectedMonth) + "-" + String.format(Locale.US, "%02d", d));
                        startDateCalendar.set(selectedYear, m, selectedDay);
                    }
                }, startDateCalendar.get(Calendar.YEAR), startDateCalendar.get(Calendar.MONTH), startDateCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
        // Returning false leaves the touch unconsumed, so the field still handles it normally.
        mobileEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }


        });
        // The form is filled first and then locked, so no field can change until the edit menu
        // item is chosen.
        loadData(staffId);
        disableAllFields();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_staff_profile_fragment, menu);
        // Only the first menu item's icon is tinted. mutate gives this drawable its own state, so
        // the colour filter does not spread to other drawables loaded from the same resource.
        MenuItem item = menu.getItem(0);
        Drawable icon = item.getIcon();
        icon.mutate();
        icon.setColorFilter(getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_edit_profile:
                // This enables every input that disableAllFields locks except idEdit, so the staff
                // id shown stays fixed while the rest is edited.
                editMode = true;
                activeSwitch.setEnabled(true);
                updateButton.setVisibility(View.VISIBLE);
                nameEdit.setEnabled(true);
                mobileEdit.setEnabled(true);
                guardianNameEdit.setEnabled(true);
                addressEdit.setEnabled(true);
                startDateEdit.setEnabled(true);
                specialisationEdit.setEnabled(true);
                qualificationEdit.setEnabled(true);
                salaryEdit.setEnabled(true);
                staffTypeSpinner.setEnabled(true);
                salaryTypeSpinner.setEnabled(true);
                for (int i = 0; i < genderRadioGroup.getChildCount(); i++) {
                    (genderRadioGroup.getChildAt(i)).setEnabled(true);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * With READ_CONTACTS held, this opens the phone-number contact picker under result code 3.
     * Otherwise, on API 23 and later, it requests the permission, and onRequestPermissionsResult
     * opens the picker.
     */
    public void pickContact() {
        int hasReadContactsPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (hasReadContactsPermission == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 3);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                        contactsRequestCode);
            }

        }
    }

    /**
     * Locks every input, including idEdit. The update button's visibility and editMode are left as
     * they are.
     */
    public void disableAllFields() {
        activeSwitch.setEnabled(false);
        idEdit.setEnabled(false);
        nameEdit.setEnabled(false);
        mobileEdit.setEnabled(false);
        guardianNameEdit.setEnabled(false);
        addressEdit.setEnabled(false);
        startDateEdit.setEnabled(false);
        specialisationEdit.setEnabled(false);
        qualificationEdit.setEnabled(false);
        staffTypeSpinner.setEnabled(false);
        salaryTypeSpinner.setEnabled(false);
        salaryEdit.setEnabled(false);
        for (int i = 0; i < genderRadioGroup.getChildCount(); i++) {
            (genderRadioGroup.getChildAt(i)).setEnabled(false);
        }


    }

    public void WhatsApp() {
        if (!mobileEdit.getText().toString().contains("+")) {
            Toast.makeText(this, "Mobile Number must have Country Code. eg +9199XXXXXXXX", Toast.LENGTH_LONG).show();
            mobileEdit.setError("Mobile Number must have Country Code. eg +9199XXXXXXXX");
            return;
        }
        // An explicit component targets the chat screen of the consumer WhatsApp app. Any
        // exception from the launch, such as ActivityNotFoundException when that app is missing,
        // ends in the toast.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            intent.putExtra("jid", PhoneNumberUtils.stripSeparators(mobileEdit.getText().toString().substring(1)) + "@s.whatsapp.net");
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "WhatsApp not installed or you using Business WhatsApp", Toast.LENGTH_LONG).show();
        }
    }

    public void updateData() {
        // Fields are checked in form order, and the first empty one gets the error and the focus
        // and ends the call. The mobile number is not checked, so it can be saved empty.
        if (nameEdit.getText().toString().equals("")) {
            nameEdit.setError(getResources().getString(R.string.staff_valid_name));
            nameEdit.requestFocus();
            return;
        } else if (guardianNameEdit.getText().toString().equals("")) {
            guardianNameEdit.setError(getResources().getString(R.string.staff_valid_guardian_name));
            guardianNameEdit.requestFocus();
            return;
        } else if (addressEdit.getText().toString().equals("")) {
            addressEdit.setError(getResources().getString(R.string.staff_valid_address));
            addressEdit.requestFocus();
            return;
        } else if (salaryEdit.getText().toString().equals("")) {
            salaryEdit.setError(getResources().getString(R.string.staff_valid_monthly_salary));
            salaryEdit.requestFocus();
            return;
        } else if (startDateEdit.getText().toString().equals("")) {
            startDateEdit.setError(getResources().getString(R.string.staff_valid_start_date));
            startDateEdit.requestFocus();
            return;
        } else if (specialisationEdit.getText().toString().equals("")) {
            specialisationEdit.setError(getResources().getString(R.string.staff_valid_specialisation));
            specialisationEdit.requestFocus();
            return;
        } else if (qualificationEdit.getText().toString().equals("")) {
            qualificationEdit.setError(getResources().getString(R.string.staff_valid_qualification));
            qualificationEdit.requestFocus();
            return;
        } else {
            staffName = nameEdit.getText().toString();
            guardianName = guardianNameEdit.getText().toString();
            mobileNumber = mobileEdit.getText().toString();
            address = addressEdit.getText().toString();
            salary = salaryEdit.getText().toString();
            startDate = startDateEdit.getText().toString();
            specialisation = specialisationEdit.getText().toString();
            qualification = qualificationEdit.getText().toString();
            // getSelectedItem returns null on a spinner with no selection, so both spinners need
            // entries for this toString to work.
            staffType = staffTypeSpinner.getSelectedItem().toString();
            salaryType = salaryTypeSpinner.getSelectedItem().toString();

            StaffDetailsDbAdapter staffAdapter = new StaffDetailsDbAdapter(this);
            staffAdapter.open();
            GregorianCalendar.getInstance();
            ContentValues staffDetails = new ContentValues();
            staffDetails.put("staff_name", staffName);
            staffDetails.put("staff_guardian_name", guardianName);
            staffDetails.put("staff_mobile", mobileNumber);
            staffDetails.put("staff_gender", gender);
            staffDetails.put("staff_address", address);
            staffDetails.put("staff_type", staffType);
            staffDetails.put("staff_salary_type", salaryType);
            staffDetails.put("staff_salary", salary);
            staffDetails.put("staff_start_date", startDate);
            staffDetails.put("staff_specialisation", specialisation);
            staffDetails.put("staff_qualification", qualification);
            // The switch maps to the ACTIVE and INACTIVE strings that loadData compares against
            // when filling the form.
            if (activeSwitch.isChecked()) {
                staffDetails.put("staff_status", "ACTIVE");
            } else {
                staffDetails.put("staff_status", "INACTIVE");
            }
            // The row is matched by staffId taken from the intent, not by the text of idEdit.
            staffAdapter.updateStaffDetails(staffId, staffDetails);
            staffAdapter.close();
            // A new photo sits in Temp.jpg until this point. Renaming it to <staffId>.jpg in the
            // same folder makes it the file that loadData reads next time.
            if (!pictureFileName.equals("")) {
                String destinationPhotoName = staffId + ".jpg";
                String destinationPath = getExternalFilesDir("/TuitionApp/Staff Pics") + "";
                File destinationFile = new File(destinationPath);
                File fileToChangeName = new File(destinationFile, pictureFileName);
                File newFName = new File(destinationFile, destinationPhotoName);
                fileToChangeName.renameTo(newFName);
            }

            Toast.makeText(this, "Updated Successfully", Toast.LENGTH_LONG).show();
            // Relocks the inputs after the save. editMode and the update button stay as the edit
            // menu item left them.
            disableAllFields();

        }


    }


    public void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {"Select photo from gallery",
                "Capture photo from camera"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's position: 0 is the gallery and 1 is the
                        // camera.
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                // Below API 30 the camera path needs the storage permission first,
                                // and granting it brings back this dialog rather than going on to
                                // the camera. From API 30 on, it goes straight to the camera
                                // permission check.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ActivityCompat.checkSelfPermission(StaffProfileFrag.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(StaffProfileFrag.this, PERMISSIONS_STORAGE, storageRequestCode);
                                } else {
                                    CameraPermission();
                                }
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The gallery result comes back under storageRequestCode, which is how onActivityResult
        // tells it apart from a camera result.
        startActivityForResult(galleryIntent, storageRequestCode);

    }

    public void CameraPermission() {
        // captureImage runs at once if CAMERA is held. Otherwise it runs after
        // onRequestPermissionsResult sees the grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    cameraRequestCode);

        } else {
            captureImage();
        }
    }

    private void captureImage() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String destinationPath = getExternalFilesDir("/TuitionApp") + "";
        File destinationFile = new File(destinationPath);
        // mkdir creates only the last path level, so the TuitionApp folder is made before Staff
        // Pics.
        destinationFile.mkdir();
        destinationPath = getExternalFilesDir("/TuitionApp/Staff Pics") + "";
        destinationFile = new File(destinationPath);
        destinationFile.mkdir();
        // pictureFile is set before launch because the camera app writes into this file and
        // onActivityResult reads it back through the field.
        pictureFile = new File(destinationFile, "Temp.jpg");

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "epic.education.tuitionapp.provider", pictureFile);
        } else {
            uri = Uri.fromFile(pictureFile);
        }
        // resolveActivity returns null when no app handles image capture, which leads to the toast
        // instead of a failed launch.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {


            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            cameraIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityForResult(cameraIntent, cameraRequestCode);
        }
        else {
            Toast.makeText(this,"ERROR TOAST",Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each case looks only at grantResults[0], and an empty array, as when the request is
        // interrupted, counts as not granted. The contacts case opens the picker without reading
        // grantResults.
        switch (requestCode) {
            case storageRequestCode:
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPictureDialog();
                }
                break;
            case cameraRequestCode:

                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    captureImage();
                }
                break;
            case contactsRequestCode:
                Intent intent = new Intent(Intent.ACTION_PICK,
                        Uri.parse("content://contacts"));
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 3);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches by request code. A contact pick copies a number into mobileEdit and returns,
        // and a camera result other than RESULT_OK also returns. A successful camera result skips
        // to the shared display step below, while a gallery result first decodes and saves the
        // chosen image and then runs that step too.
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        if (requestCode != storageRequestCode) {
            // only a camera capture that returned RESULT_OK goes on to refresh the picture
            if (requestCode != cameraRequestCode || resultCode != RESULT_OK) {
                // The Uri from the picker points at one phone row, so the first row's NUMBER is
                // used. An empty cursor leaves the field unchanged.
                if (requestCode == 3 && resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME};
                    Cursor cursor = getContentResolver().query(contactData, projection, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            cursor.close();
                            mobileEdit.setText(number);
                        } else {
                            cursor.close();
                        }
                    }
                }
                return;
            }
        } else {
            // A pick with no data returned ends here without touching the photo.
            if (data == null) {
                return;
            }
            Uri contentURI = data.getData();
            ContentResolver galleryResolver = this.getContentResolver();
            Bitmap galleryBitmap;
            try {
                // getBitmap decodes the full image from the content Uri. An IOException ends the
                // handling before anything is saved.
                galleryBitmap = MediaStore.Images.Media.getBitmap(galleryResolver, contentURI);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // saveImage sets pictureFile, which CompressFile then reads by its path.
            saveImage(galleryBitmap);
            new CompressFile(this).compressImageFile(pictureFile.toString());
            if (resultCode != 1) {
                Uri contentURI2 = data.getData();
                ContentResolver galleryResolver2 = this.getContentResolver();
                Bitmap galleryBitmap2;
                try {
                    galleryBitmap2 = MediaStore.Images.Media.getBitmap(galleryResolver2, contentURI2);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                saveImage(galleryBitmap2);
                new CompressFile(this).compressImageFile(pictureFile.toString());
            }
        }

        // This is the shared step for camera and gallery results. It marks Temp.jpg as pending for
        // updateData, compresses it, and shows it by reading the file back through a file Uri.
        pictureFileName = "Temp.jpg";
        new CompressFile(this).compressImageFile(pictureFile.toString());
        Uri imageUri = Uri.fromFile(pictureFile);
        ContentResolver cr = this.getContentResolver();
        Bitmap bitmap1;
        try {
            // A read failure leaves the view with a null bitmap, which clears it instead of ending
            // the method.
            bitmap1 = MediaStore.Images.Media.getBitmap(cr, imageUri);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap1 = null;
        }
        photoImageView.setImageBitmap(bitmap1);
        pictureChanged = false;

        // A camera result ends here. Only a gallery result goes on to read Temp.jpg once more,
        // save it and compress it.
        if (requestCode != storageRequestCode) {
            return;
        }
        data.getData();
        ContentResolver fileResolver = this.getContentResolver();
        try {
            bitmap = MediaStore.Images.Media.getBitmap(fileResolver, imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null bitmap would make saveImage throw when it calls compress, so the gallery reload
        // stops here.
        if (bitmap == null) return;
        saveImage(bitmap);
        new CompressFile(this).compressImageFile(pictureFile.toString());
    }

    /**
     * Encodes the bitmap as JPEG at quality 90 in memory, writes it over Temp.jpg in Staff Pics,
     * and asks the media scanner to index the file. Returns the absolute path, or an empty string
     * if writing fails; pictureFile and pictureFileName are set in both cases.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        String destinationPath = getExternalFilesDir("/TuitionApp") + "";
        File destinationFile = new File(destinationPath);
        destinationFile.mkdir();
        destinationPath = getExternalFilesDir("/TuitionApp/Staff Pics") + "";
        destinationFile = new File(destinationPath);
        destinationFile.mkdir();
        pictureFileName = "Temp.jpg";
        pictureFile = new File(destinationFile, pictureFileName);
        try {
            // createNewFile returns false when the file already exists, which does no harm here
            // because FileOutputStream truncates the file before writing.
            pictureFile.createNewFile();
            FileOutputStream fo = new FileOutputStream(pictureFile);
            fo.write(bytes.toByteArray());
            MediaScannerConnection.scanFile(this,
                    new String[]{pictureFile.getPath()},
                    new String[]{"image/jpeg"}, null);
            fo.close();
            Log.d("TAG", "File Saved::--->" + pictureFile.getAbsolutePath());

            return pictureFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Copies each column of the matched row into the form. If the cursor holds several rows the
     * last one wins, and with no rows the form keeps only the id set in onCreate.
     */
    public void loadData(String staffId) {
        StaffDetailsDbAdapter staffAdapter = new StaffDetailsDbAdapter(this);
        staffAdapter.open();
        Cursor staff = staffAdapter.showStaffDetails(staffId);
        while (staff.moveToNext()) {
            idEdit.setText(staff.getString(staff.getColumnIndex("staff_id")));
            nameEdit.setText(staff.getString(staff.getColumnIndex("staff_name")));
            guardianNameEdit.setText(staff.getString(staff.getColumnIndex("staff_guardian_name")));
            addressEdit.setText(staff.getString(staff.getColumnIndex("staff_address")));
            mobileEdit.setText(staff.getString(staff.getColumnIndex("staff_mobile")));
            salaryEdit.setText(staff.getString(staff.getColumnIndex("staff_salary")));
            startDateEdit.setText(staff.getString(staff.getColumnIndex("staff_start_date")));
            specialisationEdit.setText(staff.getString(staff.getColumnIndex("staff_specialisation")));
            qualificationEdit.setText(staff.getString(staff.getColumnIndex("staff_qualification")));
            // Any stored gender other than Male or Female checks the third button, which the
            // change listener then records as Other.
            if (staff.getString(staff.getColumnIndex("staff_gender")).equals("Male")) {
                genderRadioGroup.check(R.id.radioButton);
            } else if (staff.getString(staff.getColumnIndex("staff_gender")).equals("Female")) {
                genderRadioGroup.check(R.id.radioButton2);
            } else {
                genderRadioGroup.check(R.id.radioButton3);
            }
            // indexOf returns -1 when the stored text is not an entry of the array, so a stored
            // value must match an entry exactly to be shown. The arrays are the spinners' entries.
            staffTypeSpinner.setSelection(Arrays.asList(getResources().getStringArray(R.array.staff_type)).indexOf(staff.getString(staff.getColumnIndex("staff_type"))));
            salaryTypeSpinner.setSelection(Arrays.asList(getResources().getStringArray(R.array.staff_salary_type)).indexOf(staff.getString(staff.getColumnIndex("staff_salary_type"))));
            // Only the exact string ACTIVE turns the switch on; any other stored status leaves it
            // off.
            if (staff.getString(staff.getColumnIndex("staff_status")).equals("ACTIVE")) {
                activeSwitch.setChecked(true);
            } else {
                activeSwitch.setChecked(false);
            }

        }
        staff.close();
        staffAdapter.close();
        String destinationPath = getExternalFilesDir("/TuitionApp/Staff Pics") + "";
        File destinationFile = new File(destinationPath, this.staffId + ".jpg");
        // decodeFile returns null for a missing file. The view is set only when <staffId>.jpg
        // exists, so a staff member without a photo keeps the layout's image.
        Bitmap myBitmap = BitmapFactory.decodeFile(destinationFile.toString());
        if (destinationFile.exists()) {
            photoImageView.setImageBitmap(myBitmap);
        }
    }


}
