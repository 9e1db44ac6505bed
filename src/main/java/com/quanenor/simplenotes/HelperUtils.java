package com.quanenor.simplenotes;

import android.app.Activity;
import android.os.Build;

/** The note screen's colour preferences (default shared preferences) and how they are applied. */
class HelperUtils {

    static final String PREFERENCE_COLOUR_PRIMARY = "colour_primary";
    static final String PREFERENCE_COLOUR_FONT = "colour_font";
    static final String PREFERENCE_COLOUR_BACKGROUND = "colour_background";
    static final String PREFERENCE_COLOUR_NAVBAR = "colour_navbar";

    /** Tints the status bar, and the navigation bar too when asked, with the primary colour. */
    static void applyColours(Activity activity, int primaryColour, boolean useNavbarColour) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(primaryColour);
            if (useNavbarColour) {
                activity.getWindow().setNavigationBarColor(primaryColour);
            }
        }
    }
}
