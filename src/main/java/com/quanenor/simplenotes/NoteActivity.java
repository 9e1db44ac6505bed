/*
 * An editor screen for a single note. onCreate fills the title and body from the static
 * Constants.nmlistm when it is non-null, takes a snapshot of the body for undo, and applies
 * colours from the default shared preferences. Leaving through back (with a non-blank title) or
 * through up opens a save dialog. Its Yes button calls savetodb, which opens NoteDbHelper, then
 * updates or inserts the note and closes the helper. The Yes and No buttons and a successful
 * delete each set Constants.nmlistm to null before finishing, so the next screen that opens starts
 * without the old note.
 */
package com.quanenor.simplenotes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.selsaria.databasemanager.NoteDbHelper;
import com.selsaria.databasemanager.NoteModel;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tuitionhelper.Constants;
import com.selsaria.tutionutil.MyFunctions;

import epic.education.tuitionapp.R;

public class NoteActivity extends AppCompatActivity {

    private EditText titleTextField;
    private EditText noteTextField;
    /**
     * Trimmed body that the undo menu item restores. It is taken in onCreate after the fields are
     * filled, and again in onRestart.
     */
    private String savedNoteText;

    /**
     * Kept so that onPause can dismiss a delete confirmation that is still showing.
     */
    private AlertDialog deleteDialog;

    @ColorInt
    private int primaryColour;
    @ColorInt
    private int fontColour;
    @ColorInt
    private int backgroundColour;
    private boolean useNavbarColour;
    NoteDbHelper noteDbHelper;

    /**
     * The title goes under "EXTRA_NOTE_TITLE", but onCreate fills its fields from
     * Constants.nmlistm and not from this extra.
     */
    public static Intent getStartIntent(Context context, String noteSubject) {
        Intent i = new Intent(context, NoteActivity.class);
        i.putExtra("EXTRA_NOTE_TITLE", noteSubject);

        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_note);

        titleTextField = (EditText) findViewById(R.id.et_title);
        noteTextField = (EditText) findViewById(R.id.et_note);

        noteDbHelper=new NoteDbHelper(this);
        // A non-null shared model means an existing note is being edited; otherwise both fields
        // keep their layout content.
        if (Constants.nmlistm!=null){

            titleTextField.setText(Constants.nmlistm.getNote_subject());
            noteTextField.setText(Constants.nmlistm.getNote_text());
        }
        // Taken after the fields are filled, so undo returns to the loaded body rather than an
        // empty one.
        savedNoteText = noteTextField.getText().toString().trim();

        Intent startIntent = getIntent();
        startIntent.getAction();
        startIntent.getType();

        // Updating the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


        // Must come before the getSupportActionBar calls below, or those calls return null.
        setSupportActionBar(toolbar);
        setTitle("Note");

        // A missing action bar is only logged, and the screen carries on without an up arrow.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);


        //Getting stored preferences
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults when no preference is stored: the colour picker library's colorPrimary, a black
        // font and a white background.
        primaryColour = sp.getInt(HelperUtils.PREFERENCE_COLOUR_PRIMARY, ContextCompat.getColor(this, com.enrico.colorpicker.R.color.colorPrimary));
        fontColour = sp.getInt(HelperUtils.PREFERENCE_COLOUR_FONT, Color.BLACK);
        backgroundColour = sp.getInt(HelperUtils.PREFERENCE_COLOUR_BACKGROUND, Color.WHITE);

        useNavbarColour = sp.getBoolean(HelperUtils.PREFERENCE_COLOUR_NAVBAR, false);

        //Setting colours
        HelperUtils.applyColours(this, primaryColour, useNavbarColour);
        // setBackgroundTintList is only available on View from API 21 (Lollipop), hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            noteTextField.setBackgroundTintList(ColorStateList.valueOf(primaryColour));
            titleTextField.setBackgroundTintList(ColorStateList.valueOf(primaryColour));
        }
        findViewById(R.id.scroll_view).setBackgroundColor(backgroundColour);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(primaryColour));
        }


    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Snapshot for the undo item. Undo restores the trimmed body as it was when the activity
        // was created or last came back from being stopped.
        savedNoteText = noteTextField.getText().toString().trim();

        // Clears the focus when the activity comes back, so no field is left focused on return.
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
    }

    @Override
    public void onPause() {
        // Closes a confirmation that is still visible before the activity pauses. Dropping the
        // reference lets onPause skip it until the next delete tap builds a new one.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }

        deleteDialog = null;

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        Log.e("TAG", "TEXT" + titleTextField.getText().toString().trim());
        if (titleTextField.getText().toString() != null) {
            Log.e("TAG", "TEXT" + titleTextField.getText().toString().trim().length());
            // Only a title with at least one non-blank character asks to save. For example, "   "
            // trims to length 0, so the screen finishes at once, whatever the body holds, and
            // leaves Constants.nmlistm unchanged.
            if (titleTextField.getText().toString().trim().length() > 0) {
                showSaveDialog();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Unlike back, up always asks, even when the title is blank.
        showSaveDialog();

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_note, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.btn_delete:

                // show() returns the dialog already displayed. That is why getWindow and getButton
                // below find a window and buttons to style.
                deleteDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                        .setTitle(getString(R.string.confirm_delete))
                        .setMessage(getString(R.string.confirm_delete_text))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                noteDbHelper.open();

                                if(Constants.nmlistm!=null){

                                    // Deletes by both id and subject, then clears the shared
                                    // model. The outer close and finish still run after this
                                    // branch.
                                    noteDbHelper.DeleteData(Constants.nmlistm.getId(),Constants.nmlistm.getNote_subject());
                                    Toast.makeText(NoteActivity.this, "Note is deleted", Toast.LENGTH_SHORT).show();

                                    Constants.nmlistm=null;
                                    finish();
                                }
                                else {
                                    Toast.makeText(NoteActivity.this, "Note is not saved", Toast.LENGTH_SHORT).show();
                                }

                                noteDbHelper.close();

                                finish();
                            }
                        })
                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_delete_white_24dp))
                        .show();

                if (deleteDialog.getWindow() != null) {
                    deleteDialog.getWindow().getDecorView().setBackgroundColor(primaryColour);
                }

                deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.WHITE);
                deleteDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.WHITE);

                return true;

            case R.id.btn_undo:
                // Only the body is reverted, and the cursor moves to the end of it. The title is
                // left as it is.
                noteTextField.setText(savedNoteText);
                noteTextField.setSelection(noteTextField.getText().length());

                return true;
            case R.id.btn_share:
                // Shares the current, untrimmed body as plain text through a chooser. The title is
                // not included.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, noteTextField.getText().toString());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_to)));

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void showSaveDialog() {
        // Uses the framework android.app.AlertDialog with MyDialogTheme, whereas the delete
        // confirmation uses the AppCompat dialog.
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this,R.style.MyDialogTheme);
        builder.setMessage(
                "Do You Want to Save Note?????")
                .setCancelable(true)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Saves first, then clears the shared model, so savetodb still
                                // sees the note being edited.
                                savetodb();

                                Constants.nmlistm=null;

                                finish();
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                       Constants.nmlistm=null;
                        finish();

                    }
                })
                .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog. Nothing is saved and the activity stays
                        // open.
                        dialog.cancel();
                    }
                });

        final android.app.AlertDialog alert1 = builder.create();
        alert1.show();
    }

    /**
     * Opens the helper, then picks one of two cases. If any note exists and a shared model is set,
     * it copies the untrimmed fields onto that model and updates or inserts it. Otherwise it
     * builds a new NoteModel with trimmed fields and both dates set to now. The helper is closed
     * on every path.
     */
    public void savetodb() {
        noteDbHelper.open();

        if (noteDbHelper.isAnyNoteExist()) {
            if (Constants.nmlistm != null) {

                // Only the update date changes for an existing note. Its add date stays as loaded.
                Constants.nmlistm.setNote_updatedate(MyFunctions.getDateTime());
                Constants.nmlistm.setNote_text(noteTextField.getText().toString());
                Constants.nmlistm.setNote_subject(titleTextField.getText().toString());


                // The id decides the action: an id already in the database is updated, and any
                // other id is inserted as a new row.
                if (noteDbHelper.isNoteExist(Constants.nmlistm.getId())

                ) {
                    noteDbHelper.UpdateNoteData(Constants.nmlistm);
                } else {
                    noteDbHelper.AddNoteData(Constants.nmlistm);
                }

            } else {

                // A new note stores a trimmed title and body, unlike the existing-note path above.
                NoteModel noteModel = new NoteModel();
                noteModel.setNote_subject(titleTextField.getText().toString().trim());
                noteModel.setNote_text(noteTextField.getText().toString().trim());
                noteModel.setNote_adddate(MyFunctions.getDateTime());
                noteModel.setNote_updatedate(MyFunctions.getDateTime());
                noteDbHelper.AddNoteData(noteModel);
            }

        } else {

            // This is the same new-note insert as above, used when isAnyNoteExist() is false.
            NoteModel noteModel = new NoteModel();
            noteModel.setNote_subject(titleTextField.getText().toString().trim());
            noteModel.setNote_text(noteTextField.getText().toString().trim());
            noteModel.setNote_adddate(MyFunctions.getDateTime());
            noteModel.setNote_updatedate(MyFunctions.getDateTime());
            noteDbHelper.AddNoteData(noteModel);
        }
        noteDbHelper.close();
    }

}
