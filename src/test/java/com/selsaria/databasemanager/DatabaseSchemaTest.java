/*
 * Checks the SQLite schema that DatabaseHelper builds and the student and batch adapters that run
 * on it. The first test lists the tables of a newly created database and reads its version. The
 * other tests write rows through the saveBatch and saveStudent helpers and read them back through
 * StudentDetailsDbAdapter. Each helper opens its own adapter, inserts and closes it, so a test
 * opens an adapter again before it reads. The lastID test expects the student table to start empty
 * in each test.
 */
package com.selsaria.databasemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DatabaseSchemaTest {

    /**
     * The application context that Robolectric provides; every helper and adapter in this class is
     * built from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void freshDatabaseFromMainSqlHoldsAllTablesAtVersion11() {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // A TreeSet makes the comparison below independent of the order in which sqlite_master
        // returns the rows.
        TreeSet<String> tables = new TreeSet<>();
        // Only table entries are listed, so indexes are left out. The two tables that Android and
        // SQLite create for themselves are excluded so that only the app's tables are compared.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                + " AND name NOT IN ('android_metadata','sqlite_sequence')", null);
        while (c.moveToNext()) tables.add(c.getString(0));
        c.close();
        // The exact set of 14 tables is asserted, so adding or dropping a table in the schema
        // means changing this list.
        assertEquals(new TreeSet<>(Arrays.asList("student_profile", "batch_details",
                "attendance_register", "fees_register", "performance_register", "expense_category",
                "expense_details", "expense_alerts", "exam_register", "enquiry_register",
                "staff_profile", "staff_attendance_register", "salary_register", "note_details")), tables);
        // getVersion reads SQLite's user_version, which SQLiteOpenHelper sets to the helper's
        // version when it creates the database.
        assertEquals(11, db.getVersion());
        helper.close();
    }

    @Test
    public void savedStudentReadsBackWithItsBatch() {
        // The batch id is the row id returned by the insert, and it is stored on the student as a
        // string.
        long batchId = saveBatch("Morning Maths");
        saveStudent("7", "Asha Rao", batchId, "Morning Maths");

        StudentDetailsDbAdapter students = new StudentDetailsDbAdapter(context).open();
        // The lookup takes the batch id as a string, matching how saveStudent stores
        // student_batch_id.
        Cursor c = students.fetchAllStudentBatchId(String.valueOf(batchId));
        assertTrue(c.moveToFirst());
        assertEquals("7", c.getString(c.getColumnIndex("student_id")));
        assertEquals("Asha Rao", c.getString(c.getColumnIndex("student_name")));
        assertEquals("Morning Maths", c.getString(c.getColumnIndex("student_batch_name")));
        // columns that came with later versions take their defaults
        assertEquals("", c.getString(c.getColumnIndex("student_mobile_2")));
        // saveStudent never sets the fees type, so this "Monthly" value must come from the column
        // default.
        assertEquals("Monthly", c.getString(c.getColumnIndex("student_fees_type")));
        // The student was saved with status ACTIVE, so the active-only query also finds it.
        assertEquals(1, students.fetchAllActiveStudentBatchId(String.valueOf(batchId)).getCount());
        // No student was saved under batchId + 1, so this checks that the query filters by batch
        // instead of returning every row.
        assertEquals(0, students.fetchAllStudentBatchId(String.valueOf(batchId + 1)).getCount());
        students.close();
    }

    @Test
    public void lastIdIsTheHighestStudentId() {
        StudentDetailsDbAdapter students = new StudentDetailsDbAdapter(context).open();
        // An empty student table gives 0.
        assertEquals(0, students.lastID());
        students.close();
        // The ids go in out of order (3, 41, 12), so the expected 41 is the highest value and not
        // the last one inserted.
        saveStudent("3", "First", 1, "B");
        saveStudent("41", "Second", 1, "B");
        saveStudent("12", "Third", 1, "B");
        // The same adapter object is reopened after close so that it sees the rows the helper
        // added.
        students.open();
        assertEquals(41, students.lastID());
        students.close();
    }

    private long saveBatch(String name) {
        ContentValues v = new ContentValues();
        v.put(BatchDetailsDbAdapter.BATCH_NAME, name);
        v.put(BatchDetailsDbAdapter.BATCH_TIME, "07:00 AM");
        v.put(BatchDetailsDbAdapter.BATCH_STATUS, "ACTIVE");
        BatchDetailsDbAdapter batches = new BatchDetailsDbAdapter(context).open();
        long id = batches.insertBatchData(v);
        batches.close();
        return id;
    }

    private void saveStudent(String id, String name, long batchId, String batchName) {
        ContentValues v = new ContentValues();
        v.put("student_id", id);
        v.put("student_name", name);
        v.put("student_mobile", "+919800000000");
        v.put("student_batch_id", String.valueOf(batchId));
        v.put("student_batch_name", batchName);
        v.put("student_start_date", "2024-01-05");
        v.put("student_status", "ACTIVE");
        StudentDetailsDbAdapter students = new StudentDetailsDbAdapter(context).open();
        // An insert that fails does not return a positive id, so a rejected row stops the test
        // here.
        assertTrue(students.insertStudentData(v) > 0);
        students.close();
    }
}
