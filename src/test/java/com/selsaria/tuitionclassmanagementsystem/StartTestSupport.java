package com.selsaria.tuitionclassmanagementsystem;

import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.AccountSignInActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import epic.education.tuitionapp.R;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Shared by the start-path tests: the server stand-in for each test, the profile, and the steps
 * the screens share (the Google account screen, clicks by label, the launch, uploads).
 */
abstract class StartTestSupport {

    static final String HOME = "com.selsaria.tuitionclassmanagementsystem.TuitionHome";
    static final String STUDENT_HOME = "com.selsaria.studentloginmodule.ModuleStudentList";
    static final String EMAIL = "asha@example.com";

    final SharedPrefHelper profile = new SharedPrefHelper(RuntimeEnvironment.getApplication());
    ServerTestSupport server;

    @Before
    public void startServer() throws IOException {
        server = new ServerTestSupport();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** Fills the stand-in Google account screen opened by signIn; answers its result. */
    static Intent chooseAccount(Intent signIn, String email, String name) {
        AccountSignInActivity screen = Robolectric.buildActivity(AccountSignInActivity.class, signIn).setup().get();
        ((EditText) screen.findViewById(R.id.gms_account_email)).setText(email);
        ((EditText) screen.findViewById(R.id.gms_account_name)).setText(name);
        screen.findViewById(R.id.gms_account_sign_in).performClick();
        return shadowOf(screen).getResultIntent();
    }

    /** Signs in to Google on this device (the last signed-in account), as the app's options ask. */
    static void signInToGoogle(String email, String name) {
        Activity host = Robolectric.buildActivity(Activity.class).get();
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        chooseAccount(GoogleSignIn.getClient(host, options).getSignInIntent(), email, name);
    }

    /** Launches the launcher screen; answers the class of the screen it opens after its two seconds. */
    static String launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent early = shadowOf(splash).peekNextStartedActivity();
        if (early != null) throw new AssertionError("left before 2 s for " + early);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (!splash.isFinishing()) throw new AssertionError("splash not finished");
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    /** Clicks the button showing this label (wired by android:onClick in the layout). */
    static void click(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label, Button.class);
        if (view == null) throw new AssertionError("no button labelled " + label);
        view.performClick();
    }

    /** The first view of this type under root that shows this text, or null. */
    static View find(View view, String text, Class<? extends TextView> type) {
        if (type.isInstance(view) && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks the spinner entry with this text, as a user does. */
    static void select(Spinner spinner, String entry) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (entry.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** Uploads a tuition's database to the server as the manager's backup upload does (DatabaseSave). */
    static void upload(ServerTestSupport server, String tuitionId, File db) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("tuition_id", tuitionId)
                .addFormDataPart("fileUpload", db.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), db))
                .build();
        new OkHttpClient().newCall(new Request.Builder().url(server.server.getBaseUrl() + "DatabaseSave").post(body).build())
                .execute().close();
    }
}
