/*
 * Lets the user choose a login path: one button opens the Google-based admin login and the other
 * opens the student login. Each finishes this screen, so Back from the chosen login does not
 * return here.
 */
package com.selsaria.tuitionclassmanagementsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class LoginTypeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_type);

        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);
    }

    public void onLoginAdmin(View view) {
        Intent intent = new Intent(this, GLoginAct.class);
        startActivity(intent);
        finish();
    }

    public void onLoginStudent(View view) {
        Intent intent = new Intent(this, StudentLoginActivity.class);
        startActivity(intent);
        finish();
    }
}
