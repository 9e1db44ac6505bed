/*
 * Builds a home dashboard from the app's local database and preferences, and gates navigation
 * behind a subscription check. On creation and again on every resume, it fills TextViews
 * synchronously with the first three notes, today's attendance counts, fee discount, student and
 * staff counts and an expense figure. It then queues three AsyncTasks. LoadExpenseData sums
 * expenses since the stored signup date. LoadEarningData sums net collected fees and sets the
 * position as revenue minus total expense. LoadData walks active students and totals their pending
 * fees through courseWise or getPendingFees and getLastFees. Those helpers read the current
 * student's values from shared instance fields set by the loop, so they must run right after it.
 * All tasks share one ProgressDialog, and whichever finishes first dismisses it.
 */
package com.selsaria.homefragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsaria.DataBackup.BackupTypeAct;
import com.selsaria.DataBackup.GoogleDriveBackupAct;
import com.selsaria.alladapters_models.ClassesEarningListModel;
import com.selsaria.alladapters_models.StudentFeesReminderListModel;
import com.selsaria.alladapters_models.TuitionExpenseListModel;
import com.selsaria.classesexpenses.ClassesExpenseMain;
import com.selsaria.databasemanager.AttendanceRegisterDbAdapter;
import com.selsaria.databasemanager.ExpenseDetailDbAdapter;
import com.selsaria.databasemanager.FeesRegisterDbAdapter;
import com.selsaria.databasemanager.NoteDbHelper;
import com.selsaria.databasemanager.NoteModel;
import com.selsaria.databasemanager.StaffDetailsDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.studentattendance.SelectBatch;
import com.selsaria.studentfees.StudentFeesMain;
import com.selsaria.studentperformance.ChoosePerformanceBatch;
import com.selsaria.studentreports.MainReportOption;
import com.selsaria.tuitionbatch_management.StudentBatchesAttendanceList;
import com.selsaria.tuitionbatch_management.StudentBatchesBrodcastList;
import com.selsaria.tuitionbatch_management.StudentBatchesIDList;
import com.selsaria.tuitionclassmanagementsystem.CustomSMSAct;
import com.selsaria.tuitionclassmanagementsystem.InstallApp;
import com.selsaria.tuitionclassmanagementsystem.MoreMenu;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.SubscribeAct;
import com.selsaria.tuitionclassmanagementsystem.TuitionAppContactUs;
import com.selsaria.tuitionenquiries.EnquiryList;
import com.selsaria.tuitionstaffmanager.StaffOption;
import com.selsaria.tuitionstudent_manager.StudentBirthDayList;
import com.selsaria.tuitionstudent_manager.StudentList;
import com.selsaria.tutionutil.MyFunctions;
import com.quanenor.simplenotes.NotesListActivity;

import epic.education.tuitionapp.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Fragment whose click handlers each call checkSubscrption before starting the target screen,
 * showing subscriptionAlert instead when it returns false.
 */
public class DashboardFragment extends Fragment {

    /**
     * Both adapters are created once in onCreateView and opened and closed around each use there
     * and in onResume.
     */
    AttendanceRegisterDbAdapter attendanceDbAdapter;
    FeesRegisterDbAdapter feesDbAdapter;

    @BindView(R.id.tv_unmarked_student)
    TextView tvUnmarkedStudent;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.tv_present_student) TextView tvPresentStudent;
    @BindView(R.id.tv_absent_student) TextView tvAbsentStudent;
    @BindView(R.id.tv_leave_student) TextView tvLeaveStudent;
    @BindView(R.id.tv_total_student) TextView tvTotalStudent;
    @BindView(R.id.tv_total_staff) TextView tvTotalStaff;
    @BindView(R.id.tv_due_fees) TextView tvDueFees;
    @BindView(R.id.tv_collected_fees) TextView tvCollectedFees;
    @BindView(R.id.tv_revenue) TextView tvRevenue;
    @BindView(R.id.tv_expenses) TextView tvExpenses;
    @BindView(R.id.tv_click_report_slides) TextView tvClickReportSlides;
    @BindView(R.id.tv_discount_fees) TextView tvDiscountFees;
    @BindView(R.id.tv_activity) TextView tvActivity;
    /**
     * Filled by courseWise and getLastFees while LoadData runs, and cleared at the start of each
     * run so repeated runs do not stack entries.
     */
    ArrayList<StudentFeesReminderListModel> pendingFeesList = new ArrayList<>();
    /**
     * totalPendingFees is rebuilt from pendingFeesList by LoadData. totalExpenses is accumulated
     * by LoadExpenseData and reset both there and in onResume.
     */
    double totalPendingFees = 0.00,totalExpenses;
    /**
     * Per-student counter of pending periods: getPendingFees zeroes it and may add one, then
     * getLastFees adds whole months and reads it to decide whether to add a reminder.
     */
    int pendingFeesCount=0;
    ArrayList<ClassesEarningListModel> earningList = new ArrayList<>();
    ArrayList<TuitionExpenseListModel> expenseList = new ArrayList<>();
    NoteDbHelper noteDbHelper;
    /**
     * Static, so it outlives this fragment instance; it is cleared before each reload, and only
     * its first three entries reach the screen.
     */
    public static ArrayList<NoteModel> noteModelArrayList = new ArrayList<>();
    @BindView(R.id.tv_left_note_tag)
    TextView tvLeftNoteTag;
    @BindView(R.id.tv_left_note_subject)
    TextView tvLeftNoteSubject;
    @BindView(R.id.tv_right_note_tag)
    TextView tvRightNoteTag;
    @BindView(R.id.tv_right_note_subject)
    TextView tvRightNoteSubject;
    String placeholderText1 = "", placeholderText2 = "", placeholderText3 = "";
    @BindView(R.id.tv_top_note_title)
    TextView tvTopNoteTitle;
    @BindView(R.id.tv_top_note_detail)
    TextView tvTopNoteDetail;
    @BindView(R.id.tv_todo_list)
    TextView tvTodoList;
    @BindView(R.id.btn_see_all)
    Button btnSeeAll;
    double totalEarnings = 0.00;
    ProgressDialog progressDialog;
    /**
     * Set for the current row by the LoadData loop; courseWise and getLastFees read studentFees,
     * studentStartDate and studentId from here rather than from parameters.
     */
    String studentId,studentFeesType,studentFees,studentStartDate,courseName,batchName;
    /**
     * Points at the "profile_prefs" file, assigned each time the view is created.
     */
    public static SharedPreferences sp;
    @BindView(R.id.expireDateTV)
    TextView expireDateTV;
    @BindView(R.id.subscriptionNameTV)
    TextView subscriptionNameTV;
    @BindView(R.id.btnsubscribe)
    Button btnsubscribe;
    @BindView(R.id.laybottom)
    RelativeLayout laybottom;
    /**
     * Current time captured by getLastFees just before comparing it with the student's next unpaid
     * date.
     */
    public static Date time;
    String placeholderText4 = "";
    /**
     * Source of the "signupdate", "startdate" and "enddate" strings used by checkSubscrption and
     * by the two date-bounded loading tasks.
     */
    public static SharedPrefHelper dataprocessor;
    @BindView(R.id.textView2)
    TextView textView2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // ButterKnife must bind before any annotated view field is touched, since every setText
        // below dereferences those fields.
        View view = inflater.inflate(R.layout.data_main_menu, container, false);
        ButterKnife.bind(this, view);

        // Not cancelable, so the user cannot dismiss it while loading; it is shown here and again
        // from each task, and hidden from each task's onPostExecute.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please Wait.....");
        progressDialog.setCancelable(false);

        sp = getActivity().getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(getContext());
        noteDbHelper = new NoteDbHelper(getContext());
        attendanceDbAdapter = new AttendanceRegisterDbAdapter(getContext());
        feesDbAdapter = new FeesRegisterDbAdapter(getContext());
        // The note helper is opened before isAnyNoteExist and closed once the cards are filled.
        noteDbHelper.open();

        // Cleared first because the list is static; without this each recreation would append the
        // same notes again.
        noteModelArrayList.clear();
        if (noteDbHelper.isAnyNoteExist()) {
            noteModelArrayList.addAll(noteDbHelper.getAllNoteData());
        }
        // Notes map in order to the top card, then left, then right. With two notes, only the top
        // and left cards are set, and the right card keeps whatever text it already had.
        if (noteModelArrayList.size() > 0) {
            if (noteModelArrayList.get(0) != null) {
                tvTopNoteTitle.setText(noteModelArrayList.get(0).getNote_subject());
                tvTopNoteDetail.setText(noteModelArrayList.get(0).getNote_text());
            }
            if (noteModelArrayList.size() > 1 && noteModelArrayList.get(1) != null) {
                tvLeftNoteTag.setText(noteModelArrayList.get(1).getNote_subject());
                tvLeftNoteSubject.setText(noteModelArrayList.get(1).getNote_text());
            }
            if (noteModelArrayList.size() > 2 && noteModelArrayList.get(2) != null) {
                tvRightNoteTag.setText(noteModelArrayList.get(2).getNote_subject());
                tvRightNoteSubject.setText(noteModelArrayList.get(2).getNote_text());
            }
        }

        noteDbHelper.close();

        // Both the to-do label and the see-all button open the notes list screen.
        tvTodoList.setOnClickListener(view1 -> {

            startActivity(new Intent(getContext(), NotesListActivity.class));

        });

        btnSeeAll.setOnClickListener(view12 -> {

            startActivity(new Intent(getContext(), NotesListActivity.class));

        });

        btnsubscribe.setOnClickListener(v -> startActivity(new Intent(getContext(), SubscribeAct.class)));
        // Called here for its side effect of filling the subscription name and expiry labels; the
        // returned flag is not used at this point.
        checkSubscrption();

        // Shown before the synchronous queries so the dialog covers the whole load; the async
        // tasks queued below are what dismiss it.
        progressDialog.show();

        // Each count is for today's date as returned by MyFunctions.getDate, one query per status.
        attendanceDbAdapter.open();
        // tvUnmarkedStudent later gets what remains of the active students.
        tvLeaveStudent.setText(attendanceDbAdapter.fetchAllAttendancePresent(MyFunctions.getDate(), "Leave") + "");
        tvPresentStudent.setText(attendanceDbAdapter.fetchAllAttendancePresent(MyFunctions.getDate(), "Present") + "");
        tvAbsentStudent.setText(attendanceDbAdapter.fetchAllAttendancePresent(MyFunctions.getDate(), "Absent") + "");
        attendanceDbAdapter.close();

        feesDbAdapter.open();
         // Here the paid total is read only for the log line below; position is not computed in
         // this method.
         String paid = feesDbAdapter.getTotalFeesPaid();
         feesDbAdapter.getTotalFeesPaid();
         String discount = feesDbAdapter.getTotalFeesDiscount();
        Log.e("TAG", " tpaid String"+paid+"discount String"+discount);
        // Guarded so parseDouble is never handed a null, which would throw.
        if (paid != null && discount != null) {
            Log.e("TAG", " tpaid parseDouble"+Double.parseDouble(paid)
                    +"discount parseDouble2"+Double.parseDouble(discount));
        }
        // A null discount total, such as when no fee rows exist, is shown as "0".
        if (feesDbAdapter.getTotalFeesDiscount() == null) {
            tvDiscountFees.setText("0");
        } else {
            tvDiscountFees.setText(feesDbAdapter.getTotalFeesDiscount());
        }
        feesDbAdapter.getTotalFeesPaid();
        feesDbAdapter.close();

        StudentDetailsDbAdapter studentDbAdapter = new StudentDetailsDbAdapter(getContext());
        studentDbAdapter.open();

        // The active-student total is the row count of the returned cursor.
        tvTotalStudent.setText(studentDbAdapter.fetchAllActiveStudentCount().getCount() + "");
        // The counts are parsed back from the TextViews just filled. For example, total 40,
        // present 30, absent 5 and leave 2 give 37 marked and 3 unmarked.
        int leaveCount = Integer.parseInt(tvLeaveStudent.getText().toString().trim());
        int presentCount = Integer.parseInt(tvPresentStudent.getText().toString().trim());
        int absentCount = Integer.parseInt(tvAbsentStudent.getText().toString().trim());
        int totalCount = Integer.parseInt(tvTotalStudent.getText().toString().trim());

        int markedCount = leaveCount + presentCount + absentCount;
        int unmarkedCount = totalCount - markedCount;
        tvUnmarkedStudent.setText(String.valueOf(unmarkedCount));
        studentDbAdapter.close();

        StaffDetailsDbAdapter staffDbAdapter = new StaffDetailsDbAdapter(getContext());
        staffDbAdapter.open();
        // The staff total is likewise the row count of the active-staff cursor.
        tvTotalStaff.setText(staffDbAdapter.fetchAllActiveSaff().getCount() + "");
        staffDbAdapter.close();

        ExpenseDetailDbAdapter expenseDbAdapter = new ExpenseDetailDbAdapter(getContext());
        expenseDbAdapter.open();
        // The EXPENSE value from the first row is shown only when the cursor has a row. The label
        // is later overwritten by LoadExpenseData and by LoadEarningData's onPostExecute, and
        // whichever finishes last decides the final text.
        Cursor cur = expenseDbAdapter.getTotalExpense();
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            tvExpenses.setText(cur.getString(cur.getColumnIndex("EXPENSE")));
        }
        Cursor cur1 = expenseDbAdapter.getTotalExpense();
        if (cur1.getCount() > 0) {
            cur1.moveToFirst();
            cur1.getString(cur.getColumnIndex("EXPENSE"));
        }
        cur.close();
        cur1.close();
        expenseDbAdapter.close();

        // AsyncTask.execute uses the serial executor, so these three run one after another in
        // start order. Because onResume follows onCreateView, a fresh view queues this set and
        // then onResume's set.
        new LoadExpenseData().execute();

        new LoadEarningData().execute();
        new LoadData().execute();
        return view;
    }
    /**
     * Totals the outstanding fees of every active student and shows the sum in the due-fees label.
     */
    public class LoadData extends AsyncTask<Void, Void, Boolean> {

        LoadData() {
            Log.i("On Resume", "On Resume");
        }

        @Override
        public Boolean doInBackground(Void... strings) {
            // doInBackground runs off the main thread, so showing the dialog is posted to the main
            // looper instead of called directly.
            new Handler(Looper.getMainLooper()).post(() -> {
                            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            });

            // Both the list and the running total restart from empty, so a second run replaces
            // rather than adds to the first.
            pendingFeesList.clear();
            totalPendingFees = 0.00;
            StudentDetailsDbAdapter studentDetailsDbAdapter = new StudentDetailsDbAdapter(getContext());
            studentDetailsDbAdapter.open();
            Cursor cursor1 = studentDetailsDbAdapter.fetchAllActiveStudent();
            while (cursor1.moveToNext()) {
                studentId = cursor1.getString(cursor1.getColumnIndex("student_id"));
                studentFeesType = cursor1.getString(cursor1.getColumnIndex("student_fees_type"));
                studentFees = cursor1.getString(cursor1.getColumnIndex("student_fees"));
                studentStartDate = cursor1.getString(cursor1.getColumnIndex("student_start_date"));

                Log.e("TAG", "start dtate"+studentStartDate);

                // Students on "Course Basis" are charged once for the whole course; any other fee
                // type goes through the periodic path, which also bills months elapsed since the
                // last paid period.
                if (studentFeesType.equals("Course Basis")) {
                    courseWise(studentId);
                } else {
                    getPendingFees(studentId);
                }
            }
            cursor1.close();
            studentDetailsDbAdapter.close();
            StudentFeesReminderListModel studentFeesReminderListModel;
            // Each reminder stores its amount as a string, parsed here; for example entries
            // "2000.0" and "1500.0" give 3500.0.
            for (int i = 0; i < pendingFeesList.size(); i++) {
                studentFeesReminderListModel = pendingFeesList.get(i);
                totalPendingFees += Double.parseDouble(studentFeesReminderListModel.getPendingFees());
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean success) {
            // The total is printed as a double's string, so 3500 shows as "3500.0".
            double x = totalPendingFees;
            tvDueFees.setText(x+"");
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
    /**
     * Pending course fee is the student's fee field minus the paid total from the fees register.
     * For example, fee 5000 with 3000 paid adds a reminder for 2000.0; a fully paid student adds
     * nothing.
     */
    public void courseWise(String id) {
        FeesRegisterDbAdapter feesRegisterDbAdapter = new FeesRegisterDbAdapter(getContext());
        feesRegisterDbAdapter.open();
        // The defaults of "0" stand when the student has no fee rows, so the whole course fee
        // counts as pending.
        String studentPaidAmount = "0";
        String studentDiscountAmount = "0";
        Cursor cursor1 = feesRegisterDbAdapter.getTotalFeesPaid(id);
        // If the cursor holds several rows, the values from the last one win.
        while (cursor1.moveToNext()) {
            studentPaidAmount = cursor1.getString(cursor1.getColumnIndex("PAID"));
            studentDiscountAmount = cursor1.getString(cursor1.getColumnIndex("DISCOUNT"));
        }
        cursor1.close();
        feesRegisterDbAdapter.close();
        double totalFees = Double.parseDouble(studentFees);
        double paidFees = Double.parseDouble(studentPaidAmount);
        double discount = Double.parseDouble(studentDiscountAmount);
        double amount = totalFees - paidFees;
        if (amount > 0) {
            pendingFeesList.add(new StudentFeesReminderListModel(studentId, "this.student_name", "this.student_mobile", " course fees pending", "", batchName, courseName,  "" + amount));
        }
    }

    /**
     * Outstanding balance from the fee register is total minus paid. For example, total 3000 with
     * 2000 paid gives 1000 and counts one pending period. The result is then passed to
     * getLastFees, which adds the months not yet billed.
     */
    public void getPendingFees(String id) {
        String studentTotalFees = "0";
        String studentPaidAmount = "0";
        String studentDiscountAmount = "0";
        String studentFeesFromDate = "0";
        String studentFeesToDate = "0";
        double amount = 0;
        // Reset per student because the counter is a shared field and would otherwise carry over
        // from the previous student.
        pendingFeesCount = 0;
        FeesRegisterDbAdapter feesRegisterDbAdapter = new FeesRegisterDbAdapter(getContext());
        feesRegisterDbAdapter.open();
        Cursor cursor1 = feesRegisterDbAdapter.getTotalFeesPaid(id);
        while (cursor1.moveToNext()) {
            studentTotalFees = cursor1.getString(cursor1.getColumnIndex("TOTAL"));
            studentPaidAmount = cursor1.getString(cursor1.getColumnIndex("PAID"));
            studentDiscountAmount = cursor1.getString(cursor1.getColumnIndex("DISCOUNT"));
            studentFeesFromDate = cursor1.getString(cursor1.getColumnIndex("fees_from_date"));
            studentFeesToDate = cursor1.getString(cursor1.getColumnIndex("fees_to_date"));
        }
        cursor1.close();
        feesRegisterDbAdapter.close();
        double totalFees = Double.parseDouble(studentTotalFees);
        double paidFees = Double.parseDouble(studentPaidAmount);
        double discount = Double.parseDouble(studentDiscountAmount);
        // A zero or negative difference, meaning fully paid or overpaid, contributes nothing and
        // adds no pending period.
        double ss = (totalFees - paidFees);

        if (ss > 0) {
            amount = (totalFees - paidFees);
            pendingFeesCount = (pendingFeesCount + 1);
        } else {
            amount = 0;
        }

        getLastFees(id, amount);

    }

    /**
     * Finds the first unpaid date, which is the start date or the day after the last covered
     * period, and bills the monthly fee for each month from there to now. A reminder is added when
     * any period is pending.
     */
    public void getLastFees(String studentId, double amount) {
        FeesRegisterDbAdapter feesRegisterDbAdapter = new FeesRegisterDbAdapter(getContext());
        feesRegisterDbAdapter.open();
        // A student with no fee records is billed from their start date.
        String lastFeesDate = studentStartDate;

        Cursor cursor = feesRegisterDbAdapter.fetchLastFeesDetails(studentId);
        while (cursor.moveToNext()) {
            //get last paid fees date
            lastFeesDate = addOneDay(cursor.getString(cursor.getColumnIndex("fees_to_date")));
        }
        cursor.close();
        feesRegisterDbAdapter.close();
        // The current time is captured once, so the comparison and the month count below use the
        // same instant.
        time = Calendar.getInstance().getTime();

        // Both stored dates use the yyyy-MM-dd pattern; a value in another format makes parse
        // throw and leaves the date null.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        Date dateFees = null;
        try {
            date = dateFormat.parse((studentStartDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            dateFees = dateFormat.parse((lastFeesDate));
            Log.e("TAG", "start dtate"+dateFees);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("TAG", "start dtate"+dateFees);
        // If the day after the last paid period is still before the start date, billing starts
        // from the start date instead.
        if(dateFees.before(date)){
            try {
                dateFees = dateFormat.parse((studentStartDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The student's fee field is charged once per month counted below.
        double dailyFees = Double.parseDouble(studentFees);
        Log.e("TAG", "start dtate 11"+dateFees);
        // Only a next-unpaid date already in the past adds charges. For example, a fee of 500 with
        // that date 40 days back counts 2 months, adding 1000 and 2 to the period count.
        if (dateFees.before(time)) {
            int months = monthsBetween(time, dateFees);
            amount = amount + (dailyFees * months);

            pendingFeesCount = pendingFeesCount + months;
        }
        // The amount passed in may already hold an outstanding balance, so a student owing 1000
        // plus 2 months at 500 gets one reminder for 2000.0 and 3 periods.
        if (pendingFeesCount > 0) {
            pendingFeesList.add(new StudentFeesReminderListModel(this.studentId, "", "", (pendingFeesCount + " month(s) fees pending"),"" + pendingFeesCount, batchName, courseName, "" + (amount )));
        }
    }

    // Months from b to a in 30-day steps rounded up; a gap of up to a month's maximum length counts as one.
    public static int monthsBetween(Date a, Date b) {
        Calendar cal = Calendar.getInstance();

        cal.setTime(a);
        int monthA = cal.get(Calendar.MONTH);
        int yearA = cal.get(Calendar.YEAR);
        int dayA = cal.get(Calendar.DAY_OF_MONTH);
        // getMaximum gives the largest possible day-of-month for the calendar, 31 for Gregorian,
        // not the length of the current month.
        int ActualDayA = cal.getMaximum(Calendar.DAY_OF_MONTH);

        long TimeA = cal.getTimeInMillis();
        cal.setTime(b);

        long TimeB = cal.getTimeInMillis();
        int monthB = cal.get(Calendar.MONTH);
        int yearB = cal.get(Calendar.YEAR);
        int dayB = cal.get(Calendar.DAY_OF_MONTH);
        // Integer division drops any partial day, so 45 days and 20 hours counts as 45.
        long diffDay = (TimeA - TimeB) / (60 * 1000 * 60 * 24);
        double monthRmnDay = diffDay / 30.0;
        // Any gap of 31 days or less, including zero or negative, returns 1; 45 days gives 45/30 =
        // 1.5, which rounds up to 2.
        if (diffDay <= ActualDayA) {
            return 1;
        } else {

            int totalMnth = cal.getMaximum(Calendar.DAY_OF_MONTH);

            return (int) Math.ceil(monthRmnDay);
        }
    }
    /**
     * Parses a yyyy-MM-dd string, adds one day through Calendar so month and year ends roll over,
     * and formats it back in the same pattern. For example, the last day of a month yields the
     * first day of the next.
     */
    public String addOneDay(String date) {
        Date dateFees = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            dateFees = dateFormat.parse((date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateFees);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dateFees = cal.getTime();
        return new SimpleDateFormat("yyyy-MM-dd").format(dateFees);
    }

    /**
     * Repeats the synchronous refresh from onCreateView so changes made on other screens appear on
     * return. It also computes position as fees paid minus total expense, then queues all three
     * tasks again.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Shown before the queries; the tasks queued at the end dismiss it.
        progressDialog.show();

        noteDbHelper.open();

        noteModelArrayList.clear();
        if (noteDbHelper.isAnyNoteExist()) {
            noteModelArrayList.addAll(noteDbHelper.getAllNoteData());
        }
        if (noteModelArrayList.size() > 0) {
            if (noteModelArrayList.get(0) != null) {
                tvTopNoteTitle.setText(noteModelArrayList.get(0).getNote_subject());
                tvTopNoteDetail.setText(noteModelArrayList.get(0).getNote_text());
            }
            if (noteModelArrayList.size() > 1 && noteModelArrayList.get(1) != null) {
                tvLeftNoteTag.setText(noteModelArrayList.get(1).getNote_subject());
                tvLeftNoteSubject.setText(noteModelArrayList.get(1).getNote_text());
            }
            if (noteModelArrayList.size() > 2 && noteModelArrayList.get(2) != null) {
                tvRightNoteTag.setText(noteModelArrayList.get(2).getNote_subject());
                tvRightNoteSubject.setText(noteModelArrayList.get(2).getNote_text());
            }
        }

        noteDbHelper.close();
        attendanceDbAdapter.open();
        tvLeaveStudent.setText(attendanceDbAdapter.fetchAllAttendancePresent(MyFunctions.getDate(), "Leave") + "");
        tvPresentStudent.setText(attendanceDbAdapter.fetchAllAttendancePresent(MyFunctions.getDate(), "Present") + "");
        tvAbsentStudent.setText(attendanceDbAdapter.fetchAllAttendancePresent(MyFunctions.getDate(), "Absent") + "");
        attendanceDbAdapter.close();

        feesDbAdapter.open();
        feesDbAdapter.getTotalFeesPaid();
        // A null discount total again shows as "0".
        String discount = feesDbAdapter.getTotalFeesDiscount();
        if (discount == null) {
            tvDiscountFees.setText("0");
        } else {
            tvDiscountFees.setText(feesDbAdapter.getTotalFeesDiscount());
        }
        // Here the paid total is kept for the position calculation further down.
        String paid=feesDbAdapter.getTotalFeesPaid();
        feesDbAdapter.close();

        StudentDetailsDbAdapter studentDbAdapter = new StudentDetailsDbAdapter(getContext());
        studentDbAdapter.open();
        tvTotalStudent.setText(studentDbAdapter.fetchAllActiveStudentCount().getCount() + "");
        int leaveCount = Integer.parseInt(tvLeaveStudent.getText().toString().trim());
        int presentCount = Integer.parseInt(tvPresentStudent.getText().toString().trim());
        int absentCount = Integer.parseInt(tvAbsentStudent.getText().toString().trim());
        int totalCount = Integer.parseInt(tvTotalStudent.getText().toString().trim());

        int markedCount = leaveCount + presentCount + absentCount;
        int unmarkedCount = totalCount - markedCount;
        tvUnmarkedStudent.setText(String.valueOf(unmarkedCount));
        studentDbAdapter.close();

        StaffDetailsDbAdapter staffDbAdapter = new StaffDetailsDbAdapter(getContext());
        staffDbAdapter.open();
        tvTotalStaff.setText(staffDbAdapter.fetchAllActiveSaff().getCount() + "");
        staffDbAdapter.close();

        ExpenseDetailDbAdapter expenseDbAdapter = new ExpenseDetailDbAdapter(getContext());

        expenseDbAdapter.open();

        Cursor cur = expenseDbAdapter.getTotalExpense();
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            tvExpenses.setText(cur.getString(cur.getColumnIndex("EXPENSE")));
        }else{
            // Unlike onCreateView, an empty expense result explicitly resets the label to "0".
            tvExpenses.setText("0");
        }
        // Stays "0" when the expense cursor is empty, so position then equals the paid total.
        String pTotal="0";
        Cursor cur1 = expenseDbAdapter.getTotalExpense();
        if (cur1.getCount() > 0) {
            cur1.moveToFirst();
            pTotal = cur1.getString(cur.getColumnIndex("EXPENSE"));
        }
        double position = 0;
        if (pTotal != null && paid != null) {
            // Commas are removed because Double.parseDouble rejects grouping separators; for
            // example "1,200" becomes "1200".
            if (pTotal.contains(",")) {
                pTotal = pTotal.replace(",", "");
            }
            if (paid.contains(",")) {
                paid = paid.replace(",", "");
            }
            Log.e("TAG", "parseDouble"+pTotal
                    +"parseDouble2"+paid);
            // For example, 5000 paid minus 1200 expense gives a position of 3800.0.
            position = (Double.parseDouble(paid) - Double.parseDouble(pTotal));

        } else {
            // When the expense value is null, position is the paid total alone; when both are null
            // it stays 0.
            if (paid != null) {
                position = (Double.parseDouble(paid));
            }
        }

        // This value is replaced when LoadEarningData finishes, since it recomputes position from
        // revenue.
        tvPosition.setText(String.valueOf(position));

        cur.close();
        cur1.close();
        expenseDbAdapter.close();
        // Reset before the expense task is queued so the label cannot show a stale sum.
        totalExpenses =0.00;
        new LoadExpenseData().execute();
        new LoadData().execute();
        new LoadEarningData().execute();
    }
    /**
     * Sums every expense dated from the signup date to today and shows the total in the expenses
     * label.
     */
    public class LoadExpenseData extends AsyncTask<Void, Void, Boolean> {

        LoadExpenseData() {
            Log.i("On Resume", "On Resume");
        }

        @Override
        public Boolean doInBackground(Void... strings) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            });

            expenseList.clear();
            ExpenseDetailDbAdapter expenseDbAdapter = new ExpenseDetailDbAdapter(getContext());
            expenseDbAdapter.open();
            // The signup date is stored as dd/MM/yyyy and converted to yyyy-MM-dd for the query;
            // if parsing fails, the query receives null as its start bound.
            String signUpDate = dataprocessor.getString("signupdate");
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
            Date oneWayTripDate = null;
            String expSignUpDate = null;
            try {
                oneWayTripDate = formatter.parse(signUpDate);
                expSignUpDate = output.format(oneWayTripDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Cursor cursor = expenseDbAdapter.showExpenseDetailsDate(expSignUpDate, MyFunctions.getDate());
            Log.e("TAG", "dataprocessor.getString(SIGNUPDATE)"+expSignUpDate+"MyFunctions.getDate()"+MyFunctions.getDate());
            Log.e("TAG", "count"+cursor.getCount());
            String expenseId, expenseName, expenseRemarks, expenseDate, expenseAmount,expenseCategory;
            totalExpenses = 0.00;
            while (cursor.moveToNext()) {
                expenseId = cursor.getString(cursor.getColumnIndex("expense_id"));
                expenseName = cursor.getString(cursor.getColumnIndex("expense_name"));
                expenseCategory = cursor.getString(cursor.getColumnIndex("expense_category_name"));
                expenseAmount = cursor.getString(cursor.getColumnIndex("expense_amount"));
                expenseRemarks = cursor.getString(cursor.getColumnIndex("expense_remarks"));
                expenseDate = cursor.getString(cursor.getColumnIndex("expense_date"));
                // Each expense_amount string is parsed and added, so a value that is not numeric
                // throws here.
                totalExpenses = totalExpenses + Double.parseDouble(expenseAmount);
                expenseList.add(new TuitionExpenseListModel(expenseId, expenseName, expenseRemarks,
                        expenseAmount, expenseCategory, expenseDate));
            }
            cursor.close();
            expenseDbAdapter.close();
            return true;
        }

        @Override
        public void onPostExecute(Boolean success) {
            int expenseListLen = expenseList.size();

            // Overwrites the expense label set synchronously with this date-bounded sum.
            tvExpenses.setText(totalExpenses + "");

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
    /**
     * Sums net collected fees since signup into the collected and revenue labels, then recomputes
     * position as revenue minus total expense.
     */
    public class LoadEarningData extends AsyncTask<Void, Void, Boolean> {

        LoadEarningData() {
            Log.i("On Resume", "On Resume");
        }

        @Override
        public Boolean doInBackground(Void... strings) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            });

            earningList.clear();

            FeesRegisterDbAdapter feesRegisterDbAdapter = new FeesRegisterDbAdapter(getContext());
            feesRegisterDbAdapter.open();
            // Same dd/MM/yyyy to yyyy-MM-dd conversion as the expense task, bounding the query
            // from signup to today.
            String signUpDate = dataprocessor.getString("signupdate");
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
            Date oneWayTripDate = null;
            String expSignUpDate = null;
            try {
                oneWayTripDate = formatter.parse(signUpDate);
                expSignUpDate = output.format(oneWayTripDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Cursor cursor = feesRegisterDbAdapter.showEarningDetailsDate(expSignUpDate, MyFunctions.getDate());
            Log.e("TAG", "cursor data"+cursor.getCount());
            String feesId, studentName, feesFromDate, feesToDate, amount, fees, discount, batchName, date;
            totalEarnings = 0.00;
            double netAmount;
            while (cursor.moveToNext()) {
                feesId = cursor.getString(cursor.getColumnIndex("fees_id"));
                studentName = cursor.getString(cursor.getColumnIndex("student_name"));
                // The period text joins the two stored dates with " to ".
                fees = cursor.getString(cursor.getColumnIndex("fees_from_date")) + " to " + cursor.getString(cursor.getColumnIndex("fees_to_date"));
                amount = cursor.getString(cursor.getColumnIndex("amount"));
                discount = cursor.getString(cursor.getColumnIndex("discount"));
                batchName = cursor.getString(cursor.getColumnIndex("batch_name"));
                date = cursor.getString(cursor.getColumnIndex("added_datetime"));
                double discountAmount = Double.parseDouble(discount);
                // Each row counts net of its discount.
                // Amount "1000" with discount "100" adds 900.0.
                totalEarnings = totalEarnings + Double.parseDouble(amount) - discountAmount;
                netAmount = Double.parseDouble(amount) - discountAmount;
                earningList.add(new ClassesEarningListModel(feesId, studentName, batchName, "" + netAmount, fees, date));
            }
            cursor.close();
            feesRegisterDbAdapter.close();
            return true;
        }

        @Override
        public void onPostExecute(Boolean success) {
            int earningListLen = earningList.size();
            // Collected fees and revenue always show the same net total.
            tvCollectedFees.setText(totalEarnings + "");
            tvRevenue.setText(totalEarnings + "");
            // If the fragment has been detached, getContext returns null. The dialog is dismissed
            // and the database work that needs a context is skipped.
            if (getContext() == null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                return;
            }
            ExpenseDetailDbAdapter expenseDetailDbAdapter = new ExpenseDetailDbAdapter(getContext());
            expenseDetailDbAdapter.open();
            Cursor cur = expenseDetailDbAdapter.getTotalExpense();
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                // Overwrites the expense label with the unbounded total from getTotalExpense when
                // a row exists.
                tvExpenses.setText(cur.getString(cur.getColumnIndex("EXPENSE")));
            }
            String pTotal="0";
            Cursor cur1 = expenseDetailDbAdapter.getTotalExpense();
            if (cur1.getCount() > 0) {
                cur1.moveToFirst();
                pTotal = cur1.getString(cur.getColumnIndex("EXPENSE"));
            }
            // Revenue is read back from the label just set, so it is a double's string such as
            // "900.0".
            String revenue=tvRevenue.getText().toString();
            double position = 0;
            if (pTotal != null && revenue != null) {
                if (pTotal.contains(",")) {
                    pTotal = pTotal.replace(",", "");
                }
                if (revenue.contains(",")) {
                    revenue = revenue.replace(",", "");
                }
                Log.e("TAG", "parseDouble"+pTotal
                        +"parseDouble2"+revenue);
                // For example, revenue 900.0 minus expense 300 gives a position of 600.0.
                position = (Double.parseDouble(revenue) - Double.parseDouble(pTotal));

            } else {
                if (revenue != null) {
                    position = (Double.parseDouble(revenue));
                }
            }
            tvPosition.setText(String.valueOf(position));
            cur.close();
            cur1.close();
            expenseDetailDbAdapter.close();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Like the other handlers below, this checks the subscription first and opens its screen only
     * when access is allowed; each check also refreshes the subscription labels.
     */
    public void onHomework(View v) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(),StudentBatchesBrodcastList.class));
        }
    }

    public  void BatchBroadcast1() {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(),StudentBatchesBrodcastList.class));
        }
    }
    public  void BatchBroadcast(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(),StudentBatchesBrodcastList.class));
        }
    }
    public void BatchStudentID(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(),StudentBatchesIDList.class));
        }
    }
    public void BatchStudentID1() {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(),StudentBatchesIDList.class));
        }
    }

    /**
     * On API 26 and above, if the app may not install packages, the user is sent to the
     * unknown-sources settings page for this package; otherwise InstallApp opens. Below API 26
     * nothing happens.
     */
    public void installapp(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canRequestPackageInstalls = getContext().getPackageManager().canRequestPackageInstalls();
            if (!canRequestPackageInstalls) {
                Toast.makeText(getContext(), "Please Allow", Toast.LENGTH_LONG).show();
                startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getContext().getPackageName())));
            } else {

                startActivity(new Intent(getContext(), InstallApp.class));
            }
        }

    }
    public void onBatchAttendance1() {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(),StudentBatchesAttendanceList.class));
        }
    }
    public void onBatchAttendance(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(),StudentBatchesAttendanceList.class));
        }
    }

    /**
     * Contact is the one screen here opened without a subscription check.
     */
    public void onContact(View v) {
        startActivity(new Intent(getContext(), TuitionAppContactUs.class));
    }

    public void onCustomsms1() {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(), CustomSMSAct.class));
        }
    }

    public void onCustomsms(View v) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(), CustomSMSAct.class));
        }
    }
    public void performanceManager(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(),  ChoosePerformanceBatch.class));
        }
    }
    public void enquiryManager(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(),  EnquiryList.class));
        }
    }
    public void TodayBirthDay(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(),  StudentBirthDayList.class));
        }
    }

    public  void staffManager(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(),  StaffOption.class));
        }
    }

    public void giantReports(View v) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(),  MainReportOption.class));
        }
    }

    public  void onStudents(View v) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(),  StudentList.class));
        }
    }

    public  void onAttendance(View v) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(),  SelectBatch.class));
        }
    }

    public void onFees(View v) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(),  StudentFeesMain.class));
        }
    }

    public void onExpense(View v) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(), ClassesExpenseMain.class));
        }
    }

    public void onMoreOption(View v) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(),  MoreMenu.class));
        }
    }

    /**
     * Non-cancelable prompt: the positive button opens SubscribeAct, and the negative button only
     * closes the dialog.
     */
    public void subscriptionAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("Subscription Expired");

        alertDialogBuilder.setMessage("Please check your account details and upgrade the subscription. Do you want to upgrade now?")
                .setPositiveButton(getResources().getString(R.string.yes_button), (dialog, id) -> startActivity(new Intent(getContext(), SubscribeAct.class)))
                .setNegativeButton(getResources().getString(R.string.no_button), (dialog, id) -> { });
        AlertDialog subscriptionAlert = alertDialogBuilder.create();
        subscriptionAlert.show();
    }
    /**
     * Decides access from stored dates and updates the subscription labels as a side effect.
     * Within 7 whole days of signup, it shows a trial and returns true. After that, with no start
     * date it shows the expired trial and returns false; otherwise it returns true only while now
     * is not past the stored end date.
     */
    public boolean checkSubscrption() {
        String signUpDate = dataprocessor.getString("signupdate");
        Log.e("TAG", "signupdate: "+signUpDate);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date signDate = null;
        try {
            signDate = sdf.parse(signUpDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("TAG", "signupdate: "+signUpDate+" signdate "+signDate);

        Date d = Calendar.getInstance().getTime();
        Log.e(" TAG", " signupdate: "+signUpDate+" signdate "+signDate+" d "+d);

        // signDate is null when the stored signup date fails to parse with dd/MM/yyyy, so getTime
        // would throw here.
        long difference = d.getTime() - signDate.getTime();
        Log.e(" TAG","d.getTime(): "+d.getTime()+" signdate.getTime() "+signDate.getTime());
        Log.e(" TAG", "signupdate: "+signUpDate+" signdate "+signDate+" d "+d+" diff "+difference);

        System.out.println("Days: " + TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS));
        Log.e(" TAG","Days: " + TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS));

        // DAYS.convert truncates, so 7 days and 23 hours is still 7 and counts as trial; access
        // under the trial ends once 8 full days have passed.
        if (TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS) > 7) {
            Log.e(" TAG","Days: " + TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS));
            // A start date stored as the text "null" marks a user who never subscribed, so after
            // the trial the labels show signup plus 7 days as the expiry.
            if(dataprocessor.getString("startdate").equalsIgnoreCase("null")){
                Date endDate = DateUtils.addDays(signDate, 7);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                String endDate2 = sdf2.format(endDate);
                subscriptionNameTV.setText("Trial Period");
                expireDateTV.setText("Start Date:" + signUpDate + "\nExpire Date:" + endDate2);
                return false;
            }else {
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
                Date strDate = null;
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    strDate = sdf1.parse(dataprocessor.getString("enddate"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Date date = new Date();
                // The end date parses to midnight at its start, so access ends as soon as that day
                // begins.
                if (date.after(strDate)) {
                    Log.e("TAG","new Date().after No Subscription");

                    subscriptionNameTV.setText("Not Subscribed");
                    expireDateTV.setText("Start Date:" + dataprocessor.getString("startdate")
                            + "\nExpire Date:" + dataprocessor.getString("enddate"));
                    return false;
                }
                // The else branch is the subscribed case: the current time has not passed the end
                // date, so the stored start and end dates are shown and access is allowed.
                if (System.currentTimeMillis() > strDate.getTime()) {
                    Log.e("TAG","strDate.getTime() No Subscription");
                    subscriptionNameTV.setText("Not Subscribed");
                    expireDateTV.setText("Start Date:" + dataprocessor.getString("startdate") + "\nExpire Date:" + dataprocessor.getString("enddate"));
                    return false;
                } else {
                    subscriptionNameTV.setText("Subscribed");
                    expireDateTV.setText("Start Date:" + dataprocessor.getString("startdate") + "\nExpire Date:" + dataprocessor.getString("enddate"));
                    return true;
                }
            }
        }else{
            // During the first 7 days, the labels show the signup date and an expiry 7 days later,
            // and control falls through to return true.
            Date endDate = DateUtils.addDays(signDate, 7);
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            String endDate1 = sdf1.format(endDate);
            subscriptionNameTV.setText("Trial Period");
            expireDateTV.setText("Start Date:" + signUpDate + "\nExpire Date:" + endDate1);
        }
        return true;
    }

    public void localBackup(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(),BackupTypeAct.class));
        }
    }

    public void googleDriveBackup(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getContext(),GoogleDriveBackupAct.class));
        }
    }

    /**
     * Asks for confirmation. On Logout, it clears and deletes each preferences file in the app's
     * shared_prefs directory, clears "profile_prefs", and closes the activity.
     */
    public void logout(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
        alertDialogBuilder.setMessage("Are You Sure????");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Logout", (dialog, which) -> {
            File directory = new File(getContext().getApplicationInfo().dataDir, "shared_prefs");
            File[] files = directory.listFiles();
            for (File file : files) {
                // Each file is cleared through MyFunctions using the file's name, then the file
                // itself is removed.
                MyFunctions.clearPreferences(getContext(), file.getName());
                file.delete();
            }
            SharedPreferences profilePref = getContext().getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
            profilePref.edit().clear().apply();
            dialog.cancel();
            // finishAffinity closes this activity and those below it in the task; before API 16
            // only the current activity is finished.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getActivity().finishAffinity();
            } else {
                getActivity().finish();
            }
        });
        alertDialogBuilder.setNeutralButton("No", (dialog, which) -> {
            dialog.cancel();
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


}
