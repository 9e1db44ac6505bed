/*
 * Drives the batch list screen under Robolectric against the app's own database. Batches, students
 * and their register rows are seeded through BatchTestData, and results are read back through the
 * list's adapter. Each test opens the list and acts through the floating add button or the row
 * menu, whose entries are picked by index. When a child screen returns, its result code is fed
 * back to the list with receiveResult, so the list reloads before the assertions run. The two
 * private helpers read the adapter rather than the ListView's laid-out children, so they work
 * whether or not rows have been drawn.
 */
package com.selsaria.tuitionbatch_management;

import static com.selsaria.tuitionbatch_management.BatchTestData.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.studentattendance.AllAttendanceSend;
import com.selsaria.tuitionstudent_manager.ImportStudents;

import epic.education.tuitionapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Job 1: the batch list, search, add, edit/activate, info, delete with students, and the other options. */
@RunWith(RobolectricTestRunner.class)
public class StudentBatchesListTest {

    /**
     * Asks the adapter for a fresh row view at the given position, with no recycled view, and
     * returns the text of one TextView inside it; the cast fails if the field id is not a TextView
     * in the row layout.
     */
    private static String shown(Activity list, int position, int field) {
        ListView rows = list.findViewById(R.id.batchListview);
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(field)).getText().toString();
    }

    /**
     * Counts adapter items, so the count reflects a filter as soon as the adapter publishes it.
     */
    private static int rows(Activity list) {
        return ((ListView) list.findViewById(R.id.batchListview)).getAdapter().getCount();
    }

    @Test
    public void emptyListSaysToAddABatch() {
        // With nothing stored the adapter is empty, and the latest alert dialog must carry the
        // message asking the user to add a batch.
        StudentBatchesList list = open(StudentBatchesList.class, null);
        assertEquals(0, rows(list));
        assertEquals(list.getString(R.string.empty_batch_list_alert),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void searchFiltersTheListByBatchName() throws InterruptedException {
        BatchTestData.batch("Morning Maths");
        BatchTestData.batch("Evening Physics");
        // Batches are seeded before the screen opens so the first load shows both.
        StudentBatchesList list = open(StudentBatchesList.class, null);
        assertEquals(2, rows(list));

        Toolbar toolbar = list.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search_patient).getActionView()).setQuery("PHY", false);
        // The filter result arrives off the main thread, so the loop polls up to 1500 times at 10
        // ms (about 15 seconds), idling the main looper each time until one row remains; if the
        // wait runs out, the assertion below still reports the count.
        for (int i = 0; i < 1500 && rows(list) != 1; i++) {
            Thread.sleep(10);
            idle();
        }
        // The query is in capitals yet matches the second batch, so the search ignores case and
        // matches part of the name.
        assertEquals(1, rows(list));
        assertEquals("Evening Physics", shown(list, 0, R.id.batchNameTextView));
    }

    @Test
    public void addThenEditAndDeactivateReloadTheList() {
        StudentBatchesList list = open(StudentBatchesList.class, null);
        // The button only starts NewBatch for a result; Robolectric does not run that screen, so
        // the test builds it from the same intent.
        list.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(NewBatch.class.getName(), add.intent.getComponent().getClassName());

        NewBatch form = open(NewBatch.class, add.intent);
        BatchFormTest.fill(form, "Evening Physics", "Hall 2", "Ms. Rao", "25");
        BatchFormTest.pickTime(form, 18, 0);
        form.findViewById(R.id.monCheckBox).performClick();
        form.findViewById(R.id.saveButton).performClick();
        // Returns the form's result code to the list by hand, then idles, after which the list
        // must show the new batch.
        shadowOf(list).receiveResult(add.intent, shadowOf(form).getResultCode(), null);
        idle();
        assertEquals(1, rows(list));
        // A newly saved batch is listed as ACTIVE.
        assertEquals("ACTIVE", shown(list, 0, R.id.batchStatusTextView));

        // Keeps the id from the row so the edit intent's extra can be compared with it.
        String id = shown(list, 0, R.id.batchIdTextView);
        tapRow(list, 0);
        // The second menu entry opens UpdateBatch with the row's id and name as extras.
        choose(1);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(UpdateBatch.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getStringExtra("BATCH_ID"));
        assertEquals("Evening Physics", edit.getStringExtra("BATCH_NAME"));

        // The editor is built from the very intent the list started, so it loads the batch those
        // extras name.
        UpdateBatch editor = open(UpdateBatch.class, edit);
        ((Switch) editor.findViewById(R.id.activeSwitch)).setChecked(false);
        ((EditText) editor.findViewById(R.id.batchNameET)).setText("Evening Physics II");
        editor.findViewById(R.id.saveButton).performClick();
        // After the result comes back, row 0 must show the renamed batch and the INACTIVE status
        // set by turning the switch off.
        shadowOf(list).receiveResult(edit, shadowOf(editor).getResultCode(), null);
        idle();
        assertEquals("Evening Physics II", shown(list, 0, R.id.batchNameTextView));
        assertEquals("INACTIVE", shown(list, 0, R.id.batchStatusTextView));
    }

    @Test
    public void infoCountsTheBatchStudentsAndDeleteRemovesThemWithTheirRecords() throws Exception {
        String maths = BatchTestData.batch("Morning Maths");
        String physics = BatchTestData.batch("Evening Physics");
        // Morning Maths gets one active and one inactive student, and Evening Physics gets one, so
        // the info for the Maths row should read 1 active, 1 inactive, 2 in total.
        BatchTestData.student("1", "Asha", "+911111", maths, "Morning Maths", "ACTIVE");
        BatchTestData.student("2", "Ravi", "+912222", maths, "Morning Maths", "INACTIVE");
        BatchTestData.student("3", "Meena", "+913333", physics, "Evening Physics", "ACTIVE");
        // Each student gets register rows under their own batch; student 3 alone belongs to
        // Physics, and the later counts expect one row per register table for them.
        for (String student : new String[]{"1", "2", "3"}) BatchTestData.records(student, student.equals("3") ? physics : maths);
        // A picture named after student 1's id in the app's student pictures folder; deleting the
        // batch must remove it along with the students.
        File photo = new File(context().getExternalFilesDir("/TuitionApp/Students Pics"), "1.jpg");
        assertTrue(photo.createNewFile());

        StudentBatchesList list = open(StudentBatchesList.class, null);
        // Row 0 is Morning Maths, as the info dialog's name confirms; the first menu entry opens
        // the info dialog.
        tapRow(list, 0);
        choose(0);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Morning Maths", text(info, R.id.batchNameTV));
        assertEquals("1", text(info, R.id.activeStudentsTV));
        assertEquals("1", text(info, R.id.inactiveStudentsTV));
        assertEquals("2", text(info, R.id.totalStudentsTV));
        // Closes the info dialog before the row menu is opened again.
        info.findViewById(R.id.okBT).performClick();

        tapRow(list, 0);
        // The third entry deletes, and only after the confirmation's positive button; idle lets
        // that work finish.
        choose(2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The Maths batch row is gone, only Physics is listed, and student profiles drop from
        // three to one.
        assertNull(BatchTestData.batchRow(maths));
        assertEquals(1, rows(list));
        assertEquals("Evening Physics", shown(list, 0, R.id.batchNameTextView));
        assertEquals(1, count("SELECT COUNT(*) FROM student_profile"));
        // Each register keeps student 3's single row and none for students 1 and 2; the table name
        // is the assertion message, so a failure names the table.
        for (String table : new String[]{"attendance_register", "performance_register", "exam_register"}) {
            assertEquals(table, 1, count("SELECT COUNT(*) FROM " + table + " WHERE student_id=?", "3"));
            assertEquals(table, 0, count("SELECT COUNT(*) FROM " + table + " WHERE student_id IN ('1','2')"));
        }
        // The deleted student's picture file is removed as well.
        assertFalse(photo.exists());
    }

    @Test
    public void optionsOpenBroadcastIdCardsAttendanceAndImportForTheBatch() {
        String id = BatchTestData.batch("Morning Maths");
        BatchTestData.student("1", "Asha", "+911111", id, "Morning Maths", "ACTIVE");
        StudentBatchesList list = open(StudentBatchesList.class, null);
        // Menu entries 3, 5 and 6 pair by index with the screens array; each must be started for a
        // result with request code 10 and carry the batch id and name.
        int[] options = {3, 5, 6};
        Class<?>[] screens = {BroadcastSmsSend.class, AllAttendanceSend.class, ImportStudents.class};
        for (int i = 0; i < options.length; i++) {
            // Each pass taps the row again to reopen the menu before picking.
            tapRow(list, 0);
            choose(options[i]);
            // This call removes the started intent from Robolectric's queue, so each pass sees
            // only its own start.
            ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
            assertEquals(10, started.requestCode);
            assertEquals(id, started.intent.getStringExtra("BATCH_ID"));
            assertEquals("Morning Maths", started.intent.getStringExtra("BATCH_NAME"));
        }

        tapRow(list, 0);
        // Entry 4 opens the ID cards as a PDF view intent started without a result, so it is read
        // with getNextStartedActivity.
        choose(4);
        Intent cards = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, cards.getAction());
        assertEquals("application/pdf", cards.getType());
    }
}
