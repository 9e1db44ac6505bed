// Stand-in for Google Play services' Google sign-in entry points (this host has no Play services).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

/** Sign-in goes through AccountSignInActivity; the last account signed in is kept on the device. */
public final class GoogleSignIn {

    /** Status code of a sign-in the user left without choosing an account. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static final String PREFS = "gms_signin";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The account of the last sign-in on this device, or null when none was made. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(GoogleSignInAccount.EXTRA_NAME)) {
            return null;
        }
        return new GoogleSignInAccount(prefs.getString(GoogleSignInAccount.EXTRA_EMAIL, null),
                prefs.getString(GoogleSignInAccount.EXTRA_NAME, null));
    }

    static void setLastSignedInAccount(Context context, GoogleSignInAccount account) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(GoogleSignInAccount.EXTRA_EMAIL, account.getEmail())
                .putString(GoogleSignInAccount.EXTRA_NAME, account.getDisplayName())
                .apply();
    }

    /** The account the sign-in screen handed back; a cancelled sign-in fails with SIGN_IN_CANCELLED. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = GoogleSignInAccount.fromIntent(data);
        if (account == null) {
            return new Task<>(null, new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return new Task<>(account, null);
    }
}
