/*
 * Stand-in for SQLiteToExcel (com.ajts.androidmads.library), a library that no package registry
 * serves. Own code written from the app's callers: exports every table of one of the app's SQLite
 * databases to an .xls workbook (one sheet per table, column names in the first row) with Apache
 * POI, off the main thread, reporting start, completion and errors to a listener.
 */
package com.ajts.androidmads.library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.WorkbookUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SQLiteToExcel {

    public interface ExportListener {
        void onStart();

        void onCompleted(String filePath);

        void onError(Exception e);
    }

    private final String databasePath;
    private final String exportPath;

    /** dbName: the name the database was created under; exportPath: the folder the file goes to. */
    public SQLiteToExcel(Context context, String dbName, String exportPath) {
        this.databasePath = context.getDatabasePath(dbName).getPath();
        this.exportPath = exportPath;
    }

    public void exportAllTables(final String fileName, final ExportListener listener) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPreExecute() {
                listener.onStart();
            }

            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return export(new File(exportPath, fileName));
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Exception) {
                    listener.onError((Exception) result);
                } else {
                    listener.onCompleted((String) result);
                }
            }
        }.execute();
    }

    private String export(File file) throws Exception {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
        try (HSSFWorkbook workbook = new HSSFWorkbook()) {
            for (String table : tableNames(db)) {
                Sheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(table));
                try (Cursor cursor = db.rawQuery("SELECT * FROM \"" + table.replace("\"", "\"\"") + "\"", null)) {
                    Row header = sheet.createRow(0);
                    String[] columns = cursor.getColumnNames();
                    for (int c = 0; c < columns.length; c++) {
                        header.createCell(c).setCellValue(columns[c]);
                    }
                    int r = 1;
                    while (cursor.moveToNext()) {
                        Row row = sheet.createRow(r++);
                        for (int c = 0; c < columns.length; c++) {
                            switch (cursor.getType(c)) {
                                case Cursor.FIELD_TYPE_INTEGER:
                                    row.createCell(c).setCellValue(cursor.getLong(c));
                                    break;
                                case Cursor.FIELD_TYPE_FLOAT:
                                    row.createCell(c).setCellValue(cursor.getDouble(c));
                                    break;
                                case Cursor.FIELD_TYPE_STRING:
                                    row.createCell(c).setCellValue(cursor.getString(c));
                                    break;
                                default: // NULL and BLOB leave the cell empty
                                    break;
                            }
                        }
                    }
                }
            }
            try (OutputStream out = new FileOutputStream(file)) {
                workbook.write(out);
            }
        } finally {
            db.close();
        }
        return file.getPath();
    }

    /** The app's tables, without SQLite's and Android's own bookkeeping tables. */
    private static List<String> tableNames(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite\\_%' ESCAPE '\\' AND name <> 'android_metadata' ORDER BY name", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }
}
