/*
 * Exercises the manager's home screen using the profile, home, dialog and press helpers from
 * HomeTestData. The tests cover the permission request and bottom tabs, the address prompt, drawer
 * items, the back dialog, the subscription gate on the dashboard tiles, the app lock and logout.
 * Tiles are clicked by their label inside the fragment container, and next reads the intent a
 * screen started. The gate checks pair profile(n) with a sign-up n days back: 0 and 7 let a tile
 * through, while 8 with no plan, or with a plan that ends today, shows Subscription Expired. An
 * end date of tomorrow, or a paid purchase, opens the tile again.
 */
package com.selsaria.tuitionclassmanagementsystem;

import static com.selsaria.tuitionclassmanagementsystem.HomeTestData.click;
import static com.selsaria.tuitionclassmanagementsystem.HomeTestData.dialog;
import static com.selsaria.tuitionclassmanagementsystem.HomeTestData.home;
import static com.selsaria.tuitionclassmanagementsystem.HomeTestData.press;
import static com.selsaria.tuitionclassmanagementsystem.HomeTestData.profile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.selsaria.classesexpenses.ClassesExpenseMain;
import com.selsaria.homefragments.DashboardFragment;
import com.selsaria.homefragments.ProfileFragment;
import com.selsaria.homefragments.ToolsFragment;
import com.selsaria.tuitionenquiries.EnquiryList;
import com.selsaria.tuitionstudent_manager.StudentList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import epic.education.tuitionapp.StartActivity;
import p32929.easypasscodelock.Utils.PasscodeActivity;
import payment.PaidPurchase;

@RunWith(RobolectricTestRunner.class)
public class TuitionHomeTest {

    /**
     * The dashboard tiles sit inside the fragment container, so label searches start there and not
     * in the whole window.
     */
    private static View tiles(TuitionHome home) {
        return home.findViewById(R.id.fragment_container);
    }

    @Test
    public void homeAsksForPermissionsShowsTheDashboardAndSwitchesTabs() {
        profile(0);
        TuitionHome home = home();
        // The request must include camera, SMS and external storage, and it may ask for other
        // permissions too.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.SEND_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DashboardFragment);

        // Each tab switch is followed by idle so the fragment change runs before the container and
        // title are checked.
        home.bottomNavigationView.setSelectedItemId(R.id.item_profile);
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProfileFragment);
        assertEquals("Profile", home.txtappname.getText().toString());
        home.bottomNavigationView.setSelectedItemId(R.id.item_tools);
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ToolsFragment);
        assertEquals("Tools", home.txtappname.getText().toString());
        home.bottomNavigationView.setSelectedItemId(R.id.item_dashboard);
        idle();
        assertEquals("My Dashboard", home.txtappname.getText().toString());

        // On day 0 the Expenses tile passes the gate and starts its screen directly.
        click(tiles(home), "Expenses");
        assertEquals(ClassesExpenseMain.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void aProfileWithoutAddressIsSentToUpdateIt() {
        // An address stored as the string null counts as missing, so the Country Update dialog
        // appears, and its positive button leads to the profile update screen.
        profile(0).setString("address", "null");
        TuitionHome home = home();
        press(dialog("Country Update"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(UpdateProfileAct.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void drawerItemsStartTheirScreens() {
        profile(0);
        TuitionHome home = home();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer handler as a tap would, and each started screen
        // is read before the next item is tried.
        drawer.getMenu().performIdentifierAction(R.id.contactus, 0);
        assertEquals(TuitionAppContactUs.class.getName(), next(home).getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.smssetting, 0);
        assertEquals(CustomSMSAct.class.getName(), next(home).getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.tuitionid, 0);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The tuition id item puts TU1001 on the clipboard as its first clip item.
        assertEquals("TU1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void backOffersBackupRateAndExit() {
        profile(0);
        TuitionHome home = home();
        // The same back dialog is opened three times, once per button. Neutral writes a local copy
        // of the database, negative opens this package's store page, and positive finishes the
        // screen.
        home.onBackPressed();
        press(dialog("Thank you for joining us"), AlertDialog.BUTTON_NEUTRAL);
        File copy = new File(home.getExternalFilesDir("/TuitionApp/Backup/LocalBackup"), "TuitionApp.db");
        assertTrue(copy.length() > 0);

        home.onBackPressed();
        press(dialog("Thank you for joining us"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(), next(home).getDataString());

        home.onBackPressed();
        press(dialog("Thank you for joining us"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void theTrialLetsATileThroughAndAnEndedOneShowsSubscriptionExpired() {
        // On day 7 a tile still opens with no plan bought.
        profile(7);
        TuitionHome home = home();
        click(tiles(home), "Enquiries");
        assertEquals(EnquiryList.class.getName(), next(home).getComponent().getClassName());

        // Two refused cases on day 8: no plan at all, and a plan from 40 days ago that ends today.
        // enddate is written through a separate helper after profile(8), and the same home reads
        // it on the next click.
        for (String[] plan : new String[][]{{"null", "null"}, {date(-40), date(0)}}) {
            profile(8).setString("startdate", plan[0]);
            new SharedPrefHelper(home).setString("enddate", plan[1]);
            click(tiles(home), "Students");
            // A refused tile starts nothing, and dismissing the dialog with its negative button
            // starts nothing either.
            assertNull(next(home));
            AlertDialog expired = dialog("Subscription Expired");
            assertTrue(expired.isShowing());
            press(expired, AlertDialog.BUTTON_NEGATIVE);
            assertFalse(expired.isShowing());
            assertNull(next(home));
        }
        click(tiles(home), "Staff");
        // The positive button of the same dialog opens the subscription screen instead.
        press(dialog("Subscription Expired"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(SubscribeAct.class.getName(), next(home).getComponent().getClassName());

        // An end date one day ahead opens the gate on the same home instance, without rebuilding
        // it.
        new SharedPrefHelper(home).setString("enddate", date(1));
        click(tiles(home), "Students");
        assertEquals(StudentList.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void aPaidAnswerLetsAnExpiredAccountThrough() throws Exception {
        // This test starts its own server and stops it in finally, so it is stopped even when an
        // assertion fails.
        ServerTestSupport server = new ServerTestSupport();
        try {
            profile(30).setintValue("tutionid", server.register("Asha Rao", "asha@example.com", date(-30)));
            TuitionHome home = home();
            click(tiles(home), "Expenses");
            press(dialog("Subscription Expired"), AlertDialog.BUTTON_POSITIVE);
            // The subscription screen is built from the intent that the dialog started and is paid
            // with a queued purchase. Once the toast appears, the same Expenses tile opens.
            SubscribeAct subscribe = Robolectric.buildActivity(SubscribeAct.class, next(home)).setup().get();
            PaidPurchase.next();
            subscribe.txt1yg.performClick();
            ServerTestSupport.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Subscribed until"));

            click(tiles(home), "Expenses");
            assertEquals(ClassesExpenseMain.class.getName(), next(home).getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theLockIconSetsAPasscodeThatHomeThenAsksFor() {
        profile(0);
        TuitionHome home = home();
        home.applock.performClick();
        // Lock setup goes through the library's settings screen and then PasscodeActivity, each
        // built from the intent that the screen before it started.
        p32929.passcodelock.MainActivity settings = Robolectric.buildActivity(p32929.passcodelock.MainActivity.class, next(home)).setup().get();
        settings.findViewById(R.id.easylock_set).performClick();
        PasscodeActivity passcode = Robolectric.buildActivity(PasscodeActivity.class, next(settings)).setup().get();
        // Entering 2468 twice finishes the passcode screen.
        for (int i = 0; i < 2; i++) {
            ((EditText) passcode.findViewById(R.id.easylock_code)).setText("2468");
            passcode.findViewById(R.id.easylock_ok).performClick();
        }
        assertTrue(passcode.isFinishing());

        // A newly built home starts PasscodeActivity first, so the lock outlives the home instance
        // that set it.
        assertEquals(PasscodeActivity.class.getName(), next(home()).getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheProfileAndTheAppStartsAfresh() {
        SharedPrefHelper profile = profile(0);
        // isFirst and signup are set before logout, so the splash's route to StartActivity
        // afterwards comes from the cleared profile.
        profile.setCondi("isFirst", true);
        profile.setCondi("signup", true);
        TuitionHome home = home();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.logout, 0);
        press(dialog("Are You Sure"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
        // Keys cleared by logout read as Java null, unlike unset plan fields, which read as the
        // string null.
        assertNull(profile.getString("name"));
        assertNull(profile.getString("signupdate"));

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Two seconds on the main looper let the splash's delayed start run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(StartActivity.class.getName(), next(splash).getComponent().getClassName());
    }
}
