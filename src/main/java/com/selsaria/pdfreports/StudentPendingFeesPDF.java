/*
 * Builds a PDF that lists students with pending fees and ends with their total. createReport
 * stores the given list in models, creates the report folders under the app's external files
 * directory, and writes a heading table with the institute name and contact number from
 * SharedPrefHelper. It then calls createDataTable, which builds the seven-column table from models
 * and adds each pending amount into totalAmount. The total line is written only after that call,
 * so the order of these steps matters. The file has a fixed name, so each run overwrites it, and
 * the File is returned to the caller.
 */
package com.selsaria.pdfreports;

import android.content.Context;
import android.content.SharedPreferences;

import com.selsaria.alladapters_models.StudentFeesReminderListModel;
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
import java.util.ArrayList;

public class StudentPendingFeesPDF {

    Context context;
    SharedPreferences tuitionPrefs;
    ArrayList<StudentFeesReminderListModel> models = new ArrayList<>();
    /**
     * Running sum of pending fees. It starts at 0 when the object is built and each
     * createDataTable call adds to it, so it is only complete after that call.
     */
    double totalAmount = 0;
    public static SharedPreferences sp;
    public static SharedPrefHelper dataprocessor;
    private static Font headingFont = new Font(Font.FontFamily.HELVETICA, 18);



    public StudentPendingFeesPDF(Context context){
       this.context=context;
       sp = context.getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(context);
        tuitionPrefs = this.context.getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);
    }

    public File createReport(ArrayList<StudentFeesReminderListModel> models) throws  DocumentException, FileNotFoundException{
        this.models = models;
        // mkdir makes one level only, so each parent folder is made before its child. A false
        // result from a folder that already exists is ignored.
        String path=""+context.getExternalFilesDir("/TuitionApp");
        File fileAvail = new File(path);
        fileAvail.mkdir();
        String path1=""+context.getExternalFilesDir("/TuitionApp/Reports");
        File fileAvail1 = new File(path1);
        fileAvail1.mkdir();
        String path2=""+context.getExternalFilesDir("/TuitionApp/Reports/Earning Reports");
        File fileAvail2 = new File(path2);
        fileAvail2.mkdir();
        // Fixed file name, so every run replaces the previous pending-fees report in the Earning
        // Reports folder.
        File pdfReport = new File(fileAvail2,"PendingFess.pdf");
        FileOutputStream fos = new FileOutputStream(pdfReport);
        Document document = new Document();

        try {
        PdfWriter writer= PdfWriter.getInstance(document, fos);
        document.open();
        PdfPTable pdfPTable = new PdfPTable(1);
        pdfPTable.setWidthPercentage(100);
        PdfPCell pdfPCell = new PdfPCell(new Phrase(dataprocessor.getString("institutename"), headingFont));
        pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        pdfPTable.addCell(pdfPCell);
        String mobile = dataprocessor.getString("mobilenumber");
        pdfPCell = new PdfPCell(new Phrase("Contact Number : " + mobile));
        pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        pdfPTable.addCell(pdfPCell);
        document.add(pdfPTable);
        document.add(new Paragraph("Pending Fees Report"));
        document.add(new Paragraph("Data Table"));
        document.add(new Paragraph(" "));
        document.add(createDataTable());
        double total = totalAmount;
        document.add(new Paragraph("Total Amount : "+total));

        } finally {
        // Closing in finally ends the document even when an add throws; the exception still
        // reaches the caller.
        document.close();
        }
        return  pdfReport;

    }

        public PdfPTable createDataTable() throws DocumentException {
        PdfPTable pdfPTable = new PdfPTable(7);
        // Relative widths for the seven columns, in header order; for example St. ID gets 0.5
        // parts against 1.2 for Mobile Number.
        float[] columnWidths = new float[]{ 0.5f, 1f, 1.2f, 1f, 0.7f, 1f, 0.7f};
        pdfPTable.setWidths(columnWidths);
        pdfPTable.setWidthPercentage(100f);

        pdfPTable.addCell("St. ID");
        pdfPTable.addCell("Student Name");
        pdfPTable.addCell("Mobile Number");
        pdfPTable.addCell("Batch Name");
        pdfPTable.addCell("Class Name");
        pdfPTable.addCell("Duration");
        pdfPTable.addCell("Amount");
        // Each model fills exactly one seven-cell row, in the same order as the headers above.
        for (int i = 0; i < models.size(); i++){
            StudentFeesReminderListModel model = models.get(i);
            pdfPTable.addCell(model.getStudentID());
            pdfPTable.addCell(model.getStudentName());
            pdfPTable.addCell(model.getStudentMobile());
            pdfPTable.addCell(model.getBatchName());
            pdfPTable.addCell(model.getClassName());
            pdfPTable.addCell(model.getFeesMonths());
            pdfPTable.addCell(model.getPendingFees());
            // Each row adds its pending fee parsed as a number, so rows of "500" and "250.5" give
            // 750.5. A non-numeric value throws NumberFormatException to the caller.
            totalAmount += Double.parseDouble(model.getPendingFees());
        }

        return pdfPTable;

    }
}
