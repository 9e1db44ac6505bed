/*
 * Shows the expenses dated between two yyyy-MM-dd bounds, either of all categories or of one,
 * along with their summed total, and exports or shares the same selection as a PDF. Every onResume
 * runs LoadData, which reloads the categories into the spinner and then starts LoadExpenseData.
 * Changing a date or the spinner's choice reruns only LoadExpenseData. The fields fromDateText,
 * toDateText, selectedCategoryId and selectedCategoryName are shared between these tasks, the date
 * pickers and the report menu. Because of that, the exported PDF always covers what the list was
 * last asked to show.
 */
package com.selsaria.classesexpenses;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.DocumentException;
import com.selsaria.alladapters_models.TuitionExpenseListModel;
import com.selsaria.alladapters_models.TuitionExpenseListViewAdapter;
import com.selsaria.databasemanager.ExpenseCategoryDbAdapter;
import com.selsaria.databasemanager.ExpenseDetailDbAdapter;
import com.selsaria.pdfreports.ClassesExpenseReportPDF;
import com.selsaria.tuitionclassmanagementsystem.Tools;

import epic.education.tuitionapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The expenses hub: expenses between two dates, of all categories or one, with their total and
 * PDF export and share. The button adds an expense; Categories and Alerts open those lists.
 */
public class ClassesExpenseMain extends AppCompatActivity {

    Spinner categorySpinner;
    /**
     * Each LoadExpenseData run replaces this list with a new one, and the adapter is built from
     * it.
     */
    ArrayList<TuitionExpenseListModel> expenseItems = new ArrayList<>();
    /**
     * These hold the text shown in the date fields, set by setDate. They feed both the query and
     * the report.
     */
    String fromDateText = "", toDateText = "";
    double totalAmount = 0;

    ListView expenseListView;
    TextView totalAmountView;
    TuitionExpenseListViewAdapter expenseAdapter;

    /**
     * After LoadData runs, categoryNames has "All Categories" at index 0 and categoryIds does not.
     * A name at position p therefore matches the id at p - 1.
     */
    List<String> categoryIds = new ArrayList<>();
    List<String> categoryNames = new ArrayList<>();
    // "" stands for all categories, as ClassesExpenseReportPDF takes it.
    String selectedCategoryId = "";
    /**
     * This name is passed to the report with the id, and it is reset together with the id when
     * that category disappears.
     */
    String selectedCategoryName = "All Categories";

    EditText dateFromField, dateToField;
    /**
     * The calendars keep the last picked date, so each picker dialog opens on the current bound.
     */
    Calendar fromCalendar, toCalendar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_expense_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Expenses");

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        dateFromField = (EditText) findViewById(R.id.dateFromET);
        dateToField = (EditText) findViewById(R.id.dateToET);
        categorySpinner = (Spinner) findViewById(R.id.expenseCategorySpinner);
        expenseListView = (ListView) findViewById(R.id.expenseListview);
        totalAmountView = (TextView) findViewById(R.id.totalAmountTV);
        // The total reads "0" until the first LoadExpenseData run finishes.
        totalAmountView.setText("0");

        FloatingActionButton floatingButton = (FloatingActionButton) findViewById(R.id.fab);
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClassesExpenseMain.this, NewExpense.class));
            }
        });

        // The range defaults to the first of this month through today, as yyyy-MM-dd like
        // expense_date.
        fromCalendar = Calendar.getInstance();
        // Only the day is changed, so the start bound is the first of the current month and year.
        fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
        toCalendar = Calendar.getInstance();
        fromDateText = setDate(dateFromField, fromCalendar);
        toDateText = setDate(dateToField, toCalendar);

        dateFromField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ClassesExpenseMain.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picker's month is zero-based, the same as Calendar's, so it is
                        // stored unchanged; setDate adds the one.
                        fromCalendar.set(year, month, dayOfMonth);
                        fromDateText = setDate(dateFromField, fromCalendar);
                        // Each date change reloads only the expenses, while the category list
                        // stays as it is.
                        new LoadExpenseData().execute();
                    }
                }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        dateToField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ClassesExpenseMain.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        toCalendar.set(year, month, dayOfMonth);
                        toDateText = setDate(dateToField, toCalendar);
                        new LoadExpenseData().execute();
                    }
                }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Categories and expenses may have changed on the screens this hub opens.
        new LoadData().execute();
    }

    /**
     * The method formats the calendar into the field and returns the same text for the caller to
     * store. MONTH is zero-based, so a value of 8 is written as "09", and day 3 as "03". Locale.US
     * keeps the digits ASCII, which keeps the text in the form expense_date is compared against.
     */
    public String setDate(EditText field, Calendar calendar) {
        field.setText(calendar.get(Calendar.YEAR) + "-" + String.format(Locale.US, "%02d", (calendar.get(Calendar.MONTH) + 1)) + "-" + String.format(Locale.US, "%02d", calendar.get(Calendar.DAY_OF_MONTH)));
        return field.getText().toString();
    }

    public void onCategories(View view) {
        startActivity(new Intent(this, ClassesExpenseCategoryList.class));
    }

    public void onAlerts(View view) {
        startActivity(new Intent(this, ClassesExpenseAlerts.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_expense_reports, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        // Both menu items build the same report from the current selection. They differ only in
        // the Intent sent afterwards.
        if (id == R.id.action_export_pdf || id == R.id.action_share) {
            try {
                File file = new ClassesExpenseReportPDF(this).createReport(selectedCategoryName, selectedCategoryId, fromDateText, toDateText);
                // If the report file is missing, nothing is opened, yet the item still counts as
                // handled.
                if (file.exists()) {
                    Uri fileUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileUri = FileProvider.getUriForFile(this, "epic.education.tuitionapp.provider", file);
                    } else {
                        fileUri = Uri.fromFile(file);
                    }
                    if (id == R.id.action_export_pdf) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        intent.setDataAndType(fileUri, "application/pdf");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("application/pdf");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Expense Report");
                        intent.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                        // The chooser lets the user pick any app that accepts a PDF stream.
                        startActivity(Intent.createChooser(intent, "Share File"));
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Could not create the expense report", Toast.LENGTH_LONG).show();
            } catch (DocumentException e) {
                e.printStackTrace();
                Toast.makeText(this, "Could not create the expense report", Toast.LENGTH_LONG).show();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the expense categories into the spinner ("All Categories" first), then the expenses.
     */
    public class LoadData extends AsyncTask<Void, Void, Boolean> {

        /**
         * The rows are collected into these task-local lists off the main thread. They replace the
         * activity's lists only in onPostExecute, so the spinner never reads a half-filled list.
         */
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();

        @Override
        public Boolean doInBackground(Void... params) {
            ExpenseCategoryDbAdapter categoryDB = new ExpenseCategoryDbAdapter(ClassesExpenseMain.this);
            categoryDB.open();
            // Each row gives a category's expense_id and expense_name, which are added at the same
            // index in both lists.
            Cursor cursor = categoryDB.fetchAllExpenseDetails();
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(cursor.getColumnIndex("expense_id")));
                names.add(cursor.getString(cursor.getColumnIndex("expense_name")));
            }
            cursor.close();
            categoryDB.close();
            return true;
        }

        @Override
        public void onPostExecute(final Boolean result) {
            categoryIds = ids;
            categoryNames = names;
            // Inserting here also changes names, which is now the same list. ids gets no
            // placeholder, which creates the offset of one.
            categoryNames.add(0, "All Categories");
            // A category deleted meanwhile falls back to all categories.
            if (!categoryIds.contains(selectedCategoryId)) {
                selectedCategoryId = "";
                selectedCategoryName = categoryNames.get(0);
            }

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(ClassesExpenseMain.this, android.R.layout.simple_spinner_item, categoryNames);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categorySpinner.setAdapter(spinnerArrayAdapter);
            // The selection is the id's index plus one. For example, with ids ["7", "9"] and id
            // "9", indexOf gives 1 and position 2 is chosen. For "", indexOf gives -1 and position
            // 0, "All Categories", is chosen.
            categorySpinner.setSelection(categoryIds.indexOf(selectedCategoryId) + 1, false);
            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is "All Categories"; the others are one place ahead of their id.
                    selectedCategoryId = position > 0 ? categoryIds.get(position - 1) : "";
                    selectedCategoryName = categoryNames.get(position);
                    new LoadExpenseData().execute();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // The expenses are loaded here for the selection that was just restored, without
            // waiting for the listener.
            new LoadExpenseData().execute();
        }
    }

    /**
     * Lists the expenses dated within the range, of the chosen category or all, and sums their
     * amounts into the total.
     */
    public class LoadExpenseData extends AsyncTask<Void, Void, Boolean> {

        /**
         * The rows and the sum are gathered in the task and copied to the activity's fields only
         * in onPostExecute.
         */
        ArrayList<TuitionExpenseListModel> items = new ArrayList<>();
        double total = 0;

        @Override
        public Boolean doInBackground(Void... params) {
            ExpenseDetailDbAdapter expenseDB = new ExpenseDetailDbAdapter(ClassesExpenseMain.this);
            expenseDB.open();
            Cursor cursor;
            // An empty id selects the query that covers all categories. Any other id uses the
            // overload filtered by category.
            if (selectedCategoryId.equals("")) {
                cursor = expenseDB.showExpenseDetailsDate(fromDateText, toDateText);
            } else {
                cursor = expenseDB.showExpenseDetailsDate(selectedCategoryId, fromDateText, toDateText);
            }
            while (cursor.moveToNext()) {
                String amount = cursor.getString(cursor.getColumnIndex("expense_amount"));
                // The amount is kept as text and parsed only for the sum. For example, "120.5" and
                // "30" give a total of 150.5.
                total = total + Double.parseDouble(amount);
                items.add(new TuitionExpenseListModel(cursor.getString(cursor.getColumnIndex("expense_id")),
                        cursor.getString(cursor.getColumnIndex("expense_name")),
                        cursor.getString(cursor.getColumnIndex("expense_remarks")),
                        amount,
                        cursor.getString(cursor.getColumnIndex("expense_category_name")),
                        cursor.getString(cursor.getColumnIndex("expense_date"))));
            }
            cursor.close();
            expenseDB.close();
            return true;
        }

        @Override
        public void onPostExecute(final Boolean result) {
            expenseItems = items;
            totalAmount = total;
            // Concatenating with "" prints the double as is, so the total shows "150.5", or "0.0"
            // when no rows match.
            totalAmountView.setText("" + totalAmount);
            // A new adapter is set on every load instead of updating the old one.
            expenseAdapter = new TuitionExpenseListViewAdapter(ClassesExpenseMain.this, expenseItems);
            expenseListView.setAdapter(expenseAdapter);
        }
    }
}
