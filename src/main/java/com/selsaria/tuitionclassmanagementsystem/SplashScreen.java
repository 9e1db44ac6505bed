/*
 * Launch screen that picks the next activity from stored profile flags, then opens it after a
 * fixed 2-second delay and finishes. A missing or false "isFirst" leads to StartActivity. A saved
 * manager sign-up leads to TuitionHome and a saved student ID to ModuleStudentList. With neither,
 * it checks the last Google account and asks the API whether that email is registered; on success
 * it restores the profile into prefs and targets TuitionHome. The async check only changes
 * nextIntent, so its result counts only if it arrives before the delayed Runnable reads that
 * field.
 */
package com.selsaria.tuitionclassmanagementsystem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsaria.studentloginmodule.ModuleStudentList;
import com.selsaria.tuitionclassmanagementsystem.pojo.ValidateUser;
import com.selsaria.tuitionclassmanagementsystem.retrofit.ApiUtils;
import com.selsaria.tuitionclassmanagementsystem.retrofit.RestApi;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import epic.education.tuitionapp.StartActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreen extends AppCompatActivity {

    public String name;
    public String emailid;
    public String image;
    public static SharedPreferences profilePrefs;
    public static SharedPrefHelper dataprocessor;
    Intent nextIntent;
    public static MyBilling billing;
    ProgressDialog progressDialog;
    RestApi apiService;
    @Override
    public void onCreate (final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash_screen);

        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait While We Are Signing You In....");
        progressDialog.setCancelable(false);

        profilePrefs = getSharedPreferences("profile_prefs", 0);
        dataprocessor = new SharedPrefHelper(SplashScreen.this);

        // The default target. It stays in place when the Google account has an empty name or
        // email, or when the validation call fails.
        nextIntent = new Intent(SplashScreen.this, LoginTypeActivity.class);
        // The key must exist and also be true to count as a returning user.
        if (profilePrefs.contains("isFirst")) {
            if (dataprocessor.getCondi("isFirst")) {
                if (profilePrefs.contains("signup")) {
                    //If User Logged Into Manager Mode Then Intent At Tution Home
                    nextIntent = new Intent(SplashScreen.this, TuitionHome.class);

                }
                // This check comes after the sign-up check, so if both keys exist the student
                // module wins.
                if(profilePrefs.contains("studentid")){
                    //If User Logged Into Student Mode Then Intent At Student Module
                    nextIntent = new Intent(SplashScreen.this, ModuleStudentList.class);
                }
                if(!profilePrefs.contains("signup")&&!profilePrefs.contains("studentid")) {
                    // Check for existing Google Sign In account; if the user is already signed in the GoogleSignInAccount will be non-null.
                    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
                    if (account != null) {
                        name = account.getDisplayName();
                        account.getGivenName();
                        account.getFamilyName();
                        emailid = account.getEmail();
                        account.getId();
                        account.getPhotoUrl();
                        // A missing name or email only shows a toast; nextIntent keeps the
                        // LoginTypeActivity default.
                        if (name == null || name.isEmpty() || emailid == null || emailid.isEmpty()) {
                            Toast.makeText(SplashScreen.this, "Enter valid email id", Toast.LENGTH_LONG).show();
                        } else {
                            apiService = ApiUtils.getService();
                            Call<ValidateUser> validateUserCall = apiService.VaidateUser(emailid);
                            validateUserCall.enqueue(new Callback<ValidateUser>() {
                                @Override
                                public void onResponse(Call<ValidateUser> call, Response<ValidateUser> response) {
                                    // Success needs a non-null body and a status of "1"; any other
                                    // response resets the target to LoginTypeActivity.
                                    if (response.body() != null && response.body().getStatus().equalsIgnoreCase("1")) {
                                        // Setting "signup" here sends later launches straight to
                                        // TuitionHome without the Google check.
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
                                        //Move the user to next page
                                        nextIntent = new Intent(SplashScreen.this, TuitionHome.class);
                                        return;
                                    }
                                    nextIntent = new Intent(SplashScreen.this, LoginTypeActivity.class);
                                }
                                @Override
                                public void onFailure(Call<ValidateUser> call, Throwable t) {
                                    // On failure the error is only logged, and nextIntent keeps
                                    // the LoginTypeActivity default.
                                    Log.d("ContentValues", t.toString());
                                }
                            });
                        }

                    }
                    else {
                        //If User Is Already Sign Out Or Logged Out Intent At Login Type Activity
                        nextIntent = new Intent(SplashScreen.this, LoginTypeActivity.class);
                    }
                }
            } else {
                //Intent At Start Activity
                nextIntent = new Intent(SplashScreen.this, StartActivity.class);
            }
        } else {
            nextIntent = new Intent(SplashScreen.this, StartActivity.class);
        }
        // A new billing helper is created and initialised on every launch, before the delay
        // starts.
        billing = new MyBilling(SplashScreen.this);
        billing.onCreate();
        // The Runnable reads nextIntent only when it fires after 2000 ms, so it uses whatever
        // value the field holds at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(nextIntent);
                finish();
            }
        },2000);
    }
}
