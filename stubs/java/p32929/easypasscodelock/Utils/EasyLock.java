/*
 * Stand-in for EasyLock of EasyPasscodeLock (p32929.easypasscodelock.Utils), a library that no
 * package registry serves. Own code written from the app's callers: keeps the app's passcode and
 * opens PasscodeActivity to ask for it (checkPassword) or to set, change or remove it.
 */
package p32929.easypasscodelock.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;

public class EasyLock {

    private static final String PREFS = "easylock_prefs";
    private static final String KEY_PASSCODE = "passcode";

    private static int backgroundColor = Color.DKGRAY;

    /** The colour behind the passcode screen. */
    public static void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    static int getBackgroundColor() {
        return backgroundColor;
    }

    /** When a passcode is set, covers the activity with the passcode screen until it is entered. */
    public static void checkPassword(Activity activity) {
        if (isPasswordSet(activity)) {
            open(activity, PasscodeActivity.MODE_CHECK);
        }
    }

    public static void setPassword(Context context) {
        open(context, PasscodeActivity.MODE_SET);
    }

    public static void changePassword(Context context) {
        open(context, PasscodeActivity.MODE_CHANGE);
    }

    public static void disablePassword(Context context) {
        open(context, PasscodeActivity.MODE_DISABLE);
    }

    public static boolean isPasswordSet(Context context) {
        return getPassword(context) != null;
    }

    static String getPassword(Context context) {
        return prefs(context).getString(KEY_PASSCODE, null);
    }

    /** Stores the passcode; null removes it. */
    static void savePassword(Context context, String passcode) {
        if (passcode == null) {
            prefs(context).edit().remove(KEY_PASSCODE).apply();
        } else {
            prefs(context).edit().putString(KEY_PASSCODE, passcode).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void open(Context context, int mode) {
        Intent intent = new Intent(context, PasscodeActivity.class).putExtra(PasscodeActivity.EXTRA_MODE, mode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
