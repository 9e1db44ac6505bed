package com.selsaria.tuitionclassmanagementsystem;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Status-bar styling (on the window's decor view, so it may be called before setContentView), and
 * reading a form's number field.
 */
public class Tools {

    public static void setSystemBarColor(Activity act, @ColorRes int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(act, color));
        }
    }

    public static void setSystemBarColor1(Activity act, @ColorRes int color) {
        setSystemBarColor(act, color);
    }

    public static void setSystemBarLight(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = act.getWindow().getDecorView();
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** The field's number (an empty optional field is 0), or null after showing the error on it. */
    public static Double number(EditText field, boolean required, String error) {
        String text = field.getText().toString();
        try {
            return required || !text.isEmpty() ? Double.parseDouble(text) : 0;
        } catch (NumberFormatException e) {
            field.setError(error);
            return null;
        }
    }
}
