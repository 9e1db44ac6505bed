/*
 * Produces a fee receipt PDF for a single fees-register entry and saves it as FeeReceipt.pdf in
 * the "Earning Reports" folder. createReport first calls GetFeesInfo, which copies the row's
 * columns into instance fields. The receipt sentence and amount are then built from those fields,
 * so the lookup must run before the content is added. A RedBorder page event, registered on the
 * writer before the document opens, draws a double frame as each page ends. The header shows the
 * institute name, email and mobile number from the static SharedPrefHelper set by the constructor.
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
import java.net.MalformedURLException;
import java.net.URL;

public class StudentFeeReceiptPDF {

    // Variable Declarations
    Context context;
    /**
     * Receipt values filled by GetFeesInfo. If the query returns no row, they keep the previous
     * call's values, or null. String concatenation prints null as "null".
     */
    String student_name, student_id, batch_name, amount, fees_from_date, fees_to_date, payment_mode,
            remarks, added_datetime;

    SharedPreferences appPrefs;
    double total = 0.0;
    /**
     * Static and reassigned in each constructor, so all instances share the last assigned
     * preferences and helper.
     */
    public static SharedPreferences profilePrefs;
    public static SharedPrefHelper dataprocessor;

    // Font Declaration
    private static Font headingFont = new Font(Font.FontFamily.TIMES_ROMAN, 17, Font.BOLD);
    private static Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD);
    private static Font largeFont = new Font(Font.FontFamily.TIMES_ROMAN, 15);
    private static Font mediumFont = new Font(Font.FontFamily.TIMES_ROMAN, 13);
    private static Font sansFont = new Font(Font.FontFamily.HELVETICA, 18);
    /**
     * The 19-point size of this font sets the height of the blank spacer paragraph used between
     * receipt sections.
     */
    private static Font spacerFont = new Font(Font.FontFamily.TIMES_ROMAN, 19);
    private static Font smallBoldFont = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.BOLD);
    private static Font smallFont = new Font(Font.FontFamily.TIMES_ROMAN, 7);

    public StudentFeeReceiptPDF(Context context) {


        // Initialization of Preferences
        profilePrefs = context.getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(context);
        this.context = context;
        appPrefs = this.context.getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);


    }

    /**
     * The same id selects the fees row and is printed as the receipt number.
     */
    public File createReport(String fees_register_id) throws DocumentException, FileNotFoundException {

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
        // The receipt data is loaded before the output stream is opened, so a failing query leaves
        // any earlier FeeReceipt.pdf untouched.
        GetFeesInfo(fees_register_id);

        File pdfNewFile = new File(folderThree, "FeeReceipt.pdf");

        FileOutputStream fileOutputStream = new FileOutputStream(pdfNewFile);

        //Adding content

        Document document = new Document();
        try {
        // RedBorder is an inner class and needs this enclosing instance. It is registered before
        // document.open so that every page's end event, the first included, draws the frame.
        RedBorder pageEvent = new RedBorder();
        PdfWriter writer = PdfWriter.getInstance(document, fileOutputStream);
        writer.setPageEvent(pageEvent);
        document.open();

        // Logo locations (not added to the document)
        URL url = null;
        try {
            url = new URL("android.resource://com.classesmanager.digitalinstitute.tuitionapp/drawable/logo.png");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        String academyFolderPath = String.valueOf(context.getExternalFilesDir("/TuitionApp/Academy"));
        File folderNewOne = new File("" + academyFolderPath);
        File fileNewOne = new File(folderNewOne, "academy.jpg");

        // Add Title
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);

        PdfPCell title = new PdfPCell(new Phrase(dataprocessor.getString("institutename"), titleFont));
        title.setHorizontalAlignment(Element.ALIGN_CENTER);
        // Header cells have no border, so the only lines around them come from the page frame
        // drawn by RedBorder.
        title.setBorder(PdfPCell.NO_BORDER);
        table.addCell(title);
        String emailID = dataprocessor.getString("emailid");
        PdfPCell emailIDCell = new PdfPCell(new Phrase("Email : "+emailID));
        emailIDCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        emailIDCell.setBorder(PdfPCell.NO_BORDER);
        table.addCell(emailIDCell);

        String contact = dataprocessor.getString("mobilenumber");
        PdfPCell cntctNoCell = new PdfPCell(new Phrase("Contact Number : " + contact));
        cntctNoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cntctNoCell.setBorder(PdfPCell.NO_BORDER);
        table.addCell(cntctNoCell);


        // Add table to document
        document.add(table);
        // One spacer object is reused below; each document.add renders it again as a fresh blank
        // line in spacerFont.
        Paragraph spacing = new Paragraph(new Paragraph(" ", spacerFont));
        spacing.setAlignment(Element.ALIGN_CENTER);
        document.add(spacing);


        PdfPCell feeReceipt = new PdfPCell(new Phrase("Fee Receipt", headingFont));
        // The heading cell gets a light grey fill (RGB 226, 226, 226) and sits alone in a
        // one-column, full-width table, so the band spans the page.
        feeReceipt.setBackgroundColor(new BaseColor(226, 226, 226));
        feeReceipt.setBorder(PdfPCell.NO_BORDER);
        feeReceipt.setHorizontalAlignment(Element.ALIGN_CENTER);

        // Add table to document
        PdfPTable table1 = new PdfPTable(1);
        table1.setWidthPercentage(100);
        table1.addCell(feeReceipt);
        document.add(table1);

        document.add(spacing);

        document.add(new Paragraph(new Phrase("Receipt Number : " + fees_register_id, headingFont)));
        document.add(new Paragraph(new Phrase("Date : " + added_datetime, headingFont)));
        document.add(spacing);

        // Builds the receipt sentence from the fields loaded by GetFeesInfo. Values appear exactly
        // as stored, so amount "500" and mode "Cash" read "of amount 500 Only by Cash".
        document.add(new Paragraph(new Phrase("Received with thanks from " + student_name + ", " +
                "Student ID : " + student_id + " of amount " + amount + " Only by " + payment_mode + ", " +
                "Remarks : " + remarks + " as account" +
                " of " + batch_name + ", From Date : " + fees_from_date + " To Date : " + fees_to_date, headingFont)));

        document.add(spacing);

        // The amount is repeated with a "/-" suffix, so "500" prints as "Amount : 500/-".
        document.add(new Paragraph(new Phrase("Amount : " + amount + "/-", headingFont)));
        document.add(spacing);

        document.add(new Paragraph(new Phrase("Received By Sign ", headingFont)));
        document.add(spacing);

        // A dotted line under "Received By Sign" leaves room for a handwritten signature.
        document.add(new Paragraph(new Phrase("..........................", headingFont)));
        } finally {
        document.close();
        }

        return pdfNewFile;

    }


    /**
     * Reads every row the cursor returns. If several rows match, the last one's values remain; if
     * none match, the fields are left as they were.
     */
    public void GetFeesInfo(String fees_id) {

        FeesRegisterDbAdapter feesRegisterDbAdapter = new FeesRegisterDbAdapter(context);
        feesRegisterDbAdapter.open();
        Cursor c = feesRegisterDbAdapter.fetchFeesDetailsID(fees_id);
        while (c.moveToNext()) {

            student_name = c.getString(c.getColumnIndex("student_name"));
            student_id = c.getString(c.getColumnIndex("student_id"));
            batch_name = c.getString(c.getColumnIndex("batch_name"));
            amount = c.getString(c.getColumnIndex("amount"));
            fees_from_date = c.getString(c.getColumnIndex("fees_from_date"));
            fees_to_date = c.getString(c.getColumnIndex("fees_to_date"));
            payment_mode = c.getString(c.getColumnIndex("payment_mode"));
            remarks = c.getString(c.getColumnIndex("remarks"));
            added_datetime = c.getString(c.getColumnIndex("added_datetime"));

        }

        c.close();
        feesRegisterDbAdapter.close();

    }

    /**
     * Draws two black 1-point frames at the end of each page. The outer frame is inset 10 points
     * from every edge and the inner one 14. On iText's default A4 page (595×842), the outer frame
     * runs from (10,10) to (585,832) and the inner one from (14,14) to (581,828).
     */
    public class RedBorder extends PdfPageEventHelper {
        @Override
        public void onEndPage(PdfWriter writer, Document document) {

            // Direct content is drawn over the page content, so the frames stay visible above
            // anything placed near the margins.
            PdfContentByte canvas = writer.getDirectContent();
            //draw the rectangles to canvas
            float left = 10;
            float bottom = 10;

            float right = document.getPageSize().getWidth() - 10;
            float top = document.getPageSize().getHeight() - 10;

            float smallRight = document.getPageSize().getWidth() - 14;
            float smallTop = document.getPageSize().getHeight() - 14;

            Rectangle rect = new Rectangle(left, bottom, right, top);
            rect.setBorder(Rectangle.BOX);
            rect.setBorderWidth(1);
            rect.setBorderColor(BaseColor.BLACK);
            // Variable borders make canvas.rectangle stroke the box sides with the width and
            // colour set above.
            rect.setUseVariableBorders(true);
            canvas.rectangle(rect);

            Rectangle smallRect = new Rectangle(left + 4, bottom + 4, smallRight, smallTop);
            smallRect.setBorder(Rectangle.BOX);
            smallRect.setBorderWidth(1);
            smallRect.setBorderColor(BaseColor.BLACK);
            smallRect.setUseVariableBorders(true);
            canvas.rectangle(smallRect);


        }

    }

}
