/*
 * Groups app-wide constants in nested classes: the preferences file name, preference keys, push
 * notification names and ids, storage folder paths, and the status and type labels used for
 * attendance, staff, students, batches and enquiries. Nested classes in an interface are
 * implicitly public and static, so callers use them as DataConstants.Staff.PAID and the like.
 * Extending BaseColumns also brings in its _ID and _COUNT column names.
 */
package com.selsaria.tuitionclassmanagementsystem;

import android.provider.BaseColumns;

public interface DataConstants extends BaseColumns {

    /**
     * CustomSMSAct opens its preferences with this name; DataCustomSms.APP_MAIN_PREF holds the
     * same string, so both refer to one file.
     */
    public static final String APP_MAIN_PREF = "TuitionClassManagementSystem";

    /**
     * Topic and message names for push notifications, and notification ids.
     */
    class PushNotificationConfig {
        public static final String TOPIC_GLOBAL = "global";

        public static final String REGISTRATION_COMPLETE = "registrationComplete";
        public static final String PUSH_NOTIFICATION = "pushNotification";

        // notification ids
        public static final int NOTIFICATION_ID = 100;
        /**
         * Android replaces a shown notification that is posted again with the same id, so this id
         * must stay different from NOTIFICATION_ID or the two would overwrite each other.
         */
        public static final int NOTIFICATION_ID_BIG_IMAGE = 101;
    }

    /**
     * Key strings for passing or storing single values; each constant's text is what actually gets
     * written, not its name.
     */
    class SharedValues {

        public static final String TUTITIONID = "tutionid";
        /**
         * Its stored text differs from TUTITIONID ("tuition_id" versus "tutionid"), so the two
         * keys are not interchangeable.
         */
        public static final String STUITIONID = "tuition_id";
        public static final String STUDENTID = "studentid";
        public static final String CODE = "code";
        public static final String CODEPOS = "pos";
        public static final String SIGNNAME = "name";
        public static final String SIGNUPDATE = "signupdate";
        public static final String INSTINAME = "institutename";
        public static final String ADDRESS = "address";
        public static final String EMAIL = "emailid";
        public static final String MOBILENUMBER = "mobilenumber";
        public static final String ORDERID = "orderid";
        public static final String STARTDATE = "startdate";
        public static final String ENDDATE = "enddate";
    }

    /**
     * Keys for the mobile number and the one-time code used during verification.
     */
    class Verification {
        public static final String MOBILE_NUMBER = "mobile_number";
        public static final String OTP_CODE = "otp_code";
    }

    /**
     * Main Directories Files
     */
    class FileManager {
        //Main Dir Name
        public static final String MAIN_DIR = "/TuitionApp";

        /**
         * Each path is built from MAIN_DIR, so changing MAIN_DIR moves every folder below it;
         * LOCAL_BACKUP sits inside BACKUP.
         */
        public static final String LOCAL_BACKUP=MAIN_DIR + "/Backup/LocalBackup";

        public static final String BACKUP=MAIN_DIR + "/Backup";

        public static final String REPORTS=MAIN_DIR + "/Reports";

        /**
         * Both report folders sit inside REPORTS, and their names contain spaces.
         */
        public static final String EARNING_REPORTS=MAIN_DIR + "/Reports/Earning Reports";
        public static final String EXPENSE_REPORTS=MAIN_DIR + "/Reports/Expense Reports";

        public static final String ACADEMY=MAIN_DIR + "/Academy";

        public static final String STAFF_PICS=MAIN_DIR + "/Staff Pics";

        /**
         * Picture and ID card folders each sit directly under MAIN_DIR.
         */
        public static final String STUDENTS_PIS=MAIN_DIR + "/Students Pics";

        public static final String STUDENTS_IDS=MAIN_DIR + "/Students ID Cards";

    }

    /**
     * SessionManager preference keys
     */

    class SessionManager {

        /**
         * Preference keys for the login session, user profile, SMS plan, app version and login
         * counter.
         */
        public static final String FCM_REG_ID = "my_fcm_reg_id";
        public static final String ACCOUNT_SESSION = "my_account_session";
        public static final String ACCOUNT_SESSION_ALERT_1 = "my_account_sessionalert_1";
        public static final String USER_NAME = "user_name";
        public static final String USER_PASSWORD = "user_password";
        public static final String USER_EMAIL = "use_mail";
        public static final String USER_MOBILE = "user_mobile";
        public static final String USER_CODE = "user_code";
        public static final String USER_ACADEMY_NAME = "user_academy_name";

        public static final String USER_SMS_BALANCE = "user_sms_balance";
        public static final String USER_PLAN_NAME = "user_plan_name";
        public static final String USER_PLAN_START_DATE = "user_plan_start_date";
        public static final String USER_PLAN_END_DATE = "user_plan_end_date";
        public static final String USER_SENDER_ID = "user_sender_id";

        public static final String VERSION_NAME = "version_name";
        public static final String VERSION_REMARKS = "version_remarks";
        public static final String VERSION_CODE = "version_code";

        public static final String USER_LOGIN_COUNTER_CHECK = "user_login_counter_check";
        public static final String USER_LOGIN_COUNTER = "user_login_counter";

        /**
         * DATE_FORMAT is the key under which a chosen pattern is stored; DATE_FORMAT_DEFAULT is a
         * pattern value (four-digit year, two-digit month, two-digit day), not a key.
         */
        public static final String DATE_FORMAT = "date_format";
        public static final String DATE_FORMAT_DEFAULT = "yyyy-MM-dd";

        // Backup keys
        public static final String BACKUP_DRIVE_DATE = "backup_google_drive_date";
        /**
         * Keys recording backup folders and the time of the last online backup.
         */
        public static final String BACKUP_FOLDER = "backup_folder";
        public static final String BACKUP_FOLDER_CACHE = "backup_folder_cache_1";
        public static final String BACKUP_FOLDER_DRIVE = "backup_folder_drive";
    }

    /**
     * Take Student Attendance Constants
     */

    class TakeAttendance {
        /**
         * Attendance status labels; these exact strings are what gets compared, so a change in
         * spelling or case breaks any match against data saved earlier.
         */
        public static final String NOT_SET = "Not Set";
        public static final String PRESENT = "Present";
        public static final String ABSENT = "Absent";
        public static final String LEAVE = "Leave";
    }

    /**
     * Staff Constants
     */

    class Staff {
        /**
         * Staff status, pay type and payment labels; LAST_DUES contains a space.
         */
        public static final String STAFF_ID = "STAFF_ID";
        public static final String ACTIVE = "ACTIVE";
        public static final String DELETED = "DELETED";
        public static final String INACTIVE = "INACTIVE";

        public static final String MONTHLY = "Monthly";

        public static final String DAILY_WAGES = "Daily Wages";

        public static final String PAID = "PAID";
        public static final String PENDING = "PENDING";
        public static final String LAST_DUES = "LAST DUES";
    }

    /**
     * Student Constants
     */

    class Student {

        /**
         * Same status and payment strings as Staff, so Student.ACTIVE equals Staff.ACTIVE when
         * compared as text.
         */
        public static final String STUDENT_ID = "STUDENT_ID";
        public static final String ACTIVE = "ACTIVE";
        public static final String DELETED = "DELETED";
        public static final String INACTIVE = "INACTIVE";

        public static final String MONTHLY = "Monthly";
        public static final String COURSE_BASIS = "Course Basis";

        public static final String PAID = "PAID";
        public static final String PENDING = "PENDING";
        public static final String LAST_DUES = "LAST DUES";
    }

    class BatchDetail {

        /**
         * Record status labels for batches, matching the Staff and Student ones.
         */
        public static final String ACTIVE = "ACTIVE";
        public static final String DELETED = "DELETED";
        public static final String INACTIVE = "INACTIVE";

    }

    class Enquiry {

        public static final String OPEN = "OPEN";
        public static final String CLOSE = "CLOSE";


        /**
         * CLOSED and CLOSE are different strings, so a check against one does not match the other.
         */
        public static final String CLOSED = "CLOSED";
    }
}
