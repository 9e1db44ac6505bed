/*
 * Builds a deposit history PDF for one student over a date range and saves it as FeesHistory.pdf
 * in the "Earning Reports" folder. createReport writes a header with the institute name and
 * contact number from the static SharedPrefHelper set by the constructor, then the report labels.
 * It then adds the table from createDataTable, which queries FeesRegisterDbAdapter, adds one row
 * per payment with a computed final amount and sums those finals into the total field. The Total
 * Amount line is added after the table, so it prints that sum.
 */
package com.selsaria.pdfreports;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.selsaria.databasemanager.FeesRegisterDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class StudentFeesHistoryReportPDF {

    // Variable Declarations
    Context context;
    SharedPreferences appPrefs;
    /**
     * Sum of amount minus discount over the listed rows. It is reset and filled by createDataTable
     * and read by createReport.
     */
    double total = 0.0;

    /**
     * Static and reassigned by every constructor, so every instance uses the helper of the last
     * one created.
     */
    public static SharedPreferences profilePrefs;
    public static SharedPrefHelper dataprocessor;

    // Font Declaration
    private static Font titleFont = new Font(Font.FontFamily.HELVETICA, 18);

    public StudentFeesHistoryReportPDF(Context context) {

        // Initialization of Preferences
        profilePrefs = context.getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(context);
        this.context = context;
        appPrefs = this.context.getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);


    }

    /**
     * The student name is only printed; student_id and the two dates select the rows.
     */
    public File createReport(String student_name, String student_id, String fees_history_date_from,String fees_history_date_to) throws DocumentException, FileNotFoundException {

        // File Creation and Folder Creation
        String appFolderPath = String.valueOf(context.getExternalFilesDir("/TuitionApp"));
        File folderOne = new File("" + appFolderPath);
        folderOne.mkdir();

        String reportsFolderPath = String.valueOf(context.getExternalFilesDir("/TuitionApp/Reports"));
        File folderTwo = new File("" + reportsFolderPath);
        folderTwo.mkdir();

        String earningFolderPath = String.valueOf(context.getExternalFilesDir("/TuitionApp/Reports/Earning Reports"));
        File folderThree = new File("" + earningFolderPath);
        folderThree.mkdir();

        File pdfNewFile = new File(folderThree, "FeesHistory.pdf");

        FileOutputStream fileOutputStream = new FileOutputStream(pdfNewFile);

        //Adding content
        Document document = new Document();
        try {
        PdfWriter.getInstance(document, fileOutputStream);
        document.open();

        // Build title table
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);

        PdfPCell title = new PdfPCell(new Phrase(dataprocessor.getString("institutename"), titleFont));
        title.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(title);

        String contact = dataprocessor.getString("mobilenumber");
        PdfPCell cntctNoCell = new PdfPCell(new Phrase("Contact Number : " + contact));
        cntctNoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cntctNoCell);
        // The header table keeps default cell borders, so the institute name and contact number
        // appear boxed.
        document.add(table);


        document.add(new Paragraph("Deposit Report"));
        document.add(new Paragraph("Student Name : "+student_name));
        document.add(new Paragraph("Date From : "+fees_history_date_from));
        document.add(new Paragraph("Date To : "+fees_history_date_to));
        document.add(new Paragraph(" "));

        document.add(new Paragraph("Data Table"));
        document.add(createDataTable(student_id,fees_history_date_from,fees_history_date_to));
        // Must follow the createDataTable call above, which resets and recomputes total for this
        // report.
        document.add(new Paragraph("Total Amount : "+total));
        } finally {
        document.close();
        }

        return pdfNewFile;

    }

    public PdfPTable createDataTable(String student_id,String fees_history_date_from,String fees_history_date_to) throws DocumentException {

        // Populating Table
        PdfPTable table = new PdfPTable(9);
        // Nine relative widths summing to 8.2, matching the 9 columns; Mode and Remarks each get
        // 1.3/8.2, about 16% of the width.
        table.setWidths(new float[]{ 0.5f, 0.9f, 0.9f, 0.8f, 0.7f,0.8f,1.3f,1.3f,1f });

        table.setWidthPercentage(100);

        table.addCell("ID");
        table.addCell("Fess From");
        table.addCell("Fess To");
        table.addCell("Amount");
        table.addCell("Discount");
        table.addCell("Final");
        table.addCell("Mode");
        table.addCell("Remarks");
        table.addCell("Entry Date/Time");


        FeesRegisterDbAdapter feesRegisterDbAdapter = new FeesRegisterDbAdapter(context);
        feesRegisterDbAdapter.open();

        Cursor c = feesRegisterDbAdapter.showStudentFeesDetailsDate(student_id,fees_history_date_from,fees_history_date_to);


        // Reset before the loop so that a second report from the same instance does not add to the
        // first one's sum.
        total = 0;
        try {
        while(c.moveToNext()){
            table.addCell(c.getString(c.getColumnIndex("fees_id")));
            table.addCell(c.getString(c.getColumnIndex("fees_from_date")));
            table.addCell(c.getString(c.getColumnIndex("fees_to_date")));
            String amount = c.getString(c.getColumnIndex("amount"));
            String discount = c.getString(c.getColumnIndex("discount"));
            // A null discount makes Double.parseDouble throw NullPointerException, and a
            // non-numeric one throws NumberFormatException; the finally below still closes the
            // cursor.
            Double discount_double = Double.parseDouble(discount);
            // Only the net amount is added: amount "1000" with discount "100" adds 900.0 to total.
            total = total + Double.parseDouble(amount) - discount_double;
            table.addCell(amount);
            table.addCell(discount);
            // The final amount is computed again for display and printed through Double's string
            // form, so the example row shows "900.0".
            table.addCell(""+(Double.parseDouble(amount)-discount_double));
            table.addCell(c.getString(c.getColumnIndex("payment_mode")));
            table.addCell(c.getString(c.getColumnIndex("remarks")));
            table.addCell(c.getString(c.getColumnIndex("added_datetime")));

        }
        } finally {
            // Closes the cursor and adapter whether the loop finishes or a parse fails.
            c.close();
            feesRegisterDbAdapter.close();
        }

        return table;

    }


    /**
     * The same double frame as the receipt's page event: outer rectangle inset 10 points, inner
     * inset 14, both black and 1 point wide, drawn above the page content at each page end.
     */
    public class RedBorder extends PdfPageEventHelper {
        @Override
        public void onEndPage(PdfWriter writer, Document document) {

            PdfContentByte canvas = writer.getDirectContent();
            //draw the rectangles to canvas
            float left = 10;
            float bottom = 10;

            float right = document.getPageSize().getWidth() - 10;
            float top = document.getPageSize().getHeight() - 10;

            float smallRight = document.getPageSize().getWidth() - 14;
            float smallTop = document.getPageSize().getHeight() - 14;

            Rectangle rect = new Rectangle(left,bottom,right,top);
            rect.setBorder(Rectangle.BOX);
            rect.setBorderWidth(1);
            rect.setBorderColor(BaseColor.BLACK);
            rect.setUseVariableBorders(true);
            canvas.rectangle(rect);

            Rectangle smallRect = new Rectangle(left+4,bottom+4,smallRight,smallTop);
            smallRect.setBorder(Rectangle.BOX);
            smallRect.setBorderWidth(1);
            smallRect.setBorderColor(BaseColor.BLACK);
            smallRect.setUseVariableBorders(true);
            canvas.rectangle(smallRect);


        }

    }

}
