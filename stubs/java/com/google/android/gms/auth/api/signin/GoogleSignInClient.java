// Stand-in for Google Play services' sign-in client (this host has no Play services).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

/** Makes the intent that opens the stand-in sign-in screen. */
public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, AccountSignInActivity.class)
                .putExtra(AccountSignInActivity.EXTRA_REQUEST_EMAIL, options.requestEmail);
    }
}
