/*
 * Owns the SQLite database file used by the adapters. SQLiteOpenHelper calls onCreate on first use
 * to run the table script from assets, onUpgrade to bring an older schema up to DB_VERSION one
 * step at a time, and onOpen to turn on foreign key checks. The script passes through readAsset,
 * readAllBytes and copyAllBytes into a string, which executeSqlScript splits and hands to
 * executeSqlStatements. The remaining methods work on the database file itself: they copy it to a
 * backup path or overwrite it from another file, and report the result through toasts or the log.
 */
package com.selsaria.databasemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DB_NAME="com.invotech.tuitionclassmanagementsystem.db";
    private String sqlScriptPath="db/main.sql";
    private final Context context;
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, so each
     * increase needs a matching oldVersion block there.
     */
    private static int DB_VERSION = 11;
    private SQLiteDatabase database;
    private static String databaseDir = "/data/data/epic.education.tuitionapp/databases/";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Creates the database tables by running the SQL script from assets.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // executeSqlScript reads this field instead of taking a database parameter, so it must be
        // assigned before the script runs.
        database=db;
        Log.v("MedicineDataDbAdapter","About to create the database");
        try {

            // An IOException is only logged, which leaves the database created but possibly
            // without the tables from the script.
            executeSqlScript(sqlScriptPath);

        }catch (IOException e)
        {
            Log.e("MedicineDataDbAdapter","Unable to execute SQL script:"+e.getMessage());

        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("MedicineDataDbAdapter", "Upgrading database from version " + oldVersion + " to "+ newVersion + ", which will destroy all old data");
        Log.e("TAG","Upgrading database from version " + oldVersion + " to "+ newVersion + ", which will destroy all old data");

        // The blocks are separate ifs, not else-ifs. An install at version 6 runs the steps for 7,
        // 8, 9, 10 and 11 in that order, and a fresh install at 3 runs all of them. Each step can
        // rely on the tables and columns added before it, so the order matters.
        if(oldVersion < 4){
            db.execSQL("ALTER TABLE batch_details ADD COLUMN batch_teacher TEXT DEFAULT \'NA\';");
        }
        if(oldVersion < 5){

            db.execSQL("ALTER TABLE student_profile ADD COLUMN student_dob TEXT DEFAULT '';");

            String exam_register="CREATE TABLE exam_register(exam_id INTEGER PRIMARY KEY AUTOINCREMENT,student_id Text,student_name Text,batch_id Text,batch_name Text,exam_topic Text,exam_marks Text,exam_max_marks Text,exam_date DATE,exam_remarks Text,added_datetime DATETIME);";
            db.execSQL(exam_register);

        }
        if(oldVersion < 6){

            String enquiry_register="CREATE TABLE enquiry_register(enquiry_id INTEGER PRIMARY KEY AUTOINCREMENT,student_name Text,student_mobile Text,student_address Text,enquiry_topic Text,enquiry_reference Text,enquiry_comments Text,enquiry_date DATE,enquiry_status Text,added_datetime DATETIME);";
            db.execSQL(enquiry_register);

        }
        if(oldVersion < 7){

            db.execSQL("ALTER TABLE student_profile ADD COLUMN student_fees_type TEXT DEFAULT 'Monthly';");
            db.execSQL("ALTER TABLE student_profile ADD COLUMN student_end_date TEXT DEFAULT '';");
        }
        if(oldVersion < 8){

            db.execSQL("ALTER TABLE student_profile ADD COLUMN student_mobile_2 TEXT DEFAULT '';");

            // fees_register must already exist from the creation script, because no step here
            // creates it.
            db.execSQL("ALTER TABLE fees_register ADD COLUMN payment_mode TEXT DEFAULT 'CASH';");
            db.execSQL("ALTER TABLE fees_register ADD COLUMN remarks TEXT DEFAULT '';");

        }
        if(oldVersion < 9){

            String staff_profile="CREATE TABLE \"staff_profile\" (\"staff_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "\"staff_name\"  TEXT, \"staff_guardian_name\"  TEXT, \"staff_mobile\"  TEXT, \"staff_address\"    TEXT, \"staff_gender\"    TEXT, " +
                    "\"staff_type\"    TEXT, \"staff_salary_type\"    TEXT DEFAULT 'Monthly', \"staff_salary\"    TEXT, \"staff_start_date\"    TEXT, \"staff_specialisation\"    TEXT, " +
                    "\"staff_qualification\"    TEXT, \"staff_status\"    TEXT, \"staff_added_datetime\"    DATETIME );";

            db.execSQL(staff_profile);
            String staff_attendance_register="CREATE TABLE \"staff_attendance_register\" (\n" +
                    "\"attendance_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                    "\"staff_id\"  TEXT,\n" +
                    "\"staff_name\"  TEXT,\n" +
                    "\"status\"    TEXT,\n" +
                    "\"date\"    DATE,\n" +
                    "\"time\"    TEXT,\n" +
                    "\"added_datetime\"    DATETIME\n" +
                    ");";
            db.execSQL(staff_attendance_register);

            String salary_register="CREATE TABLE \"salary_register\" (\n" +
                    "\"salary_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                    "\"staff_id\"  TEXT,\n" +
                    "\"staff_name\"  TEXT,\n" +
                    "\"salary_type\"    TEXT,\n" +
                    "\"salary_from_date\"    DATE,\n" +
                    "\"salary_to_date\"    DATE,\n" +
                    "\"salary_amount\"    TEXT,\n" +
                    "\"amount\"    TEXT,\n" +
                    "\"deduction\"    TEXT,\n" +
                    "\"payment_mode\"    TEXT DEFAULT 'CASH',\n" +
                    "\"remarks\"    TEXT DEFAULT '',\n" +
                    "\"added_datetime\"    DATETIME\n" +
                    ");";
            db.execSQL(salary_register);
        }
        if(oldVersion < 10){

            String staff_profile="CREATE TABLE \"note_details\" (\n" +
                    "\"note_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                    "\"note_subject\"  TEXT,\n" +
                    "\"note_text\"  TEXT,\n" +
                    "\"note_updatedate\"  TEXT,\n" +
                    "\"note_add_datetime\"    TEXT\n" +
                    ");";
            db.execSQL(staff_profile);
        }
        if(oldVersion < 11){
            db.execSQL("ALTER TABLE student_profile ADD COLUMN student_fees_installments TEXT DEFAULT '';");
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    	Log.d("MedicineDataDbAdapter","Opened the database");

    	super.onOpen(db);

        if(!db.isReadOnly())
        {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }	

    }

    public void deleteDataBase(){

        context.deleteDatabase(databaseDir+DB_NAME);

    }

    public void executeSqlScript(String scriptName)throws IOException{
        Log.d("MedicineDataDbAdapter", "Executing SQL script");
        byte[] scriptBytes = readAsset(scriptName);
        String script = new String(scriptBytes, "UTF-8");
        // Break the file content into multiple SQL statements
        final String[] stmts = script.split(";(\\s)*[\n\r]");
        // The split cuts at each semicolon followed by optional whitespace and a line break. For
        // example, "CREATE TABLE a(x);\nCREATE TABLE b(y);" yields "CREATE TABLE a(x)" and "CREATE
        // TABLE b(y);". A semicolon inside a line does not split, and the last statement keeps its
        // semicolon when no line break follows it.
        int numStmts = executeSqlStatements(database, stmts);
        Log.i("MedicineDataDbAdapter", "Executed " + numStmts +
                                " statements from SQL script '" + scriptName + "'");
    }


    /**
     * Trims each piece and skips blank ones, so whitespace left after the last split adds no
     * statement. The returned count covers only executed statements, and an SQL error from execSQL
     * propagates and stops the loop.
     */
    public static int executeSqlStatements(SQLiteDatabase db, String[] statements) {
        Log.d("MedicineDataDbAdapter", "Executing statements");
        int numStmts = 0;
        for (String statement : statements) {
            statement = statement.trim();
            if (statement.length() > 0) {
                db.execSQL(statement);
                numStmts++;
            }
        }
        return numStmts;
    }

    public byte[] readAsset(String assetPath) throws IOException {
        Log.d("MedicineDataDbAdapter", "Reading asset " + assetPath);
        // The finally block closes the stream even when reading throws.
        InputStream stm=context.getAssets().open(assetPath);
        try {
            return readAllBytes(stm);
        }
        finally {
            stm.close();
        }
    }

    /**
     * Collects the whole stream in memory, so the result is as large as the asset.
     */
    public static byte[] readAllBytes(InputStream stm) throws IOException {
        Log.d("MedicineDataDbAdapter","Reading all Bytes");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copyAllBytes(stm, bos);
        return bos.toByteArray();
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, then returns the total number of bytes. An
     * empty stream returns 0.
     */
    public static int copyAllBytes(InputStream is, OutputStream os) throws IOException {
        Log.d("MedicineDataDbAdapter","Copying all Bytes");
        int total = 0;
        byte[] buf = new byte[4096];

        while (true) {
            int numBytes = is.read(buf);
            if (numBytes == -1) {
                return total;
            }
            os.write(buf, 0, numBytes);
            total += numBytes;
        }
    }
public String getDatabasePath(){
	return context.getDatabasePath(DB_NAME).toString();	
}
/**
 * Copies the database file byte for byte to path, creating or truncating that file. Any exception,
 * such as a missing source or an unwritable path, is caught and shown as a failure toast. Nested
 * finally blocks close the output stream before the input stream.
 */
public void backup(String path){
	 try 
     {
		 String filePath = context.getDatabasePath(DB_NAME).toString();
		 
         File currentDB = new File(filePath);
         
         FileInputStream fis = new FileInputStream(currentDB);
         try {
         FileOutputStream fos=new FileOutputStream(path);	         
         try {

         byte[] buf = new byte[1024];
         int len;
         // read returns -1 at end of file, which ends the loop. It never returns 0 here, because
         // the buffer is not empty.
         while ((len = fis.read(buf)) > 0){
             fos.write(buf, 0, len);
         }
         fos.flush();
         } finally {
         fos.close();
         }
         } finally {
         fis.close();
         }
         Toast.makeText(context,"Backup Completed", Toast.LENGTH_SHORT).show();

     }catch (Exception e) {
     	Toast.makeText(context,"Unable to backup database. Retry", Toast.LENGTH_SHORT).show();
         e.printStackTrace();
     }
   
}

/**
 * Performs the same copy as backup but shows no toast either way, and it swallows exceptions, so
 * the caller gets no sign of success or failure.
 */
public void backupEveryTime(String path){
	 try 
    {
		 String filePath = context.getDatabasePath(DB_NAME).toString();
		 
        File currentDB = new File(filePath);
        
        FileInputStream fis = new FileInputStream(currentDB);
        try {
        FileOutputStream fos=new FileOutputStream(path);	         
        try {

        byte[] buf = new byte[1024];
        int len;
        while ((len = fis.read(buf)) > 0){
            fos.write(buf, 0, len);
        }
        fos.flush();
        } finally {
        fos.close();
        }
        } finally {
        fis.close();
        }

    }catch (Exception e) {
    }
   
}
/**
 * Overwrites the file at DB_NAME's database path with the bytes of inFileName. The bytes go
 * straight into that file without a temporary copy, and anything it held beyond the new length is
 * truncated when the output stream opens.
 */
public void importDB(String inFileName) {
     
    try {
        final String outFileName = context.getDatabasePath(DB_NAME).toString();
 
        FileInputStream fis = new FileInputStream(new File(inFileName));
        try {
        File file = new File(outFileName);
		FileOutputStream fos=new FileOutputStream(file);	         
        try {

        byte[] buf = new byte[1024];
        int len;
        while ((len = fis.read(buf)) > 0){
            fos.write(buf, 0, len);
        }
        fos.flush();
        } finally {
        fos.close();
        }
        } finally {
        fis.close();
        }
        Toast.makeText(context,"Import Completed", Toast.LENGTH_SHORT).show();

    } catch (Exception e) {
    	Toast.makeText(context,"Unable to import database. Retry", Toast.LENGTH_SHORT).show();
        e.printStackTrace();
}
}

/**
 * Does the same overwrite as importDB, except that success shows no toast and a failure is also
 * logged with the exception's message.
 */
public void importStudentDB(String inFileName) {
     
    final String outFileName = context.getDatabasePath(DB_NAME).toString();

    try
    {
    FileInputStream fis = new FileInputStream(new File(inFileName));
    try {

	FileOutputStream fos=new FileOutputStream(outFileName);
	try {

	byte[] buf = new byte[1024];
	int len;
	while ((len = fis.read(buf)) > 0){
		fos.write(buf, 0, len);
	}
	fos.flush();
	} finally {
	fos.close();
	}
    } finally {
	fis.close();
    }
    }catch (Exception e) {
        	Toast.makeText(context,"Unable to import database. Retry", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            Log.e("TAG",e.getMessage());
	}

}

    // Copies the database file to the backup file provided by FileUtils
    public void backupDb(){
        FileUtils fileUtils = new FileUtils(context);
        File sourceFile = new File(context.getDatabasePath(DB_NAME).toString());
        // FileUtils decides where the backup goes, and this method only copies into it.
        File destFile = fileUtils.getDbBackupFile();
        Log.e("backupDb::","SourceFile:: "+ sourceFile.getAbsolutePath() + "-"+ sourceFile.exists() +"-" + "DestFile:: "+ destFile.getAbsolutePath() + "-"+ destFile.exists() +"-");
        // create the destination file if it does not exist
        if(!destFile.exists()){
            try {
                // If creating the file fails, the error is only printed. The copy below then runs
                // only when both files exist, so a missing source or destination skips it without
                // notice.
                destFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(sourceFile.exists() && destFile.exists()){
            try {
                // A failed copy is printed and not reported to the caller.
                FileUtils.copyFileUsingChannel(sourceFile,destFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
