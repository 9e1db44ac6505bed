// Stand-in for Google Play services' account chooser screen (this host has no Play services).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.EditText;

import epic.education.tuitionapp.R;

/**
 * Asks for the Google account's email and name, makes it the last signed-in account and hands it
 * back to the caller (without the email unless the options asked for it). Back cancels.
 */
public class AccountSignInActivity extends Activity {

    static final String EXTRA_REQUEST_EMAIL = "gms.request.email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gms_sign_in);
        EditText emailET = findViewById(R.id.gms_account_email);
        EditText nameET = findViewById(R.id.gms_account_name);
        findViewById(R.id.gms_account_sign_in).setOnClickListener(v -> {
            String email = emailET.getText().toString().trim();
            String name = nameET.getText().toString().trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                emailET.setError("Enter a valid email address");
            } else if (name.isEmpty()) {
                nameET.setError("Enter your name");
            } else {
                boolean withEmail = getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false);
                GoogleSignInAccount account = new GoogleSignInAccount(withEmail ? email : null, name);
                GoogleSignIn.setLastSignedInAccount(this, account);
                setResult(RESULT_OK, account.toIntent());
                finish();
            }
        });
    }
}
