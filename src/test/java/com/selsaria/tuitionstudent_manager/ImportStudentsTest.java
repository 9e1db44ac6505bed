/*
 * Checks the spreadsheet import screen. A workbook is built with Apache POI and handed to the
 * screen through its document-picker result, and then the students table is inspected. The screen
 * is opened for batch 4, whose id and name the imported students must carry. pickAndImport calls
 * SelectFile before ImportFile because the import reads the file chosen in the picker result.
 */
package com.selsaria.tuitionstudent_manager;

import static com.selsaria.tuitionstudent_manager.StuTestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import epic.education.tuitionapp.R;

@RunWith(RobolectricTestRunner.class)
public class ImportStudentsTest {

    private ImportStudents open() {
        // The batch id and name from these extras are stored on every imported student.
        Intent start = new Intent(context(), ImportStudents.class)
                .putExtra("BATCH_ID", "4").putExtra("BATCH_NAME", "Evening Physics");
        return Robolectric.buildActivity(ImportStudents.class, start).setup().get();
    }

    /** Picks the file through the screen's document picker and imports it. */
    private static void pickAndImport(ImportStudents screen, File sheet) {
        // The handlers are called directly with a null view instead of through button clicks.
        screen.SelectFile(null);
        ShadowActivity shadow = shadowOf(screen);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The picked sheet comes back as the data Uri of a RESULT_OK result.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sheet)));
        screen.ImportFile(null);
    }

    private static void row(HSSFSheet sheet, int n, String... cells) {
        HSSFRow row = sheet.createRow(n);
        // Cells are filled left to right from column 0, all as strings.
        for (int i = 0; i < cells.length; i++) row.createCell(i).setCellValue(cells[i]);
    }

    @Test
    public void validRowsOfTheSheetJoinTheBatchAndAFaultyRowIsReported() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet();
        // Row 0 is the header and is not imported.
        row(sheet, 0, "Sr.No", "Name");
        row(sheet, 1, "1", "Asha Rao", "Ravi Rao", "919812345678", "5 Hill St", "Female", "Monthly",
                "700", "", "2012-04-09", "Class 7", "City School", "2024-06-01");
        // Dev Shah has an empty guardian name in the third column, so this row must be rejected.
        row(sheet, 2, "2", "Dev Shah", "", "919800000001", "8 Bay Rd", "Male", "Monthly",
                "700", "", "2011-02-01", "Class 8", "City School", "2024-06-01");
        // This Course Basis row carries an end date in the ninth column, which the monthly rows
        // leave empty.
        row(sheet, 3, "3", "Mira Das", "Anil Das", "919800000002", "9 Bay Rd", "Female", "Course Basis",
                "9000", "2025-03-31", "2010-01-05", "Class 9", "Town School", "2024-06-01");
        File file = new File(context().getCacheDir(), "students.xls");
        try (FileOutputStream out = new FileOutputStream(file)) { wb.write(out); }

        ImportStudents screen = open();
        pickAndImport(screen, file);

        // Only the two valid rows are stored, with ids 1 and 2 in sheet order.
        assertEquals(2, studentCount());
        assertEquals("Asha Rao", studentColumn("1", "student_name"));
        // The mobile taken from the sheet gains a leading plus.
        assertEquals("+919812345678", studentColumn("1", "student_mobile"));
        assertEquals("4 Evening Physics ACTIVE", studentColumn("1", "student_batch_id") + " "
                + studentColumn("1", "student_batch_name") + " " + studentColumn("1", "student_status"));
        assertEquals("Mira Das", studentColumn("2", "student_name"));
        assertEquals("2025-03-31", studentColumn("2", "student_end_date"));
        // The faulty row is reported with the guardian-name message, yet the import still
        // completes, returns RESULT_OK and finishes.
        assertEquals(context().getString(R.string.valid_guardian_name), text(screen, R.id.txterror));
        assertTrue(text(screen, R.id.txtfiledata).contains("Mira Das"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void formatFileIsCopiedOpenedAndImportsNothing() throws Exception {
        ImportStudents screen = open();
        // DownloadFormat copies the template and opens it with ACTION_VIEW as an Excel file.
        screen.DownloadFormat(null);

        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.ms-excel", view.getType());
        File copy = new File(view.getData().getPath());
        try (FileInputStream in = new FileInputStream(copy)) {
            HSSFSheet sheet = new HSSFWorkbook(in).getSheetAt(0);
            // The template has only its header: the last row index is 0, there are 13 columns, and
            // the second is Student Name.
            assertEquals(0, sheet.getLastRowNum());
            assertEquals(13, sheet.getRow(0).getLastCellNum());
            assertEquals("Student Name", sheet.getRow(0).getCell(1).toString());
        }

        // Importing the untouched template adds no students, since it has no data rows.
        pickAndImport(screen, copy);
        assertEquals(0, studentCount());
    }
}
