/*
 * Shows active students who owe fees, optionally limited to one batch and reckoned up to a date
 * picked by the user. Creating, resuming or picking a date starts LoadBatchData, which reads
 * active batches in the background; allBatches then fills the spinner, and its selection listener
 * sets batchName and batchId and starts LoadData. LoadData walks the matching students and copies
 * each row into shared fields, then calls courseWise or getPendingFees (which goes on to
 * getLastFees). These helpers read those fields and append to the shared reminders list, so they
 * must run right after a row is copied. The finished list feeds the on-screen adapter, the PDF
 * export and the SMS screen, and tapping a row opens NewFees for that student.
 */
package com.selsaria.studentfees;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsaria.alladapters_models.StudentFeesReminderListModel;
import com.selsaria.alladapters_models.StudentFeesReminderListViewAdapter;
import com.selsaria.databasemanager.BatchDetailsDbAdapter;
import com.selsaria.databasemanager.FeesRegisterDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.pdfreports.StudentPendingFeesPDF;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.itextpdf.text.DocumentException;

import epic.education.tuitionapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StudentFeesReminderList extends AppCompatActivity implements AdapterView.OnItemClickListener {

    TextView totalPendingView;
    /**
     * Per-student values copied from the current student row by LoadData; courseWise,
     * getPendingFees and getLastFees read them, so they hold only the student being processed.
     */
    String studentFees,feesType,studentId;
    String studentName,status,startDate,endDate,mobile;
    /**
     * As-of date chosen in the picker; getLastFees uses it only when adddate has text, otherwise
     * it uses the current time.
     */
    Calendar calendar;
    /**
     * month is stored 1-based after a pick, unlike Calendar's 0-based month.
     */
    int year,month,dayOfMonth;
    @BindView(R.id.adddate)
    EditText adddate;

    @BindView(R.id.lbldate)
    TextView lbldate;
    /**
     * Empty when "All Batches" is selected; set by the spinner listener and forwarded to NewFees.
     */
    String batchId;
    /**
     * Shown from the LoadData constructor and dismissed in its onPostExecute.
     */
    public ProgressDialog mProgress;
    Spinner batchSpinner;
    /**
     * batchName is the empty string for "All Batches", which LoadData tests to choose between the
     * all-students and per-batch queries.
     */
    String batchName,studentBatchName,classSubject;

    @BindView(R.id.text_input_adddate)
    LinearLayout textInputAdddate;
    StudentFeesReminderListViewAdapter adapter;
    SharedPreferences preferences;
    ListView studentsListView;
    final int defaultLimit = 10;
    /**
     * batchNames has "All Batches" at index 0 and batchIds does not, so spinner position i maps to
     * batchIds.get(i - 1).
     */
    List<String> batchIds = new ArrayList<>();
    List<String> batchNames = new ArrayList<>();
    /**
     * The as-of instant last used by getLastFees; static, so it is shared by every instance of
     * this activity.
     */
    public static Date time;
    String lastDate = "NA";
    /**
     * Replaced by a new list on each LoadData run, so any holder of the old list (such as an old
     * adapter) keeps stale rows.
     */
    ArrayList<StudentFeesReminderListModel> reminders = new ArrayList<>();
    /**
     * Months owed by the current student; reset for each row and raised by getPendingFees and
     * getLastFees.
     */
    int pendingCount = 0;
    double totalPending = 0;
    String paidAmount = "0";


    @Override
    public void onResume() {
        super.onResume();
        // Batches are reloaded on every resume so the spinner reflects changes made on other
        // screens; on a fresh launch this runs after the load started in onCreate.
        new LoadBatchData().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fees_reminder_list);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Fees Reminders");
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        preferences = getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);
        totalPendingView = findViewById(R.id.totalPendingTV);
        mProgress = new ProgressDialog(this);
        String lodingInfo = getResources().getString(R.string.loading_info);
        mProgress.setTitle("Getting Reminders");


        mProgress.setMessage(getResources().getString(R.string.please_wait));
        mProgress.setCancelable(false);

        calendar = Calendar.getInstance();
        adddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dialog = new DatePickerDialog(StudentFeesReminderList.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        StudentFeesReminderList.this.year = year;
                        StudentFeesReminderList.this.month = month + 1;
                        StudentFeesReminderList.this.dayOfMonth = dayOfMonth;
                        adddate.setText(year + "-" + String.format(Locale.US, "%02d", StudentFeesReminderList.this.month) + "-" + String.format(Locale.US, "%02d", dayOfMonth));
                        calendar.set(StudentFeesReminderList.this.year, month, StudentFeesReminderList.this.dayOfMonth);

                        // Reloading starts again from the batch step; the reminder list is rebuilt
                        // through the spinner listener, and getLastFees now reads calendar because
                        // adddate has text.
                        new LoadBatchData().execute();


                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                dialog.show();
            }
        });
        batchSpinner = findViewById(R.id.batchSP);
        studentsListView = findViewById(R.id.studentsListview);
        adapter = new StudentFeesReminderListViewAdapter(this,reminders);
        studentsListView.setAdapter(adapter);
        studentsListView.setOnItemClickListener(this);
        new LoadBatchData().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reminder_fees_option, menu);
        // tint menu icon
        Drawable drawable = menu.getItem(0).getIcon();
        drawable.mutate();
        drawable.setColorFilter(getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);

        SearchView searchView = (SearchView) menu.findItem(R.id.search_patient).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.i("hello", newText);
                // Filtering is done by the adapter's own Filter, on every keystroke.
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.export_pdf:
                try {
                    StudentPendingFeesPDF pdf = new StudentPendingFeesPDF(this);
                    // The report is built from the reminders list of the last LoadData run.
                    File file = pdf.createReport(reminders);
                    if (file.exists()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(
                                    this,
                                    "epic.education.tuitionapp.provider", file);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setDataAndType(uri, "application/pdf");
                        startActivity(intent);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Could not create the report", Toast.LENGTH_SHORT).show();
                } catch (DocumentException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Could not create the report", Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.send_message:
                Bundle subjectJsonArray = new Bundle();
                subjectJsonArray.putSerializable("REMINDER_LIST",reminders);
                Intent intent = new Intent(this,ReminderSmsSend.class);
                Bundle args = new Bundle();
                // The whole current reminder list goes to the SMS screen as a Serializable extra.
                args.putSerializable("REMINDER_LIST",reminders);
                intent.putExtras(args);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The id and name are read from the tapped row's own views, so the values passed on are
        // the ones that row shows.
        TextView viewStudentId = view.findViewById(R.id.studentIdTV);
        TextView viewStudentName = view.findViewById(R.id.studentNameTV);
        Intent intent = new Intent(this,NewFees.class);
        intent.putExtra("STUDENT_ID",viewStudentId.getText().toString());
        intent.putExtra("STUDENT_NAME",viewStudentName.getText().toString());
        intent.putExtra("BATCH_ID",batchId);
        intent.putExtra("BATCH_NAME",batchName);
        startActivity(intent);
    }

    public class LoadData extends AsyncTask<Void, Void, Boolean> {

        /**
         * The constructor runs on the thread that creates the task, so the dialog appears before
         * the background work begins.
         */
        LoadData() {
            mProgress.show();
            Log.i("On Resume","On Resume");

        }


        @Override
        public Boolean doInBackground(Void... params) {
            // Reset so a rerun does not add to the previous total.
            totalPending = 0;

            // Refilled into a fresh list on every run, so the list always matches the current batch
            // and date.
            reminders = new ArrayList<>();
            StudentDetailsDbAdapter adapter = new StudentDetailsDbAdapter(StudentFeesReminderList.this);
            adapter.open();
            Cursor cursor;
            if(batchName.equals(""))
                cursor= adapter.fetchAllActiveStudent();
            else
                cursor = adapter.fetchAllActiveStudentBatchId(batchId);
            while (cursor.moveToNext()) {
                studentId = cursor.getString(cursor.getColumnIndex("student_id"));
                studentName = cursor.getString(cursor.getColumnIndex("student_name"));
                status = cursor.getString(cursor.getColumnIndex("student_status"));
                studentBatchName = cursor.getString(cursor.getColumnIndex("student_batch_name"));
                classSubject = cursor.getString(cursor.getColumnIndex("student_class_subject"));
                mobile = cursor.getString(cursor.getColumnIndex("student_mobile"));
                startDate = cursor.getString(cursor.getColumnIndex("student_start_date"));
                endDate = cursor.getString(cursor.getColumnIndex("student_end_date"));
                studentFees = cursor.getString(cursor.getColumnIndex("student_fees"));
                feesType = cursor.getString(cursor.getColumnIndex("student_fees_type"));
                // Per-student accumulators are cleared before the helpers run, or one student's
                // months would carry into the next.
                pendingCount = 0;
                paidAmount = "0";
                lastDate = "NA";

                // "Course Basis" students are compared against one course fee; all others are
                // billed by the month through getPendingFees and getLastFees.
                if(feesType.equals("Course Basis"))
                    courseWise(studentId);
                else
                    getPendingFees(studentId);
            }
            cursor.close();
            adapter.close();

            // Sums the pendingFees string each helper stored; every one is a double written with +
            // "", so parseDouble reads it back.
            for(int i=0;i<reminders.size();i++){
                StudentFeesReminderListModel student = reminders.get(i);
                totalPending+=Double.parseDouble(student.getPendingFees());
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean success) {

            int newsize = reminders.size();
            studentsListView.requestLayout();
            // A new adapter is built because reminders now refers to a new list object that the
            // previous adapter does not hold.
            adapter = new StudentFeesReminderListViewAdapter(StudentFeesReminderList.this,reminders);
            studentsListView.setAdapter(adapter);
            studentsListView.invalidateViews();
            // The double is shown as Java prints it, for example 1500.0.
            totalPendingView.setText(""+totalPending);

            mProgress.dismiss();

        }
    }

    /**
     * If the register returns several rows, the last row's values are kept. Example: course fee
     * 12000, paid 9000 gives 3000.0, listed as course fees pending with an empty month count; zero
     * or overpaid balances add no row.
     */
    public void courseWise(String studentId){
        FeesRegisterDbAdapter feesRegisterDbAdapter = new FeesRegisterDbAdapter(this);
        feesRegisterDbAdapter.open();
        Cursor cursor = feesRegisterDbAdapter.getTotalFeesPaid(studentId);
        String paid = "0",discount="0";

        while (cursor.moveToNext()) {
            paid = cursor.getString(cursor.getColumnIndex("PAID"));
            discount = cursor.getString(cursor.getColumnIndex("DISCOUNT"));
        }
        cursor.close();
        feesRegisterDbAdapter.close();
        double fees = Double.parseDouble(studentFees);
        double paidD= Double.parseDouble(paid);
        double discountD = Double.parseDouble(discount);
        double remainingFessD = fees-paidD;
        if (remainingFessD>0) {
            reminders.add(new StudentFeesReminderListModel(studentId, studentName, mobile, " course fees pending", "", classSubject, studentBatchName, remainingFessD + ""));
        }
    }


    /**
     * Balance on fee entries already recorded is TOTAL minus PAID from the register. Example:
     * TOTAL 2000, PAID 1500 gives 500 and counts as one pending month. A zero or negative balance
     * is clamped to 0, and getLastFees then adds months not yet billed.
     */
    public void getPendingFees(String studentId) {
        FeesRegisterDbAdapter feesRegisterDbAdapter = new FeesRegisterDbAdapter(this);
        feesRegisterDbAdapter.open();
        Cursor cursor = feesRegisterDbAdapter.getTotalFeesPaid(studentId);
        String totalFees="0",paid = "0",discount="0",fees_from_date = "",fees_to_date = "";

        while (cursor.moveToNext()) {
            totalFees = cursor.getString(cursor.getColumnIndex("TOTAL"));
            paid = cursor.getString(cursor.getColumnIndex("PAID"));
            discount = cursor.getString(cursor.getColumnIndex("DISCOUNT"));
            fees_from_date = cursor.getString(cursor.getColumnIndex("fees_from_date"));
            fees_to_date = cursor.getString(cursor.getColumnIndex("fees_to_date"));
        }
        cursor.close();
        feesRegisterDbAdapter.close();
        double fees = Double.parseDouble(totalFees);
        double paidD= Double.parseDouble(paid);
        double discountD=Double.parseDouble(discount);
        double remainingFessD = fees-paidD;

        if (remainingFessD>0) {
            pendingCount += 1;
        } else {
            remainingFessD=0;
        }

        getLastFees(studentId,remainingFessD);
    }

    /**
     * The unbilled period starts at the student's start date, or at the day after fees_to_date of
     * the row fetchLastFeesDetails returns, keeping the last row if there are several.
     */
    public void getLastFees(String studentId,double remainingFessD){
        FeesRegisterDbAdapter feesRegisterDbAdapter = new FeesRegisterDbAdapter(this);
        feesRegisterDbAdapter.open();
        String lastFeesDate = startDate;
        Cursor cursor = feesRegisterDbAdapter.fetchLastFeesDetails(studentId);
        while (cursor.moveToNext()) {
            lastFeesDate = cursor.getString(cursor.getColumnIndex("fees_to_date"));
            lastFeesDate = addOneDay(lastFeesDate);

        }
        cursor.close();
        feesRegisterDbAdapter.close();

        // The picked date is used only when the date field shows text; otherwise the count runs up
        // to now.
        if(calendar == null||this.adddate.getText().toString().isEmpty()){
            time =  Calendar.getInstance().getTime();
        }else{
            time =  calendar.getTime();
        }

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date lastDate1 = null,startDatetemp=null;
        String tempString = startDate;
        try {
            startDatetemp =df.parse(tempString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            lastDate1 =df.parse(lastFeesDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A last covered date earlier than the start date is moved up to the start date, so months
        // before the student joined are not charged.
        if(lastDate1.before(startDatetemp)){
            try {
                lastDate1 =df.parse(startDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        double fees = Double.parseDouble(studentFees);
        // Each started month between the period start and the as-of date is charged at
        // studentFees. Example: fee 1000 with a 45-day gap gives monthsBetween 2, so 2000 is added
        // and pendingCount rises by 2.
        if (lastDate1.before(time)) {
            int months = monthsBetween(time, lastDate1);
            remainingFessD += fees * months;
            pendingCount+=months;
        }

        // A student is listed only when at least one month is counted; pendingCount becomes both
        // the message text and the month field.
        if(pendingCount>0){
            reminders.add(new StudentFeesReminderListModel(studentId,studentName,mobile,pendingCount+" month(s) fees pending",""+pendingCount,classSubject,studentBatchName,remainingFessD+""));
        }
    }

    /**
     * Parses yyyy-MM-dd, adds one day through Calendar so the month and year roll over, and
     * formats it back in the same pattern.
     */
    public String addOneDay(String dateInString){
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1=null;
        try {
            dt1 = myFormat.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar c = Calendar.getInstance();
        c.setTime(dt1);
        c.add(Calendar.DATE, 1);

        return myFormat.format(c.getTime());
    }

    /**
     * Expects date1 to be later than date2. Whole days come from millisecond difference /
     * 86,400,000, truncated. maxday is the calendar's greatest possible day of month (31 in the
     * Gregorian calendar), not the length of the current month. Any gap up to 31 days, including
     * 0, counts as 1 month; longer gaps are days/30 rounded up: 45 gives 2, 60 gives 2, 61 gives
     * 3.
     */
    public static int monthsBetween(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        int year1 = cal1.get(Calendar.YEAR);
        int mon1 = cal1.get(Calendar.MONTH);
        int day1 = cal1.get(Calendar.DATE);
        int maxday=cal1.getMaximum(Calendar.DATE);
        long cal1Millis = cal1.getTimeInMillis();
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        long cal2Millis = cal2.getTimeInMillis();
        int year2 = cal2.get(Calendar.YEAR);
        int mon2 = cal2.get(Calendar.MONTH);
        int day2 = cal2.get(Calendar.DATE);

        long days = (cal1Millis - cal2Millis) / 86400000;
        double months=days/30d;
        if (days<=maxday){
            months=1;
            return (int)months;
        }
        else{
            months=Math.ceil(months);
        }

        return (int)months;
    }

    public void allBatches() {

        ArrayAdapter<String> batchAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, batchNames);
        batchAdapter.setDropDownViewResource(R.layout.drpdown_item);
        batchSpinner.setAdapter(batchAdapter);
        // batchName is null before the first selection; the old selection is restored only while
        // that batch is still in the list, and index 0 is already the spinner default.
        int selected = batchName == null ? -1 : batchNames.indexOf(batchName);
        if (selected > 0) {
            batchSpinner.setSelection(selected);
        }

        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 ("All Batches") leaves both values empty, which LoadData reads as no
                // batch filter.
                batchName = "";
                batchId = "";
                if (i > 0) {
                    try {
                        batchName = batchNames.get(i);
                       // Offset by one because batchIds has no entry for "All Batches".
                       batchId = batchIds.get(i-1);
                        Log.i("Batch ID", batchId);

                    } catch (Exception e) {
                    }
                }
                // Every selection rebuilds the reminder list for that batch.
                new LoadData().execute();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
    }

    public class LoadBatchData extends AsyncTask<Void, Void, Boolean> {
        // Filled in the background and handed to the spinner on the UI thread.
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();

        LoadBatchData() {

        }

        @Override
        public Boolean doInBackground(Void... params) {

            names.clear();
            ids.clear();
            BatchDetailsDbAdapter databaseHelper = new BatchDetailsDbAdapter(StudentFeesReminderList.this);
            databaseHelper.open();
            // "All Batches" goes first, which is why spinner positions are one ahead of batchIds.
            names.add(0,"All Batches");
            Cursor cursor = databaseHelper.fetchActiveBatchDetails();

            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("batch_id"));
                String name = cursor.getString(cursor.getColumnIndex("batch_name"));
                ids.add(id);
                names.add(name);
            }
            cursor.close();
            databaseHelper.close();

            return true;
        }

        @Override
        public void onPostExecute(Boolean success) {
            // The references are swapped rather than copied, so the activity now holds this task's
            // lists.
            batchNames = names;
            batchIds = ids;
            allBatches();
        }
    }
}
