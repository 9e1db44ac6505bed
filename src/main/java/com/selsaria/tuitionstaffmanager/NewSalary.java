/*
 * Builds a pay-salary form from the staff member's record and salary history, then saves what the
 * user confirms. onCreate must load the staff row first, because nextFromDate reads the start date
 * and due reads the salary type and amount; the period dates are then filled before due runs,
 * since due reads both date fields. Picking either date recomputes the due, and saving checks the
 * period and the three amounts before a single insert.
 */
package com.selsaria.tuitionstaffmanager;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.databasemanager.SalaryRegisterDbAdapter;
import com.selsaria.databasemanager.StaffDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.MyFunctions;

import epic.education.tuitionapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Records one salary payment of a staff member into salary_register and answers RESULT_OK. The
 * period starts the day after the last paid period (or on the member's start date); the amount due
 * is the member's salary times the months ("Monthly") or days ("Daily Wages") the period covers.
 */
public class NewSalary extends AppCompatActivity {

    /**
     * Compared with staff_salary_type; any other type, such as Monthly, is treated as monthly pay.
     */
    static final String DAILY_WAGES = "Daily Wages";

    /**
     * Filled by loadStaff; the name from the intent is replaced when a staff row is found.
     */
    String staffId, staffName, salaryType, staffSalary, startDate;
    EditText fromDateET, toDateET, salaryAmountET, amountET, deductionET, remarksET;
    Spinner paymentModeSpinner;
    /**
     * Matches the stored dates, and because yyyy-MM-dd is fixed-width, comparing these strings
     * orders them as dates.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_salary);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Pay Salary");
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        staffId = getIntent().getStringExtra("STAFF_ID");
        staffName = getIntent().getStringExtra("STAFF_NAME");

        fromDateET = findViewById(R.id.salaryFromDateET);
        toDateET = findViewById(R.id.salaryToDateET);
        salaryAmountET = findViewById(R.id.salaryAmountET);
        amountET = findViewById(R.id.amountET);
        deductionET = findViewById(R.id.deductionET);
        remarksET = findViewById(R.id.remarksET);
        paymentModeSpinner = findViewById(R.id.paymentModeSpinner);
        pickDateOnClick(fromDateET);
        pickDateOnClick(toDateET);

        loadStaff();
        ((TextView) findViewById(R.id.staffNameTV)).setText(staffName);
        ((TextView) findViewById(R.id.salaryInfoTV)).setText(salaryType + " salary: " + staffSalary);

        String from = nextFromDate();
        fromDateET.setText(from);
        if (DAILY_WAGES.equals(salaryType)) {
            // Daily wages are paid up to today.
            String today = dateFormat.format(new Date());
            // Today, but never before from: from 2024-07-10 with today 2024-07-05 gives
            // 2024-07-10.
            toDateET.setText(today.compareTo(from) < 0 ? from : today);
        } else {
            // One calendar month less a day: 2024-07-15 gives 2024-08-14, and 2024-01-31 gives
            // 2024-02-28, because adding the month first clamps to 2024-02-29.
            Calendar to = MyFunctions.calendarOf(from);
            to.add(Calendar.MONTH, 1);
            to.add(Calendar.DATE, -1);
            toDateET.setText(dateFormat.format(to.getTime()));
        }
        salaryAmountET.setText(String.valueOf(due()));
        // The amount paid starts equal to the due, and the deduction at 0.
        amountET.setText(salaryAmountET.getText());
        deductionET.setText("0");
    }

    void loadStaff() {
        StaffDetailsDbAdapter staffDb = new StaffDetailsDbAdapter(this);
        staffDb.open();
        Cursor c = staffDb.showStaffDetails(staffId);
        // Should several rows match, the last one's values win; with none, the fields keep their
        // earlier values.
        while (c.moveToNext()) {
            staffName = c.getString(c.getColumnIndex("staff_name"));
            salaryType = c.getString(c.getColumnIndex("staff_salary_type"));
            staffSalary = c.getString(c.getColumnIndex("staff_salary"));
            startDate = c.getString(c.getColumnIndex("staff_start_date"));
        }
        c.close();
        staffDb.close();
    }

    /** The day after the last paid period, never before the member's start date. */
    String nextFromDate() {
        SalaryRegisterDbAdapter salaryDb = new SalaryRegisterDbAdapter(this);
        salaryDb.open();
        Cursor c = salaryDb.fetchLastSalaryDetails(staffId);
        String from = startDate;
        // The first returned row's end date plus one day: a last payment ending 2024-07-31 makes
        // the next period start 2024-08-01.
        if (c.moveToFirst()) {
            Calendar next = MyFunctions.calendarOf(c.getString(c.getColumnIndex("salary_to_date")));
            next.add(Calendar.DATE, 1);
            from = dateFormat.format(next.getTime());
        }
        c.close();
        salaryDb.close();
        // Keeps a payment history that ends before the start date from moving the period earlier.
        return from.compareTo(startDate) < 0 ? startDate : from;
    }

    /** The salary times the days or months the period starts, e.g. 2024-07-01 to 2024-08-31 is 2 months. */
    double due() {
        int unit = DAILY_WAGES.equals(salaryType) ? Calendar.DATE : Calendar.MONTH;
        // The leading 0 makes an empty salary parse as 0 and turns 1500 into 01500, which is still
        // 1500; a monthly 1500 over two started months gives 3000.
        return Double.parseDouble("0" + staffSalary) * MyFunctions.periodsStarted(fromDateET.getText().toString(), toDateET.getText().toString(), unit);
    }

    void pickDateOnClick(final EditText field) {
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens on the field's own date, so the picker starts where the period already is.
                Calendar shown = MyFunctions.calendarOf(field.getText().toString());
                new DatePickerDialog(NewSalary.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                        // The callback's month is zero-based, hence the +1 and the two-digit
                        // padding that keep the yyyy-MM-dd form the comparisons need.
                        field.setText(year + "-" + String.format(Locale.US, "%02d", month + 1) + "-" + String.format(Locale.US, "%02d", dayOfMonth));
                        // Only the due is refreshed; the amount paid keeps its value.
                        salaryAmountET.setText(String.valueOf(due()));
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
    public void saveSalary(View view) {
        String from = fromDateET.getText().toString();
        String to = toDateET.getText().toString();
        // A one-day period, with both dates equal, passes.
        if (to.compareTo(from) < 0) {
            toDateET.setError("The period ends before it starts");
            return;
        }
        // All three are read before the check, so every bad field shows its error together; an
        // empty deduction counts as 0.
        Double salaryAmount = Tools.number(salaryAmountET, true, "Enter the salary due");
        Double amount = Tools.number(amountET, true, "Enter the amount");
        Double deduction = Tools.number(deductionET, false, "Enter the deduction");
        if (salaryAmount == null || amount == null || deduction == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("staff_id", staffId);
        values.put("staff_name", staffName);
        values.put("salary_type", salaryType);
        values.put("salary_from_date", from);
        values.put("salary_to_date", to);
        values.put("salary_amount", salaryAmount);
        values.put("amount", amount);
        values.put("deduction", deduction);
        values.put("payment_mode", paymentModeSpinner.getSelectedItem().toString());
        values.put("remarks", remarksET.getText().toString());
        values.put("added_datetime", MyFunctions.getDateTime());

        SalaryRegisterDbAdapter salaryDb = new SalaryRegisterDbAdapter(this);
        salaryDb.open();
        long salaryId = salaryDb.insertSalaryData(values);
        salaryDb.close();
        // -1 from the insert is taken as failure, and the screen stays open with the form intact.
        if (salaryId == -1) {
            Toast.makeText(this, "Unable to save the salary", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "Salary Saved Successfully", Toast.LENGTH_SHORT).show();
        // Hands back the starting intent, so the caller gets its own STAFF_ID and STAFF_NAME
        // extras with the result.
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
