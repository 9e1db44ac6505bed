/*
 * Builds a PDF expense report for a date range and an optional category, and writes it to
 * Expense.pdf in the app's external "Expense Reports" folder. createReport creates the folders,
 * opens an iText document and writes the header lines. It then adds the table from
 * createDataTable, which queries the expense database, fills a seven-column table and sums the
 * amounts into the total field. The Total Amount line is added after that call, so it prints the
 * sum just computed. Each call replaces the same file.
 */
package com.selsaria.pdfreports;

import android.content.Context;
import android.database.Cursor;

import com.selsaria.databasemanager.ExpenseDetailDbAdapter;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Generates the expense report in PDF Format
 */

public class ClassesExpenseReportPDF {

    // Variable Declarations
    Context context;
    /**
     * Running sum of expense amounts. It is reset and filled by createDataTable and read by
     * createReport, so concurrent reports on one instance would share it.
     */
    double total = 0.0;

    public ClassesExpenseReportPDF(Context context) {

        //Initialization of Context
        this.context = context;

    }

    /**
     * The category name is only printed; the category id and the two dates are what select the
     * rows.
     */
    public File createReport(String expense_category_name, String expense_category_id, String expense_date_from,String expense_date_to) throws DocumentException, FileNotFoundException {

        // File Creation and Folder Creation
        String appFolderPath = String.valueOf(context.getExternalFilesDir("/TuitionApp"));
        // String.valueOf turns a null directory into the text "null", which gives a relative path
        // instead of an exception. The result of mkdir is ignored, so an existing folder is fine.
        File folderOne = new File(""+appFolderPath);
        folderOne.mkdir();

        String reportsFolderPath = String.valueOf(context.getExternalFilesDir("/TuitionApp/Reports"));
        File folderTwo = new File(""+reportsFolderPath);
        folderTwo.mkdir();

        String expenseFolderPath = String.valueOf(context.getExternalFilesDir("/TuitionApp/Reports/Expense Reports"));
        File folderThree = new File(""+expenseFolderPath);
        folderThree.mkdir();

        File pdfNewFile = new File(folderThree,"Expense.pdf");

        // Opening the stream truncates any earlier Expense.pdf. If opening throws, no document is
        // ever opened.
        FileOutputStream fileOutputStream = new FileOutputStream(pdfNewFile);

        //Adding content
        Document document = new Document();
        // The finally block closes the document even when adding content throws, so the writer
        // finishes with what it has before the exception propagates.
        try {
        PdfWriter.getInstance(document, fileOutputStream);
        document.open();
        document.add(new Paragraph("Expense Report"));
        document.add(new Paragraph("Categories : "+expense_category_name));
        document.add(new Paragraph("Date From : "+expense_date_from));
        document.add(new Paragraph("Date To : "+expense_date_to));
        document.add(new Paragraph(" "));
        document.add(new Paragraph("Data Table"));
        document.add(createDataTable(expense_category_id,expense_date_from,expense_date_to));
        // Reads total after createDataTable above has recomputed it. Moving this line earlier
        // would print the previous report's sum.
        document.add(new Paragraph("Total Amount : "+total));
        } finally {
        document.close();
        }

        return pdfNewFile;

    }

    public PdfPTable createDataTable(String expense_category_id,String expense_date_from,String expense_date_to) throws DocumentException {

        // Populating Table
        PdfPTable table = new PdfPTable(7);
        // Relative widths for the 7 columns. The array length must equal the column count or
        // setWidths throws DocumentException. They sum to 6.7, so ID gets 0.5/6.7, about 7.5% of
        // the page width.
        table.setWidths(new float[]{ 0.5f, 1f, 1f, 1f, 0.7f,1f,1.5f });

        table.setWidthPercentage(100);

        table.addCell("ID");
        table.addCell("Expense Name");
        table.addCell("Category");
        table.addCell("Remarks");
        table.addCell("Amount");
        table.addCell("Date");
        table.addCell("Entry Date/Time");

        ExpenseDetailDbAdapter expenseDetailDbAdapter = new ExpenseDetailDbAdapter(context);
        expenseDetailDbAdapter.open();
        Cursor c = null;
        // An empty category id means all categories and uses the date-only query; any other id
        // uses the category-filtered overload. A null id throws NullPointerException here.
        if (expense_category_id.equals("")){
            c = expenseDetailDbAdapter.showExpenseDetailsDate(expense_date_from,expense_date_to);
        }
        else {
            c = expenseDetailDbAdapter.showExpenseDetailsDate(expense_category_id,expense_date_from,expense_date_to);
        }

        total = 0;
        // Each row adds exactly seven cells in header order, which keeps the cells lined up under
        // their headings. Amounts are parsed as double, so "120.5" and "30" give a total of 150.5.
        // A non-numeric amount throws NumberFormatException.
        while(c.moveToNext()){
            table.addCell(c.getString(c.getColumnIndex("expense_id")));
            table.addCell(c.getString(c.getColumnIndex("expense_name")));
            table.addCell(c.getString(c.getColumnIndex("expense_category_name")));
            table.addCell(c.getString(c.getColumnIndex("expense_remarks")));
            String amount = c.getString(c.getColumnIndex("expense_amount"));
            total = total + Double.parseDouble(amount);
            table.addCell(amount);
            table.addCell(c.getString(c.getColumnIndex("expense_date")));
            table.addCell(c.getString(c.getColumnIndex("expense_add_datetime")));

        }

        c.close();
        expenseDetailDbAdapter.close();

        return table;

    }

}
