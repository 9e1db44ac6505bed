/*
 * The student row is read once by loadStudent, and this must happen first: the header, the
 * fee-rule branch and nextFromDate all read the fields it fills. The start date is found from the
 * fees register. The end date and the amount due then follow the fee type. Course basis shows the
 * remaining course fee from totalPaid. Any other type covers one month and uses monthlyDue, which
 * is recomputed after each date pick. saveFees checks the form and inserts one fees_register row,
 * then sendReceipt opens a chooser. Dismissing that chooser closes the screen.
 */
package com.selsaria.studentfees;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.selsaria.databasemanager.FeesRegisterDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.DataCustomSms;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.MyFunctions;

import epic.education.tuitionapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Records one fee payment of a student into fees_register, then offers the receipt by WhatsApp or
 * SMS with the fee_receipt_sms template. The period starts the day after the last paid period
 * (or on the student's start date); the batch is the one on the student's own row.
 */
public class NewFees extends AppCompatActivity {

    /** One choice of an icon list dialog: ArrayAdapter shows toString(), the caller draws icon. */
    public static class Item {
        public final String text;
        /**
         * A drawable resource id drawn left of the text; 0 draws no icon, as used by the Cancel
         * choice.
         */
        public final int icon;

        public Item(String text, int icon) {
            this.text = text;
            this.icon = icon;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Compared with the student's student_fees_type; every other value takes the monthly path.
     */
    static final String COURSE_BASIS = "Course Basis";

    /**
     * Set by loadStudent from the student's row; if several rows come back, the last one wins.
     */
    String studentId, studentName, batchId, batchName, mobile, feesType, studentFees, startDate, endDate;
    EditText fromDateET, toDateET, feesAmountET, amountET, discountET, remarksET;
    Spinner paymentModeSpinner;
    SharedPreferences appPrefs;
    /**
     * Dates are compared as strings in this class, which orders them correctly only because this
     * zero-padded year-first form sorts like the dates themselves.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_fees);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Collect Fees");
        // getSupportActionBar() returns null when no action bar is set; the catch only logs that
        // case, and the screen carries on without an up arrow.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        // The receipt template is read from this file in sendReceipt.
        appPrefs = getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);
        // Every query on this screen is keyed on this extra.
        studentId = getIntent().getStringExtra("STUDENT_ID");

        fromDateET = findViewById(R.id.feesFromDateET);
        toDateET = findViewById(R.id.feesToDateET);
        feesAmountET = findViewById(R.id.feesAmountET);
        amountET = findViewById(R.id.amountET);
        discountET = findViewById(R.id.discountET);
        remarksET = findViewById(R.id.remarksET);
        paymentModeSpinner = findViewById(R.id.paymentModeSpinner);
        // Tapping either date field opens a picker seeded with the field's current date.
        pickDateOnClick(fromDateET);
        pickDateOnClick(toDateET);

        loadStudent();
        ((TextView) findViewById(R.id.studentNameTV)).setText(studentName + " (" + batchName + ")");
        ((TextView) findViewById(R.id.feesInfoTV)).setText(feesType + " fees: " + studentFees);

        String from = nextFromDate();
        fromDateET.setText(from);
        if (feesType.equals(COURSE_BASIS)) {
            // The rest of the course fee is due for the course period.
            toDateET.setText(endDate.compareTo(from) < 0 ? from : endDate);
            // The remaining course fee is everything paid so far subtracted from the course fee.
            // For example, a 12000 course with 5000 paid shows 7000.0. student_fees must parse as
            // a number.
            feesAmountET.setText(String.valueOf(Double.parseDouble(studentFees) - totalPaid()));
        } else {
            // Sets the to date one month on, less a day. From 2024-07-01 this gives 2024-07-31.
            // From 2024-01-31, Calendar clamps the month step to 2024-02-29, and the minus one
            // gives 2024-02-28.
            Calendar to = MyFunctions.calendarOf(from);
            to.add(Calendar.MONTH, 1);
            to.add(Calendar.DATE, -1);
            toDateET.setText(dateFormat.format(to.getTime()));
            // monthlyDue reads both date fields, so it must run after both have been filled.
            feesAmountET.setText(String.valueOf(monthlyDue()));
        }
        // The amount received defaults to the full amount due, with no discount.
        amountET.setText(feesAmountET.getText());
        discountET.setText("0");
    }

    /** The student's own row gives the batch, the fee rule and the mobile number. */
    void loadStudent() {
        StudentDetailsDbAdapter studentDb = new StudentDetailsDbAdapter(this);
        studentDb.open();
        Cursor c = studentDb.showStudentDetails(studentId);
        while (c.moveToNext()) {
            studentName = c.getString(c.getColumnIndex("student_name"));
            batchId = c.getString(c.getColumnIndex("student_batch_id"));
            batchName = c.getString(c.getColumnIndex("student_batch_name"));
            mobile = c.getString(c.getColumnIndex("student_mobile"));
            feesType = c.getString(c.getColumnIndex("student_fees_type"));
            studentFees = c.getString(c.getColumnIndex("student_fees"));
            startDate = c.getString(c.getColumnIndex("student_start_date"));
            endDate = c.getString(c.getColumnIndex("student_end_date"));
        }
        c.close();
        studentDb.close();
    }

    /** The day after the last paid period, never before the student's start date. */
    String nextFromDate() {
        FeesRegisterDbAdapter feesDb = new FeesRegisterDbAdapter(this);
        feesDb.open();
        // Only the first row is read, taken as the last paid period; with no rows the start date
        // is used.
        Cursor c = feesDb.fetchLastFeesDetails(studentId);
        String from = startDate;
        if (c.moveToFirst()) {
            Calendar next = MyFunctions.calendarOf(c.getString(c.getColumnIndex("fees_to_date")));
            // The day after the paid period ends, e.g. a period ending 2024-07-31 gives
            // 2024-08-01.
            next.add(Calendar.DATE, 1);
            from = dateFormat.format(next.getTime());
        }
        c.close();
        feesDb.close();
        // The start date wins when it is later than that next day: a period paid to 2023-12-31
        // with a start of 2024-03-01 gives 2024-03-01. This string comparison needs startDate in
        // yyyy-MM-dd as well.
        return from.compareTo(startDate) < 0 ? startDate : from;
    }

    double totalPaid() {
        FeesRegisterDbAdapter feesDb = new FeesRegisterDbAdapter(this);
        feesDb.open();
        Cursor c = feesDb.getTotalFeesPaid(studentId);
        // The sum comes from the PAID column; when the query returns no row the total is 0.
        double paid = c.moveToFirst() ? c.getDouble(c.getColumnIndex("PAID")) : 0;
        c.close();
        feesDb.close();
        return paid;
    }

    /** The monthly fee times the months the period starts, e.g. 2024-07-01 to 2024-08-31 is 2. */
    double monthlyDue() {
        // Reads the date fields as they currently show, so typed or picked dates both count.
        return Double.parseDouble(studentFees) * MyFunctions.periodsStarted(fromDateET.getText().toString(), toDateET.getText().toString(), Calendar.MONTH);
    }

    void pickDateOnClick(final EditText field) {
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar shown = MyFunctions.calendarOf(field.getText().toString());
                new DatePickerDialog(NewFees.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                        // DatePicker months are 0-based, hence the +1. The zero-padding keeps
                        // yyyy-MM-dd: 2024, month 6, day 5 becomes 2024-07-05.
                        field.setText(year + "-" + String.format(Locale.US, "%02d", month + 1) + "-" + String.format(Locale.US, "%02d", dayOfMonth));
                        // A course-basis due is left as it was, since it does not depend on the
                        // period.
                        if (!feesType.equals(COURSE_BASIS)) {
                            feesAmountET.setText(String.valueOf(monthlyDue()));
                        }
                    }
                }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Layout onClick of the save button. */
    public void saveFees(View view) {
        String from = fromDateET.getText().toString();
        String to = toDateET.getText().toString();
        // Equal dates pass, allowing a one-day period; the string comparison relies on the
        // yyyy-MM-dd form.
        if (to.compareTo(from) < 0) {
            toDateET.setError("The period ends before it starts");
            return;
        }
        // Each null result stops the save before anything is written to the database.
        Double feesAmount = Tools.number(feesAmountET, true, "Enter the fees due");
        if (feesAmount == null) {
            return;
        }
        Double amount = Tools.number(amountET, true, "Enter the amount");
        if (amount == null) {
            return;
        }
        Double discount = Tools.number(discountET, false, "Enter the discount");
        if (discount == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("student_id", studentId);
        values.put("student_name", studentName);
        values.put("batch_id", batchId);
        values.put("batch_name", batchName);
        values.put("fees_from_date", from);
        values.put("fees_to_date", to);
        values.put("fees_amount", feesAmount);
        values.put("amount", amount);
        values.put("discount", discount);
        // The payment mode is stored as the text of the selected spinner entry.
        values.put("payment_mode", paymentModeSpinner.getSelectedItem().toString());
        values.put("remarks", remarksET.getText().toString());
        values.put("added_datetime", MyFunctions.getDateTime());

        FeesRegisterDbAdapter feesDb = new FeesRegisterDbAdapter(this);
        feesDb.open();
        long feesId = feesDb.insertFeesData(values);
        feesDb.close();
        // A -1 id is treated as a failed insert: the screen stays open and no receipt is offered.
        if (feesId == -1) {
            Toast.makeText(this, "Unable to save the fees", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "Fees Saved Successfully", Toast.LENGTH_SHORT).show();
        // The receipt shows what was taken in, not the amount due. For example, an amount of 1000
        // with a 100 discount reports 900.0.
        sendReceipt(amount - discount);
    }

    /** Offers the receipt by WhatsApp or SMS; the screen closes whatever is chosen. */
    void sendReceipt(double received) {
        // The saved template is used, or the default when none is stored. replace substitutes
        // every occurrence of each placeholder.
        final String message = appPrefs.getString(DataCustomSms.FeeReceiptSms.SMS_KEY, DataCustomSms.FeeReceiptSms.DEFAULT_SMS)
                .replace(DataCustomSms.FEES_AMOUNT, String.valueOf(received))
                .replace(DataCustomSms.STUDENT_NAME, studentName)
                .replace(DataCustomSms.BATCH_NAME, batchName)
                .replace(DataCustomSms.DATE, MyFunctions.getDate())
                .replace(DataCustomSms.ACADEMY_NAME, String.valueOf(new SharedPrefHelper(this).getString("institutename")));
        // The order matters: onClick maps index 0 to WhatsApp and 1 to SMS. Index 2, Cancel, only
        // dismisses.
        final Item[] items = {new Item("WhatsApp", R.drawable.icon_whats_app),
                new Item("Message", R.drawable.icon_sms),
                new Item("Cancel", 0)};
        ArrayAdapter<Item> adapter = new ArrayAdapter<Item>(this,
                android.R.layout.simple_expandable_list_item_1, android.R.id.text1, items) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = v.findViewById(android.R.id.text1);
                tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);
                // Converts 5dp of padding into rounded pixels: a density of 2.0 gives 10, and 1.5
                // gives 8.
                tv.setCompoundDrawablePadding((int) (5.0f * getResources().getDisplayMetrics().density + 0.5f));
                return v;
            }
        };
        new AlertDialog.Builder(this, R.style.MyDialogTheme).setTitle("Send Receipt")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Any exception from starting the chosen app or from sending the SMS ends
                        // in one toast.
                        try {
                            if (which == 0) {
                                // Only the message is URL-encoded; the mobile number goes into the
                                // link as stored.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        "https://api.whatsapp.com/send?phone=" + mobile + "&text=" + Uri.encode(message))));
                            } else if (which == 1) {
                                sendSms(message);
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Unable to send the receipt", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        // Picking any list item dismisses the dialog, as does going back, so every
                        // path closes the screen.
                        finish();
                    }
                })
                .show();
    }

    /** Sends directly when SEND_SMS is granted, else hands the text to the messaging app. */
    void sendSms(String message) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            SmsManager smsManager = SmsManager.getDefault();
            // divideMessage splits long text into SMS-sized parts. With no sent or delivery
            // intents, the toast only means the text was handed to SmsManager.
            smsManager.sendMultipartTextMessage(mobile, null, smsManager.divideMessage(message), null, null);
            Toast.makeText(getApplicationContext(), "SMS Sent Successfully", Toast.LENGTH_SHORT).show();
        } else {
            // The messaging app opens with the number and text filled in; the user still has to
            // send it.
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile)).putExtra("sms_body", message));
        }
    }
}
