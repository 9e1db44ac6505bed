package com.selsaria.tuitionclassmanagementsystem;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the manager's or student's profile in the "profile_prefs" file, the same file
 * that the screens open directly to test which keys are set.
 */
public class SharedPrefHelper {

    private final SharedPreferences prefs;

    public SharedPrefHelper(Context context) {
        prefs = context.getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
    }

    /** The stored text, or null when the key is not set. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Stores the number; a null number (a reply without it) leaves the key as it was. */
    public void setintValue(String key, Integer value) {
        if (value != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public int getintValue(String key) {
        return prefs.getInt(key, 0);
    }

    public void setCondi(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getCondi(String key) {
        return prefs.getBoolean(key, false);
    }
}
