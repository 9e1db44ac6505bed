/*
 * Holds one note row: id, subject, text and two date strings. NoteDbHelper fills it from each row
 * in getAllNoteData and reads it when adding or updating a note.
 */
package com.selsaria.databasemanager;

public class NoteModel {
    /**
     * Stays 0 until set; UpdateNoteData uses it to choose which row to change, while AddNoteData
     * ignores it.
     */
    int id;
    String noteSubject;
    String noteText;
    String noteAddDate;
    String noteUpdateDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNote_subject() {
        return noteSubject ;
    }

    public void setNote_subject(String note_subject) {
        this.noteSubject = note_subject;
    }

    public String getNote_text() {
        return noteText ;
    }

    public void setNote_text(String note_text) {
        this.noteText = note_text;
    }

    public String getNote_adddate() {
        return noteAddDate ;
    }

    public void setNote_adddate(String note_adddate) {
        this.noteAddDate = note_adddate;
    }

    public String getNote_updatedate() {
        return noteUpdateDate ;
    }

    public void setNote_updatedate(String note_updatedate) {
        this.noteUpdateDate = note_updatedate;
    }
}
