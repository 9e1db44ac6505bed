package com.selsaria.DataBackup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.widget.ListView;

import com.selsaria.databasemanager.BatchDetailsDbAdapter;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.context;
import static epic.education.tuitionapp.TestData.idle;
import static epic.education.tuitionapp.TestData.tapRow;

/** Batches stand for the database's state: a restore brings back the batches of the backup. */
final class BackupTestData {

    private BackupTestData() {
    }

    static void saveBatch(String name) {
        ContentValues v = new ContentValues();
        v.put(BatchDetailsDbAdapter.BATCH_NAME, name);
        v.put(BatchDetailsDbAdapter.BATCH_STATUS, "ACTIVE");
        BatchDetailsDbAdapter batches = new BatchDetailsDbAdapter(context()).open();
        batches.insertBatchData(v);
        batches.close();
    }

    static int batchCount() {
        BatchDetailsDbAdapter batches = new BatchDetailsDbAdapter(context()).open();
        Cursor c = batches.fetchAllBatchDetails();
        int n = c.getCount();
        c.close();
        batches.close();
        return n;
    }

    /** Presses "yes" on the open confirm dialog (the latest one showing, progress dialogs aside). */
    static void confirm() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof ProgressDialog)) {
                ((AlertDialog) shown.get(i)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                break;
            }
        }
        idle();
    }

    /** Taps a list row as a user would, then picks an option of the dialog it opens. */
    static void tapRowAndChoose(ListView list, int row, int option) {
        tapRow(list, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        idle();
    }
}
