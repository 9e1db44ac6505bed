package epic.education.tuitionapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selsaria.tuitionclassmanagementsystem.ServerTestSupport;
import com.selsaria.tuitionclassmanagementsystem.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * Starts the program as its host runs it here: the server stand-in on a free loopback port, then
 * the launcher (SplashScreen) under Robolectric, following each screen to the one it opens and
 * printing every screen reached with the texts it shows. Not a test of the normal run (its name
 * matches no test pattern): `mvn -B test -Dtest=StartTheApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTheApp {

    @Test
    public void start() throws Exception {
        ServerTestSupport server = new ServerTestSupport();
        System.out.println("Server stand-in: " + server.server.getBaseUrl());
        try {
            Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
            while (screen != null) {
                show(screen);
                screen = follow(screen);
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the screen for up to 3 s, real time and looper time together; the screen it opens, or null. */
    private static Activity follow(Activity screen) throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        for (int ms = 0; ms < 3000 && shadow.peekNextStartedActivity() == null; ms += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        Intent next = shadow.getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            System.out.println("(waits here for the user)");
            return null;
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        texts(screen.getWindow().getDecorView());
    }

    /** The texts of the views on screen (a pager's other pages lie beside it). */
    private static void texts(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View root = view.getRootView();
        if (!view.isShown() || at[0] < 0 || at[0] >= root.getWidth() || at[1] >= root.getHeight()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0) System.out.println("   " + text.getText());
            else if (view instanceof EditText && text.getHint() != null) System.out.println("   [" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
