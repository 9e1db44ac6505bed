/*
 * Drives the notes list and the note editor end to end under Robolectric. The list's FAB and its
 * rows start NoteActivity; the tests build that activity from the captured intent, edit it, and
 * close it with Back and the Yes button of the save prompt. After each return the list controller
 * is paused and resumed so the list reloads, and rows are read after forcing a layout. The second
 * test checks that undo returns to the text held when the editor was last left and resumed.
 */
package com.quanenor.simplenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsaria.databasemanager.NoteDbHelper;
import com.selsaria.tuitionhelper.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import epic.education.tuitionapp.R;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /** Types into the editor that the list opened, then answers Yes to "save?". */
    private void writeAndSave(NotesListActivity list, String title, String text) {
        // Robolectric does not launch the editor itself; the intent the list started is captured
        // and used to build the activity.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), open.getComponent().getClassName());
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class, open).setup().get();
        ((EditText) note.findViewById(R.id.et_title)).setText(title);
        ((EditText) note.findViewById(R.id.et_note)).setText(text);
        // Back with unsaved changes shows the save prompt, a framework AlertDialog, whose positive
        // button saves; idle then runs the queued work.
        note.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private TextView row(NotesListActivity list, int position, int id) {
        RecyclerView recycler = list.findViewById(R.id.notesRecyclerView);
        // RecyclerView creates view holders only after measure and layout, so the list is laid out
        // at 480x800 here. With no item animator, changes appear at once.
        recycler.setItemAnimator(null);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void writeEditAndDeleteANoteFromTheList() {
        ActivityController<NotesListActivity> controller = Robolectric.buildActivity(NotesListActivity.class).setup();
        NotesListActivity list = controller.get();

        list.findViewById(R.id.fab).performClick();
        assertNull(Constants.nmlistm);
        writeAndSave(list, "Exams", "Set the term paper");
        // Pausing and resuming the list makes it read the notes again, as a return from the editor
        // would.
        controller.pause().resume();
        assertEquals("Exams", row(list, 0, R.id.noteSubjectTV).getText().toString());

        // edit: the row opens the same note, and the list shows the new text on return
        ((android.view.View) row(list, 0, R.id.noteSubjectTV).getParent()).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class, edit).setup().get();
        assertEquals("Set the term paper", ((EditText) note.findViewById(R.id.et_note)).getText().toString());
        ((EditText) note.findViewById(R.id.et_note)).setText("scribble");
        // Undo drops the unsaved "scribble" and returns to the text the editor opened with.
        shadowOf(note).clickMenuItem(R.id.btn_undo);
        assertEquals("Set the term paper", ((EditText) note.findViewById(R.id.et_note)).getText().toString());
        ((EditText) note.findViewById(R.id.et_note)).setText("Set and print the term paper");
        note.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        controller.pause().resume();
        assertEquals("Set and print the term paper", row(list, 0, R.id.noteTextTV).getText().toString());

        // share and delete from the editor
        ((android.view.View) row(list, 0, R.id.noteSubjectTV).getParent()).performClick();
        NoteActivity again = Robolectric.buildActivity(NoteActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(again).clickMenuItem(R.id.btn_share);
        Intent chooser = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Set and print the term paper",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // The delete confirm is an androidx AlertDialog, not the framework type used for the save
        // prompt, so the next statement takes it from ShadowDialog and casts it to that type.
        shadowOf(again).clickMenuItem(R.id.btn_delete);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        NoteDbHelper db = new NoteDbHelper(RuntimeEnvironment.getApplication()).open();
        // The database holds no notes once the only one is deleted.
        assertEquals(false, db.isAnyNoteExist());
        db.close();
    }

    @Test
    public void undoRestoresTheTextFromBeforeTheEditorWasLeft() {
        // Clears any note an earlier test left in the shared static field, so this editor starts
        // with no note.
        Constants.nmlistm = null;
        ActivityController<NoteActivity> controller = Robolectric.buildActivity(NoteActivity.class).setup();
        EditText text = controller.get().findViewById(R.id.et_note);
        text.setText("first draft");
        // A full leave-and-return cycle of the editor; "first draft" is the text at that moment
        // and becomes the undo point.
        controller.pause().stop().restart().start().resume();
        text.setText("first draft, changed");
        shadowOf(controller.get()).clickMenuItem(R.id.btn_undo);
        assertEquals("first draft", text.getText().toString());
        assertSame(null, Constants.nmlistm);
    }
}
