/*
 * Tests the student ID card screen in its two modes. In batch mode, entered by setting
 * Constants.batchid, the screen saves a JPEG per student and shows a single finishing toast. In
 * single-card mode, entered through Constants.oneidmodel, it shows one student and saves that
 * student's card when save is tapped. Other tests check the batch PDF of cards and that a saved
 * card's QR code decodes and marks attendance through BarcodeScanner. They also check that saving
 * is refused with a subscription dialog under profile(0) and again after the profile preferences
 * are cleared. Both modes read static Constants fields, so each test sets them before building the
 * activity.
 */
package com.selsaria.studentperformance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.selsaria.pdfreports.StudentsIDCardPDF;
import com.selsaria.studentattendance.AttTestData;
import com.selsaria.studentattendance.StudentIdModel;
import com.selsaria.studentattendance.barcode.BarcodeScanner;
import com.selsaria.tuitionclassmanagementsystem.SubscribeAct;
import com.selsaria.tuitionhelper.Constants;

import epic.education.tuitionapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IdCardTest extends AttTestData {

    /**
     * Gives the path a saved card is expected at: a fixed subfolder of the app's external files
     * dir with the name "name_id.jpg". A length above 0 shows a non-empty file was written, and
     * exists() being false shows none was.
     */
    private static File card(String name, String id) {
        return new File(context().getExternalFilesDir(null), "TuitionApp/Students ID Cards/" + name + "_" + id + ".jpg");
    }

    /**
     * Fills every field of the model and stores it in the static Constants.oneidmodel before the
     * activity is built, since the name check that follows setup expects the screen to show it.
     * idle() runs the posted main-looper work so the returned screen's views are filled.
     */
    private ActivityController<StudentIdCard> singleCard() {
        StudentIdModel model = new StudentIdModel();
        model.setStudentid(asha);
        model.setStudentname("Asha");
        model.setFathername("Guardian of Asha");
        model.setClassname("Class 8");
        model.setDob("2010-03-04");
        model.setStumobilenumber("9811111111");
        model.setStuaddress("12 Park Road");
        Constants.oneidmodel = model;
        ActivityController<StudentIdCard> c = Robolectric.buildActivity(StudentIdCard.class).setup();
        idle();
        return c;
    }

    @Test
    public void batchCardsAreSavedForEveryStudentAndEachRunFinishesOnce() {
        // profile(30), unlike the profile(0) used in the refusal test, lets cards be saved. Two
        // runs on fresh activities show each run still produces exactly one toast of its own.
        profile(30);
        for (int run = 1; run <= 2; run++) {
            // Set again on every run because destroying the screen is expected to leave it null,
            // as the final assertion checks.
            Constants.batchid = batch;
            // Clearing toasts first makes the count below cover this run only.
            ShadowToast.reset();
            ActivityController<StudentIdCard> c = Robolectric.buildActivity(StudentIdCard.class).setup();
            StudentIdCard cards = c.get();
            idle();
            assertEquals(View.VISIBLE, cards.cardgenration.getVisibility());
            cards.btnstart.performClick();
            // Moves the looper clock on five seconds so any delayed posts of the generation run.
            // The checks below assume the whole batch is done within that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(View.GONE, cards.layprogress.getVisibility());
            // one "finished" toast per run, after the last card
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals("ID Generation Finished", ShadowToast.getTextOfLatestToast());
            c.destroy();
        }
        // Both runs write the same file names, so these checks show the files exist but cannot
        // tell the runs apart.
        assertTrue(card("Asha", asha).length() > 0);
        assertTrue(card("Ravi", ravi).length() > 0);
        assertNull(Constants.batchid);
    }

    @Test
    public void batchIdCardPdfHoldsACardForEveryStudent() throws Exception {
        profile(0);
        // The fourth argument is left empty. Only the first page of the returned file is read.
        File pdf = new StudentsIDCardPDF(context()).createReport(batch, "Bright Classes", "9800000000", "");
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(text, text.contains("Asha") && text.contains("Ravi") && text.contains("Bright Classes"));
    }

    @Test
    public void singleCardIsSavedAndItsQrCodeScansBackToItsStudent() throws Exception {
        profile(30);
        StudentIdCard card = singleCard().get();
        assertEquals("Asha", card.txtstudentname.getText().toString());
        card.laysave.performClick();
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(card("Asha", asha).length() > 0);

        // The cast holds only while the QR ImageView holds a BitmapDrawable.
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.imgqrcode)).getDrawable()).getBitmap();
        // Pixels are copied row by row with the width as stride, so a 200×200 code fills 40,000
        // ints. RGBLuminanceSource turns them into luminance, and HybridBinarizer makes the matrix
        // QRCodeReader decodes.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        Result scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))));
        // Only the first two lines of the payload are fixed; anything after the id line goes
        // unchecked.
        assertTrue(scanned.getText().startsWith("Classes Name: Bright Classes\nStudent Id: " + asha + "\n"));

        Intent i = new Intent(context(), BarcodeScanner.class).putExtra("BATCH_ID", batch)
                .putExtra("BATCH_NAME", "Morning").putExtra("SELECTED_DATE", day(0));
        // handleResult receives the decoded Result directly, skipping the camera. The extras name
        // the batch and day the attendance is recorded against.
        Robolectric.buildActivity(BarcodeScanner.class, i).setup().get().handleResult(scanned);
        assertEquals("Present", status(batch, asha, day(0)));
    }

    @Test
    public void cardsNeedASubscriptionAndAProfileWithoutSignUpDateCountsAsNotSubscribed() {
        profile(0); // the trial does not cover ID cards
        StudentIdCard card = singleCard().get();
        card.laysave.performClick();
        // Under this profile, saving opens this alert and writes no file.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Subscription Expired", shadowOf(alert).getTitle().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's activity start be recorded before it is read.
        idle();
        assertEquals(SubscribeAct.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        assertFalse(card("Asha", asha).exists());

        // a student-mode profile holds no sign-up date
        context().getSharedPreferences("profile_prefs", 0).edit().clear().commit();
        // A fresh screen is built after the clear. A new alert, compared by reference, shows a
        // second refusal rather than the first dialog still being the latest.
        card = singleCard().get();
        card.laysave.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != alert);
        assertFalse(card("Asha", asha).exists());
    }
}
