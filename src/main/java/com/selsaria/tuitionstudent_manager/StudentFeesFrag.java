/*
 * Shows one student's fee history as a list with paid and pending totals, and offers a PDF export,
 * sharing, a message through the whatsAppMessage helper, receipts and deletion of paid entries.
 * onCreate reads the student and batch from the launching intent and starts LoadFeesData. Its
 * background step rebuilds historyList: first one PAID row per stored payment, then loadData reads
 * the student's start date, fee and fee type and appends either one LAST DUES row (course basis)
 * or LAST DUES plus one PENDING row per unpaid month. The helpers share historyList, totalPaid,
 * totalPending, startDate, fees, nextDueDate and monthCount, so they must run in this order on the
 * same task. onPostExecute then shows the totals and installs a new adapter, and deleting a fee
 * reruns the whole load.
 */
package com.selsaria.tuitionstudent_manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.selsaria.alladapters_models.StudentFeesHistoryListModel;
import com.selsaria.alladapters_models.StudentFeesHistoryListViewAdapter;
import com.selsaria.databasemanager.FeesRegisterDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.pdfreports.StudentFeeReceiptPDF;
import com.selsaria.pdfreports.StudentFeesHistoryReportPDF;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.WhatsAppMessage;
import com.itextpdf.text.DocumentException;

import epic.education.tuitionapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StudentFeesFrag extends AppCompatActivity {

    ListView feesListView;
    TextView totalPaidText,totalPendingText;

    StudentFeesHistoryListViewAdapter historyAdapter;

    String studentId;
    String studentName;
    String batchId;
    String batchName;
    String feesType;
    /**
     * Fee amount as text from the student record; it is parsed with Double.parseDouble wherever it
     * is used, as the charge per month or as the whole course fee.
     */
    String fees;
    String startDate;
    String endDate;
    String nextDueDate;
    /**
     * Month offset read by fromMonthDate and toMonthDate; getLastFees resets it to 0 and
     * increments it after each PENDING row, so the n-th row covers the n-th month after
     * nextDueDate.
     */
    int monthCount = 0;

    WhatsAppMessage whatsAppMessage;

    /**
     * Replaced by a new list on every load; the list adapter and the message helper are both given
     * this list.
     */
    ArrayList<StudentFeesHistoryListModel> historyList = new ArrayList<>();

    /**
     * Static, so it holds the preferences of the most recently created instance;
     * onCreateOptionsMenu reads it to decide whether the menu appears.
     */
    public static SharedPreferences sp; // shared preference
    public static SharedPrefHelper dataprocessor;

    private AdapterView.OnItemClickListener onItemClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            final TextView feesIdTextView = (TextView) view.findViewById(R.id.feesIdTextView);
            final TextView paymentStatusTextView = (TextView) view.findViewById(R.id.paymentStatusTextView);

            // Only payment rows open the options dialog; the LAST DUES and PENDING rows built
            // below carry an empty fee id and are ignored here.
            if(paymentStatusTextView.getText().toString().equals("PAID")){
                OptionSelection(feesIdTextView.getText().toString());
            }
        }
    };

    boolean enabled = true;

    /**
     * Wide bounds passed unchanged both to the payment query and to the history report, so the
     * list and the PDF receive the same range.
     */
    String rangeStart = "2000-12-01";
    String rangeEnd = "3000-01-01";

    /**
     * Running sums for the two header labels; doInBackground resets both before any helper adds to
     * them.
     */
    double totalPaid = 0;
    double totalPending = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_student_fees);

        // The extras supply the student and batch keys read below.
        Bundle bundle = getIntent().getExtras();

        sp = getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(this);

        // get toolbar from layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() can return null; the exception is caught and logged so the screen
        // still opens without the up arrow.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }catch (NullPointerException e){
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        studentId = bundle.getString("STUDENT_ID");
        studentName = bundle.getString("STUDENT_NAME");
        batchId = bundle.getString("BATCH_ID");
        batchName = bundle.getString("BATCH_NAME");

        whatsAppMessage = new WhatsAppMessage(this);

        totalPaidText = (TextView)findViewById(R.id.totalPaidTV);
        totalPendingText = (TextView)findViewById(R.id.totalPendingTV);

        feesListView = (ListView)findViewById(R.id.feesListview);
        feesListView.setOnItemClickListener(onItemClickListener);

        // Loading runs off the main thread; the list stays empty until onPostExecute sets the
        // adapter.
        new LoadFeesData(). execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.option_student_fees_fragment, menu);

        // When the profile preferences contain a studentid key the method returns false, so the
        // inflated menu is not displayed.
        if(sp.contains("studentid")) {
            return false;
        }
        else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch ((item.getItemId())) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_export_pdf:

                try {

                    StudentFeesHistoryReportPDF pdf = new StudentFeesHistoryReportPDF(this);
                    // The report is built from the student id, name and date range, not from
                    // historyList.
                    File file = pdf.createReport(studentName,studentId,rangeStart,rangeEnd);
                    if (file.exists()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        Uri uri;
                        // From Android 7.0 a file URI handed to another app raises
                        // FileUriExposedException, so a content URI from the FileProvider is used
                        // and the viewer is granted read access; older versions take the plain
                        // file URI.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            //Allow to show pdf upto android 7.0+
                            uri  = FileProvider.getUriForFile(this, "epic.education.tuitionapp.provider", file);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        else
                        {
                            uri = Uri.fromFile(file);
                        }

                        intent.putExtra("output", uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setDataAndType(uri,"application/pdf");
                        startActivity(intent);
                    }
                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Could not create the report", Toast.LENGTH_SHORT).show();
                } catch (DocumentException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Could not create the report", Toast.LENGTH_SHORT).show();
                }

                return true;

            case R.id.action_share:

                try {
                    StudentFeesHistoryReportPDF pdf = new StudentFeesHistoryReportPDF(this);
                    File file = pdf.createReport(studentName,studentId,rangeStart,rangeEnd);

                    Intent share = new Intent(Intent.ACTION_SEND);
                    Uri path;

                    // Same URI choice as the export branch; the chooser lets the user pick any app
                    // that accepts a PDF stream.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        path = FileProvider.getUriForFile(this, "epic.education.tuitionapp.provider", file);
                    }
                    else
                    {
                        path = Uri.fromFile(file);
                    }

                    if (file.exists()) {
                        share.setType("application/pdf");
                        share.putExtra(Intent.EXTRA_STREAM, path);
                        share.putExtra(Intent.EXTRA_SUBJECT,"Fees History Report");
                        share.putExtra(Intent.EXTRA_TEXT,"Sharing File...");
                        startActivity(Intent.createChooser(share, "Share File"));
                    }
                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Could not create the report", Toast.LENGTH_SHORT).show();
                } catch (DocumentException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Could not create the report", Toast.LENGTH_SHORT).show();
                }

                return true;

            case R.id.action_whats_app:

                // The message is built from the in-memory historyList, so it reflects the last
                // completed load.
                whatsAppMessage.FeesHistory(studentId,studentName,historyList);

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void OptionSelection(final String feesId) {
        // Indices 0 and 1 are handled below; choosing Cancel (2) matches no case and the list
        // dialog just closes.
        final CharSequence[] options = {"Delete Fees","Fees Receipt","Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        TextView title = new TextView(this);
// You Can Customise your Title here
        title.setText("Select option");
        title.setTextColor(getResources().getColor(R.color.indigo_500));
        title.setTextSize(20);
        title.setPadding(20,10,0,0);
        builder.setCustomTitle(title);
        builder.setCustomTitle(title);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                switch (item){
                    case 0:
                        // AskOption only builds the confirmation dialog; it is shown here.
                        AskOption(feesId).show();

                        break;

                    case 1:

                        try {
                            StudentFeeReceiptPDF pdf = new StudentFeeReceiptPDF(StudentFeesFrag.this);
                            // The receipt is generated for this single fee id and opened with the
                            // same URI rules as the history export.
                            File file = pdf.createReport(feesId);

                            if (file.exists()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);

                                Uri uri;
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    uri = Uri.fromFile(file);
                                }
                                else {
                                    //Allow to show pdf upto android 7.0+
                                    uri = FileProvider.getUriForFile(StudentFeesFrag.this, "epic.education.tuitionapp.provider", file);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }

                                intent.putExtra("output", uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.setDataAndType(uri,"application/pdf");
                                startActivity(intent);
                            }
                        }
                        catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(StudentFeesFrag.this, "Could not create the report", Toast.LENGTH_SHORT).show();
                        } catch (DocumentException e) {
                            e.printStackTrace();
                            Toast.makeText(StudentFeesFrag.this, "Could not create the report", Toast.LENGTH_SHORT).show();
                        }

                        break;
                }
            }
        });

        // Create the Alert dialog
        builder.show();

    }

    /**
     * Returns a confirmation dialog built with MyDialogTheme but not yet shown; only the Delete
     * button touches the database.
     */
    public androidx.appcompat.app.AlertDialog AskOption(final String feesId)
    {
        androidx.appcompat.app.AlertDialog.Builder myQuittingDialogBox = new androidx.appcompat.app.AlertDialog.Builder(this,R.style.MyDialogTheme);
        //set message, title, and icon
        myQuittingDialogBox.setTitle("Do you want to Delete");
        myQuittingDialogBox.setMessage("This will delete entry from earning report also !!!");
        myQuittingDialogBox.setIcon(R.drawable.icon_delete);

        myQuittingDialogBox.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                FeesRegisterDbAdapter feesDbAdapter = new FeesRegisterDbAdapter(StudentFeesFrag.this);
                feesDbAdapter.open();

                //Delete fees entry from database
                feesDbAdapter.deleteData(feesId);

                feesDbAdapter.close();

                // Reloading rebuilds historyList and both totals from the database, so the list
                // reflects the deletion.
                new LoadFeesData(). execute();

            }

        });

        myQuittingDialogBox.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });
        return myQuittingDialogBox.create();
    }

    /**
     * Runs the whole fee calculation on a background thread and publishes it on the main thread;
     * each reload creates a new instance because an AsyncTask can execute only once.
     */
    public class LoadFeesData extends AsyncTask<Void, Void, Boolean> {

        LoadFeesData() {

            Log.i("On Resume", "On Resume");
        }

        @Override
        public Boolean doInBackground(Void... voids) {

            // A new list rather than clear(), so the adapter currently on screen keeps its old
            // data until onPostExecute installs a new adapter.
            historyList = new ArrayList<>();

            //Load paid fees details----------------------------------------------------------------------------------------------------------
            FeesRegisterDbAdapter feesRegisterDbAdapter = new FeesRegisterDbAdapter(StudentFeesFrag.this);
            feesRegisterDbAdapter.open();

            Cursor cursor = feesRegisterDbAdapter.showStudentFeesDetailsDate(studentId,rangeStart,rangeEnd);     //fetch data from database

            totalPaid = 0;totalPending =0;
            while(cursor.moveToNext()){
                String feesId = cursor.getString(cursor.getColumnIndex("fees_id"));
                String from = cursor.getString(cursor.getColumnIndex("fees_from_date"));
                String to = cursor.getString(cursor.getColumnIndex("fees_to_date"));
                // Prefixing "0" lets an empty column parse as 0 and leaves digits unchanged, for
                // example "500" becomes "0500", which parses to 500.0.
                Double paidAmount = Double.parseDouble("0"+cursor.getString(cursor.getColumnIndex("amount")));
                Double discountAmount = Double.parseDouble("0"+cursor.getString(cursor.getColumnIndex("discount")));

                // Net amount counted as paid: amount 500 with discount 50 adds 450 to totalPaid,
                // and the row shows 500.0, 50.0 and 450.0.
                double total = paidAmount-discountAmount;

                String addedDate = cursor.getString(cursor.getColumnIndex("added_datetime"));

                totalPaid += total;

                historyList.add(new StudentFeesHistoryListModel(feesId,from,to,"PAID",paidAmount+"",discountAmount+"",""+total,addedDate));
            }

            cursor.close();
            feesRegisterDbAdapter.close();

            // Runs on the same background thread after the PAID rows, so due rows are appended
            // after the payments and add into totalPending.
            loadData(studentId);

            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {

            int size = historyList.size();

            totalPaidText.setText(""+totalPaid);
            totalPendingText.setText(""+totalPending);

            feesListView.requestLayout();

            // A fresh adapter over the newly built list replaces the previous one.
            historyAdapter = new StudentFeesHistoryListViewAdapter(StudentFeesFrag.this,historyList);
            feesListView.setAdapter(historyAdapter);

        }


    }

    /**
     * Reads the student's start and end dates, fee type and fee into fields, with the last row
     * winning, and then chooses the dues calculation. "Course Basis" compares the single course
     * fee with everything paid; any other type adds the outstanding balance and then
     * month-by-month pending rows.
     */
    public void loadData(String studentId) {

        StudentDetailsDbAdapter studentDetailsDbAdapter = new StudentDetailsDbAdapter(StudentFeesFrag.this);
        studentDetailsDbAdapter.open();

        Cursor cursor = studentDetailsDbAdapter.showStudentDetails(studentId); //search student details from database

        while (cursor.moveToNext()) {

            startDate = cursor.getString(cursor.getColumnIndex("student_start_date"));
            endDate = cursor.getString(cursor.getColumnIndex("student_end_date"));

            feesType = cursor.getString(cursor.getColumnIndex("student_fees_type"));
            fees = cursor.getString(cursor.getColumnIndex("student_fees"));
        }

        // The start date is the default next due date; getLastFees moves it forward when payments
        // exist.
        nextDueDate = startDate;

        cursor.close();
        studentDetailsDbAdapter.close();

        // feesType comes from the loop above, so the student must have a details row before this
        // comparison.
        if(feesType.equals("Course Basis")){
            courseWise(studentId);
        }else {
            // calculate pending fees
            getPendingFees(studentId);
            getLastFees(studentId);
        }
    }

    /**
     * Pending is course fee minus total paid, for example fee 5000 and paid 3200 give one LAST
     * DUES row of 1800.0 spanning the student's start and end dates; zero or overpayment adds
     * nothing.
     */
    public void courseWise(String studentId){

            FeesRegisterDbAdapter feesDatabase = new FeesRegisterDbAdapter(StudentFeesFrag.this);
            feesDatabase.open();

            Cursor cursorFees = feesDatabase.getTotalFeesPaid(studentId);     //fetch data from database
            String paidAmount="0";
            String discountAmount="0";
            while(cursorFees.moveToNext()){
                // Only the last row of the cursor is kept; with no rows the amounts stay "0".
                paidAmount = cursorFees.getString(cursorFees.getColumnIndex("PAID"));
                discountAmount = cursorFees.getString(cursorFees.getColumnIndex("DISCOUNT"));
            }
            cursorFees.close();
            feesDatabase.close();

            double pendingAmount = (Double.parseDouble(fees))-Double.parseDouble(paidAmount);

            if(pendingAmount>0) {
                totalPending += (pendingAmount);
                historyList.add(new StudentFeesHistoryListModel("", startDate, endDate, "LAST DUES", ""+pendingAmount, "" + 0, "" + 0, ""));
            }
    }

    /**
     * Takes the last row of getTotalFeesPaid and reports TOTAL minus PAID as a LAST DUES row when
     * positive, for example total 2000 and paid 1500 add 500.0 to totalPending.
     */
    public void getPendingFees(String studentId){
        FeesRegisterDbAdapter feesDatabase = new FeesRegisterDbAdapter(StudentFeesFrag.this);
        feesDatabase.open();

        Cursor cursorFees = feesDatabase.getTotalFeesPaid(studentId);       //fetch data from database
        String totalAmount="0";
        String paidAmount="0";
        String discountAmount="0";
        // These locals hide the fields of the same names, so the row uses the dates from the
        // cursor and the student's startDate and endDate fields are left unchanged.
        String startDate="";
        String endDate="";
        while(cursorFees.moveToNext()){
            totalAmount = cursorFees.getString(cursorFees.getColumnIndex("TOTAL"));
            paidAmount = cursorFees.getString(cursorFees.getColumnIndex("PAID"));
            discountAmount = cursorFees.getString(cursorFees.getColumnIndex("DISCOUNT"));
            startDate = cursorFees.getString(cursorFees.getColumnIndex("fees_from_date"));
            endDate = cursorFees.getString(cursorFees.getColumnIndex("fees_to_date"));
        }
        cursorFees.close();
        feesDatabase.close();

        double total = Double.parseDouble(totalAmount);
        double paid = Double.parseDouble(paidAmount);
        double discount = Double.parseDouble(discountAmount);
        double pendingAmount = total-paid;

        if(pendingAmount>0) {
            totalPending += (pendingAmount);

            historyList.add(new StudentFeesHistoryListModel("", startDate, endDate, "LAST DUES", ""+pendingAmount, "" + 0, "" + 0, ""));
        }
    }

    /**
     * Counts unpaid months from the day after the latest paid period, or from the start date, up
     * to now, and appends one PENDING row of the monthly fee for each month.
     */
    public void getLastFees(String studentId){
        // Reset so that the first generated period begins exactly at nextDueDate.
        monthCount = 0;
        FeesRegisterDbAdapter feesRegisterDbAdapter = new FeesRegisterDbAdapter(StudentFeesFrag.this);
        feesRegisterDbAdapter.open();

        Cursor cursor = feesRegisterDbAdapter.fetchLastFeesDetails(studentId); //search student fees details from database
        // next due date is the day after the last paid period ends
        while (cursor.moveToNext()) {
            nextDueDate = cursor.getString(cursor.getColumnIndex("fees_to_date"));
            nextDueDate = addOneDay(nextDueDate);
        }

        cursor.close();
        feesRegisterDbAdapter.close();

        Date thisDate = Calendar.getInstance().getTime();

        Date d1 = null;
        Date d2 = null;

        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");

        try {
            d1 = ft.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            d2 = ft.parse(nextDueDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A paid period ending before the student's start would pull the due date back before
        // enrolment, so it is clamped to the start date.
        if(d2.before(d1)){
            nextDueDate = startDate;

            try {
                d2 = ft.parse(nextDueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Nothing is pending when the due date lies after the current moment; a due date of today
        // parses to midnight and already counts as one month.
        if(d2.before(thisDate)) {

            // The later date goes first, because monthsBetween subtracts its second argument from
            // its first.
            int monthlyCount = monthsBetween(thisDate, d2);

            for (int i = 0; i < monthlyCount; i++) {

                String fromDate = fromMonthDate(nextDueDate);
                String toDate = toMonthDate(nextDueDate);

                // Each month adds the full fee, for example 3 months at 800 add 2400 to
                // totalPending.
                totalPending += Double.parseDouble(fees);

                historyList.add(new StudentFeesHistoryListModel("",fromDate, toDate, "PENDING", fees, "" + 0, "" + 0, ""));

                monthCount++;
            }

        }

    }

    /**
     * Returns 1 for any difference up to 31 days, including negative ones, because getMaximum
     * gives 31 for the Gregorian calendar. Beyond that, the days are divided by 30 and rounded up:
     * 45 days gives 2 and 75 gives 3.
     */
    public static int monthsBetween(Date startDate, Date endDate) {
        int diffInDays=0;
        int gettingDays;
        double diffInMonths;

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);

        int startMonth = startCalendar.get(Calendar.MONTH);
        int startYear = startCalendar.get(Calendar.YEAR);
        int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);

        int numDaysinMonth = startCalendar.getMaximum(Calendar.DAY_OF_MONTH);
        long  millsecs1 = startCalendar.getTimeInMillis();

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);

        long millsecs2 = endCalendar.getTimeInMillis();
        gettingDays = endCalendar.get(Calendar.MONTH);

        int endMonth = endCalendar.get(Calendar.MONTH);
        int endYear = endCalendar.get(Calendar.YEAR);
        int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);

        // The millisecond difference is divided by one day and truncated to whole days.
        diffInDays = (int) ((millsecs1 - millsecs2) / (1000 * 60 * 60 * 24));

        diffInMonths = diffInDays / 30.0;

        if (diffInDays <= numDaysinMonth) {
            return 1;
        }

        int totalMonths = startCalendar.getMaximum(Calendar.MONTH);
        double fractionalPart = diffInDays / totalMonths;

        return (int) Math.ceil(diffInMonths);
    }

    /**
     * Start of the monthCount-th period: the date moved forward by monthCount months, so a due
     * date on the 10th yields the 10th of each following month.
     */
    public String fromMonthDate(String fromDate){
        String monthLastDate = "";
        //convert string to date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date convertedDate  = null;
        try {
            convertedDate  = sdf.parse(fromDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        // shift the date forward by monthCount months
        calendar.setTime(convertedDate);
        calendar.add(Calendar.MONTH,monthCount);

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        monthLastDate = sdf.format(calendar.getTime());

        return monthLastDate;
    }

    /**
     * Calendar rolls over month and year ends, so the last day of a month becomes the first day of
     * the next.
     */
    public String addOneDay(String fromDate){
        String monthLastDate = "";
        //convert string to date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date convertedDate  = null;
        try {
            convertedDate  = sdf.parse(fromDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(convertedDate);
        calendar.add(Calendar.DATE,1);

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        monthLastDate = sdf.format(calendar.getTime());

        return monthLastDate;
    }

    /**
     * End of the same period: monthCount + 1 months later minus one day. From the 10th this
     * returns the 9th of the following month, so consecutive rows meet without gap or overlap;
     * Calendar clamps the day first when the target month is shorter.
     */
    public String toMonthDate(String fromDate){
        String monthLastDate = "";

        //convert string to date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date convertedDate  = null;
        try {
            convertedDate  = sdf.parse(fromDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(convertedDate);
        calendar.add(Calendar.MONTH,monthCount+1);
        calendar.add(Calendar.DATE,-1);

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        monthLastDate = sdf.format(calendar.getTime());

        return monthLastDate;
    }

    /**
     * Reformats yyyy-MM-dd as dd-MMM-yy using the default locale's month abbreviation, and returns
     * null instead of throwing when the text does not parse.
     */
    public String formatdate(String oldString){
        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd");

        String newstring = "";
        try {
            Date dt = dtFormat.parse(oldString);
            SimpleDateFormat requiredFormat = new SimpleDateFormat("dd-MMM-yy");
            newstring = requiredFormat.format(dt);
        } catch (ParseException e) {
            return null;
        }
        return newstring;
    }
}
