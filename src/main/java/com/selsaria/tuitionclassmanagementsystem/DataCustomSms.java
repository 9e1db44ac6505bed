/*
 * Defines the editable SMS templates that CustomSMSAct lists. The top-level constants are
 * bracketed tokens that appear literally inside template text. Each nested class supplies a
 * preference key, a screen heading, a default text built by concatenating literals and tokens, and
 * a hint listing the tokens. Each SMS_KEY must be unique; two templates sharing one key would read
 * and overwrite the same stored text.
 */
package com.selsaria.tuitionclassmanagementsystem;

import android.provider.BaseColumns;

public interface DataCustomSms extends BaseColumns {

    /**
     * Same string as DataConstants.APP_MAIN_PREF, so both name one preferences file.
     */
    public static final String APP_MAIN_PREF = "TuitionClassManagementSystem";

    public static final String STUDENT_NAME = "[STUDENT_NAME]";
    public static final String DATE = "[DATE]";
    public static final String ACADEMY_NAME = "[ACADEMY_NAME]";
    public static final String BATCH_NAME = "[BATCH_NAME]";
    public static final String FEES_AMOUNT = "[FEES_AMOUNT]";
    public static final String FEES_MONTHS = "[FEES_MONTHS]";
    public static final String MARKS = "[MARKS]";
    public static final String MAX_MARKS = "[MAX_MARKS]";
    /**
     * The token text is "[STATUS]", not the constant's name, and that is what a user has to type.
     */
    public static final String ATTENDANCE_STATUS = "[STATUS]";
    public static final String ENQUIRY_TOPIC = "[ENQUIRY_TOPIC]";
    public static final String REMARKS = "[REMARKS]";
    public static final String EXAM_TOPIC = "[EXAM_TOPIC]";


    class RegistrationSms {
        public static final String SMS_KEY = "registration_sms";
        public static final String HEADING = "Student Registration SMS";
        /**
         * Expands to "[STUDENT_NAME] is registered successfully with [ACADEMY_NAME] on date
         * [DATE]", which is shown when nothing is stored under SMS_KEY.
         */
        public static final String DEFAULT_SMS = STUDENT_NAME + " is registered successfully with " + ACADEMY_NAME + " on date " + DATE;
        /**
         * One token per line separated by \n; it is shown under each row and in the edit popup.
         */
        public static final String HINT = STUDENT_NAME + " for student name\n" +
                ACADEMY_NAME + " for academy name\n" +
                DATE + " for registration date";
    }

    class FeeReminderSms {
        public static final String SMS_KEY = "fee_reminder_sms";
        public static final String HEADING = "Fee Reminder SMS";
        /**
         * The currency prefix "Rs." is plain text, not a token.
         */
        public static final String DEFAULT_SMS = "Gentle Fee Reminder. A fee of Rs. " + FEES_AMOUNT + " of " + FEES_MONTHS + " month(s) is pending for "
                + STUDENT_NAME + " (" + BATCH_NAME + "). Kindly clear your dues by time. Thanks and Regards " + ACADEMY_NAME;
        public static final String HINT = STUDENT_NAME + " for student name\n" +
                BATCH_NAME + " for batch name\n" +
                ACADEMY_NAME + " for academy name\n" +
                FEES_AMOUNT + " for amount\n" +
                FEES_MONTHS + " for months";
    }

    class FeeReceiptSms {
        public static final String SMS_KEY = "fee_receipt_sms";
        public static final String HEADING = "Fee Receipt SMS";
        /**
         * No space is added before "(", so the default reads "[STUDENT_NAME]([BATCH_NAME])".
         */
        public static final String DEFAULT_SMS = "Fees Rs. " + FEES_AMOUNT + " received from " + STUDENT_NAME + "(" + BATCH_NAME + ") on date : " + DATE + ". Thanks and Regards " + ACADEMY_NAME;
        public static final String HINT = STUDENT_NAME + " for student name\n" +
                BATCH_NAME + " for batch name\n" +
                ACADEMY_NAME + " for academy name\n" +
                FEES_AMOUNT + " for amount\n" +
                DATE + " for payment date";
    }

    class AttendanceSms {
        public static final String SMS_KEY = "attendance_sms";
        public static final String HEADING = "Attendance SMS";
        /**
         * ATTENDANCE_STATUS adds "[STATUS]" to the text, matching the hint line for
         * present/absent.
         */
        public static final String DEFAULT_SMS = "Student : " + STUDENT_NAME + "(" + BATCH_NAME + ") is " + ATTENDANCE_STATUS + " on " + ACADEMY_NAME + " Date : " + DATE;
        public static final String HINT = STUDENT_NAME + " for student name\n" +
                BATCH_NAME + " for batch name\n" +
                ACADEMY_NAME + " for academy name\n" +
                ATTENDANCE_STATUS + " for present/absent\n" +
                DATE + " for attendance date";
    }

    class ExamDataSms {
        public static final String SMS_KEY = "exam_data_sms";
        public static final String HEADING = "Exam Marks SMS";
        /**
         * A four-line default: academy name, then student with batch, topic, and marks over
         * maximum marks with the date.
         */
        public static final String DEFAULT_SMS = "" + ACADEMY_NAME + "\n" +
                "Student Name : " + STUDENT_NAME + "(" + BATCH_NAME + ")\n" +
                "Topic : " + EXAM_TOPIC + "\n" +
                "Result : " + MARKS + "/" + MAX_MARKS + " on " + DATE;
        /**
         * Lists REMARKS even though the default text does not contain it, so a user can add
         * [REMARKS] when editing.
         */
        public static final String HINT = STUDENT_NAME + " for student name\n" +
                BATCH_NAME + " for batch name\n" +
                ACADEMY_NAME + " for academy name\n" +
                EXAM_TOPIC + " for exam topic\n" +
                MARKS + " for obtained marks\n" +
                MAX_MARKS + " for maximum marks\n" +
                REMARKS + " for remarks\n" +
                DATE + " for exam date";
    }

    class EnquiryAddSms {
        public static final String SMS_KEY = "enquiry_add_sms";
        public static final String HEADING = "Enquiry Registered SMS";
        /**
         * A two-line default with the enquiry topic in the second line.
         */
        public static final String DEFAULT_SMS = "Welcome " + STUDENT_NAME + " to " + ACADEMY_NAME + "\n" +
                "You came to our academy enquiry for " + ENQUIRY_TOPIC + " on " + DATE;
        public static final String HINT = STUDENT_NAME + " for student name\n" +
                ACADEMY_NAME + " for academy name\n" +
                ENQUIRY_TOPIC + " for enquiry topic\n" +
                DATE + " for enquiry date";
    }

}
