/*
 * Signs a user in with a Google account, then asks the backend whether that email is already
 * registered. There are two entry points into one flow: onStart reuses an account already signed
 * in on the device, and the button opens the Google sign-in screen, whose result arrives in
 * onActivityResult. Both keep the display name and email, call the validation endpoint, and branch
 * on the reply. On status "1" they copy the returned profile into the shared helper and open the
 * home screen; any other status opens signup with the name and email. The static billing, helper
 * and prefs fields are assigned in onCreate, which must run before either callback writes through
 * the helper.
 */
package com.selsaria.tuitionclassmanagementsystem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.tuitionclassmanagementsystem.pojo.ValidateUser;
import com.selsaria.tuitionclassmanagementsystem.retrofit.ApiUtils;
import com.selsaria.tuitionclassmanagementsystem.retrofit.RestApi;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GLoginAct extends AppCompatActivity {

    /**
     * Tags the sign-in request; onActivityResult compares incoming results against this same
     * field, so changing it here keeps both sides in step.
     */
    int requestCode = 0;
    SignInButton signInButton;
    GoogleSignInClient signInClient;
    RestApi restApi;
    ProgressDialog progressDialog;
    /**
     * Filled from the Google account and read later inside the asynchronous callbacks in
     * onActivityResult, which run after that method has returned.
     */
    public String name, emailid, image;

    /**
     * Rebuilt and published on every onCreate, replacing any instance left by an earlier creation
     * of this activity.
     */
    public static MyBilling billing;
    // shared preferences
    public static SharedPrefHelper dataprocessor;
    /**
     * Opened in private mode in onCreate and exposed statically alongside the helper.
     */
    public static SharedPreferences profilePrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_glogin);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);


        billing = new MyBilling(this);
        billing.onCreate();

        // Not cancelable, so the user cannot dismiss it while validation is in flight; every
        // callback path dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait While We Are Signing You In....");
        progressDialog.setCancelable(false);

        profilePrefs = getSharedPreferences("profile_prefs", MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(this);

        signInButton = findViewById(R.id.sign_in_button);
        // requestEmail is needed because the validation call is keyed on the account's email;
        // without it the email can come back null and no request is made.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        signInClient = GoogleSignIn.getClient(this, gso);
        // Opens Google's account chooser; its result comes back to onActivityResult tagged with
        // requestCode.
        signInButton.setOnClickListener(view -> {
            Intent intent = signInClient.getSignInIntent();
            startActivityForResult(intent, requestCode);
        });

        signInClient = GoogleSignIn.getClient(this, gso);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are only passed to super.
        if (requestCode == this.requestCode) {
            Task<GoogleSignInAccount> signInAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in fails or is cancelled, which jumps to
                // the catch below and shows "Failed".
                signInAccountTask.getResult(ApiException.class);
                GoogleSignInAccount signInAccount = signInAccountTask.getResult(ApiException.class);
                if (signInAccount != null) {
                    String name = signInAccount.getDisplayName();
                    String fname = signInAccount.getGivenName();
                    String lname = signInAccount.getFamilyName();
                    String email = signInAccount.getEmail();
                    String id = signInAccount.getId();
                    Uri photo = signInAccount.getPhotoUrl();
                    this.name = name;
                    this.emailid = email;
                }
                // This reads the fields, not the block locals above, so it sees whatever name and
                // email were last stored, from this sign-in or an earlier one; if either is null
                // or empty, no request is sent.
                if (name != null && !name.isEmpty() && emailid != null && !emailid.isEmpty()) {
                    progressDialog.show();
                    // The service is fetched from ApiUtils for each call rather than created once
                    // in onCreate.
                    restApi = ApiUtils.getService();
                    restApi.VaidateUser(emailid).enqueue(new Callback<ValidateUser>() {
                        @Override
                        public void onResponse(Call<ValidateUser> call, Response<ValidateUser> response) {
                            // Retrofit gives a null body for non-success HTTP responses, so this
                            // guard covers server errors as well as empty replies.
                            if (response.body() == null) {
                                progressDialog.dismiss();
                                Toast.makeText(GLoginAct.this, "Failed", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Status "1", compared case-insensitively, means the email is
                            // registered; getStatus must not return null or onResponse throws.
                            if (response.body().getStatus().equalsIgnoreCase("1")) {
                                // Profile values are stored before the home screen starts. Each
                                // toString() call needs its getter to return non-null, otherwise
                                // onResponse throws before navigation.
                                dataprocessor.setCondi("signup",true);
                                dataprocessor.setString("name",response.body().getUser().getName());
                                dataprocessor.setString("institutename",response.body().getUser().getInstituteName());
                                dataprocessor.setString("emailid",response.body().getUser().getEmailId());
                                dataprocessor.setString("mobilenumber",response.body().getUser().getMobileNumber());
                                dataprocessor.setString("signupdate",response.body().getUser().getSignupDate().toString());
                                // The numeric id goes in as an int under "tutionid", separate from
                                // the string stored under "tuition_id" a few lines down.
                                dataprocessor.setintValue("tutionid",response.body().getUser().getTuitionClassesManagementId());
                                dataprocessor.setString("startdate",response.body().getUser().getStartDate().toString());
                                dataprocessor.setString("enddate",response.body().getUser().getExpiryDate().toString());
                                dataprocessor.setString("orderid",response.body().getUser().getOrderId().toString());
                                dataprocessor.setString("tuition_id",response.body().getUser().getTuition_id().toString());
                                dataprocessor.setString("address",response.body().getUser().getAddress().toString());
                                dataprocessor.setString("code",response.body().getUser().getDial_code().toString());

                                progressDialog.dismiss();
                                Intent intent = new Intent(GLoginAct.this ,TuitionHome.class);
                                startActivity(intent);
                                // Finishing removes the login screen from the back stack, so Back
                                // from the home screen does not return here.
                                finish();
                                Toast.makeText(GLoginAct.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                            } else {
                                progressDialog.dismiss();
                                // Any status other than "1" sends the user to signup, carrying the
                                // Google name and email as the "name" and "email" extras.
                                Intent intent = new Intent(GLoginAct.this ,SignupAct.class);
                                intent.putExtra("name",name);
                                intent.putExtra("email",emailid);
                                startActivity(intent);
                                finish();
                                Toast.makeText(GLoginAct.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ValidateUser> call, Throwable t) {
                            // A network or conversion failure leaves the user on this screen,
                            // where the button can start the flow again.
                            progressDialog.dismiss();
                            Log.d("ContentValues", t.toString());
                            Toast.makeText(GLoginAct.this, "Failed", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    Toast.makeText(this, "Enter valid email id", Toast.LENGTH_LONG).show();
                }
            } catch (ApiException e) {
                // The Google status code is logged twice, at warn and at error level.
                Log.w("Google Sign In Error", "signInResult:failed code=" + e.getStatusCode());
                Log.e("Google Sign In Error", "signInResult:failed code=" + e.getStatusCode());
                Toast.makeText(this, "Failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onStart() {
        // Returns the account from an earlier sign-in on this device, or null; with null nothing
        // is sent and the user must press the button.
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (signInAccount != null) {
            String name = signInAccount.getDisplayName();
            String fname = signInAccount.getGivenName();
            String lname = signInAccount.getFamilyName();
            String email = signInAccount.getEmail();
            String id = signInAccount.getId();
            Uri photo = signInAccount.getPhotoUrl();
            this.name = name;
            this.emailid = email;
            // Unlike onActivityResult, this check uses the locals just copied into the fields.
            if (name != null && !name.isEmpty() && emailid != null && !emailid.isEmpty()) {
                progressDialog.show();
                restApi = ApiUtils.getService();
                // Same validation flow as onActivityResult; any change to the stored keys or the
                // branching has to be made in both places to stay consistent.
                restApi.VaidateUser(emailid).enqueue(new Callback<ValidateUser>() {
                    @Override
                    public void onResponse(Call<ValidateUser> call, Response<ValidateUser> response) {
                        if (response.body() == null) {
                            progressDialog.dismiss();
                            Toast.makeText(GLoginAct.this, "Failed", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (response.body().getStatus().equalsIgnoreCase("1")) {
                            dataprocessor.setCondi("signup",true);
                            dataprocessor.setString("name",response.body().getUser().getName());
                            dataprocessor.setString("institutename",response.body().getUser().getInstituteName());
                            dataprocessor.setString("emailid",response.body().getUser().getEmailId());
                            dataprocessor.setString("mobilenumber",response.body().getUser().getMobileNumber());
                            dataprocessor.setString("signupdate",response.body().getUser().getSignupDate().toString());
                            dataprocessor.setintValue("tutionid",response.body().getUser().getTuitionClassesManagementId());
                            dataprocessor.setString("startdate",response.body().getUser().getStartDate().toString());
                            dataprocessor.setString("enddate",response.body().getUser().getExpiryDate().toString());
                            dataprocessor.setString("orderid",response.body().getUser().getOrderId().toString());
                            dataprocessor.setString("tuition_id",response.body().getUser().getTuition_id().toString());
                            dataprocessor.setString("address",response.body().getUser().getAddress().toString());
                            dataprocessor.setString("code",response.body().getUser().getDial_code().toString());
                            progressDialog.dismiss();
                            Intent intent = new Intent(GLoginAct.this ,TuitionHome.class);
                            startActivity(intent);
                            finish();
                            Toast.makeText(GLoginAct.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            progressDialog.dismiss();
                            Intent intent = new Intent(GLoginAct.this ,SignupAct.class);
                            // name here is the local read from the account in onStart, captured by
                            // the callback.
                            intent.putExtra("name",name);
                            intent.putExtra("email",emailid);
                            startActivity(intent);
                            finish();
                            Toast.makeText(GLoginAct.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ValidateUser> call, Throwable t) {
                        progressDialog.dismiss();
                        Log.d("ContentValues", t.toString());
                        Toast.makeText(GLoginAct.this, "Failed", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                Toast.makeText(this, "Enter valid email id", Toast.LENGTH_LONG).show();
            }
        }
        // super.onStart runs after the request is queued; the callback is delivered later, on the
        // main thread.
        super.onStart();
    }
}
