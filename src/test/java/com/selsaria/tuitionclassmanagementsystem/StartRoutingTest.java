/*
 * Checks where the app goes at launch and during onboarding. The splash screen routes by stored
 * profile flags. The onboarding pager asks for storage permission before leaving. The login type
 * screen opens manager or student sign-in. Some tests first register an account on the in-process
 * server and sign into it, so the app can restore a manager from the last account without a stored
 * sign-up. Those steps wait with ServerTestSupport.await, because the answers arrive off the main
 * thread.
 */
package com.selsaria.tuitionclassmanagementsystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.Manifest;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import epic.education.tuitionapp.R;
import epic.education.tuitionapp.StartActivity;

/** Launch (SplashScreen), onboarding (StartActivity) and the login type screen. */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest extends StartTestSupport {

    @Test
    public void splashRoutesByTheStoredFlagsAfterTwoSeconds() {
        // Each launch reads the flags as they now stand. With none set it goes to onboarding, with
        // isFirst alone to the login type screen, and with isFirst and signup to home. A stored
        // studentid on top of those sends it to the student home.
        assertEquals(StartActivity.class.getName(), launch());
        profile.setCondi("isFirst", true);
        assertEquals(LoginTypeActivity.class.getName(), launch());
        profile.setCondi("signup", true);
        assertEquals(HOME, launch());
        profile.setString("studentid", "+919800000001");
        assertEquals(STUDENT_HOME, launch());
    }

    @Test
    public void splashRestoresAManagerFromTheLastGoogleAccount() throws Exception {
        // Only isFirst is stored; signup comes from the server's answer about the last account,
        // which the test awaits.
        int id = server.register("Asha Rao", EMAIL, date(0));
        profile.setCondi("isFirst", true);
        signInToGoogle(EMAIL, "Asha Rao");

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ServerTestSupport.await(() -> profile.getCondi("signup"));
        // Advances the main looper two seconds so the splash delay elapses and the started screen
        // is queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(HOME, shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(id, profile.getintValue("tutionid"));
        assertEquals(server.user(EMAIL).getTuition_id(), profile.getString("tuition_id"));
        assertEquals("Bright Academy", profile.getString("institutename"));
        // The end date is the text null because registration stored no plan.
        assertEquals("null", profile.getString("enddate"));
    }

    @Test
    public void onboardingPagesThenStoragePermissionThenRouting() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ViewPager pager = start.findViewById(R.id.view_pager);
        Button next = start.findViewById(R.id.btn_next);
        assertNotNull(find(pager, "Easy SMS", TextView.class));
        // Pages run 0 to 3: three Next clicks reach page 3, where the button reads Got It.
        for (int page = 1; page < 4; page++) {
            next.performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        idle();
        assertNotNull(find(pager, "Easy Attendance", TextView.class));
        assertEquals("Got It", next.getText().toString());

        // Without permission, Got It requests both storage permissions with code 1 and shows a
        // toast. It leaves isFirst false and starts only the permission request.
        next.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                request.requestedPermissions);
        assertEquals("Please Accept Permissions", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.getCondi("isFirst"));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(start).getNextStartedActivity().getAction());
        assertNull(shadowOf(start).getNextStartedActivity());

        // Once the permissions are granted, the same click sets isFirst, starts the login type
        // screen and finishes.
        grantPermissions();
        next.performClick();
        assertTrue(profile.getCondi("isFirst"));
        assertEquals(LoginTypeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());

        // Skip on the first page, a manager already signed up
        profile.setCondi("signup", true);
        // With signup already true, closing from the first page skips straight to home.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        again.findViewById(R.id.bt_close).performClick();
        assertEquals(HOME, shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onboardingWaitsForTheServerToKnowTheSignedInManager() throws Exception {
        // No signup is stored here, only a known last account. After permission, Got It on page 3
        // waits on the server before routing to home.
        server.register("Asha Rao", EMAIL, date(0));
        signInToGoogle(EMAIL, "Asha Rao");
        grantPermissions();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((ViewPager) start.findViewById(R.id.view_pager)).setCurrentItem(3);
        start.findViewById(R.id.btn_next).performClick();
        ServerTestSupport.await(start::isFinishing);
        assertEquals(HOME, shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // Skip, after the manager's stored sign-up is gone
        context().getSharedPreferences("profile_prefs", 0).edit().clear().commit();
        StartActivity skipped = Robolectric.buildActivity(StartActivity.class).setup().get();
        skipped.findViewById(R.id.bt_close).performClick();
        ServerTestSupport.await(skipped::isFinishing);
        assertEquals(HOME, shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.getCondi("signup"));
    }

    @Test
    public void loginTypeOpensManagerOrStudentSignIn() {
        LoginTypeActivity type = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        // Manager opens the account sign-in screen and finishes this screen.
        click(type, "Manager");
        assertEquals(GLoginAct.class.getName(), shadowOf(type).getNextStartedActivity().getComponent().getClassName());
        assertTrue(type.isFinishing());

        // A fresh instance is built because the first one is finishing; Student opens the student
        // login.
        type = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        click(type, "Student");
        assertEquals(StudentLoginActivity.class.getName(), shadowOf(type).getNextStartedActivity().getComponent().getClassName());
    }
}
