/*
 * Drives the reports menu end to end. The report card path goes from MainReportOption through
 * batch selection and the student list to a PDF opened by an ACTION_VIEW intent, and the tests
 * check the text of its first page. A separate test exports an Excel workbook and reads two of its
 * sheets back. Every test starts from the attendance rows of seed(), which fix the date range and
 * attendance counts asserted.
 */
package com.selsaria.studentreports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.selsaria.studentattendance.AttTestData;
import com.selsaria.databasemanager.ExamRegisterDbAdapter;

import epic.education.tuitionapp.R;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends AttTestData {

    /**
     * Runs before each test. An absent yesterday and a present today give a range from yesterday
     * to today, with 1 present, 1 absent and 50%.
     */
    @Before
    public void seed() {
        attendance(asha, batch, day(-1), "Absent");
        attendance(asha, batch, day(0), "Present");
    }

    /**
     * Adds one exam row dated today for the first student of the shared batch. Marks go in as
     * strings, so a non-number such as "Absent" can be stored.
     */
    private void exam(String topic, String marks, String max) {
        ContentValues v = new ContentValues();
        v.put("student_id", asha);
        v.put("student_name", "Asha");
        v.put("batch_id", batch);
        v.put("exam_topic", topic);
        v.put("exam_marks", marks);
        v.put("exam_max_marks", max);
        v.put("exam_remarks", "");
        v.put("exam_date", day(0));
        ExamRegisterDbAdapter db = new ExamRegisterDbAdapter(context()).open();
        db.insertExamData(v);
        db.close();
    }

    /** The report card of the first student, made from the reports menu; returns its text. */
    private String reportCard() throws Exception {
        MainReportOption menu = Robolectric.buildActivity(MainReportOption.class).setup().get();
        // Called directly, with null in place of the clicked view.
        menu.studentReportCard(null);
        // Each screen is built from the intent the previous one recorded, chaining menu, batch
        // list and student list without real navigation.
        SelectPerformanceReportBatch select = Robolectric.buildActivity(SelectPerformanceReportBatch.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        idle();
        ListView list = select.findViewById(R.id.batchListview);
        tapRow(list, 0);
        StudentPerformanceData students = Robolectric.buildActivity(StudentPerformanceData.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        idle();
        ((LinearLayout) students.findViewById(R.id.broadcastSmsLayout)).getChildAt(0).performClick();

        // Tapping the first student row is expected to write the PDF and start a viewer for it.
        Intent view = shadowOf(students).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The report is read from the earning reports folder under the fixed name Performance.pdf.
        File pdf = new File(context().getExternalFilesDir("/TuitionApp/Reports/Earning Reports"), "Performance.pdf");
        assertTrue(view.getData().getPath().endsWith("Performance.pdf"));
        return PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
    }

    @Test
    public void reportCardWithExamsAttendanceAndRatingsFromTheReportsMenu() throws Exception {
        // Marks of 18/20 and 27/30 total 45/50, which is the 90% asserted. The four ratings add to
        // 14 against a maximum of 20.
        exam("Algebra", "18", "20");
        exam("Geometry", "27", "30");
        rating(asha, day(0), 4, 3, 5, 2);
        String text = reportCard();
        assertTrue(text, text.contains("Report Card") && text.contains("From " + day(-1) + " TO " + day(0)));
        assertTrue(text, text.contains("Asha") && text.contains("Guardian of Asha") && text.contains("City School"));
        assertTrue(text, text.contains("Final Result : 90%"));
        // present, absent, total, percentage
        assertTrue(text, text.contains("1 1 2 50%"));
        // behaviour, punctuality, intelligence, task completion, total, maximum
        assertTrue(text, text.contains("Rating Data") && text.contains("4.0 3.0 5.0 2.0 14.0 20.0"));
    }

    @Test
    public void reportCardPrintsAbsentAndDecimalMarks() throws Exception {
        // "Absent" adds nothing to the marks but is still printed. Its 20 still counts in the
        // maximum, so 7.5 out of 30 gives 25%.
        exam("Algebra", "Absent", "20");
        exam("Geometry", "7.5", "10");
        String text = reportCard();
        assertTrue(text, text.contains("Algebra Absent 20") && text.contains("Geometry 7.5 10"));
        assertTrue(text, text.contains("Total 7.5 30.0"));
        assertTrue(text, text.contains("Final Result : 25%"));
    }

    @Test
    public void excelExportWritesEveryTableAndOpensTheWorkbook() throws Exception {
        MainReportOption menu = Robolectric.buildActivity(MainReportOption.class).setup().get();
        // Called directly with a null view. idle() lets the export finish before the file is read.
        menu.ExcelExport(null);
        idle();
        File xls = new File(context().getExternalFilesDir("/TuitionApp/Backup"), "TuitionApp.xls");
        // Try-with-resources closes the workbook. Row 1, cell 1 is the second column of the first
        // row after the header.
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls))) {
            Sheet students = book.getSheet("student_profile");
            assertEquals("Asha", students.getRow(1).getCell(1).getStringCellValue());
            // getLastRowNum is zero-based, so 2 means a header plus the two seeded attendance
            // rows.
            assertEquals(2, book.getSheet("attendance_register").getLastRowNum());
        }
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.ms-excel", open.getType());
        assertTrue(open.getData().getPath().endsWith("TuitionApp.xls"));
    }
}
