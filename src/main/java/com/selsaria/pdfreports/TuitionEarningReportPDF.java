/*
 * Writes an earning report PDF listing fee-register entries between two dates, for one batch or
 * for all of them. createReport creates the output folders and registers the RedBorder page event.
 * It then adds a header taken from SharedPrefHelper (institute name, email, mobile number), the
 * report details and the table built by createDataTable. createDataTable both returns the rows and
 * recomputes the totalAmount field, so the "Total Amount" line must be added after it runs.
 * RedBorder draws a double frame on every page.
 */
package com.selsaria.pdfreports;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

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
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class TuitionEarningReportPDF
{
    /**
     * Static, so every new instance replaces the helper and preferences seen by all instances with
     * ones built from its own context.
     */
    public static SharedPrefHelper dataprocessor;
    public static SharedPreferences sp;
    Context context;
    private static Font titleFont = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.TIMES_ROMAN, 20, com.itextpdf.text.Font.BOLD);
    private static Font headingFont = new Font(Font.FontFamily.TIMES_ROMAN, 15);
    private static com.itextpdf.text.Font sectionFont = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.TIMES_ROMAN, 13);
    private static com.itextpdf.text.Font helveticaFont = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.HELVETICA, 18);
    private static com.itextpdf.text.Font largeSpacerFont = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.TIMES_ROMAN, 19);
    private static Font tableHeaderFont = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.BOLD);
    private static Font tableFont = new Font(Font.FontFamily.TIMES_ROMAN, 7);
    /**
     * Reset and summed by createDataTable, then printed by createReport beneath the table.
     */
    double totalAmount = 0;
    SharedPreferences prefs;

    public TuitionEarningReportPDF(Context context)
    {
        this.context = context;

        sp = this.context.getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(this.context);

        this.prefs = this.context.getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);
    }


    public File createReport(String batchName, String batchId, String fromDate, String toDate) throws DocumentException,
            FileNotFoundException
    {
        String pdffilepath = String.valueOf(context.getExternalFilesDir("/TuitionApp"));
        File filefolder = new File(pdffilepath+"");
        filefolder.mkdir();

        pdffilepath = String.valueOf(context.getExternalFilesDir("/TuitionApp/Reports"));
        filefolder = new File(pdffilepath+"");
        filefolder.mkdir();

        pdffilepath = String.valueOf(context.getExternalFilesDir("/TuitionApp/Reports/Earning Reports"));
        filefolder = new File(pdffilepath+"");
        filefolder.mkdir();

        // The name is fixed, so each report overwrites the previous one.
        File pdfFile = new File(filefolder,"Earning.pdf");
        FileOutputStream fOut = new FileOutputStream(pdfFile);
        try {
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, fOut);
        // Registered before open so that onEndPage also frames the first page.
        writer.setPageEvent(new RedBorder());
        document.open();

        Uri imagePath = Uri.parse("android.resource://com.classesmanager.digitalinstitute.tuitionapp/drawable/logo.png");
        URL imageUrl = null;
        try {
            imageUrl = new URL("android.resource://com.classesmanager.digitalinstitute.tuitionapp/drawable/logo.png");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // code for image
        pdffilepath = String.valueOf(context.getExternalFilesDir("/TuitionApp/Academy"));
        new File(new File(pdffilepath+""), "academy.jpg");

        {
            PdfPTable headerTable = new PdfPTable(1);
            headerTable.setWidthPercentage(100);

            PdfPCell cell;

            {
                // The header text comes from the "institutename", "emailid" and "mobilenumber"
                // keys read through SharedPrefHelper.
                cell = new PdfPCell(new Phrase(dataprocessor.getString("institutename"), titleFont));

                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBorder(Rectangle.NO_BORDER);
                headerTable.addCell(cell);
                {
                    String contentText;
                    contentText = dataprocessor.getString("emailid");
                    cell = new PdfPCell(new Phrase("Email : "+contentText));
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setBorder(Rectangle.NO_BORDER);
                    headerTable.addCell(cell);
                }
                {
                    String contentText;
                    contentText = dataprocessor.getString("mobilenumber");
                    cell = new PdfPCell(new Phrase("Contact Number : "+contentText));
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setBorder(Rectangle.NO_BORDER);
                    headerTable.addCell(cell);
                }
            }

            document.add(headerTable);
            // A two-space paragraph in the 19pt font adds vertical space between the header and
            // the report details.
            Paragraph spacer = new Paragraph(new Paragraph("  ", largeSpacerFont));
            spacer.setAlignment(Element.ALIGN_CENTER);
            document.add(spacer);
        }
        document.add(new Paragraph("Earning Report"));

        document.add(new Paragraph("Batch : "+batchName));

        document.add(new Paragraph("Date From : "+fromDate));

        document.add(new Paragraph("Date To : "+toDate));

        document.add(new Paragraph(" "));
        document.add(new Paragraph("Data Table"));

        // This must run before the total is printed, because it is the call that fills
        // totalAmount.
        PdfPTable dataTable = createDataTable(batchId, fromDate, toDate);
        document.add(dataTable);

        document.add(new Paragraph("Total Amount : "+totalAmount));

        //At this point, we are done interacting with the document so it can be closed.
        document.close();
        // The return value is fixed before the finally block closes the stream; the finally block
        // also runs when a document call throws.
        return pdfFile;
        } finally {
            try {
                fOut.close();
            } catch (IOException ignored) {
            }
        }
    }

    public PdfPTable createDataTable(String batchId, String fromDate, String toDate) throws DocumentException
    {
        // Relative widths for eight columns; the header row is added as plain strings, so it uses
        // the table's default cell.
        PdfPTable table = new PdfPTable(8);
        table.setWidths(new float[]{0.5f, 1.5f, 1f, 0.9f, 0.9f, 0.7f, 0.7f, 1f});
        table.setWidthPercentage(100);

        // this writes the first line
        table.addCell("ID");

        table.addCell("Student Name");

        table.addCell("Batch Name");

        table.addCell("From");

        table.addCell("To");

        table.addCell("Amount");

        table.addCell("Discount");

        table.addCell("Entry Date/Time");

        final FeesRegisterDbAdapter feesRegisterDb = new FeesRegisterDbAdapter(context);
        Cursor showEarningCursor;
        feesRegisterDb.open();

        // An empty batchId uses the two-argument query over every batch; otherwise the
        // three-argument overload filters by batch. batchId must not be null.
        if (batchId.equals(""))
        {
            showEarningCursor = feesRegisterDb.showEarningDetailsDate(fromDate, toDate);
        } else
        {
            showEarningCursor = feesRegisterDb.showEarningDetailsDate(batchId, fromDate, toDate);
        }

        // Reset here so that repeated calls on the same instance do not add to an earlier total.
        totalAmount = 0;

        try {
        while(showEarningCursor.moveToNext())
        {
            table.addCell(showEarningCursor.getString(showEarningCursor.getColumnIndex("fees_id")));

            table.addCell(showEarningCursor.getString(showEarningCursor.getColumnIndex("student_name")));

            table.addCell(showEarningCursor.getString(showEarningCursor.getColumnIndex("batch_name")));

            table.addCell(showEarningCursor.getString(showEarningCursor.getColumnIndex("fees_from_date")));

            table.addCell(showEarningCursor.getString(showEarningCursor.getColumnIndex("fees_to_date")));

            String amount = showEarningCursor.getString(showEarningCursor.getColumnIndex("amount"));

            String discount = showEarningCursor.getString(showEarningCursor.getColumnIndex("discount"));

            // Adds each row's net amount. For example, rows with amount 500 and discount 50, then
            // 300 and 0, give 450 + 300 = 750. A null or non-numeric value throws here, and the
            // cursor is still closed by the finally block.
            totalAmount = totalAmount + Double.parseDouble(amount) - Double.parseDouble(discount);

            // The cells show the raw amount and discount strings, not the net value added to the
            // total.
            table.addCell(amount);

            table.addCell(discount);

            table.addCell(showEarningCursor.getString(showEarningCursor.getColumnIndex("added_datetime")));
        }
        } finally {
            // Closed on every exit from the loop, including a parse failure that then propagates
            // to createReport.
            showEarningCursor.close();
        }

        return table;
    }

    /**
     * Page event that draws two 1pt black frames, inset 10 and 14 points from the page edges. On
     * iText's default A4 page (595 by 842 points) the outer frame runs from 10 to 585 across and
     * from 10 to 832 up.
     */
    public class RedBorder extends PdfPageEventHelper
    {
        @Override
        public void onEndPage(PdfWriter writer, Document document)
        {
            // The direct content layer is drawn above the page's flowing content.
            PdfContentByte cb = writer.getDirectContent();
            float x1,y1,x2,y2;
            x1 = 10;
            y1 = 10;

            x2 = document.getPageSize().getWidth() - 10;
            y2 = document.getPageSize().getHeight() - 10;

            Rectangle rect = new Rectangle(x1,y1,x2,y2);

            rect.setBorder(Rectangle.LEFT | Rectangle.BOTTOM | Rectangle.TOP | Rectangle.RIGHT);
            rect.setBorderWidth(1);
            rect.setBorderColor(BaseColor.BLACK);
            rect.setUseVariableBorders(true);
            cb.rectangle(rect);

            // The second frame sits 4 points inside the first, which gives the double-line border.
            x1 = 14;
            y1 = 14;

            x2 = document.getPageSize().getWidth() - 14;
            y2 = document.getPageSize().getHeight() - 14;

            rect = new Rectangle(x1,y1,x2,y2);

            rect.setBorder(Rectangle.LEFT | Rectangle.BOTTOM | Rectangle.TOP | Rectangle.RIGHT);
            rect.setBorderWidth(1);
            rect.setBorderColor(BaseColor.BLACK);
            rect.setUseVariableBorders(true);
            cb.rectangle(rect);
        }
    }
}
