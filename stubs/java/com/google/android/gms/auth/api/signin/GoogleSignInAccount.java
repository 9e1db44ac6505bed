// Stand-in for Google Play services' signed-in Google account (this host has no Play services).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A Google account as the user typed it on the stand-in sign-in screen: email and name. */
public class GoogleSignInAccount {

    static final String EXTRA_EMAIL = "gms.account.email";
    static final String EXTRA_NAME = "gms.account.name";

    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    /** The account handed back in a sign-in result, or null when the intent carries none. */
    static GoogleSignInAccount fromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_NAME)) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_NAME));
    }

    Intent toIntent() {
        return new Intent().putExtra(EXTRA_EMAIL, email).putExtra(EXTRA_NAME, displayName);
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The first word of the name. */
    public String getGivenName() {
        return displayName.trim().split("\\s+", 2)[0];
    }

    /** The rest of the name after the first word, or null for a one-word name. */
    public String getFamilyName() {
        String[] parts = displayName.trim().split("\\s+", 2);
        return parts.length > 1 ? parts[1] : null;
    }

    /** A stable numeric id made from the email address (or the name, when no email was asked). */
    public String getId() {
        String key = (email != null ? email : displayName).toLowerCase();
        UUID uuid = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
        return Long.toString(uuid.getMostSignificantBits() & Long.MAX_VALUE);
    }

    /** The stand-in keeps no profile pictures. */
    public Uri getPhotoUrl() {
        return null;
    }
}
