/*
 * Builds plain-text reports about a student or staff member and hands them to WhatsApp through an
 * api.whatsapp.com view link, or to an SMS app for a single exam result. Each public sender first
 * calls StudentInfo or StaffInfo, which copy the recipient's mobile number, and for students the
 * batch name, into instance fields. The message builder then reads those fields, so the lookup has
 * to run before the header is built. Header lines come from SharedPrefHelper keys, and the
 * attendance senders also read the attendance tables through a cursor opened and closed within the
 * same call. Failures to launch WhatsApp are caught and shown as a toast instead of being thrown.
 */
package com.selsaria.tutionutil;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.selsaria.alladapters_models.StudentExamListModel;
import com.selsaria.alladapters_models.StudentFeesHistoryListModel;
import com.selsaria.alladapters_models.StudentPerformanceListModel;
import com.selsaria.databasemanager.AttendanceRegisterDbAdapter;
import com.selsaria.databasemanager.StaffAttendanceRegisterDbAdapter;
import com.selsaria.databasemanager.StaffDetailsDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;

import java.util.ArrayList;

public class WhatsAppMessage {

    private final Context context;
    /**
     * Static, so every constructor call replaces the value seen by all instances.
     */
    public static SharedPreferences sp;
    SharedPreferences tuitionPrefs;
    /**
     * Static and replaced on each construction; the message headers read the "institutename",
     * "mobilenumber" and "name" keys through it.
     */
    public static SharedPrefHelper dataProcessor;
    /**
     * Written only by StudentInfo; staff lookups leave it unchanged.
     */
    String batchName;
    /**
     * Recipient for the WhatsApp link or the smsto URI. It starts empty and keeps the last value
     * any lookup on this instance found, so a lookup that matches no row leaves the previous
     * recipient in place.
     */
    String mobileNumber = "";
    /**
     * Opens both preference files and the helper up front; the "TuitionClassManagementSystem" file
     * holds the editable SMS template that SingleExamsDataSMS reads.
     */
    public WhatsAppMessage(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataProcessor = new SharedPrefHelper(context);
        tuitionPrefs = this.context.getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);
    }

    /**
     * Sends the paid fee periods with their amount, discount and paid amount, followed by the sum
     * of the paid amounts.
     */
    public void FeesHistory(String studentId,String studentName, ArrayList<StudentFeesHistoryListModel> feesHistory) {
        StudentInfo(studentId);
        String message = "*" + dataProcessor.getString("institutename") + "*\n";
        message += "Mobile : " + dataProcessor.getString("mobilenumber") + "\n";
        message += "Student ID : " + studentId + "\n";
        message += "Student Name : " + studentName + "\n";
        message += "Batch Name : " + batchName + "\n";
        message += "*Fees History*" + "\n";
        message += "----------------------------------" + "\n";
        double totalPaid = 0;
        for (int j = 0; j < feesHistory.size(); j++) {
            StudentFeesHistoryListModel  hModel = feesHistory.get(j);
            // Only entries whose paid text is exactly "PAID" are printed and summed; any other
            // entry is skipped completely.
            if(hModel.getPaidText().equals("PAID")){
                message += hModel.getDateFrom() + " To " + hModel.getDateTo() + "\n";
                message += hModel.getAmount() + " - " + hModel.getDiscount() + " = " + hModel.getPaidAmount() + "\n";
                message += "Payment Date : " + hModel.getDate() + "\n";
                message += "----------------------------------" + "\n";
                // Double.parseDouble throws NumberFormatException on a non-numeric amount, and
                // this call is outside the try, so the exception reaches the caller. Paid amounts
                // "500" and "450" give "Total Paid : 950.0", because concatenating a double always
                // prints a decimal part.
                totalPaid += Double.parseDouble(hModel.getPaidAmount());
            }
        }
        message += "*Total Paid : "+totalPaid+"*";
        try {
            // The text is percent-encoded as a query component. Text wrapped in asterisks shows
            // as bold in WhatsApp. The catch handles startActivity throwing when no app accepts
            // the view intent.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://api.whatsapp.com/send?phone=" + mobileNumber +
                            "&text=" + Uri.encode(message))));
        } catch (Exception e) {
            Toast.makeText(context, "WhatsApp not installed or you using Business WhatsApp", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists each rating record with its four scores and total, then the sum of the totals against
     * the maximum possible.
     */
    public void PerformanceData(String studentId,String studentName, ArrayList<StudentPerformanceListModel> performances) {
        StudentInfo(studentId);
        String message = "*" + dataProcessor.getString("institutename") + "*\n";
        message += "Mobile : " + dataProcessor.getString("mobilenumber") + "\n";
        message += "Student ID : " + studentId + "\n";
        message += "Student Name : " + studentName + "\n";
        message += "Batch Name : " + batchName + "\n";
        message += "*Performance History*" + "\n";
        message += "----------------------------------" + "\n";
        // maxRating counts possible points and totalRating counts earned points; both start at
        // zero so an empty list still produces a valid footer.
        int maxRating = 0;
        double totalRating = 0;
        for (int j = 0; j < performances.size(); j++) {
            StudentPerformanceListModel  hModel = performances.get(j);

                // each entry is rated out of 20
                maxRating = maxRating + 20;
                // NewPerformance stores the total as a decimal, e.g. "14.5".
                totalRating = totalRating + Double.parseDouble(hModel.getTotalRating());

            message += "Date : "+hModel.getRatingDate() + "\n";
            // The star glyph is appended as text after each raw score; the score itself is printed
            // unchanged.
            message += "Behaviour : "+hModel.getBehaviour() + "⭐" + "\n";
            message += "Punctuality : "+hModel.getPunctuality() + "⭐" + "\n";
            message += "Intelligence Level : "+hModel.getIntelligence() + "⭐" + "\n";
            message += "Task Completion : "+hModel.getTaskCompletion() + "⭐" + "\n";
            message += "*Total Rating* : "+hModel.getTotalRating() + "⭐" + "\n";
            message += "----------------------------------" + "\n";
        }
        // Three entries rated 15, 18 and 12 print "Final Result : 45.0/60". An empty list prints
        // "0.0/0".
        message += "Final Result : " + totalRating + "/"+maxRating;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://api.whatsapp.com/send?phone=" + mobileNumber +
                            "&text=" + Uri.encode(message))));
        } catch (Exception e) {
            Toast.makeText(context, "WhatsApp not installed or you using Business WhatsApp", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Lists every exam in list order without any totals; an empty list sends only the header and
     * one separator.
     */
    public void ExamsData(String studentId,String studentName, ArrayList<StudentExamListModel> exams) {
        StudentInfo(studentId);
        String message = "*" + dataProcessor.getString("institutename") + "*\n";
        message += "Mobile : " + dataProcessor.getString("mobilenumber") + "\n";
        message += "Student ID : " + studentId + "\n";
        message += "Student Name : " + studentName + "\n";
        message += "Batch Name : " + batchName + "\n";
        message += "*Exams Data*" + "\n";
        message += "----------------------------------" + "\n";
        for (int j = 0; j < exams.size(); j++) {
            StudentExamListModel  hModel = exams.get(j);
            message += "Topic Name : "+hModel.getExamTopic() + "\n";
            message += "Max. Marks : "+hModel.getExamMaxMarks() + "\n";
            message += "Marks Obtained : "+hModel.getExamMarks() + "\n";
            message += "Remarks : "+hModel.getExamRemarks() + "\n";
            message += "Exam Date : "+hModel.getExamDate() + "\n";
            message += "----------------------------------" + "\n";
        }

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://api.whatsapp.com/send?phone=" + mobileNumber +
                            "&text=" + Uri.encode(message))));
        } catch (Exception e) {
            Toast.makeText(context, "WhatsApp not installed or you using Business WhatsApp", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends one exam result by SMS, using a template the user can change in preferences instead of
     * the fixed WhatsApp layout.
     */
    public void SingleExamsDataSMS(String studentId,String studentName, StudentExamListModel  hModel) {
        StudentInfo(studentId);
        // The literal is used only when "exam_data_sms" is unset. With it, marks "18", max marks
        // "25" and date D produce the last line "Result : 18/25 on D".
        String msg = tuitionPrefs.getString("exam_data_sms","[ACADEMY_NAME]\n"+
                "Student Name : [STUDENT_NAME]"+
                "([BATCH_NAME])\n"+"Topic : [EXAM_TOPIC]"+"\n"+"" +
                "Result : [MARKS]/[MAX_MARKS] on [DATE]");
        // String.replace swaps every occurrence of a placeholder and throws NullPointerException
        // when the replacement is null, so each value used here must be non-null.
        msg = msg.replace("[STUDENT_NAME]", studentName);
        msg = msg.replace("[ACADEMY_NAME]", dataProcessor.getString("institutename"));
        msg = msg.replace("[DATE]", hModel.getExamDate());
        msg = msg.replace("[BATCH_NAME]", batchName);
        msg = msg.replace("[EXAM_TOPIC]", hModel.getExamTopic());
        // "[MARKS]" is not a substring of "[MAX_MARKS]", so replacing it first leaves the
        // max-marks placeholder intact.
        msg = msg.replace("[MARKS]", hModel.getExamMarks());
        msg = msg.replace("[MAX_MARKS]", hModel.getExamMaxMarks());
        // The default template has no [REMARKS]; this replacement only affects custom templates.
        msg = msg.replace("[REMARKS]", hModel.getExamRemarks());
        // ACTION_SENDTO with an smsto URI targets SMS apps, and the "sms_body" extra pre-fills the
        // text.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:"+ mobileNumber));
        sendIntent.putExtra("sms_body", msg);
        // When no app can handle the intent, the method returns without any feedback, unlike the
        // WhatsApp senders.
        if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(sendIntent);
        }
    }
    /**
     * Uses the same block layout as one iteration of ExamsData, but for a single exam.
     */
    public void SingleExamsData(String studentId,String studentName, StudentExamListModel  hModel) {
        StudentInfo(studentId);
        String message = "*" + dataProcessor.getString("institutename") + "*\n";
        message += "Mobile : " + dataProcessor.getString("mobilenumber") + "\n";
        message += "Student ID : " + studentId + "\n";
        message += "Student Name : " + studentName + "\n";
        message += "Batch Name : " + batchName + "\n";
        message += "*Exam Data*" + "\n";
        message += "----------------------------------" + "\n";
        message += "Topic Name : "+hModel.getExamTopic() + "\n";
        message += "Max. Marks : "+hModel.getExamMaxMarks() + "\n";
        message += "Marks Obtained : "+hModel.getExamMarks() + "\n";
        message += "Remarks : "+hModel.getExamRemarks() + "\n";
        message += "Exam Date : "+hModel.getExamDate() + "\n";
        message += "----------------------------------" + "\n";

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://api.whatsapp.com/send?phone=" + mobileNumber +
                            "&text=" + Uri.encode(message))));
        } catch (Exception e) {
            Toast.makeText(context, "WhatsApp not installed or you using Business WhatsApp", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends a student's attendance for the fDate/tDate period, listing each day with its status
     * and ending with present and absent counts.
     */
    public void AttendanceData(String studentId,String studentName,
                               String fDate,String tDate) {
        StudentInfo(studentId);
        String message = "*" + dataProcessor.getString("institutename") + "*\n";
        message += "Mobile : " + dataProcessor.getString("mobilenumber") + "\n";
        message += "Student ID : " + studentId + "\n";
        message += "Student Name : " + studentName + "\n";
        message += "Batch Name : " + batchName + "\n";
        message += "*Attendance Data For : " + fDate+"-"+tDate+"*"+ "\n";
        message += "----------------------------------" + "\n";
        int presentCount,absentCount;
        presentCount = 0;
        absentCount = 0;
        AttendanceRegisterDbAdapter dbAdapter = new AttendanceRegisterDbAdapter(context);
        dbAdapter.open();
        // The query key joins tDate then fDate with a hyphen, the reverse of the header's order;
        // for fDate A and tDate B the adapter receives "B-A".
        Cursor c = dbAdapter.showStudentAttendanceDetails(studentId,tDate+"-"+fDate);
        while (c.moveToNext()) {
            String status = c.getString(c.getColumnIndex("status"));
            String date = c.getString(c.getColumnIndex("date"));
            // The comparison is case-sensitive. Rows with any other status are still listed but
            // add to neither count.
            if(status.equals("Present")){
                presentCount++;
            } else if(status.equals("Absent")) {
                absentCount++;
            }
            message += date+" : "+status + "\n";
        }
        message += "----------------------------------" + "\n";
        message += "Total Present : "+presentCount + "\n";
        message += "Total Absent : "+absentCount + "\n";
        // The cursor and the adapter are both closed before the activity launches, so the database
        // is released whether or not WhatsApp opens.
        c.close();
        dbAdapter.close();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://api.whatsapp.com/send?phone=" + mobileNumber +
                            "&text=" + Uri.encode(message))));
        } catch (Exception e) {
            Toast.makeText(context, "WhatsApp not installed or you using Business WhatsApp", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same report as AttendanceData, but it passes the start and end dates separately to a
     * date-range query, and the header joins them with " to ".
     */
    public void AllAttendanceData(String studentId,String studentName,
                                  String sDate,String eDate) {
        StudentInfo(studentId);
        String message = "*" + dataProcessor.getString("institutename") + "*\n";
        message += "Mobile : " + dataProcessor.getString("mobilenumber") + "\n";
        message += "Student ID : " + studentId + "\n";
        message += "Student Name : " + studentName + "\n";
        message += "Batch Name : " + batchName + "\n";
        message += "*Attendance Data For : " + sDate+" to "+eDate+"*"+ "\n";
        message += "----------------------------------" + "\n";
        int presentCount,absentCount;
        presentCount = 0;
        absentCount = 0;
        AttendanceRegisterDbAdapter dbAdapter = new AttendanceRegisterDbAdapter(context);
        dbAdapter.open();
        Cursor c = dbAdapter.showAttendanceDetailsDate(studentId,sDate,eDate);
        while (c.moveToNext()) {
            String status = c.getString(c.getColumnIndex("status"));
            String date = c.getString(c.getColumnIndex("date"));
            if(status.equals("Present")){
                presentCount++;
            } else if(status.equals("Absent")) {
                absentCount++;
            }
            message += date+" : "+status + "\n";
        }
        message += "----------------------------------" + "\n";
        message += "Total Present : "+presentCount + "\n";
        message += "Total Absent : "+absentCount + "\n";
        c.close();
        dbAdapter.close();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://api.whatsapp.com/send?phone=" + mobileNumber +
                            "&text=" + Uri.encode(message))));
        } catch (Exception e) {
            Toast.makeText(context, "WhatsApp not installed or you using Business WhatsApp", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Sends caller-built text unchanged; the call only looks up the recipient's number.
     */
    public void OneAttendanceData(String studentId, String msg) {
        StudentInfo(studentId);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://api.whatsapp.com/send?phone=" + mobileNumber +
                            "&text=" + Uri.encode(msg))));
        } catch (Exception e) {
            Toast.makeText(context, "WhatsApp not installed or you using Business WhatsApp", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends a fixed birthday greeting with the student's name in bold; the batch name that
     * StudentInfo loads is not used.
     */
    public void BirthdayWishes(String studentId,String studentName) {
        StudentInfo(studentId);
        String message = "Dear *" + studentName + "* on your special day\n";
        message += "I want you to know" + "\n";
        message += "You’ve made me proud in every way" + "\n";
        message += "And you will where ever you go" + "\n";
        message += "Happy Birthday" + "\n";
        // Signs with the "name" preference rather than the institute name that the other messages
        // use.
        message += "From : *" + dataProcessor.getString("name")+"*";
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://api.whatsapp.com/send?phone=" + mobileNumber +
                            "&text=" + Uri.encode(message))));
        } catch (Exception e) {
            Toast.makeText(context, "WhatsApp not installed or you using Business WhatsApp", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Staff version of AttendanceData; the header has no batch line because StaffInfo does not
     * load one.
     */
    public void StaffAttendanceData(String staffId,String staffName,
                               String fDate,String tDate) {
        // Only mobileNumber is refreshed here; batchName keeps whatever an earlier student lookup
        // on this instance set.
        StaffInfo(staffId);
        String message = "*" + dataProcessor.getString("institutename") + "*\n";
        message += "Mobile : " + dataProcessor.getString("mobilenumber") + "\n";
        message += "Staff ID : " + staffId + "\n";
        message += "Name : " + staffName + "\n";
        message += "*Attendance Data For : " + fDate+"-"+tDate+"*"+ "\n";
        message += "----------------------------------" + "\n";
        int presentCount,absentCount;
        presentCount = 0;
        absentCount = 0;
        StaffAttendanceRegisterDbAdapter dbAdapter = new StaffAttendanceRegisterDbAdapter(context);
        dbAdapter.open();
        // The staff adapter is queried with the same reversed tDate-fDate key format as the
        // student report.
        Cursor c = dbAdapter.showStudentAttendanceDetails(staffId,tDate+"-"+fDate);
        while (c.moveToNext()) {
            String status = c.getString(c.getColumnIndex("status"));
            String date = c.getString(c.getColumnIndex("date"));
            if(status.equals("Present")){
                presentCount++;
            } else if(status.equals("Absent")) {
                absentCount++;
            }
            message += date+" : "+status + "\n";
        }
        message += "----------------------------------" + "\n";
        message += "Total Present : "+presentCount + "\n";
        message += "Total Absent : "+absentCount + "\n";
        c.close();
        dbAdapter.close();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://api.whatsapp.com/send?phone=" + mobileNumber +
                            "&text=" + Uri.encode(message))));
        } catch (Exception e) {
            Toast.makeText(context, "WhatsApp not installed or you using Business WhatsApp", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the student's batch name and mobile number into instance fields for the message
     * builders.
     */
    public void StudentInfo(String studentId) {
        StudentDetailsDbAdapter dbAdapter = new StudentDetailsDbAdapter(context);
        dbAdapter.open();
        Cursor c = dbAdapter.showStudentDetails(studentId);
        // If several rows match, the last one wins; if none match, both fields keep their earlier
        // values.
        while (c.moveToNext()) {
            batchName = c.getString(c.getColumnIndex("student_batch_name"));
            mobileNumber = c.getString(c.getColumnIndex("student_mobile"));
        }
        c.close();
        dbAdapter.close();
    }
    /**
     * Loads only the staff member's mobile number, with the same last-row-wins and no-match
     * behaviour as StudentInfo.
     */
    public void StaffInfo(String staffId) {
        StaffDetailsDbAdapter dbAdapter = new StaffDetailsDbAdapter(context);
        dbAdapter.open();
        Cursor c = dbAdapter.showStaffDetails(staffId);
        while (c.moveToNext()) {
            mobileNumber = c.getString(c.getColumnIndex("staff_mobile"));
        }
        c.close();
        dbAdapter.close();
    }
}
