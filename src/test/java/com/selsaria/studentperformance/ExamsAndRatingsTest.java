/*
 * Robolectric tests of exam entry and student ratings for the seeded Morning batch, where Asha and
 * Ravi are its two students. Tests go from the batch chooser and student list into the exam and
 * rating forms and save through the forms' handlers and confirmation dialogs. They then check the
 * stored exams through exams(), the result codes, the reloaded lists, the PDF and share intents,
 * and the texts sent by SMS or WhatsApp. A screen that started a form for a result is refreshed by
 * handing it RESULT_OK with receiveResult, as returning from the form would.
 */
package com.selsaria.studentperformance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.selsaria.studentattendance.AttTestData;
import com.selsaria.databasemanager.ExamRegisterDbAdapter;

import epic.education.tuitionapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExamsAndRatingsTest extends AttTestData {

    /**
     * Asserts that the intent targets the expected activity before building it, so wrong
     * navigation fails at this point, then idles so that lists load.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** StudentPerformance for Asha, as the student profile starts it. */
    private StudentPerformance ashasRatings() {
        return start(StudentPerformance.class, new Intent(context(), StudentPerformance.class).putExtra("STUDENT_ID", asha).putExtra("STUDENT_NAME", "Asha")
                .putExtra("BATCH_ID", batch).putExtra("BATCH_NAME", "Morning"));
    }

    /** "topic marks/max" of each exam of the student, in entry order. */
    static String exams(String studentId) {
        ExamRegisterDbAdapter db = new ExamRegisterDbAdapter(context()).open();
        Cursor c = db.fetchExamsDetails(studentId);
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) {
            s.append(c.getString(c.getColumnIndex("exam_topic"))).append(' ')
                    .append(c.getString(c.getColumnIndex("exam_marks"))).append('/')
                    .append(c.getString(c.getColumnIndex("exam_max_marks"))).append(';');
        }
        db.close();
        return s.toString();
    }

    /**
     * Saving without a date sets the date field's error and stores nothing. Once the date is set,
     * Asha in row 0 gets 18 and Ravi in row 1 is marked absent, stored with marks "Absent". The
     * last SMS is Ravi's, with the institute name, the topic and Absent/20.
     */
    @Test
    public void entersOneExamForTheWholeBatchWithAnAbsentStudentAndMarksSms() {
        ChoosePerformanceBatch choose = start(ChoosePerformanceBatch.class, new Intent(context(), ChoosePerformanceBatch.class));
        ListView batches = choose.findViewById(R.id.batchListview);
        tapRow(batches, 0);
        PerformanceStudentList students = start(PerformanceStudentList.class, shadowOf(choose).getNextStartedActivity());
        assertEquals(2, ((ListView) students.findViewById(R.id.studentsListview)).getAdapter().getCount());

        students.findViewById(R.id.fab).performClick();
        // SEND_SMS is granted before the form opens, so the result texts go out through SmsManager
        // after the confirmation.
        shadowOf(context()).grantPermissions(Manifest.permission.SEND_SMS);
        NewExamsAll exam = start(NewExamsAll.class, shadowOf(students).getNextStartedActivity());
        ((EditText) exam.findViewById(R.id.testTopicET)).setText("Algebra");
        ((EditText) exam.findViewById(R.id.testMaxMarksET)).setText("20");
        exam.sendSmsButton(null);
        assertEquals(exam.getString(R.string.test_date_error), ((EditText) exam.findViewById(R.id.testDateET)).getError().toString());
        ((EditText) exam.findViewById(R.id.testDateET)).setText("2025-01-10");

        LinearLayout rows = exam.findViewById(R.id.allExamsLayout);
        ((EditText) rows.getChildAt(0).findViewById(R.id.obtainedMarksET)).setText("18");
        ((RadioButton) rows.getChildAt(1).findViewById(R.id.absentRB)).performClick();
        // The positive button of the dialog that follows saves both rows and sends the texts; the
        // form then returns RESULT_OK.
        exam.sendSmsButton(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Algebra 18/20;", exams(asha));
        assertEquals("Algebra Absent/20;", exams(ravi));
        assertEquals(Activity.RESULT_OK, shadowOf(exam).getResultCode());
        assertEquals("Bright Classes\nStudent Name : Ravi(Morning)\nTopic : Algebra\nResult : Absent/20 on 2025-01-10",
                String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()));
    }

    /**
     * Option 0 of the student's menu opens the exam list. An exam of 7.5 out of 10 is stored even
     * though the dialog after saving is closed with its negative button, and the list shows it
     * once RESULT_OK is delivered.
     */
    @Test
    public void studentExamListAddsDeletesAndShowsSharesAndSendsTheExamReport() {
        PerformanceStudentList students = start(PerformanceStudentList.class,
                new Intent(context(), PerformanceStudentList.class).putExtra("BATCH_ID", batch).putExtra("BATCH_NAME", "Morning"));
        ListView list = students.findViewById(R.id.studentsListview);
        tapRow(list, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        StudentExamList exams = start(StudentExamList.class, shadowOf(students).getNextStartedActivity());

        exams.findViewById(R.id.fab).performClick();
        NewTestData test = start(NewTestData.class, shadowOf(exams).getNextStartedActivity());
        ((EditText) test.findViewById(R.id.testTopicET)).setText("Geometry");
        ((EditText) test.findViewById(R.id.testDateET)).setText("2025-02-01");
        ((EditText) test.findViewById(R.id.testMaxMarksET)).setText("10");
        ((EditText) test.findViewById(R.id.testMarksET)).setText("7.5");
        test.saveButton(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Geometry 7.5/10;", exams(asha));
        assertEquals(Activity.RESULT_OK, shadowOf(test).getResultCode());

        shadowOf(exams).receiveResult(shadowOf(exams).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
        ListView rows = exams.findViewById(R.id.examsListview);
        assertEquals(1, rows.getAdapter().getCount());

        shadowOf(exams).clickMenuItem(R.id.action_export_pdf);
        // The export writes Exams.pdf into the Earning Reports folder under the app's external
        // files directory and opens it through the app's provider authority.
        File pdf = new File(context().getExternalFilesDir("/TuitionApp/Reports/Earning Reports"), "Exams.pdf");
        assertTrue(pdf.length() > 0);
        Intent view = shadowOf(exams).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("epic.education.tuitionapp.provider", view.getData().getAuthority());

        shadowOf(exams).clickMenuItem(R.id.action_share);
        // Share starts a chooser, and the ACTION_SEND inside it must attach Exams.pdf.
        Intent send = shadowOf(exams).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Exams Report", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("Exams.pdf"));

        shadowOf(exams).clickMenuItem(R.id.action_whats_app);
        Intent whats = shadowOf(exams).getNextStartedActivity();
        // The WhatsApp report goes to Asha's number, 9811111111, and names the exam topic.
        assertTrue(whats.getDataString(), whats.getDataString().startsWith("https://api.whatsapp.com/send?phone=9811111111"));
        assertTrue(whats.getDataString(), whats.getDataString().contains("Geometry"));

        // Option 0 of the exam's menu deletes the exam after confirmation, which leaves Asha with
        // none.
        tapRow(rows, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", exams(asha));
    }

    /**
     * The four ratings saved through NewPerformance, including the half star 3.5, come back
     * unchanged in the detail dialog after the list reloads.
     */
    @Test
    public void ratesAStudentAndShowsTheRatings() {
        StudentPerformance ratings = ashasRatings();
        ratings.findViewById(R.id.fab).performClick();
        NewPerformance rate = start(NewPerformance.class, shadowOf(ratings).getNextStartedActivity());
        ((RatingBar) rate.findViewById(R.id.behaviourRating)).setRating(4f);
        ((RatingBar) rate.findViewById(R.id.punctualityRating)).setRating(3.5f);
        ((RatingBar) rate.findViewById(R.id.intelligenceRating)).setRating(5f);
        ((RatingBar) rate.findViewById(R.id.taskRating)).setRating(2f);
        rate.saveButton(null);
        assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());

        // Delivering RESULT_OK reloads the list, as returning from the form would.
        shadowOf(ratings).receiveResult(shadowOf(ratings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
        ListView rows = ratings.findViewById(R.id.performanceListview);
        assertEquals(1, rows.getAdapter().getCount());
        tapRow(rows, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals(3.5f, ((RatingBar) detail.findViewById(R.id.punctualityRating)).getRating(), 0.01f);
        assertEquals(2f, ((RatingBar) detail.findViewById(R.id.taskRating)).getRating(), 0.01f);
    }

    /**
     * Two ratings add up to 4 + 3.5 + 4 + 3 = 14.5 and 4 × 4 = 16, so the summary ends with 30.5
     * out of 40 (8 scores of at most 5 each), percent-encoded in the link; the .5 shows that the
     * totals keep decimals.
     */
    @Test
    public void whatsAppRatingSummaryAddsTheDecimalTotalsNewPerformanceStores() {
        rating(asha, day(0), 4, 3.5, 4, 3);
        rating(asha, day(0), 4, 4, 4, 4);
        StudentPerformance ratings = ashasRatings();
        shadowOf(ratings).clickMenuItem(R.id.action_whats_app);
        Intent whats = shadowOf(ratings).getNextStartedActivity();
        assertTrue(whats.getDataString(), whats.getDataString().startsWith("https://api.whatsapp.com/send?phone=9811111111"));
        assertTrue(whats.getDataString(), whats.getDataString().endsWith("Final%20Result%20%3A%2030.5%2F40"));
    }
}
