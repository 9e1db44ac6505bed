/*
 * Exercises four screens reached from the manager's home: the SMS template editor, the app
 * installer, the contact screen and the More menu. Each is built with Robolectric and driven by
 * clicking views found by their text. The screens each one starts are checked by class name,
 * action or data rather than run. The installer test serves a file from a local HttpServer and
 * points the app at it through the tuition.installapp.url property. tearDown stops that server and
 * clears the property, so later tests start without either.
 */
package com.selsaria.tuitionclassmanagementsystem;

import static com.selsaria.tuitionclassmanagementsystem.HomeTestData.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selsaria.studentperformance.ChoosePerformanceBatch;
import com.selsaria.studentreports.MainReportOption;
import com.selsaria.tuitionenquiries.EnquiryList;
import com.selsaria.tuitionstaffmanager.StaffOption;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * Kept in a field so tearDown can stop it even when an assertion fails part way; it stays null
     * in tests that serve nothing.
     */
    private HttpServer files;

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        if (files != null) files.stop(0);
        System.clearProperty("tuition.installapp.url");
    }

    /**
     * Reads a TextView's text inside one template row.
     */
    private static String shown(View row, int id) {
        return text(row, id);
    }

    @Test
    public void smsTemplatesAreEditedSavedAndReset() {
        CustomSMSAct act = Robolectric.buildActivity(CustomSMSAct.class).setup().get();
        SharedPreferences templates = act.getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);
        LinearLayout list = act.findViewById(R.id.customSmsLayout);
        // The layout holds six children. Child 1 is the fee reminder template, and child 2's hint
        // lists placeholders such as [ACADEMY_NAME].
        assertEquals(6, list.getChildCount());
        String key = DataCustomSms.FeeReminderSms.SMS_KEY, preset = DataCustomSms.FeeReminderSms.DEFAULT_SMS;
        assertEquals(preset, shown(list.getChildAt(1), R.id.customSMSTextView));
        assertTrue(shown(list.getChildAt(2), R.id.smsHintTextView).contains("\n[ACADEMY_NAME] for academy name"));

        // The first edit is closed with okBT, which stores nothing: the key stays absent from the
        // preferences.
        list.getChildAt(1).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        EditText text = editor.findViewById(R.id.smsEditText);
        assertEquals(preset, text.getText().toString());
        text.setText("Dropped");
        editor.findViewById(R.id.okBT).performClick();
        assertFalse(templates.contains(key));

        list.getChildAt(1).performClick();
        editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.smsEditText)).setText("Fees of [FEES_AMOUNT] due for [STUDENT_NAME]");
        // payBT saves: the text lands under the template key, no child is added, and row 1 shows
        // the new text.
        editor.findViewById(R.id.payBT).performClick();
        assertEquals("Fees of [FEES_AMOUNT] due for [STUDENT_NAME]", templates.getString(key, null));
        assertEquals(6, list.getChildCount());
        assertEquals("Fees of [FEES_AMOUNT] due for [STUDENT_NAME]", shown(list.getChildAt(1), R.id.customSMSTextView));

        // Reset asks for confirmation. The click reaches the dialog through the main looper, so
        // idle runs before the key is checked. The key must then hold the default text again
        // rather than be removed.
        list.getChildAt(1).findViewById(R.id.resetIMV).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(preset, templates.getString(key, null));
        assertEquals(preset, shown(list.getChildAt(1), R.id.customSMSTextView));
    }

    @Test
    public void installAppAsksForInstallPermissionThenDownloadsAndOpensTheInstaller() throws Exception {
        // Arbitrary bytes; the downloaded file is compared with them byte for byte.
        byte[] apk = "companion app package".getBytes(StandardCharsets.UTF_8);
        files = HomeTestData.serve("/app.apk", apk, "application/vnd.android.package-archive");
        System.setProperty("tuition.installapp.url", HomeTestData.url(files, "/app.apk"));

        // With installs from this app refused, opening the screen must at once start the system
        // settings page for unknown sources, scoped by a package: Uri to this app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        InstallApp refused = Robolectric.buildActivity(InstallApp.class).setup().get();
        Intent settings = next(refused);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals(Uri.parse("package:" + refused.getPackageName()), settings.getData());

        // With installs allowed, opening starts nothing. The click downloads off the main thread,
        // so await polls the looper until a start is queued.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        InstallApp act = Robolectric.buildActivity(InstallApp.class).setup().get();
        assertNull(next(act));
        click(act.findViewById(android.R.id.content), "Download and Install");
        ServerTestSupport.await(() -> shadowOf(act).peekNextStartedActivity() != null);

        Intent installer = next(act);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The file is written as Tuitionapp.apk in the app's Tuitionapp external files folder. The
        // installer intent points at that file by its file Uri, with the package archive type.
        File downloaded = new File(act.getExternalFilesDir("Tuitionapp"), "Tuitionapp.apk");
        assertEquals(Uri.fromFile(downloaded), installer.getData());
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void contactUsOpensAWhatsAppChatOrSaysWhatsAppIsMissing() {
        TuitionAppContactUs act = Robolectric.buildActivity(TuitionAppContactUs.class).setup().get();
        click(act.findViewById(android.R.id.content), "WhatsApp Us");
        // By default Robolectric does not check that an activity exists. The chat intent is
        // therefore started toward the messaging app's package, with a send link that carries the
        // phone number and a greeting.
        Intent chat = next(act);
        assertEquals("com.whatsapp", chat.getPackage());
        assertTrue(chat.getDataString().startsWith("https://api.whatsapp.com/send?phone=+910000000000&text=Hello"));

        // checkActivities(true) makes starting an intent with no matching activity throw, as on a
        // phone without the app; the screen then shows the toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(act.findViewById(android.R.id.content), "WhatsApp Us");
        assertEquals("WhatsApp not installed or you using Business WhatsApp", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreMenuOpensPerformanceEnquiriesStaffAndReports() {
        // A manager who signed up today and is on the trial, so home opens normally.
        HomeTestData.profile(0);
        TuitionHome home = HomeTestData.home();
        // More is found by its label inside the home's fragment container, and the intent it
        // starts is used to build MoreMenu.
        click(home.findViewById(R.id.fragment_container), "More");
        MoreMenu more = Robolectric.buildActivity(MoreMenu.class, next(home)).setup().get();
        Class<?>[] screens = {ChoosePerformanceBatch.class, EnquiryList.class, StaffOption.class, MainReportOption.class};
        String[] labels = {"Performance", "Enquiries", "Staff", "Reports"};
        // Labels and screens pair by index; next removes each started intent, so every click is
        // checked against its own screen.
        for (int i = 0; i < labels.length; i++) {
            click(more.findViewById(android.R.id.content), labels[i]);
            assertEquals(screens[i].getName(), next(more).getComponent().getClassName());
        }
    }
}
