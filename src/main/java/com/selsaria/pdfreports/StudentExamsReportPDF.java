/*
 * Builds a PDF of one student's exam results and writes it to Exams.pdf in the app's "Earning
 * Reports" folder. The constructor stores the profile preferences and a SharedPrefHelper in static
 * fields. createReport reads the institute name and mobile number through that helper for a
 * centred header, adds the batch and student lines, then appends the table from createDataTable.
 * createDataTable lists the ExamRegisterDbAdapter rows for the student id. Because the helper
 * fields are static, the most recently constructed instance sets them for every instance.
 */
package com.selsaria.pdfreports;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.selsaria.databasemanager.ExamRegisterDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class StudentExamsReportPDF {

    // Variable Declarations
    Context context;
    SharedPreferences appPrefs;
    double total = 0.0;

    /**
     * Static and reassigned by every constructor call, so all instances read the helper of the
     * last one created.
     */
    public static SharedPreferences profilePrefs;
    public static SharedPrefHelper dataprocessor;

    // Font Declaration
    private static Font titleFont = new Font(Font.FontFamily.HELVETICA, 18);

    public StudentExamsReportPDF(Context context) {

        // Initialization of Preferences
        profilePrefs = context.getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(context);
        this.context = context;
        appPrefs = this.context.getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);

    }

    /**
     * The batch, student id and name are printed as given; rows are selected by student_id alone.
     */
    public File createReport(String student_batch, String student_batch_id, String student_id,String student_name) throws DocumentException, FileNotFoundException {

        // File Creation and Folder Creation
        String appFolderPath = String.valueOf(context.getExternalFilesDir("/TuitionApp"));
        File folderOne = new File("" + appFolderPath);
        folderOne.mkdir();

        String reportsFolderPath = String.valueOf(context.getExternalFilesDir("/TuitionApp/Reports"));
        File folderTwo = new File("" + reportsFolderPath);
        folderTwo.mkdir();

        // Exam reports share the "Earning Reports" folder with the fee files. The fixed name
        // Exams.pdf is replaced on each call.
        String earningFolderPath = String.valueOf(context.getExternalFilesDir("/TuitionApp/Reports/Earning Reports"));
        File folderThree = new File("" + earningFolderPath);
        folderThree.mkdir();

        File pdfNewFile = new File(folderThree, "Exams.pdf");

        FileOutputStream fileOutputStream = new FileOutputStream(pdfNewFile);

        //Adding content
        Document document = new Document();
        try {
        PdfWriter.getInstance(document, fileOutputStream);
        document.open();

        // Add Title
        PdfPTable table = new PdfPTable(1);
        // One full-width column; the cells keep their default borders, so the institute header
        // appears boxed.
        table.setWidthPercentage(100);

        // The institute name comes from the helper and is set in 18-point Helvetica from
        // titleFont.
        PdfPCell title = new PdfPCell(new Phrase(dataprocessor.getString("institutename"), titleFont));
        title.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(title);

        String contact = dataprocessor.getString("mobilenumber");
        PdfPCell cntctNoCell = new PdfPCell(new Phrase("Contact Number : " + contact));
        cntctNoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cntctNoCell);

        // Add table to document
        document.add(table);
        document.add(new Paragraph(" "));


        document.add(new Paragraph("Exams Report"));
        document.add(new Paragraph("Batch : "+student_batch));
        document.add(new Paragraph("Student ID : " + student_id));
        document.add(new Paragraph("Student Name : " + student_name));
        document.add(new Paragraph(" "));


        document.add(new Paragraph("Data Table"));
        document.add(new Paragraph(" "));
        // The database is queried while the document is open; any exception from it passes through
        // the finally below, which still closes the document.
        document.add(createDataTable(student_id));
        } finally {
        document.close();
        }
        return pdfNewFile;

    }

    public PdfPTable createDataTable(String student_id) throws DocumentException {

        // Populating Table
        PdfPTable table = new PdfPTable(6);
        // Six relative widths summing to 6.5; Remarks gets 1.7/6.5, about 26% of the width. The
        // array length must match the 6 columns.
        table.setWidths(new float[]{0.5f, 1.5f, 1f, 0.9f, 0.9f, 1.7f});
        table.setWidthPercentage(100);

        table.addCell("ID");
        table.addCell("Topic Name");
        table.addCell("Date");
        table.addCell("Marks Obtained");
        table.addCell("Max. Marks");
        table.addCell("Remarks");


        ExamRegisterDbAdapter examRegisterDbAdapter = new ExamRegisterDbAdapter(context);
        examRegisterDbAdapter.open();
        Cursor c = null;
        // try/finally closes the cursor and adapter even if a cell read throws. The null check
        // covers fetchExamsDetails throwing before c is assigned.
        try {
        c = examRegisterDbAdapter.fetchExamsDetails(student_id);
        total = 0;
        // Six cells per row in header order. Marks are copied as stored strings with no parsing,
        // so nothing here can fail on non-numeric marks.
        while (c.moveToNext()) {
            table.addCell(c.getString(c.getColumnIndex("exam_id")));
            table.addCell(c.getString(c.getColumnIndex("exam_topic")));
            table.addCell(c.getString(c.getColumnIndex("exam_date")));
            table.addCell(c.getString(c.getColumnIndex("exam_marks")));
            table.addCell(c.getString(c.getColumnIndex("exam_max_marks")));
            table.addCell(c.getString(c.getColumnIndex("exam_remarks")));
        }
        } finally {
            if (c != null) {
                c.close();
            }
            examRegisterDbAdapter.close();
        }

        return table;

    }

}
