package com.selsaria.tuitionclassmanagementsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

/** The manager's profile, clicks on labelled views, and files served on a free loopback port. */
public final class HomeTestData {

    /** A manager who signed up {@code daysAgo} days ago and bought no plan (0: the trial), tuition id TU1001. */
    public static SharedPrefHelper profile(int daysAgo) {
        SharedPrefHelper p = signedUpProfile(daysAgo);
        p.setString("tuition_id", "TU1001");
        return p;
    }

    /** The manager's home as the app opens it (its permission request taken), tasks run inline. */
    public static TuitionHome home() {
        inlineAsyncTasks();
        TuitionHome home = Robolectric.buildActivity(TuitionHome.class).setup().get();
        idle();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(home).getAction());
        return home;
    }

    /** Clicks the view under {@code root} that shows {@code text} and can be clicked (or whose row can). */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing to click shows " + text, view);
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v instanceof View; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) return v;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The last shown android.app.AlertDialog whose title is, or whose message starts with, {@code text}. */
    public static AlertDialog dialog(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!(shown.get(i) instanceof AlertDialog)) continue;
            ShadowAlertDialog d = shadowOf((AlertDialog) shown.get(i));
            if (text.equals(String.valueOf(d.getTitle())) || String.valueOf(d.getMessage()).startsWith(text)) {
                return (AlertDialog) shown.get(i);
            }
        }
        throw new AssertionError("no dialog " + text);
    }

    /** Presses a button of the dialog; the click arrives through the main looper. */
    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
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
