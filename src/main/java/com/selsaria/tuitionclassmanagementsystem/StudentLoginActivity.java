/*
 * Signs a student in by checking a tuition ID with a REST service, then downloads that tuition's
 * database file, imports it and opens the student list. onCreate fills a searchable country
 * spinner from a bundled JSON asset, and the chosen entry's text is kept in the static item.
 * StudentsignupBT validates the inputs, builds the student ID from the dial code and the typed
 * number, and calls ValidateStudent. On success, downloaddb starts DownloadDatabaseTask, whose
 * onPostExecute imports the file, stores both IDs through SharedPrefHelper and finishes this
 * screen. The static tuitionid, studentid, file1 and uri carry state between these steps.
 */
package com.selsaria.tuitionclassmanagementsystem;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsaria.databasemanager.DatabaseHelper;
import com.selsaria.studentloginmodule.ModuleStudentList;
import com.selsaria.tuitionclassmanagementsystem.pojo.CheckStudent;
import com.selsaria.tuitionclassmanagementsystem.retrofit.ApiUtils;
import com.selsaria.tuitionclassmanagementsystem.retrofit.RestApi;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentLoginActivity extends AppCompatActivity {
    @BindView(R.id.studentidEditText)
    EditText studentidEditText;
    @BindView(R.id.tuitionidEditText)
    EditText tuitionidEditText;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.spinnercountry)
    SearchableSpinner spinnercountry;
    /**
     * Spinner entries: index 0 is the "Select Country" placeholder and each later entry reads
     * "name (dial_code )", the form StudentsignupBT parses.
     */
    ArrayList<String> countries = new ArrayList<>();
    @BindView(R.id.text_input_layout)
    LinearLayout textInputLayout;
    @BindView(R.id.text_input_layout1)
    LinearLayout textInputLayout1;
    RestApi restApi;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.mcode)
    TextView mcode;
    @BindView(R.id.button2)
    Button button2;

    ProgressDialog signInDialog;

    /**
     * item holds the spinner's current text and itempos its position as a string; both are static,
     * so they outlive this instance.
     */
    public static String item, itempos;
    public static SharedPreferences sp;
    public static SharedPrefHelper dataprocessor;
    /**
     * Set by StudentsignupBT before the network call and read again in
     * DownloadDatabaseTask.onPostExecute to be saved; studentid is the dial code followed by the
     * typed number.
     */
    public static String tuitionid, studentid;
    ProgressDialog reportDialog;
    /**
     * Id passed to showDialog and dismissDialog; onCreateDialog builds the download progress
     * dialog only for this id.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Written by downloadFile on the worker thread and read by onPostExecute on the UI thread.
     */
    public static File file1;
    public static Uri uri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_login);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);
        setTitle("Student Login");

        signInDialog = new ProgressDialog(StudentLoginActivity.this);
        signInDialog.setMessage("Please Wait While We Are Signing You In....");
        signInDialog.setCancelable(false);
        sp = getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(this);
        // Asks for any missing permission as soon as the screen opens; the result is ignored here
        // and checked again on sign-in.
        checkPermissions();


        /***-----------Country_SPINNER_Sources----------***/
        spinnercountry.setTitle("Select Country");
        spinnercountry.setPositiveButton("OK");
        spinnercountry.setSelected(false);


        // Adds the placeholder only once, so the JSON entries that follow start at position 1.
        if (countries.size() == 0) {
            countries.add(0, "Select Country");
        }
        try {
            // Malformed JSON, or a missing "countrys" array or entry field, throws JSONException,
            // which is logged; entries added before the failure stay in the list.
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            JSONArray m_jArry = obj.getJSONArray("countrys");
            ArrayList<HashMap<String, String>> formList = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> m_li;

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                Log.d("Details-->", jo_inside.getString("name"));
                String name = jo_inside.getString("name");
                String dialcode = jo_inside.getString("dial_code");

                m_li = new HashMap<String, String>();
                m_li.put("name", name);
                m_li.put("dial_code", dialcode);
                // The display text has a space before the closing parenthesis, e.g. Kenya and +254
                // give "Kenya (+254 )"; StudentsignupBT's substring depends on that space.
                String namecode = name + " (" + dialcode + " )";
                countries.add(namecode);
                formList.add(m_li);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnercountry.setAdapter(adapter);

        spinnercountry.setSelected(false);
        // Starts with the placeholder text, which has no parentheses, so sign-in is refused until
        // a real country is picked.
        item = "Select Country";

        spinnercountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // Picking position 0 puts the placeholder back into item, which again blocks
                // sign-in.
                item = parent.getItemAtPosition(position).toString();
                itempos = String.valueOf(position);
                mcode.setText(item);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                item = "Select Country";
            }
        });

    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; returns
     * null if the file can't be opened or read.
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
     * Takes a View so it fits a click handler; closes the screen without signing in.
     */
    public void exitStudentButton(View view) {
        finish();
    }

    /**
     * Proceeds only when checkPermissions reports the needed permissions granted. The checks run
     * in order (tuition ID, mobile number, then country), stopping at the first problem.
     */
    public void StudentsignupBT(View view) {

        if (checkPermissions()) {

            if (tuitionidEditText.getText().toString().equals("")) {
                tuitionidEditText.setError("Enter valid Tuition ID");
                tuitionidEditText.requestFocus();
            } else if (studentidEditText.getText().toString().equals("")) {

                studentidEditText.setError("Enter valid Mobile Number ");
                studentidEditText.requestFocus();

            } else if (!item.contains("(") || !item.contains(")")) {
                // no country chosen yet, so there is no dial code to read
                Toast.makeText(StudentLoginActivity.this, "Select Country", Toast.LENGTH_SHORT).show();
            } else {
                tuitionid = tuitionidEditText.getText().toString();
                String stdid = studentidEditText.getText().toString();
                // dial code sits between "(" and " )"
                String code = item.substring(item.indexOf("(") + 1, item.indexOf(")") - 1);

                // For item "Kenya (+254 )", indexOf("(") is 6 and indexOf(")") is 12, so the
                // substring from 7 to 11 is "+254"; typing 123456 then gives studentid
                // "+254123456".
                studentid = code + stdid;
                Log.e("TAG", "mobile number" + studentid);
                // Shown before the call and dismissed first in both callbacks, so it doesn't stay
                // up after a reply or a failure.
                signInDialog.show();


                restApi = ApiUtils.getService();
                // Only the tuition ID is sent for validation; studentid is not part of this
                // request and is stored only after the download succeeds.
                Call<CheckStudent> quote = restApi.ValidateStudent(tuitionid);
                quote.enqueue(new Callback<CheckStudent>() {
                    @Override
                    public void onResponse(Call<CheckStudent> call, Response<CheckStudent> response) {
                        signInDialog.dismiss();
                        // Retrofit leaves the body null for a non-2xx reply or an empty response,
                        // and that is treated as a failed sign-in.
                        if (response.body() == null) {
                            Toast.makeText(StudentLoginActivity.this, "Sign in failed, please try again", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Success is status "1", compared without case; the server's message is
                        // shown either way, and only success starts the database download.
                        if (response.body().getStatus().equalsIgnoreCase("1")) {
                            Toast.makeText(StudentLoginActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                            downloaddb(tuitionid);
                        } else {
                            Toast.makeText(StudentLoginActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<CheckStudent> call, Throwable t) {
                        Log.d("ContentValues", t.toString());
                        signInDialog.dismiss();
                        Toast.makeText(StudentLoginActivity.this, "Unable to connect, please try again", Toast.LENGTH_LONG).show();

                    }
                });
            }

        } else {
            // Re-requests whatever is still missing; the user must tap again after granting.
            checkPermissions();
        }
    }

    public void downloaddb(String tid){

        // Uri.encode escapes characters in the ID so they can't break the query string appended to
        // ApiUtils' base URL.
        String urlpath = ApiUtils.getBaseUrl() + "TuitionLiveDB.db?tuition_id="+Uri.encode(tid);

        new StudentLoginActivity.DownloadDatabaseTask().execute(urlpath);
    }

    /**
     * Raw AsyncTask: doInBackground returns null on success or an error string, and onPostExecute
     * uses that to choose between a failure toast and the import.
     */
    final class DownloadDatabaseTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadFile((String) params[0]);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // Each value is the percentage string built in downloadFile, and it is only logged.
            Log.d("ANDRO_ASYNC", (String) values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showDialog calls onCreateDialog with this id the first time, which builds the
            // non-cancelable download dialog.
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        /**
         * Streams the response 1024 bytes at a time into backup.db under the app's ".StudentData"
         * external files folder, and records the file in file1 and uri for onPostExecute. Returns
         * null on success and "Download failed" if any exception is thrown; the finally block
         * closes whichever streams were opened.
         */
        private String downloadFile(String... params) {
            InputStream input = null;
            OutputStream output = null;

            try {
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();
                // The content length is used only for this log and the progress percentages.
                Log.d("ANDRO_ASYNC", "Lenght of file: " + fileLength);

                // download the file
                input = new BufferedInputStream(url.openStream());

                File folder = new File(StudentLoginActivity.this.getExternalFilesDir(".StudentData") + "");
                boolean success = true;
                if (!folder.exists()) {
                    success = folder.mkdirs();
                }
                if (!success) {
                    Toast.makeText(StudentLoginActivity.this, "Folder is not created,,Please try again!!!", Toast.LENGTH_SHORT).show();

                }
                // Deletes any earlier backup.db so each download starts from an empty file.
                file1 = new File(folder, "backup.db");
                if (file1.exists()) {
                    file1.delete();
                }
                output = new FileOutputStream(file1);

                Log.e("down", "Log down uri " + uri.fromFile(file1));
                // fromFile is the static Uri.fromFile reached through the field, so it works even
                // while uri is still null.
                uri = uri.fromFile(file1);
                Log.e("PATH", "back ground DOWN PATH...... " + uri);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Progress is bytes so far times 100 over the content length, e.g. 512 of 2048
                    // bytes gives 25; total is a long, so the product doesn't overflow an int.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called

                    publishProgress("" + (int) ((total * 100) / fileLength));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                // Null is the success signal read by onPostExecute.
                return null;

            } catch (Exception e) {
                Log.e("ANDRO_ASYNC", "Download failed", e);
            } finally {
                try {
                    if (output != null) output.close();
                } catch (IOException ignored) {
                }
                try {
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
            }

            // Reached only after an exception, since the try block returns earlier on success.
            return "Download failed";

        }


        @Override
        protected void onPostExecute(Object result) {
            StudentLoginActivity.this.dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
            // Any non-null result means the download failed; the dialog is closed before this
            // check, so it closes in both cases.
            if (result != null) {
                Toast.makeText(StudentLoginActivity.this, "Download failed, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            Log.e("PATH", "Post DOWN PATH...... " + uri.toString());

            // Imports the downloaded file, then stores both IDs under "studentid" and "tuition_id"
            // before switching to the student list and finishing, which removes this screen from
            // the back stack.
            DatabaseHelper databaseHelper = new DatabaseHelper(StudentLoginActivity.this);
            databaseHelper.importStudentDB(file1.getAbsolutePath());
            databaseHelper.close();

            dataprocessor.setString("studentid", studentid);
            dataprocessor.setString("tuition_id", tuitionid);

            startActivity(new Intent(StudentLoginActivity.this, ModuleStudentList.class));
            StudentLoginActivity.this.finish();

        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DIALOG_DOWNLOAD_PROGRESS gets a dialog; any other id returns null.
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS:
                reportDialog = new ProgressDialog(StudentLoginActivity.this);
                reportDialog.setMessage("Downloading Student Reports..");
                reportDialog.setCancelable(false);
                reportDialog.show();
                return reportDialog;
            default:
                return null;
        }
    }

    /**
     * Checks INTERNET, write storage, read storage and camera; if any is missing, requests just
     * those with request code 1 and returns false, otherwise returns true.
     */
    private boolean checkPermissions() {
        int readSMSPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.INTERNET);
        int storageread = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int storagewrite = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int camera = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        ContextCompat.checkSelfPermission(this,
                Manifest.permission.SEND_SMS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (readSMSPermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.INTERNET);
        if (storagewrite != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storageread != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (camera != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }

        return true;
    }

}
