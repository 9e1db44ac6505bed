/*
 * Shows every stored note in a RecyclerView and opens NoteActivity on a tap, handing the note over
 * through the static Constants.nmlistm rather than the Intent. The button passes null there
 * instead of a note. onResume reloads all notes from NoteDbHelper each time the screen returns, so
 * edits made in NoteActivity appear. The adapter then applies only the differences against the
 * list it held before.
 */
package com.quanenor.simplenotes;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selsaria.databasemanager.NoteDbHelper;
import com.selsaria.databasemanager.NoteModel;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tuitionhelper.Constants;

import java.util.ArrayList;
import java.util.List;

import epic.education.tuitionapp.R;

/**
 * Lists every note. A tap opens NoteActivity on that note (Constants.nmlistm), the button on a new
 * one; coming back reloads the notes and updates the rows that NotesDiffCallback finds changed.
 */
public class NotesListActivity extends AppCompatActivity {

    /**
     * The adapter lives as long as the activity, so each onResume swaps its list in place rather
     * than building a new adapter.
     */
    private final NotesAdapter notesAdapter = new NotesAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        RecyclerView notesRecyclerView = findViewById(R.id.notesRecyclerView);
        notesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        notesRecyclerView.setAdapter(notesAdapter);

        FloatingActionButton fab = findViewById(R.id.fab);
        // Passing null to openNote clears Constants.nmlistm, so the note screen starts empty.
        fab.setOnClickListener(v -> openNote(null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        NoteDbHelper noteDbHelper = new NoteDbHelper(this);
        noteDbHelper.open();
        // When isAnyNoteExist reports none, an empty list is used instead, so setNotes removes
        // every row that was shown.
        List<NoteModel> notes = noteDbHelper.isAnyNoteExist() ? noteDbHelper.getAllNoteData() : new ArrayList<NoteModel>();
        // The helper is opened and closed within this call, and the list is read before closing.
        noteDbHelper.close();
        notesAdapter.setNotes(notes);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void openNote(NoteModel note) {
        // The static field must be set before startActivity, because that is the only way the note
        // reaches NoteActivity.
        Constants.nmlistm = note;
        startActivity(new Intent(this, NoteActivity.class));
    }

    class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.NoteHolder> {

        private List<NoteModel> notes = new ArrayList<>();

        void setNotes(List<NoteModel> newNotes) {
            // The diff is computed while notes still holds the old list. The field is swapped
            // before dispatching, so rows rebound by the dispatched updates read the new list.
            DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new NotesDiffCallback(notes, newNotes));
            notes = newNotes;
            diff.dispatchUpdatesTo(this);
        }

        @NonNull
        @Override
        public NoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NoteHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull NoteHolder holder, int position) {
            final NoteModel note = notes.get(position);
            holder.subjectTV.setText(note.getNote_subject());
            holder.textTV.setText(note.getNote_text());
            // The lambda captures the note bound at this position, so a tap opens that note even
            // if the list is later replaced.
            holder.itemView.setOnClickListener(v -> openNote(note));
        }

        @Override
        public int getItemCount() {
            return notes.size();
        }

        class NoteHolder extends RecyclerView.ViewHolder {
            final TextView subjectTV, textTV;

            NoteHolder(View itemView) {
                super(itemView);
                subjectTV = itemView.findViewById(R.id.noteSubjectTV);
                textTV = itemView.findViewById(R.id.noteTextTV);
            }
        }
    }
}
