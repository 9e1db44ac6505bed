/*
 * Holds, as string constants, the SQLite statements that each schema version added, in one nested
 * class per version from 4 up to 10. Nothing here runs them: the code that upgrades the database
 * must execute the right statements itself. The ALTER statements expect student_profile,
 * fees_register and batch_details to exist already, and none of these statements creates them.
 * Each statement can run only once per database, because CREATE TABLE has no IF NOT EXISTS and ADD
 * COLUMN fails when the column is already there. Extending BaseColumns gives implementers its _ID
 * and _COUNT names.
 */
package com.selsaria.databasemanager;

import android.provider.BaseColumns;

//This is log of all database update formats

public interface DatabaseUpdateLog extends BaseColumns {
    //From database version 10

    class Version10{
        /**
         * Creates note_details with an auto-incremented note_id; the other four columns are TEXT,
         * so both note timestamps are stored and compared as strings.
         */
        public static final String DATABASE_CREATE_NOTETABLE = "CREATE TABLE \"note_details\" (\n" +
                "\"note_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                "\"note_subject\"  TEXT,\n" +
                "\"note_text\"  TEXT,\n" +
                "\"note_updatedate\"  TEXT,\n" +
                "\"note_add_datetime\"    TEXT\n" +
                ");";
        /**
         * SQLite gives existing student rows the empty-string default, so students saved before
         * this version read '' for student_fees_installments rather than NULL.
         */
        public static final String DATABASE_ALTER_STUDENT_PROFILE_1 = "ALTER TABLE student_profile ADD COLUMN student_fees_installments TEXT DEFAULT '';";
    }

    //From database version 9
    class Version9{
        /**
         * staff_id is TEXT with no foreign key, so the link to staff_profile exists only in the
         * values callers write; an insert that leaves out payment_mode or remarks gets 'CASH' or
         * ''.
         */
        public static final String DATABASE_CREATE_SALARY_REGISTER_1 = "CREATE TABLE \"salary_register\" (\n" +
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
        /**
         * staff_salary_type defaults to 'Monthly', while staff_salary and staff_start_date are
         * TEXT and come back as strings.
         */
        public static final String DATABASE_CREATE_STAFF_PROFILE_1 = "CREATE TABLE \"staff_profile\" (" +
                "\"staff_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "\"staff_name\"  TEXT, " +
                "\"staff_guardian_name\"  TEXT, " +
                "\"staff_mobile\"  TEXT, " +
                "\"staff_address\"    TEXT, " +
                "\"staff_gender\"    TEXT, " +
                "\"staff_type\"    TEXT, " +
                "\"staff_salary_type\"    TEXT DEFAULT 'Monthly', " +
                "\"staff_salary\"    TEXT, " +
                "\"staff_start_date\"    TEXT, " +
                "\"staff_specialisation\"    TEXT, " +
                "\"staff_qualification\"    TEXT, " +
                "\"staff_status\"    TEXT, " +
                "\"staff_added_datetime\"    DATETIME " +
                ");";
        /**
         * One row per attendance mark, with staff_id and staff_name copied in; date is declared
         * DATE but time stays TEXT.
         */
        public static final String DATABASE_CREATE_STAFF_ATTENDANCE_PROFILE_1 = "CREATE TABLE \"staff_attendance_register\" (\n" +
                "\"attendance_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                "\"staff_id\"  TEXT,\n" +
                "\"staff_name\"  TEXT,\n" +
                "\"status\"    TEXT,\n" +
                "\"date\"    DATE,\n" +
                "\"time\"    TEXT,\n" +
                "\"added_datetime\"    DATETIME\n" +
                ");";
    }

    //From database version 8
    class Version8{
        /**
         * Existing fees rows take these defaults, so older entries read payment_mode 'CASH' and
         * remarks ''; older students read student_mobile_2 as ''.
         */
        public static final String DATABASE_ALTER_STUDENT_PROFILE_1 = "ALTER TABLE student_profile ADD COLUMN student_mobile_2 TEXT DEFAULT '';";
        public static final String DATABASE_ALTER_FEES_REGISTER_1 = "ALTER TABLE fees_register ADD COLUMN payment_mode TEXT DEFAULT 'CASH';";
        public static final String DATABASE_ALTER_FEES_REGISTER_2 = "ALTER TABLE fees_register ADD COLUMN remarks TEXT DEFAULT '';";
    }

    //From database version 7
    class Version7{
        /**
         * Students saved earlier read 'Monthly' for student_fees_type and '' for student_end_date.
         */
        public static final String DATABASE_ALTER_STUDENT_PROFILE_1 = "ALTER TABLE student_profile ADD COLUMN student_fees_type TEXT DEFAULT 'Monthly';";
        public static final String DATABASE_ALTER_STUDENT_PROFILE_2 = "ALTER TABLE student_profile ADD COLUMN student_end_date TEXT DEFAULT '';";
    }

    //From database version 6
    class Version6{
        /**
         * These column names match the constants in EnquiryRegisterDbAdapter, so renaming only one
         * side breaks that adapter's queries; AUTOINCREMENT keeps a deleted enquiry's id from
         * being reused.
         */
        public static final String DATABASE_CREATE_ENQUERY_REGSTER_1 = "CREATE TABLE enquiry_register(" +
                "enquiry_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "student_name Text," +
                "student_mobile Text," +
                "student_address Text," +
                "enquiry_topic Text," +
                "enquiry_reference Text," +
                "enquiry_comments Text," +
                "enquiry_date DATE," +
                "enquiry_status Text," +
                "added_datetime DATETIME);";

    }


    //From database version 5
    class Version5{
        public static final String DATABASE_ALTER_STUDENT_PROFILE_1 = "ALTER TABLE student_profile ADD COLUMN student_dob TEXT DEFAULT '';";
        /**
         * Read by ExamRegisterDbAdapter; marks and max marks are Text and the student and batch
         * names are copied beside their ids, so any score arithmetic must parse the strings.
         */
        public static final String DATABASE_CREATE_EXAM_REGSTER_1 = "CREATE TABLE exam_register(" +
                "exam_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "student_id Text," +
                "student_name Text," +
                "batch_id Text," +
                "batch_name Text," +
                "exam_topic Text," +
                "exam_marks Text," +
                "exam_max_marks Text," +
                "exam_date DATE," +
                "exam_remarks Text," +
                "added_datetime DATETIME);";
    }

    //from database version 4
    class Version4{
        /**
         * Existing batches get batch_teacher 'NA' instead of NULL.
         */
        public static final String DATABASE_ALTER_BATCH_1 = "ALTER TABLE batch_details ADD COLUMN batch_teacher TEXT DEFAULT 'NA';";
    }

}
