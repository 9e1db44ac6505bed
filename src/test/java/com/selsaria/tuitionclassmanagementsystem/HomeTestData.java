package com.selsaria.tuitionclassmanagementsystem;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The manager's profile, clicks on labelled views, and files served on a free loopback port. */
public final class HomeTestData {

    /** dd/MM/yyyy, {@code days} from today. */
    public static String date(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(c.getTime());
    }

    /** A manager who signed up {@code daysAgo} days ago and bought no plan (0: the trial). */
    public static SharedPrefHelper profile(int daysAgo) {
        SharedPrefHelper p = new SharedPrefHelper(RuntimeEnvironment.getApplication());
        p.setString("name", "Asha Rao");
        p.setString("emailid", "asha@example.com");
        p.setString("mobilenumber", "+919876543210");
        p.setString("institutename", "Bright Academy");
        p.setString("address", "12 Main Road");
        p.setString("code", "+91");
        p.setString("tuition_id", "TU1001");
        p.setString("signupdate", date(-daysAgo));
        p.setString("startdate", "null");
        p.setString("enddate", "null");
        p.setString("orderid", "null");
        return p;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view under {@code root} that shows {@code text} (or its clickable parent). */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Serves {@code body} at {@code path}; answers the server (stop it) and the address is url(server, path). */
    public static HttpServer serve(String path, byte[] body, String type) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private HomeTestData() {
    }
}
