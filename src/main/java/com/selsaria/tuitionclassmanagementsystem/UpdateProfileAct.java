/*
 * Edits the stored tutor profile and uploads it. onCreate fills the text fields and address from
 * SharedPrefHelper and builds the country spinner from a bundled JSON asset. It restores the
 * spinner choice from the saved "pos" index, or by searching for the saved dial "code". The
 * spinner listener writes the static item and itempos, and the Update button reads them to take
 * the dial code. After validation the button calls RestApi.DataUpdate, and only a status of "1"
 * writes the values back to prefs and returns to TuitionHome. A second path lets the user pick or
 * capture a photo, stored as academy.jpg in the app's external files folder.
 */
package com.selsaria.tuitionclassmanagementsystem;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsaria.tuitionclassmanagementsystem.pojo.UpdateUser;
import com.selsaria.tuitionclassmanagementsystem.retrofit.ApiUtils;
import com.selsaria.tuitionclassmanagementsystem.retrofit.RestApi;
import com.selsaria.tuitionhelper.IsNetworkConnection;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateProfileAct extends AppCompatActivity {

    /**
     * Prefilled from SharedPrefHelper keys "name", "emailid", "institutename" and "mobilenumber",
     * and read again when Update is pressed.
     */
    private EditText nameInput,emailInput,instituteNameInput,mobileInput;
    Button updateButton;
    RestApi api;
    ProgressDialog progressDialog;
    /**
     * Used only to test whether a key exists; the values themselves are read and written through
     * dataprocessor.
     */
    public static SharedPreferences profilePrefs;
    public static SharedPrefHelper dataprocessor;
    String name, mobileNumber, dialCode, email, instituteName;
    @BindView(R.id.mcode)
    TextView mcode;
    @BindView(R.id.addresstv)
    EditText addresstv;
    @BindView(R.id.spinnercountry)
    SearchableSpinner spinnercountry;
    /**
     * Text of the spinner's current row, shaped like "Name (+12 )". The Update click parses the
     * dial code out of it, so the row format built in onCreate must keep the parentheses.
     */
    public static String item;
    /**
     * Spinner index as a string. It is saved as "pos" after a successful update so the next visit
     * can restore the selection directly.
     */
    public static String itempos;
    /**
     * Always points at academy.jpg in the Academy folder. onCreate, CameraPermission and saveImage
     * each rebuild it the same way, so every path reads and writes the same single photo.
     */
    File imageFile;
    String fileName = "";
    ArrayList<String> countryNames = new ArrayList<>();
    ImageView photoView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_update_profile);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.setTitle("Update Account");

        ActionBar actionBar;
        try {
            actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait While We Are Updating....");
        progressDialog.setCancelable(false);
        profilePrefs = getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(this);
        // The address is shown only if one was saved before; otherwise the field stays empty and
        // validation will demand one.
        if (profilePrefs.contains("address")){
            addresstv.setText(dataprocessor.getString("address"));
        }
        updateButton = findViewById(R.id.btnupdate);
        nameInput = findViewById(R.id.profNameET);
        emailInput = findViewById(R.id.profemailET);
        instituteNameInput = findViewById(R.id.profinstNameET);
        mobileInput = findViewById(R.id.profmobileET);
        photoView = findViewById(R.id.medicineImageIMB);

        String rootPath = getExternalFilesDir("/TuitionApp") + "";
        File rootPathDir = new File(rootPath);

        String studentPath = getExternalFilesDir("/TuitionApp/Academy") + "";
        File studentDir = new File(studentPath);
        fileName = "academy.jpg";
        imageFile = new File(studentDir, fileName);

        // Shows the previously saved photo, if any. With no file the ImageView keeps whatever its
        // layout sets.
        if (imageFile.exists()) {

            Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.toString());
            if (imageFile.exists()) {
                photoView.setImageBitmap(myBitmap);
            }
        }

        nameInput.setText(dataprocessor.getString("name"));
        emailInput.setText(dataprocessor.getString("emailid"));
        instituteNameInput.setText(dataprocessor.getString("institutename"));
        mobileInput.setText(dataprocessor.getString("mobilenumber"));
        // Email is shown but locked. It is still sent to the server and re-saved unchanged on
        // success.
        emailInput.setEnabled(false);



        spinnercountry.setTitle("Select Country");
        spinnercountry.setPositiveButton("OK");
        spinnercountry.setSelected(false);

        // The list is empty for a new instance, so this always puts the placeholder at index 0.
        // Every country row therefore sits one index above its position in the JSON array, and
        // stored "pos" values use these spinner indexes.
        if (countryNames.size() == 0) {
            countryNames.add(0, "Select Country");

        }
        // Each JSON entry needs "name" and "dial_code". A missing key throws JSONException, which
        // stops the loop, so only the rows added before it remain.
        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            JSONArray m_jArry = obj.getJSONArray("countrys");
            ArrayList<HashMap<String, String>> formList = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                Log.d("Details-->", jo_inside.getString("name"));
                String name = jo_inside.getString("name");
                String numberCode = jo_inside.getString("dial_code");

                //Add your values in your `ArrayList` as below:
                HashMap<String, String> formsList = new HashMap<String, String>();
                formsList.put("name", name);
                formsList.put("dial_code", numberCode);
                // The row ends in " )" with a space before the bracket. The dial-code parsing in
                // the Update click depends on that exact shape.
                String spinnerString = name + " (" + numberCode + " )";
                countryNames.add(spinnerString);
                formList.add(formsList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item,
                countryNames
        );
        arrayAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );
        spinnercountry.setAdapter(arrayAdapter);

        // Restores the country in three cases: a saved "pos" is used as is; a saved "code" without
        // a usable "pos" is searched for; and no usable code leaves the placeholder shown.
        if (profilePrefs.contains("code")) {

            // A stored literal string "null" is treated the same as no value.
            if (!dataprocessor.getString("code").equals("null")) {

                if (profilePrefs.contains("pos")) {
                    if (!dataprocessor.getString("pos").equals("null")) {
                        itempos = dataprocessor.getString("pos");
                        spinnercountry.setSelected(true);
                        // Integer.parseInt throws NumberFormatException if the stored "pos" is not
                        // numeric.
                        spinnercountry.setSelection(Integer.parseInt(itempos));

                    } else {
                        spinnercountry.setSelected(true);
                        // Matching uses contains, so every row whose text includes the code is a
                        // match. Each match overwrites "pos" and the selection, so the last
                        // matching row wins.
                        for (int j=0;j<countryNames.size();j++) {
                            if (countryNames.get(j).contains(dataprocessor.getString("code"))) {
                                itempos = String.valueOf(j);
                                dataprocessor.setString("pos",itempos);
                                spinnercountry.setSelection(j);

                            }
                        }
                    }
                } else {
                    spinnercountry.setSelected(true);
                    for (int j=0;j<countryNames.size();j++) {
                        if (countryNames.get(j).contains(dataprocessor.getString("code"))) {
                            itempos = String.valueOf(j);
                            dataprocessor.setString("pos",itempos);
                            spinnercountry.setSelection(j);

                        }
                    }
                }
            } else {
                spinnercountry.setSelected(false);
            }
        } else {

            spinnercountry.setSelected(false);
        }
        // Until the listener reports a row, the Update button treats the country as not chosen.
        item = "Select Country";
        spinnercountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                item = parent.getItemAtPosition(position).toString();
                itempos = String.valueOf(position);
                // Shows the full row text, such as "Name (+12 )", not just the dial code.
                mcode.setText(item);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // An empty item fails the country check in the Update click, the same as the
                // placeholder does.
                item = "";
            }
        });


        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first empty field. Only that field gets the
                // error and focus, so the user fixes the fields one at a time.
                if (nameInput.getText().toString().equals("")) {
                    nameInput.setError(getResources().getString(R.string.enter_valid_user_name));
                    nameInput.requestFocus();
                } else if (emailInput.getText().toString().equals("")) {
                    emailInput.setError(getResources().getString(R.string.enter_valid_user_email));
                    emailInput.requestFocus();
                } else  if (instituteNameInput.getText().toString().equals("")){
                    instituteNameInput.setError(getResources().getString(R.string.enter_valid_user_academy));
                    instituteNameInput.requestFocus();
                } else if (mobileInput.getText().toString().equals("")) {
                    mobileInput.setError(getResources().getString(R.string.enter_valid_user_mobile));
                    mobileInput.requestFocus();
                }
                else if (item.equals("") || item.equals("Select Country")) {
                    Toast.makeText(UpdateProfileAct.this, "Please Select Valid Country", Toast.LENGTH_LONG).show();
                }else if (addresstv.getText().toString().equals("")){
                    addresstv.setError("Enter Valid Address");
                    addresstv.requestFocus();
                }else {
                    name = nameInput.getText().toString();
                    mobileNumber = mobileInput.getText().toString();
                    instituteName = instituteNameInput.getText().toString();
                    email = emailInput.getText().toString();
                    address =  addresstv.getText().toString();
                    Log.e("TAG", "mobile number"+mobileNumber);
                    // Worked example: for item "Abc (+12 )", "(" is at index 4 and ")" at index 9.
                    // The substring runs from 5 to 8, giving "+12".
                    String searchString = "(";
                    int searchLength = searchString.length();
                    int index = item.indexOf(searchString);
                    String searchString1 = ")";
                    int index2 = item.indexOf(searchString1);
                    // the spinner text ends in " )", so the space before ")" is cut off too
                    String substring = item.substring( index+searchLength, index2-1 );
                    dialCode = "" + substring;
                    // Without a connection nothing is sent and only a centred toast is shown.
                    if (IsNetworkConnection.checkNetworkConnection(UpdateProfileAct.this)) {

                        progressDialog.show();


                        api = ApiUtils.getService();
                        // Besides the edited fields, the request resends "tutionid", "signupdate",
                        // "startdate", "enddate" and "orderid" unchanged from prefs.
                        api.DataUpdate(dataprocessor.getintValue("tutionid"), name, mobileNumber, email, instituteName,dataprocessor.getString("signupdate"),dataprocessor.getString("startdate")
                        ,dataprocessor.getString("enddate"),dataprocessor.getString("orderid"), dialCode, address).enqueue(new Callback<UpdateUser>() {

                            @Override
                            public void onResponse(Call<UpdateUser> call, Response<UpdateUser> response) {
                                // A response with no body only closes the dialog; no message is
                                // shown and nothing is saved.
                                if (response.body() == null) {
                                    progressDialog.dismiss();
                                    return;
                                }

                                // Prefs are updated only on status "1", so a rejected update
                                // leaves the old local profile as it was.
                                if (response.body().getStatus().equalsIgnoreCase("1")) {
                                    dataprocessor.setString("name", name);
                                    dataprocessor.setString("institutename", instituteName);
                                    dataprocessor.setString("emailid", email);
                                    dataprocessor.setString("mobilenumber", mobileNumber);
                                    dataprocessor.setString("code", dialCode);
                                    dataprocessor.setString("pos", itempos);
                                    dataprocessor.setString("address",address);
                                     progressDialog.dismiss();
                                        Intent i3 = new Intent(UpdateProfileAct.this, TuitionHome.class);
                                        i3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        i3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i3);
                                    finish();
                                } else {
                                    progressDialog.dismiss();
                                }
                                // The server's message is shown on both success and rejection.
                                Toast.makeText(UpdateProfileAct.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                            }
                            @Override
                            public void onFailure(Call<UpdateUser> call, Throwable t) {
                                // A network or parse failure only closes the dialog and logs; the
                                // user sees no message and can press Update again.
                                progressDialog.dismiss();
                                Log.d("ContentValues", t.toString());
                                Log.e("ContentValues", t.toString());
                            }
                        });
                    } else {
                        Toast toast = Toast.makeText(UpdateProfileAct.this, "Check Your Internet Connection", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }

            }
        });
    }

    String address;

    /**
     * Reads the whole asset into one buffer sized by available(), decoded as UTF-8. It returns
     * null if the asset cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("countrycodes/country_code.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Storage permissions asked for together before the photo menu opens; request code 2 is reused
     * for both prompts.
     */
    public static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * When storage permission is missing, this only asks for it. The user must tap again after
     * granting it to see the gallery/camera menu.
     */
    public void TakePicture(View view) {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(UpdateProfileAct.this, R.style.MyDialogTheme);
            builder.setTitle("Select Action");
            String[] animals = {"Select photo from gallery", "Capture photo from camera"};
            builder.setItems(animals, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // Index 0 is the gallery and index 1 the camera, matching the order of the
                    // array above.
                    switch (i) {
                        case 0:
                            choosePhotoFromGallary();
                            break;

                        case 1:
                            if (ActivityCompat.checkSelfPermission(UpdateProfileAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(UpdateProfileAct.this, PERMISSIONS_STORAGE, 2);
                            } else {
                                CameraPermission();
                            }
                            break;
                    }
                }
            });

            builder.show();
        }
    }


    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 routes the picked image to the gallery branch of onActivityResult.
        startActivityForResult(galleryIntent, 2);
    }


    /**
     * If camera permission is missing, this only requests it, with code 1. Otherwise it asks a
     * camera app to write the full image straight into imageFile.
     */
    public void CameraPermission() {
        if (ContextCompat.checkSelfPermission(UpdateProfileAct.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(UpdateProfileAct.this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String rootPath = getExternalFilesDir("/TuitionApp") + "";
            File rootPathDir = new File(rootPath);
            // Creates the folders so the camera app has a place to write academy.jpg.
            rootPathDir.mkdir();
            String studentPath = getExternalFilesDir("/TuitionApp/Academy") + "";
            File studentDir = new File(studentPath);
            studentDir.mkdir();
            fileName = "academy.jpg";
            imageFile = new File(studentDir, fileName);

            Uri imgUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    FileProvider.getUriForFile(UpdateProfileAct.this,
                            "epic.education.tuitionapp.provider",
                            imageFile) : Uri.fromFile(imageFile);

            // Only launches if some app can handle the capture intent; otherwise a short toast is
            // shown.
            if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {

                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                takePictureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 1 routes the result to the camera branch, which reads imageFile
                // back.
                startActivityForResult(takePictureIntent, 1);
            } else {
                Toast.makeText(UpdateProfileAct.this, "ERROR TOAST", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Gallery result: the picked content Uri is decoded into a Bitmap, then re-saved as
        // academy.jpg and shown.
        if (requestCode == 2 && resultCode == RESULT_OK) {

            Uri selectedImage = data.getData();
            InputStream imageStream = null;
            try {
                imageStream = getContentResolver().openInputStream(selectedImage);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // If the stream could not be opened or the data is not an image, the bitmap is null
            // and the next check skips saving.
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
            if (imageStream != null) {
                try {
                    imageStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                saveImage(bitmap);
                photoView.setImageBitmap(bitmap);
            }


        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                // The camera already wrote imageFile, so the image is read back from that file
                // rather than from the returned intent.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(imageFile));
                photoView.setImageBitmap(bitmap);
                // Re-encodes the captured image as JPEG at quality 90 over the same academy.jpg
                // file.
                saveImage(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item_menu) {
        switch (item_menu.getItemId()) {
            // The toolbar's up arrow closes this screen without saving.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item_menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Compresses to JPEG at quality 90 and overwrites academy.jpg. It then asks the media scanner
     * to index the file and returns its absolute path, or "" if writing fails.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        String rootPath = getExternalFilesDir("/TuitionApp") + "";
        File rootPathDir = new File(rootPath);
        rootPathDir.mkdir();

        String studentPath = getExternalFilesDir("/TuitionApp/Academy") + "";
        File studentDir = new File(studentPath);
        studentDir.mkdir();
        fileName = "academy.jpg";
        imageFile = new File(studentDir, fileName);

        try {

            imageFile.createNewFile();
            // FileOutputStream truncates the existing file, so each save replaces the old photo
            // completely.
            FileOutputStream fo = new FileOutputStream(imageFile);
            try {
                fo.write(bytes.toByteArray());
                MediaScannerConnection.scanFile(this, new String[]{imageFile.getPath()}, new String[]{"image/jpeg"}, null);
            } finally {
                fo.close();
            }
            Log.d("TAG", "File Saved::--->" + imageFile.getAbsolutePath());
            return imageFile.getAbsolutePath();

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

}
