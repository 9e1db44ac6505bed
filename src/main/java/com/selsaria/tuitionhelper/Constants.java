package com.selsaria.tuitionhelper;

import com.selsaria.databasemanager.NoteModel;
import com.selsaria.studentattendance.StudentIdModel;

/**
 * What one screen hands to the next: the batch whose ID cards are made (null: one student's card),
 * the student of a single ID card, and the note being edited (null: a new note).
 */
public class Constants {
    public static String batchid;
    public static StudentIdModel oneidmodel;
    public static NoteModel nmlistm;
}
