/*
 * Adds one expense row through ExpenseDetailDbAdapter. onCreate reads the optional alert extras
 * and sets the date field to today with a picker. It then loads the categories synchronously into
 * two parallel lists and the spinner. When the alert names a category, that category is
 * preselected. Saving checks the name, then that categories exist, then that the amount parses,
 * stopping at the first failure. insertExpense then writes the row with the id and name taken from
 * the spinner's position. It deletes the alert when one was given, returns RESULT_OK and finishes.
 */
package com.selsaria.classesexpenses;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.databasemanager.ExpenseAlertDbAdapter;
import com.selsaria.databasemanager.ExpenseCategoryDbAdapter;
import com.selsaria.databasemanager.ExpenseDetailDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.MyFunctions;

import epic.education.tuitionapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Records one expense in a category. Started from the hub, from the reminder notification, or
 * from an alert with "alert_ID" and "alert_NAME" (the category's name): that category is chosen,
 * and the alert is removed once the expense is saved.
 */
public class NewExpense extends AppCompatActivity {

    EditText expenseNameEditText, amountEditText, dateEditText, remarksEditText;
    Spinner categorySpinner;
    Button saveButton;

    /**
     * Both lists share the spinner's indexes with no placeholder entry, so position p gives both
     * the id and the name.
     */
    List<String> categoryIds = new ArrayList<>();
    List<String> categoryNames = new ArrayList<>();
    /**
     * Both stay null when the activity is started without extras. A null alertId means no alert is
     * deleted.
     */
    String alertId, alertName;
    Calendar dateCalendar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_expense);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("New Expense");
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            alertId = extras.getString("alert_ID");
            alertName = extras.getString("alert_NAME");
        }

        expenseNameEditText = (EditText) findViewById(R.id.expenseNameET);
        categorySpinner = (Spinner) findViewById(R.id.expenseCategorySpinner);
        amountEditText = (EditText) findViewById(R.id.amountET);
        dateEditText = (EditText) findViewById(R.id.expenseDateET);
        remarksEditText = (EditText) findViewById(R.id.remarksET);
        saveButton = (Button) findViewById(R.id.saveButton);

        // The date defaults to today, as yyyy-MM-dd, the form the report's BETWEEN compares.
        dateCalendar = Calendar.getInstance();
        dateEditText.setText(MyFunctions.getDate());
        dateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(NewExpense.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The calendar keeps the picked date, so the dialog reopens on it. The
                        // field shows the month plus one, zero-padded.
                        dateCalendar.set(year, monthOfYear, dayOfMonth);
                        dateEditText.setText(year + "-" + String.format(Locale.US, "%02d", monthOfYear + 1) + "-" + String.format(Locale.US, "%02d", dayOfMonth));
                    }
                }, dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), dateCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        loadCategories();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expenseNameEditText.getText().toString().trim().equals("")) {
                    expenseNameEditText.setError("Please Enter Expense Name");
                    expenseNameEditText.requestFocus();
                } else if (categoryIds.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please Add an Expense Category First", Toast.LENGTH_SHORT).show();
                } else if (!isAmount(amountEditText.getText().toString())) {
                    amountEditText.setError("Please Enter Amount");
                    amountEditText.requestFocus();
                } else {
                    insertExpense();
                }
            }
        });
    }

    /**
     * The report and the dashboard read expense_amount with Double.parseDouble.
     */
    boolean isAmount(String text) {
        try {
            // Only parsing is tested. For example, "12.50" passes, while "" or "abc" throw and are
            // rejected.
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void loadCategories() {
        ExpenseCategoryDbAdapter categoryDB = new ExpenseCategoryDbAdapter(NewExpense.this);
        categoryDB.open();
        Cursor cursor = categoryDB.fetchAllExpenseDetails();
        while (cursor.moveToNext()) {
            categoryIds.add(cursor.getString(cursor.getColumnIndex("expense_id")));
            categoryNames.add(cursor.getString(cursor.getColumnIndex("expense_name")));
        }
        cursor.close();
        categoryDB.close();

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categoryNames);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(spinnerArrayAdapter);
        // The match is by name, so with duplicate names the first one wins. Without a match, the
        // spinner stays on its first entry.
        if (alertName != null && categoryNames.contains(alertName)) {
            categorySpinner.setSelection(categoryNames.indexOf(alertName));
        }
    }

    public void insertExpense() {
        // The validation already ensured the list is not empty, so a selected position is present
        // to read here.
        int position = categorySpinner.getSelectedItemPosition();

        ContentValues values = new ContentValues();
        values.put("expense_name", expenseNameEditText.getText().toString().trim());
        // The id and name come from the same index, so the stored name matches its category's id.
        values.put("expense_category_id", categoryIds.get(position));
        values.put("expense_category_name", categoryNames.get(position));
        // The amount is stored as text exactly as typed, once isAmount has accepted it.
        values.put("expense_amount", amountEditText.getText().toString());
        values.put("expense_date", dateEditText.getText().toString());
        values.put("expense_remarks", remarksEditText.getText().toString());
        values.put("expense_add_datetime", MyFunctions.getDateTime());

        ExpenseDetailDbAdapter expenseDB = new ExpenseDetailDbAdapter(NewExpense.this);
        expenseDB.open();
        expenseDB.insertData(values);
        expenseDB.close();

        // The alert this expense answers has been dealt with.
        if (alertId != null) {
            ExpenseAlertDbAdapter alertDB = new ExpenseAlertDbAdapter(NewExpense.this);
            alertDB.open();
            alertDB.deleteIndex(alertId);
            alertDB.close();
        }

        Toast.makeText(getApplicationContext(), "Expense Added", Toast.LENGTH_SHORT).show();
        // The launching Intent is returned as the result data, so a caller that started this
        // screen for a result gets its own extras back.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
