/*
 * Builds a report card PDF for one student over a date range: an institute header from
 * SharedPrefHelper, a profile block with an optional photo, exam marks with a final percentage,
 * attendance counts, summed ratings, then remarks and signature lines. createReport drives every
 * step. It calls StudentInfo to fill the profile fields, then appends the tables from
 * createDataTable, createAttendance and createRatingData. Each of these opens its own database
 * adapter, reads a cursor and closes both. createDataTable leaves totalMarks and totalMaxMarks set
 * for createReport's final-result line, so that read must follow the call. RedBorder frames every
 * page as it ends.
 */
package com.selsaria.pdfreports;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.selsaria.databasemanager.AttendanceRegisterDbAdapter;
import com.selsaria.databasemanager.ExamRegisterDbAdapter;
import com.selsaria.databasemanager.PerformanceRegisterDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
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

public class StudentPerformanceReportPDF {

    private static Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD);
    private static Font sectionFont = new Font(Font.FontFamily.TIMES_ROMAN, 15);
    private static Font bodyFont = new Font(Font.FontFamily.TIMES_ROMAN, 13);
    private static Font headingFont = new Font(Font.FontFamily.HELVETICA, 18);
    private static Font headingFont1 = new Font(Font.FontFamily.TIMES_ROMAN, 19);
    private static Font headingFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.BOLD);
    private static Font headingFont3 = new Font(Font.FontFamily.TIMES_ROMAN, 7);

    /**
     * Static, so each new instance replaces these for all instances of the class.
     */
    public static SharedPreferences sp;
    public static SharedPrefHelper dataprocessor;

    Context context;
    SharedPreferences tuitionPrefs;

    double runnningTotal = 0;
    /**
     * Exam totals. createDataTable resets and fills them, and createReport reads them right
     * afterwards to print the final percentage.
     */
    double totalMaxMarks = 0;
    double totalMarks = 0;

    /**
     * Profile fields set by StudentInfo before the profile table is built. On a first run with no
     * matching student row they stay null.
     */
    String studentName, guardianName, batchName, classSubject, schoolCollege, mobileNumber;

    public StudentPerformanceReportPDF(Context context) {
        sp = context.getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(context);
        this.context=context;
        tuitionPrefs = this.context.getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);
    }

    /**
     * fromDate and toDate are passed unchanged to every adapter query and are also printed in the
     * subtitle. The PDF is written to a fixed file and returned.
     */
    public File createReport(String studentID, String fromDate, String toDate) throws DocumentException, FileNotFoundException {

        String path=""+context.getExternalFilesDir("/TuitionApp");
        File fileAvail = new File(path);
        fileAvail.mkdir();
        String path1=""+context.getExternalFilesDir("/TuitionApp/Reports");
        File fileAvail1 = new File(path1);
        fileAvail1.mkdir();
        String path2=""+context.getExternalFilesDir("/TuitionApp/Reports/Earning Reports");
        File fileAvail2 = new File(path2);
        fileAvail2.mkdir();
        // This must run before the profile cells below read the fields it sets.
        StudentInfo(studentID);

        // Fixed name in the same Earning Reports folder, so each run overwrites the previous
        // performance report.
        File pdfReport = new File(fileAvail2,"Performance.pdf");
        FileOutputStream fos = new FileOutputStream(pdfReport);
        try {

        Document document = new Document();


        PdfWriter writer = PdfWriter.getInstance(document, fos);

        // The page event draws the double frame when each page ends, including the last page when
        // the document is closed.
        writer.setPageEvent(new RedBorder());

        document.open();

        // Logo resource URL; only logged
        URL url = null;
        try {
            url = new URL("android.resource://com.classesmanager.digitalinstitute.tuitionapp/drawable/logo.png");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.e("TAG", "Resource" + url);

        String path3=""+context.getExternalFilesDir("/TuitionApp/Academy");
        File fileAvail3 = new File(path3);
        File file = new File(fileAvail3,"academy.jpg");


        PdfPTable pdfPTable = new PdfPTable(1);
        pdfPTable.setWidthPercentage(100);
        PdfPCell pdfPCell = new PdfPCell(new Phrase(dataprocessor.getString("institutename"), titleFont));
        pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        pdfPTable.addCell(pdfPCell);
        String email = dataprocessor.getString("emailid");
        pdfPCell = new PdfPCell(new Phrase("Email : " + email));
        pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        pdfPTable.addCell(pdfPCell);
        String mobile = dataprocessor.getString("mobilenumber");
        pdfPCell = new PdfPCell(new Phrase("Contact Number : " + mobile));
        pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        pdfPTable.addCell(pdfPCell);
        document.add(pdfPTable);


        Paragraph preface = new Paragraph(new Paragraph("Report Card", headingFont1));

        preface.setAlignment(Element.ALIGN_CENTER);
        document.add(preface);

        Paragraph preface2 = new Paragraph(new Paragraph("From "+ fromDate + " TO "+toDate, bodyFont));

        preface2.setAlignment(Element.ALIGN_CENTER);
        document.add(preface2);

        // A blank line in 7-point font, reused below as a small vertical gap between sections.
        Paragraph preface3 = new Paragraph(new Paragraph("  ", headingFont3));

        preface3.setAlignment(Element.ALIGN_CENTER);
        document.add(preface3);

        pdfPCell = new PdfPCell(new Phrase("Student Profile", sectionFont));
        pdfPCell.setBackgroundColor(new BaseColor(226, 226, 226));
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        pdfPTable = new PdfPTable(1);
        pdfPTable.setWidthPercentage(100);
        pdfPTable.addCell(pdfPCell);
        document.add(pdfPTable);




        // Three columns: label, value and a photo column, in widths of 0.5 : 0.7 : 1.
        PdfPTable table = new PdfPTable(3);
        float[] columnWidths = new float[]{ 0.5f, .7f, 1f};
        table.setWidths(columnWidths);
        table.setWidthPercentage(100f);

        String path4=""+context.getExternalFilesDir("/TuitionApp/Students Pics");
        // The photo file is named after the student ID, so ID 12 is looked up as 12.jpg in the
        // Students Pics folder.
        File file11 = new File(path4, studentID+".jpg");

        pdfPCell = new PdfPCell(new Phrase("Student ID", bodyFont));
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(pdfPCell);
        pdfPCell = new PdfPCell(new Phrase(studentID, bodyFont));
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(pdfPCell);

        // Blank cell in the third column that reserves space where the photo is drawn. It is added
        // whether or not a photo exists.
        pdfPCell = new PdfPCell(new Phrase(""));
        pdfPCell.setPaddingTop(5);
        if (file11.exists()){
            Image image2 = null;
            try {
                // If reading the image fails, the stack trace is printed, image2 stays null and
                // the report is built without a photo.
                image2 = Image.getInstance(file11.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (image2 != null) {
            // The photo is scaled to 110 by 120 points and pinned at fixed coordinates 430,544
            // from the page's bottom-left. It only lines up with the blank column while the header
            // above keeps its current height.
            image2.scaleAbsolute(110,120);
            image2.setAbsolutePosition(430, 544);
            // 15 is the sum of iText's TOP, BOTTOM, LEFT and RIGHT flags, so a 1-point blue box is
            // drawn on every side.
            image2.setBorder(15);
            image2.setBorderColor(BaseColor.BLUE);
            image2.setBorderWidth(1);

            document.add(image2);
            }
        }
        // Seven rows: Student ID plus the six label/value pairs that follow. The third-column cell
        // spans all of them.
        pdfPCell.setRowspan(7);
        pdfPCell.setPadding(2);
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(pdfPCell);
        pdfPCell = new PdfPCell(new Phrase("Student Name", bodyFont));
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(pdfPCell);
        pdfPCell = new PdfPCell(new Phrase(studentName, bodyFont));
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(pdfPCell);
        pdfPCell = new PdfPCell(new Phrase("Parent's Name", bodyFont));
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(pdfPCell);
        pdfPCell = new PdfPCell(new Phrase(guardianName, bodyFont));
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(pdfPCell);
        pdfPCell = new PdfPCell(new Phrase("Batch Name", bodyFont));
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(pdfPCell);
        pdfPCell = new PdfPCell(new Phrase(batchName, bodyFont));
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(pdfPCell);
        pdfPCell = new PdfPCell(new Phrase("Mobile Number", bodyFont));
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(pdfPCell);
        pdfPCell = new PdfPCell(new Phrase(mobileNumber, bodyFont));
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(pdfPCell);
        pdfPCell = new PdfPCell(new Phrase("Class/Subject", bodyFont));
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(pdfPCell);
        pdfPCell = new PdfPCell(new Phrase(classSubject, bodyFont));
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(pdfPCell);
        pdfPCell = new PdfPCell(new Phrase("School/College", bodyFont));
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(pdfPCell);
        pdfPCell = new PdfPCell(new Phrase(schoolCollege, bodyFont));
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(pdfPCell);


        document.add(table);
        document.add(new Paragraph(
                " "));


        pdfPCell = new PdfPCell(new Phrase("Exam Data Table", sectionFont));
        pdfPCell.setBackgroundColor(new BaseColor(226, 226, 226));
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        pdfPTable = new PdfPTable(1);
        pdfPTable.setWidthPercentage(100);
        pdfPTable.addCell(pdfPCell);
        document.add(pdfPTable);

        // This call resets and refills totalMarks and totalMaxMarks, so the result check below
        // must come after it.
        document.add(createDataTable(studentID, fromDate, toDate));
        // Both totals must be positive, which also avoids dividing by zero. The int cast
        // truncates, so 44.5 of 60 gives 74.16 and prints 74%.
        if (totalMarks > 0 && totalMaxMarks > 0){
            int result = (int) (totalMarks * 100 / totalMaxMarks);
            document.add(new Paragraph(new Phrase("Final Result : "+ result+"%", bodyFont)));
        }
        document.add(preface3);


        pdfPCell = new PdfPCell(new Phrase("Attendance Data", sectionFont));
        pdfPCell.setBackgroundColor(new BaseColor(226, 226, 226));
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        pdfPTable = new PdfPTable(1);
        pdfPTable.setWidthPercentage(100);
        pdfPTable.addCell(pdfPCell);
        document.add(pdfPTable);

        document.add(createAttendance(studentID, fromDate, toDate));
        document.add(preface3);

        pdfPCell = new PdfPCell(new Phrase("Rating Data", sectionFont));
        pdfPCell.setBackgroundColor(new BaseColor(226, 226, 226));
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        pdfPTable = new PdfPTable(1);
        pdfPTable.setWidthPercentage(100);
        pdfPTable.addCell(pdfPCell);
        document.add(pdfPTable);

        document.add(createRatingData(studentID, fromDate, toDate));

        // Repeated blank lines leave room above the remarks and signature lines.
        document.add(preface3);
        document.add(preface3);
        document.add(preface3);
        document.add(preface3);
        document.add(new Paragraph(new Phrase("Remarks....................", bodyFont)));
        document.add(preface3);
        document.add(new Paragraph(new Phrase("Sign....................", bodyFont)));

        // Closing the document writes the last page and runs the border event for it. The stream
        // itself is closed in finally.
        document.close();

        return pdfReport;
        } finally {
            try {
                // This runs on both success and exception; a failure to close is only printed.
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the six-column exam table: a header row, one numbered row per exam the adapter
     * returns for the student and date range, then a Total row. The totals are reset first, so
     * repeated calls do not carry sums over.
     */
    public PdfPTable createDataTable(String studentID, String fromDate, String toDate) throws DocumentException {

        PdfPTable table = new PdfPTable(6);
        float[] columnWidths = new float[]{0.5f, 1.5f, 1f, 1f, 1.5f, 0.9f};
        table.setWidths(columnWidths);
        table.setWidthPercentage(100f);

        table.addCell(new Phrase("S.N", bodyFont));
        table.addCell(new Phrase("Topic Name", bodyFont));
        table.addCell(new Phrase("Marks Obtained", bodyFont));
        table.addCell(new Phrase("Max. Marks", bodyFont));
        table.addCell(new Phrase("Remarks", bodyFont));
        table.addCell(new Phrase("Date", bodyFont));

        ExamRegisterDbAdapter examRegisterDbAdapter = new ExamRegisterDbAdapter(context);
        examRegisterDbAdapter.open();
        Cursor cursor = examRegisterDbAdapter.fetchExamsDetails(studentID, fromDate, toDate);

        runnningTotal = 0;
        totalMarks = 0;
        totalMaxMarks = 0;
        int count = 1;
        // Marks are summed through marks(), so rows of 18/20 and 7.5/10 give totals of 25.5 and
        // 30.0.
        while (cursor.moveToNext()){

            table.addCell(""+count);
            table.addCell(new Phrase(cursor.getString(cursor.getColumnIndex("exam_topic")), bodyFont));
            table.addCell(new Phrase(cursor.getString(cursor.getColumnIndex("exam_marks")), bodyFont));
            // Decimal marks such as "7.5" count as they are; "Absent" (no number) counts as 0.
            totalMarks = totalMarks + marks(cursor.getString(cursor.getColumnIndex("exam_marks")));
            totalMaxMarks = totalMaxMarks + marks(cursor.getString(cursor.getColumnIndex("exam_max_marks")));
            table.addCell(new Phrase(cursor.getString(cursor.getColumnIndex("exam_max_marks")), bodyFont));
            table.addCell(new Phrase(cursor.getString(cursor.getColumnIndex("exam_remarks")), bodyFont));
            table.addCell(new Phrase(cursor.getString(cursor.getColumnIndex("exam_date")), bodyFont));

            count++;
        }
        cursor.close();
        examRegisterDbAdapter.close();
        // Six cells fill exactly one row. iText does not render a partly filled row, so the column
        // count and these cells must match.
        table.addCell(new Phrase("", bodyFont));
        table.addCell(new Phrase("Total", bodyFont));
        table.addCell(new Phrase(""+ totalMarks, bodyFont));
        table.addCell(new Phrase(""+ totalMaxMarks, bodyFont));
        table.addCell(new Phrase("", bodyFont));
        table.addCell(new Phrase("", bodyFont));

        return table;
    }

    /**
     * Parses a mark as a double. Null or non-numeric text gives 0 instead of throwing, so one odd
     * entry cannot stop the table.
     */
    private static double marks(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }


    /**
     * Counts Present and Absent records for the student in the date range and renders one row: the
     * two counts, their sum and the present percentage.
     */
    public PdfPTable createAttendance(String studentID, String fromDate, String toDate) throws DocumentException {

        PdfPTable table = new PdfPTable(4);
        float[] columnWidths = new  float[]{1f, 1f, 1f, 1f};
        table.setWidths(columnWidths);
        table.setWidthPercentage(100);

        table.addCell(new Phrase("Present", bodyFont));
        table.addCell(new Phrase("Absent", bodyFont));
        table.addCell(new Phrase("Total Attendance", bodyFont));
        table.addCell(new Phrase("Present Percentage", bodyFont));

        AttendanceRegisterDbAdapter attendanceRegisterDbAdapter = new AttendanceRegisterDbAdapter(context);
        attendanceRegisterDbAdapter.open();
        Cursor cursor = attendanceRegisterDbAdapter.showAttendanceDetailsDate(studentID, fromDate, toDate);
        int presentCounter = 0;
        int absentCounter = 0;
        while (cursor.moveToNext()){
            String status = cursor.getString(cursor.getColumnIndex("status"));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            // Only the exact strings Present and Absent are counted; any other status, including a
            // different case, is left out of both counts. A null status throws
            // NullPointerException.
            if (status.equals("Present")) {
                presentCounter++;
            } else if (status.equals("Absent")) {
                absentCounter++;
            }

        }
        cursor.close();
        attendanceRegisterDbAdapter.close();
        int totalPresent = presentCounter + absentCounter;
        int percentage;
        if (totalPresent <= 0){
            percentage = 0;
        } else {
            // Integer division drops the fraction, so 2 present and 1 absent give 200 / 3 = 66%.
            // With no counted days the result is 0% rather than a division by zero.
            percentage = presentCounter * 100 / totalPresent;
        }

        table.addCell(new Phrase(""+presentCounter, bodyFont));
        table.addCell(new Phrase(""+absentCounter, bodyFont));
        table.addCell(new Phrase(""+(presentCounter + absentCounter), bodyFont));
        table.addCell(new Phrase(percentage+"%", bodyFont));


        return table;
    }

    /**
     * Sums each rating column over every record for the student in the date range and renders one
     * row of totals, with the maximum derived from the record count.
     */
    public PdfPTable createRatingData(String studentID, String fromDate, String toDate) throws DocumentException {

        PdfPTable table = new PdfPTable(6);
        float[] columnWidths = new  float[]{1f, 1f, 1f, 1f, 1f, 1f};
        table.setWidths(columnWidths);
        table.setWidthPercentage(100);

        table.addCell(new Phrase("Behaviour", bodyFont));
        table.addCell(new Phrase("Punctuality", bodyFont));
        table.addCell(new Phrase("Intelligence", bodyFont));
        table.addCell(new Phrase("Task Completion", bodyFont));
        table.addCell(new Phrase("Total Obtained", bodyFont));
        table.addCell(new Phrase("Maximum", bodyFont));


        PerformanceRegisterDbAdapter performanceRegisterDbAdapter = new PerformanceRegisterDbAdapter(context);
        performanceRegisterDbAdapter.open();
        Cursor cursor = performanceRegisterDbAdapter.showPerformanceDetailsDate(studentID, fromDate, toDate);
        double totalRating = 0;
        double behaviour = 0;
        double intelligence = 0;
        double punctuality = 0;
        double task = 0;
        double totalRatingMax = 0;
        double totalMax = 0;
        while (cursor.moveToNext()){
            // Each value goes through Double.parseDouble, so a non-numeric value throws
            // NumberFormatException to the caller.
            totalRating = totalRating + Double.parseDouble(cursor.getString(cursor.getColumnIndex("total_rating")));
            behaviour = behaviour + Double.parseDouble(cursor.getString(cursor.getColumnIndex("behaviour")));
            intelligence = intelligence + Double.parseDouble(cursor.getString(cursor.getColumnIndex("intelligence")));
            punctuality = punctuality + Double.parseDouble(cursor.getString(cursor.getColumnIndex("punctuality")));
            task = task + Double.parseDouble(cursor.getString(cursor.getColumnIndex("task_completion")));

            // Each record adds 20 to the maximum, so three records give a Maximum of 60.0.
            totalRatingMax = totalRatingMax + 20;

        }
        cursor.close();
        performanceRegisterDbAdapter.close();
        totalMax = totalRatingMax;

        table.addCell(new Phrase(""+behaviour, bodyFont));
        table.addCell(new Phrase(""+punctuality, bodyFont));
        table.addCell(new Phrase(""+intelligence, bodyFont));
        table.addCell(new Phrase(""+task, bodyFont));
        table.addCell(new Phrase(""+totalRating, bodyFont));
        table.addCell(new Phrase(""+totalMax, bodyFont));


        return table;
    }

    /**
     * Page event that draws two black 1-point frames, inset 10 and 14 points from the page edges,
     * to form a double border. As a non-static inner class it needs an enclosing instance.
     */
    public class RedBorder extends PdfPageEventHelper {

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            PdfContentByte pdfContentByte = writer.getDirectContent();
            float left = 10;
            float bottom = 10;
            // Coordinates start at the bottom-left, so right and top are the page size minus the
            // inset. On the default A4 page of 595 by 842 points, the outer frame runs from 10,10
            // to 585,832.
            float right = document.getPageSize().getWidth() - 10;
            float top = document.getPageSize().getHeight() - 10;

            Rectangle rectangle1 = new Rectangle(left, bottom, right, top);

            rectangle1.setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM | Rectangle.TOP);
            rectangle1.setBorderWidth(1);
            rectangle1.setBorderColor(BaseColor.BLACK);
            rectangle1.setUseVariableBorders(true);
            pdfContentByte.rectangle(rectangle1);

            float left1 = 14;
            float bottom1 = 14;
            float right1 = document.getPageSize().getWidth() - 14;
            float top1 = document.getPageSize().getHeight() - 14;

            Rectangle rectangle2 = new Rectangle(left1, bottom1, right1, top1);

            rectangle2.setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM | Rectangle.TOP);
            rectangle2.setBorderWidth(1);
            rectangle2.setBorderColor(BaseColor.BLACK);
            rectangle2.setUseVariableBorders(true);
            pdfContentByte.rectangle(rectangle2);
        }
    }



    /**
     * Loads the profile fields for one student ID. If the cursor returns several rows, the last
     * row's values win; if it returns none, the fields keep whatever they held before.
     */
    public void StudentInfo(String studentID){
        StudentDetailsDbAdapter studentDetailsDbAdapter = new StudentDetailsDbAdapter(context);
        studentDetailsDbAdapter.open();
        Cursor cursor = studentDetailsDbAdapter.showStudentDetails(studentID);
        while (cursor.moveToNext()){
            studentName = cursor.getString(cursor.getColumnIndex("student_name"));
            guardianName = cursor.getString(cursor.getColumnIndex("student_guardian_name"));
            batchName = cursor.getString(cursor.getColumnIndex("student_batch_name"));
            mobileNumber = cursor.getString(cursor.getColumnIndex("student_mobile"));
            schoolCollege = cursor.getString(cursor.getColumnIndex("student_school_college"));
            classSubject = cursor.getString(cursor.getColumnIndex("student_class_subject"));

        }
        cursor.close();
        studentDetailsDbAdapter.close();

    }


}
