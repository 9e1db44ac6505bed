/*
 * Builds a PDF of student ID cards, laid out two per row, from student records read through
 * StudentDetailsDbAdapter. createReport creates the output folders under the app's external files
 * directory, opens an iText Document on StudentsCard.pdf and adds the table that createDataTable
 * builds. createReport stores title and contactNumber in fields first, and createDataTable prints
 * them in every card header, so calling createDataTable alone uses whatever those fields last
 * held. Each card is a three-column inner table: a photo or "NO IMAGE" cell, four label/value rows
 * beside it, then a QR code of the student id beside four more rows.
 */
package com.selsaria.pdfreports;

import android.content.Context;
import android.database.Cursor;

import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BarcodeQRCode;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StudentsIDCardPDF
{
    /**
     * Set by createReport before createDataTable runs; both appear in the two header rows of every
     * card.
     */
    String contactNumber = "";
    String title = "";
    Context context;
    private static Font cellFont = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.HELVETICA, 8);
    private static Font spacerFont = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.HELVETICA, 2);
    double totalAmount = 0;

    public StudentsIDCardPDF(Context context)
    {
        this.context = context;
    }

    public File createReport(String batchId, String title, String contactNumber, String studentId) throws DocumentException,
            FileNotFoundException
    {
        this.title = title;
        this.contactNumber = contactNumber;

        // mkdir returns false without error when the folder already exists, so repeating these
        // steps on later calls is harmless.
        String pdffilepath = String.valueOf(context.getExternalFilesDir("/TuitionApp"));
        File filefolder = new File(pdffilepath+"");
        filefolder.mkdir();

        pdffilepath = String.valueOf(context.getExternalFilesDir("/TuitionApp/Reports"));
        filefolder = new File(pdffilepath+"");
        filefolder.mkdir();

        // Only this last folder is used for output; the earlier calls just make sure its parents
        // exist.
        pdffilepath = String.valueOf(context.getExternalFilesDir("/TuitionApp/Reports/Expense Reports"));
        filefolder = new File(pdffilepath+"");
        filefolder.mkdir();

        // The name is fixed, so each call overwrites the previous card PDF.
        File pdfFile = new File(filefolder,"StudentsCard.pdf");
        // The stream is opened before the try, so a FileNotFoundException reaches the caller with
        // nothing to close.
        FileOutputStream fOut = new FileOutputStream(pdfFile);
        try {
            Document document = new Document();
            PdfWriter.getInstance(document, fOut);
            document.open();

            // An IOException from building the table, such as from reading a photo, is printed and
            // swallowed, so the file is still written without the card table.
            try {
                PdfPTable dataTable = createDataTable(batchId, studentId);
                document.add(dataTable);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            // Adds content after the table, so the document is not empty even when the table was
            // skipped.
            document.add(new Paragraph(" "));

            //At this point, we are done interacting with the document so it can be closed.
            document.close();
        }
        finally {
            try {
                // Runs even when document.add throws a DocumentException, which still propagates
                // to the caller after the stream is released.
                fOut.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return pdfFile;
    }

    /**
     * The outer table has two columns and each card fills one cell, so cards flow left to right,
     * two per row. An empty studentId selects every student in batchId; otherwise only that
     * student is read and batchId is ignored.
     */
    public PdfPTable createDataTable(String batchId, String studentId) throws DocumentException, IOException
    {
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);
        // This default applies only to cells added as plain text; the card cells below are
        // PdfPCell objects, so their borders are set to zero one by one.
        table.getDefaultCell().setBorderWidth(0);

        final StudentDetailsDbAdapter studentDetailsDb = new StudentDetailsDbAdapter(context);
        Cursor fetchAllStudentCursor = null;
        // The adapter is opened before the try, so if opening fails, the finally block is not
        // reached.
        studentDetailsDb.open();
        try {

        // studentId must not be null, because equals would throw a NullPointerException.
        if(studentId.equals(""))
        {
            fetchAllStudentCursor = studentDetailsDb.fetchAllStudentBatchId(batchId);
        }
        else
        {
            fetchAllStudentCursor = studentDetailsDb.showStudentDetails(studentId);
        }

        int cellcount = 0;

        // Both queries must return all eight columns read below. An empty cursor gives no cards,
        // cellcount stays 0, and an empty table is returned.
        while (fetchAllStudentCursor.moveToNext())
        {
            String student_id = fetchAllStudentCursor.getString(fetchAllStudentCursor.getColumnIndex("student_id"));
            String student_name = fetchAllStudentCursor.getString(fetchAllStudentCursor.getColumnIndex("student_name"));
            String student_dob = fetchAllStudentCursor.getString(fetchAllStudentCursor.getColumnIndex("student_dob"));
            String student_guardian_name = fetchAllStudentCursor.getString(fetchAllStudentCursor.getColumnIndex("student_guardian_name"));
            String student_class_subject = fetchAllStudentCursor.getString(fetchAllStudentCursor.getColumnIndex("student_class_subject"));
            String student_mobile = fetchAllStudentCursor.getString(fetchAllStudentCursor.getColumnIndex("student_mobile"));
            String student_address = fetchAllStudentCursor.getString(fetchAllStudentCursor.getColumnIndex("student_address"));
            String student_batch_name = fetchAllStudentCursor.getString(fetchAllStudentCursor.getColumnIndex("student_batch_name"));

            Image strImage;
            PdfPCell imagecell;

            PdfPTable cardtable =  new PdfPTable(3);
            // These are relative widths summing to 2.3: the photo column gets about 26% of the
            // card, the labels about 30% and the values about 43%.
            cardtable.setWidths(new float[]{0.6f, 0.7f, 1f});
            cardtable.setWidthPercentage(100);

            {
                // The title uses the default font rather than the 8pt cellFont, so it stands out
                // above the contact row.
                PdfPCell schoolNameCell = new PdfPCell(new Phrase(title));
                schoolNameCell.setColspan(3);
                schoolNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cardtable.addCell(schoolNameCell);

                String contentText;
                contentText = contactNumber;
                PdfPCell schoolContactCell = new PdfPCell(new Phrase("Contact Number : "+contentText, cellFont));
                schoolContactCell.setColspan(3);
                schoolContactCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cardtable.addCell(schoolContactCell);

            }
            {
                /// code for Image
                String fileseparator = context.getExternalFilesDir("/TuitionApp/Students Pics")+"";

                // The photo is looked up as the student id plus ".jpg"; if no such file exists,
                // the "NO IMAGE" text cell stays in place.
                File file = new File(fileseparator,student_id+".jpg");

                imagecell = new PdfPCell(new Phrase("NO IMAGE"));
                imagecell.setPaddingTop(5f);

                if(file.exists())
                {
                    strImage= Image.getInstance(file.toString());
                    // Forces 50 by 43 points whatever the photo's own aspect ratio.
                    strImage.scaleAbsolute(50, 43);
                    imagecell = new PdfPCell(strImage);
                    imagecell.setPaddingTop(0);
                }
                // Spanning four rows puts the photo in column 1 beside the next four label/value
                // pairs, which fill columns 2 and 3.
                imagecell.setRowspan(4);
                imagecell.setPadding(2);
                imagecell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cardtable.addCell(imagecell);

                //ROW 1
                cardtable.addCell(new PdfPCell(new Phrase("Student ID", cellFont)));
                cardtable.addCell(new PdfPCell(new Phrase(student_id, cellFont)));
                // ROW 2

                cardtable.addCell(new PdfPCell(new Phrase("Student Name", cellFont)));
                cardtable.addCell(new PdfPCell(new Phrase(student_name, cellFont)));

                //ROW 3

                cardtable.addCell(new PdfPCell(new Phrase("DOB", cellFont)));
                cardtable.addCell(new PdfPCell(new Phrase(student_dob, cellFont)));

                //ROW 4
                cardtable.addCell(new PdfPCell(new Phrase("Parent's/Guardian Name", cellFont)));
                cardtable.addCell(new PdfPCell(new Phrase(student_guardian_name, cellFont)));

                // QR code of the student id
                BarcodeQRCode barcodeQRCode = new BarcodeQRCode(student_id, 1000, 1000, null);
                // The QR code encodes only the student id; its image is then scaled down to 40 by
                // 40 points for the card.
                Image codeQrImage = barcodeQRCode.getImage();
                codeQrImage.scaleAbsolute(40, 40);
                PdfPCell qrcode = new PdfPCell(codeQrImage);
                // Like the photo, this spans the four rows that follow, so the second block also
                // has three columns.
                qrcode.setRowspan(4);
                qrcode.setPadding(2);
                qrcode.setHorizontalAlignment(Element.ALIGN_CENTER);
                cardtable.addCell(qrcode); 

                //ROW 1
                cardtable.addCell(new PdfPCell(new Phrase("Mobile", cellFont)));
                cardtable.addCell(new PdfPCell(new Phrase(student_mobile, cellFont)));
                //ROW 2

                cardtable.addCell(new PdfPCell(new Phrase("Address", cellFont)));
                cardtable.addCell(new PdfPCell(new Phrase(student_address, cellFont)));
                //ROW 3

                cardtable.addCell(new PdfPCell(new Phrase("Batch Name", cellFont)));
                cardtable.addCell(new PdfPCell(new Phrase(student_batch_name, cellFont)));
                //ROW 4

                cardtable.addCell(new PdfPCell(new Phrase("Class/School", cellFont)));
                cardtable.addCell(new PdfPCell(new Phrase(student_class_subject, cellFont)));
            }



            PdfPCell cell = new PdfPCell(cardtable);
            cell.setPadding(5);
            cell.setBorder(0);
            // Counts cards so the method can tell whether the last outer row is half full.
            cellcount++;
            table.addCell(cell);

        }

        // fill the last row when the card count is odd
        if(cellcount%2!=0)
        {
            // iText leaves out incomplete PdfPTable rows when rendering, so without this blank
            // cell an odd last card would be lost. For example, 5 students give two full rows and
            // a third row of one card plus this filler.
            PdfPCell cell = new PdfPCell(new Phrase("" , cellFont));
            cell.setPadding(5);
            cell.setBorder(0);
            table.addCell(cell);
        }

        }
        finally {
            // The cursor and then the adapter are closed once reading stops.
            if (fetchAllStudentCursor != null) fetchAllStudentCursor.close();
            studentDetailsDb.close();
        }
        return table;
    }

}
