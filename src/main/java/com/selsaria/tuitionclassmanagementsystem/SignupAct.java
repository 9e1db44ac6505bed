/*
 * Sign-up screen for a tuition manager. It prefills name and email from the launching Intent,
 * fills a searchable country spinner from a bundled JSON asset, and on the sign-up button
 * validates the form, builds a mobile number prefixed with the dial code, and posts the user to
 * the REST API. The spinner listener keeps the selected label in the static item field, which
 * signupBT later parses to get the dial code. On a success status the profile and server IDs go
 * into SharedPrefHelper, TuitionHome opens and this activity finishes; on any other status only
 * the server message is shown.
 */
package com.selsaria.tuitionclassmanagementsystem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsaria.tuitionclassmanagementsystem.pojo.StoreUser;
import com.selsaria.tuitionclassmanagementsystem.retrofit.ApiUtils;
import com.selsaria.tuitionclassmanagementsystem.retrofit.RestApi;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignupAct extends AppCompatActivity {

    /**
     * Modal dialog that cannot be cancelled; it stays up from submit until the API call either
     * answers or fails.
     */
    ProgressDialog progressDialog;

    private EditText nameEditText, emailEditText, mobileEditText, academyNameEditText;
    private LinearLayout coordinatorLayout;
    /**
     * These form values are captured at submit time and read again inside the async callback to be
     * saved, so they must be set before the call is enqueued.
     */
    String userName, email, instituteName, mobileNumber, dialCode,address;
    SharedPreferences appPrefs;
    public static SharedPreferences profilePrefs;
    /**
     * Persists the profile after a successful sign-up; it is created in onCreate, so signupBT
     * depends on onCreate having run first.
     */
    public static SharedPrefHelper dataprocessor;
    RestApi apiService;

    @BindView(R.id.spinnercountry)
    com.toptoche.searchablespinnerlibrary.SearchableSpinner spinnercountry;
    public static String itempos;
    /**
     * Current spinner label, either the placeholder or a country entry such as "India (+91 )"; it
     * is static, so every instance of this activity shares the same value.
     */
    public static String item;
    String defaultText = "";
    /**
     * Spinner entries: the placeholder at index 0, then one "name (dial_code )" label for each
     * entry in the JSON array.
     */
    ArrayList<String> countryNames = new ArrayList<>();
    @BindView(R.id.mcode)
    TextView mcode;
    @BindView(R.id.addresstv)
    EditText addresstv;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_signup);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Sign Up");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait While We Are Signing You In....");
        progressDialog.setCancelable(false);

        // getSupportActionBar can return null; the catch only logs, so the screen still works
        // without the Up arrow.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        // The "name" and "email" extras are optional; without them the fields stay null and the
        // two inputs start blank.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userName = bundle.getString("name");
            email = bundle.getString("email");
        }
        profilePrefs = getSharedPreferences("profile_prefs", 0);
        dataprocessor = new SharedPrefHelper(SignupAct.this);
        appPrefs = getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);

        coordinatorLayout = (LinearLayout) findViewById(R.id.coordinatorLayout);
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        mobileEditText = (EditText) findViewById(R.id.mobileEditText);
        academyNameEditText=(EditText)findViewById(R.id.academyNameET);
        nameEditText.setText(userName);
        emailEditText.setText(email);
        // Focus is requested on the academy field and then on the name field; the later call wins,
        // so the name field ends up focused. The email field is disabled so the address passed in
        // cannot be edited.
        academyNameEditText.requestFocus();
        emailEditText.setEnabled(false);
        nameEditText.requestFocus();

        spinnercountry.setTitle("Select Country");
        spinnercountry.setPositiveButton("OK");
        spinnercountry.setSelected(false);

        // The check keeps the placeholder at index 0 and adds it only once.
        if(countryNames.size()==0) {
            countryNames.add(0,"Select Country");
        }

        // Every element of the "countrys" array must have "name" and "dial_code". A JSONException
        // ends the loop: entries already added are kept and the rest are skipped.
        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            JSONArray m_jArry = obj.getJSONArray("countrys");
            ArrayList<HashMap<String, String>> formList = new ArrayList<HashMap<String, String>>();

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                Log.d("Details-->", jo_inside.getString("name"));
                String formula_value = jo_inside.getString("name");
                String url_value = jo_inside.getString("dial_code");

                HashMap<String, String> m_li;
                m_li = new HashMap<String, String>();
                m_li.put("name", formula_value);
                m_li.put("dial_code", url_value);
                // This format matters because signupBT cuts the dial code out from after "(" up to
                // the space before ")". For example, "India" and "+91" give "India (+91 )".
                String countryDetails = formula_value + " (" + url_value + " )";
                countryNames.add(countryDetails);

                formList.add(m_li);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, countryNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnercountry.setAdapter(dataAdapter);
        spinnercountry.setSelected(false);
        // Starting from the placeholder makes validation reject a submit before the user picks a
        // real country, even if the listener has not fired yet.
        item = "Select Country";
        spinnercountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the display label, not the position; signupBT parses the dial code out of
                // this text.
                item= spinnercountry.getSelectedItem().toString();
                Log.e("TAG","value"+item);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. Returns
     * null if opening or reading the asset throws IOException.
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


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar Up arrow closes this screen and the method reports the event as handled;
        // every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home: finish(); break;
            default: return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so the result is whatever the superclass returns.
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Button click handler. It checks name, country, address, email, academy and mobile in that
     * order, stops at the first empty one to show an error, and makes the API call only if all of
     * them pass. Input made only of whitespace counts as empty.
     */
    public void signupBT (View view) {
        if (nameEditText.getText().toString().trim().equals("")) {
            nameEditText.setError(getResources().getString(R.string.enter_valid_user_name));
            nameEditText.requestFocus();
        }
        else if (item.equals("") ||(item.equals("Select Country"))) {
            Toast.makeText(SignupAct.this,"Please Select Valid Country",Toast.LENGTH_LONG).show();
        }else if(addresstv.getText().toString().trim().equals("")){
            addresstv.setError("Enter Valid Address");
            addresstv.requestFocus();
        }
        else if (emailEditText.getText().toString().trim().equals("")) {
            emailEditText.setError(getResources().getString(R.string.enter_valid_user_email));
            emailEditText.requestFocus();
        }
        else if (academyNameEditText.getText().toString().trim().equals("")) {
            academyNameEditText.setError(getResources().getString(R.string.enter_valid_user_academy));
            academyNameEditText.requestFocus();
        }
        else if (mobileEditText.getText().toString().trim().equals("")) {
            mobileEditText.setError(getResources().getString(R.string.enter_valid_user_mobile));
            mobileEditText.requestFocus();
        }
        else {
            userName = nameEditText.getText().toString();
            mobileNumber = mobileEditText.getText().toString();
            instituteName = academyNameEditText.getText().toString();
            email = emailEditText.getText().toString();
            address= addresstv.getText().toString();
            //Proper Mobile number
            String mobile = mobileEditText.getText().toString();
            String mobileWithCountryCode=item;
            // Worked example: for item "India (+91 )", "(" is at index 6 and ")" at 11, so
            // substring(7, 10) gives "+91". With a mobile entry of "12345" the result is
            // "+9112345".
            mobileNumber=mobileWithCountryCode.substring(mobileWithCountryCode.indexOf("(") + 1 , mobileWithCountryCode.indexOf(")")-1)+mobile;
            Log.e("TAG","mobile number"+mobileNumber);
            // The same extraction, kept on its own; it is sent separately and saved under "code".
            dialCode=""+item.substring(item.indexOf("(") + 1 , item.indexOf(")")-1);
            String currentDateString = DateFormat.getDateInstance().format(new Date());

            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            Date date = Calendar.getInstance().getTime();
            Log.e("TAG","Current date"+currentDateString+"d "+date);

            // The sign-up date is sent and saved as dd/MM/yyyy using English, whatever the device
            // locale is.
            String signupDate=new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(date);
            Log.e("ContentValues","Current date"+currentDateString+" final date"+signupDate);
            progressDialog.show();
            apiService = ApiUtils.getService();
            // Three literal "null" strings are sent in the middle positions; on success the same
            // text is stored for startdate, enddate and orderid.
            Call<StoreUser> storeUserCall = apiService.StoreUser(userName, mobileNumber, email, instituteName, signupDate, "null", "null", "null",dialCode,address);
            storeUserCall.enqueue(new Callback<StoreUser>() {
                @Override
                public void onResponse(Call<StoreUser> call, Response<StoreUser> response) {
                    progressDialog.dismiss();
                    // A null body, as Retrofit gives for a non-2xx response, returns silently
                    // after the dialog is dismissed, with no toast.
                    if (response.body() == null) {
                        return;
                    }
                    // Only a status of "1", in any letter case, counts as success.
                    if (response.body().getStatus().equalsIgnoreCase("1")) {
                        dataprocessor.setCondi("signup", true);
                        dataprocessor.setString("name", userName);
                        dataprocessor.setString("institutename", instituteName);
                        dataprocessor.setString("emailid", email);
                        dataprocessor.setString("mobilenumber", mobileNumber);
                        dataprocessor.setString("signupdate", signupDate);
                        // The server's numeric ID is stored under "tutionid" and its string ID
                        // under "tuition_id".
                        dataprocessor.setintValue("tutionid", response.body().getTuitionClassesManagementId());
                        dataprocessor.setString("tuition_id", response.body().getTuition_id());
                        dataprocessor.setString("startdate", "null");
                        dataprocessor.setString("enddate", "null");
                        dataprocessor.setString("orderid", "null");
                        dataprocessor.setString("code", dialCode);
                        dataprocessor.setString("pos", itempos);
                        dataprocessor.setString("address",address);
                        progressDialog.dismiss();
                        //Move the user to next page
                        Intent intent = new Intent(SignupAct.this, TuitionHome.class);
                        // CLEAR_TOP together with finish() removes this sign-up screen from the
                        // back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    // Runs on both success and failure paths, so the user sees the server message
                    // whenever a body arrived.
                    Toast.makeText(SignupAct.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(Call<StoreUser> call, Throwable t) {
                    // On a network failure the dialog is dismissed and the error is only logged;
                    // the user stays on the form and can submit again.
                    Log.d("ContentValues", t.toString());
                    progressDialog.dismiss();
                }
            });

        }
    }

    //Exit Button Is Tapped Or Clicked
    public void exitButton (View view) {
        // Ends the whole app process, not only this activity.
        System.exit(0);
    }

}
