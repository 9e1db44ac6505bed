/*
 * Lets the user create an expense category with an optional reminder, then saves it and schedules
 * that reminder. onCreate wires the form: the frequency spinner (positions 0 to 3, read as No
 * Reminder, Monthly, Daily and Weekly through frequencyOptions) shows or hides the date and
 * weekday rows, and the pickers fill text fields plus the startYear, startMonth and startDay
 * fields. The save button checks the inputs for the chosen frequency, copies the weekday
 * checkboxes into boolean fields and calls insertExpenseDetails. That method inserts a database
 * row, uses the row id as the alarm request code, and passes a calendar and broadcast intent to
 * the scheduler for the chosen position before finishing with RESULT_OK.
 */
package com.selsaria.classesexpenses;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.databasemanager.ExpenseCategoryDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.MyFunctions;

import epic.education.tuitionapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class NewExpenseCategory extends AppCompatActivity {

    SharedPreferences preferences;

    EditText startDateEditText;
    EditText timeEditText;
    EditText categoryNameEditText;
    EditText remarksEditText;
    Spinner frequencySpinner;
    TextView endDateLabel;

    CheckBox sunCheckBox, monCheckBox, tueCheckBox, wedCheckBox, thuCheckBox, friCheckBox, satCheckBox;

    TableRow weekDaysRow, startDateRow, endDateRow;
    TextView startDateLabel;
    Button saveButton;

    String frequency, startDate, time;

    Calendar calendar;
    Calendar pickerCalendar;
    final int limit = 10;

    /**
     * Copied from the checkboxes by the save handler just before insertExpenseDetails runs;
     * insertExpenseDetails stores them and weekdaysCheck reads them, so they must be set before
     * either is called.
     */
    boolean sunday, monday, tuesday, wednesday, thursday, friday, saturday;
    /**
     * Filled in onCreate in spinner order; insertExpenseDetails indexes it with the spinner
     * position, so its order must match the spinner's entries.
     */
    ArrayList<String> frequencyOptions = new ArrayList<>();
    String lastValue = null;

    TimePickerDialog timePickerDialog;
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";

    /**
     * Set only by the date picker and stay 0 until a date is picked; startMonth is 1-based, unlike
     * Calendar months.
     */
    int startDay = 0, startMonth = 0, startYear = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_expense_category);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("New Category");
        try {
            // getSupportActionBar can return null, so the up arrow is enabled inside a try and the
            // failure is only logged.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        //set the preferences
        preferences = getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);

        //set our variables
        frequencyOptions.add("No Reminder");
        frequencyOptions.add("Monthly");
        frequencyOptions.add("Daily");
        frequencyOptions.add("Weekly");

        categoryNameEditText = (EditText) findViewById(R.id.categoryNameET);
        remarksEditText = (EditText) findViewById(R.id.remarksET);
        startDateEditText = (EditText) findViewById(R.id.pickStartDateButton);
        timeEditText = (EditText) findViewById(R.id.pickTimeButton);
        frequencySpinner = (Spinner) findViewById(R.id.frequencyTypeSpinner);
        weekDaysRow = (TableRow) findViewById(R.id.weekDaysRow);
        startDateLabel = (TextView) findViewById(R.id.startDateRowtxt);
        startDateRow = (TableRow) findViewById(R.id.startDateRow);
        endDateLabel = (TextView) findViewById(R.id.endDateRowtxt);
        endDateRow = (TableRow) findViewById(R.id.endDateRow);
        // All date and weekday rows start hidden; the spinner listener reveals the ones the
        // selected frequency needs.
        weekDaysRow.setVisibility(View.GONE);
        startDateRow.setVisibility(View.GONE);
        startDateLabel.setVisibility(View.GONE);
        endDateLabel.setVisibility(View.GONE);
        endDateRow.setVisibility(View.GONE);

        sunCheckBox = (CheckBox) findViewById(R.id.sunCheckBox);
        monCheckBox = (CheckBox) findViewById(R.id.monCheckBox);
        tueCheckBox = (CheckBox) findViewById(R.id.tueCheckBox);
        wedCheckBox = (CheckBox) findViewById(R.id.wedCheckBox);
        thuCheckBox = (CheckBox) findViewById(R.id.thuCheckBox);
        friCheckBox = (CheckBox) findViewById(R.id.friCheckBox);
        satCheckBox = (CheckBox) findViewById(R.id.satCheckBox);
        saveButton = (Button) findViewById(R.id.saveButton);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure, so at most one error is shown
                // per tap and nothing is saved until all checks for the selected position pass.
                if(categoryNameEditText.getText().toString().equals("")) {
                    categoryNameEditText.setError("Please Enter Category");
                    categoryNameEditText.requestFocus();
                }else if(frequencySpinner.getSelectedItemPosition() == 1 && startDateEditText.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Select Start Date", Toast.LENGTH_SHORT).show();
                } else if(frequencySpinner.getSelectedItemPosition() == 2 && (startDateEditText.getText().toString().equals("")
                        || timeEditText.getText().toString().equals(""))) {
                    Toast.makeText(getApplicationContext(), "Please Select Start Date & Time", Toast.LENGTH_SHORT).show();
                } else if(frequencySpinner.getSelectedItemPosition() == 3) {
                    if(startDateEditText.getText().toString().equals("") || timeEditText.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Please Select Start Date & Time", Toast.LENGTH_SHORT).show();
                    } else if(!sunCheckBox.isChecked() & !monCheckBox.isChecked() & !tueCheckBox.isChecked() & !wedCheckBox.isChecked() & !thuCheckBox.isChecked()
                            & !friCheckBox.isChecked() & !satCheckBox.isChecked()){
                        Toast.makeText(getApplicationContext(), "Please Select Atleast One Day in Week", Toast.LENGTH_SHORT).show();
                    } else {
                        frequency = frequencySpinner.getSelectedItem().toString();
                        startDate = startDateEditText.getText().toString();
                        time = timeEditText.getText().toString();
                        sunday = sunCheckBox.isChecked();
                        monday = monCheckBox.isChecked();
                        tuesday = tueCheckBox.isChecked();
                        wednesday = wedCheckBox.isChecked();
                        thursday = thuCheckBox.isChecked();
                        friday = friCheckBox.isChecked();
                        saturday = satCheckBox.isChecked();
                        insertExpenseDetails();
                    }
                } else {
                    frequency = frequencySpinner.getSelectedItem().toString();
                    startDate = startDateEditText.getText().toString();
                    time = timeEditText.getText().toString();
                    sunday = sunCheckBox.isChecked();
                    monday = monCheckBox.isChecked();
                    tuesday = tueCheckBox.isChecked();
                    wednesday = wedCheckBox.isChecked();
                    thursday = thuCheckBox.isChecked();
                    friday = friCheckBox.isChecked();
                    saturday = satCheckBox.isChecked();
                    insertExpenseDetails(); //insert the expense details into the database
                }
            }
        });

        frequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A frequency change clears the weekday boxes and the start date text, but not the
                // time text, so a time picked earlier carries over to the new frequency.
                sunCheckBox.setChecked(false);
                monCheckBox.setChecked(false);
                tueCheckBox.setChecked(false);
                wedCheckBox.setChecked(false);
                thuCheckBox.setChecked(false);
                friCheckBox.setChecked(false);
                satCheckBox.setChecked(false);
                startDateEditText.setText("");

                weekDaysRow.setVisibility(View.GONE);
                startDateRow.setVisibility(View.GONE);
                startDateLabel.setVisibility(View.GONE);
                endDateLabel.setVisibility(View.GONE);
                endDateRow.setVisibility(View.GONE);
                // Case 0 keeps everything hidden; cases 1 and 2 show the date rows, and only case
                // 3 also shows the weekday row.
                switch (i){
                    case 0:
                        break;
                    case 1:
                        weekDaysRow.setVisibility(View.GONE);
                        startDateRow.setVisibility(View.VISIBLE);
                        startDateLabel.setVisibility(View.VISIBLE);
                        endDateLabel.setVisibility(View.VISIBLE);
                        endDateRow.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        weekDaysRow.setVisibility(View.GONE);
                        startDateRow.setVisibility(View.VISIBLE);
                        startDateLabel.setVisibility(View.VISIBLE);
                        endDateLabel.setVisibility(View.VISIBLE);
                        endDateRow.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        weekDaysRow.setVisibility(View.VISIBLE);
                        startDateRow.setVisibility(View.VISIBLE);
                        startDateLabel.setVisibility(View.VISIBLE);
                        endDateLabel.setVisibility(View.VISIBLE);
                        endDateRow.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // Starts at today and is moved to each picked date, so the date dialog reopens on the last
        // date chosen.
        pickerCalendar = Calendar.getInstance();
        calendar = Calendar.getInstance();
        startDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(NewExpenseCategory.this, new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        startYear = year;
                        // DatePickerDialog reports a zero-based month, so 1 is added for the
                        // stored field and the text; insertExpenseDetails subtracts it again.
                        startMonth = monthOfYear + 1;
                        startDay = dayOfMonth;
                        // Builds a zero-padded year-month-day string, e.g. monthOfYear 0 and
                        // dayOfMonth 5 give the suffix -01-05.
                        startDateEditText.setText(year + "-" +String.format(Locale.US, "%02d",monthOfYear + 1) + "-" + String.format(Locale.US, "%02d",dayOfMonth));
                        pickerCalendar.set(startYear, monthOfYear, startDay);
                    }
                }, pickerCalendar.get(Calendar.YEAR), pickerCalendar.get(Calendar.MONTH), pickerCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Taken once when the screen is created, so the time dialog always opens at that moment's
        // time rather than at the last time picked.
        final Calendar cc = Calendar.getInstance();
        timeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePickerDialog = new TimePickerDialog(NewExpenseCategory.this, new TimePickerDialog.OnTimeSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The dialog shows a 12-hour clock, but the text is stored as 24-hour
                        // HH:mm, e.g. 2:05 PM becomes 14:05, which is the form the parse in
                        // insertExpenseDetails expects.
                        timeEditText.setText(String.format(Locale.US, "%02d", hourOfDay) + ":" + String.format(Locale.US, "%02d", minute));
                    }
                }, cc.get(Calendar.HOUR_OF_DAY), cc.get(Calendar.MINUTE), false);
                timePickerDialog.show();
            }
        });


    }

    /**
     * Saves the expense category to the database and schedules its reminder alarm according to the
     * selected frequency.
     */
    public void insertExpenseDetails() {

        ExpenseCategoryDbAdapter databaseAdapter;
        // The adapter is opened, used for one insert and closed within this method, so no
        // connection outlives the call.
        databaseAdapter=new ExpenseCategoryDbAdapter(NewExpenseCategory.this);

        //open up the database
        databaseAdapter.open();

        int alarmId;

        Calendar c = GregorianCalendar.getInstance();

        //Insert the details into the database
        ContentValues args = new ContentValues();
        args.put("expense_name", categoryNameEditText.getText().toString());
        args.put("expense_remarks", remarksEditText.getText().toString());
        // The stored frequency comes from frequencyOptions by position, while the alarm intent
        // below uses the spinner's own item text.
        args.put("expense_frequency", frequencyOptions.get(frequencySpinner.getSelectedItemPosition()));
        args.put("expense_start_date", startDateEditText.getText().toString());
        args.put("expense_time", timeEditText.getText().toString());
        // Booleans are stored as the strings true or false.
        args.put("expense_week_sun", "" + sunday);
        args.put("expense_week_mon", "" + monday);
        args.put("expense_week_tue", "" + tuesday);
        args.put("expense_week_wed", "" + wednesday);
        args.put("expense_week_thus", "" + thursday);
        args.put("expense_week_fri", "" + friday);
        args.put("expense_week_sat", "" + saturday);
        args.put("expense_add_datetime", MyFunctions.getDateTime());
        // The new row id serves as both the category key and the PendingIntent request code,
        // giving each category its own alarm slot; the long id is narrowed to int.
        alarmId = (int) databaseAdapter.insertCategoryData(args);
        // The database is closed before scheduling, since the alarm steps only need the id.
        databaseAdapter.close();

        c.set(Calendar.YEAR, startYear);
        // Converts the 1-based picked month back to Calendar's zero-based month.
        c.set(Calendar.MONTH, startMonth - 1);
        c.set(Calendar.DAY_OF_MONTH, startDay);
        // Computes the picked date, so that a weekday set later falls in the picked date's week.
        c.getTimeInMillis();

        // Expects HH:mm, e.g. 07:05 splits into 7 and 5. An empty or malformed time throws inside
        // the try and is swallowed, leaving the hour, minute and second from the moment c was
        // created.
        String result = timeEditText.getText().toString();
        int n = result.length();
        try {
            String[] parts = result.split(":");
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
            c.set(Calendar.MINUTE, Integer.parseInt(parts[1].trim()));
            c.set(Calendar.SECOND, 0);
        } catch (Exception e) {

        }

        //build the broadcast intent for the alarm receiver
        Intent intent = new Intent(getBaseContext(), ClassesExpenseAlarmReceiver.class);
        // The id goes in as a string under two keys, along with the form values, so the receiver
        // can identify and describe the reminder.
        intent.putExtra("EXPENSE_ID", "" + alarmId);
        intent.putExtra("REQUEST_ID", "" + alarmId);
        intent.putExtra("EXPENSE_NAME", categoryNameEditText.getText().toString());
        intent.putExtra("EXPENSE_FREQUENCY", frequencySpinner.getSelectedItem().toString());
        intent.putExtra("EXPENSE_START_DATE", startDateEditText.getText().toString());
        intent.putExtra("EXPENSE_REMARKS", remarksEditText.getText().toString());
        intent.putExtra("EXPENSE_TIME", timeEditText.getText().toString());


        // Picks the scheduler by spinner position; position 0 cancels any alarm under this request
        // code instead of scheduling.
        switch (frequencySpinner.getSelectedItemPosition()) {
            case 0:
                CancelAlarm(alarmId);
                break;
            case 1:
                atMonth(c, alarmId, intent);
                break;
            case 2:
                daily(c, alarmId, intent);
                break;
            case 3:
                weekdaysCheck(c, alarmId, intent);
                break;
        }
        // Returns the launching intent with RESULT_OK so the caller can tell a category was added,
        // then closes the screen.
        setResult(RESULT_OK, getIntent());
        finish();
    }
    /**
     * This method cancels a particular alarm, it is called when the user switches reminder off
     *
     * @param intentID This is the ID of the intent which must be cancelled
     */
    public void CancelAlarm(int intentID) {
        // PendingIntent matching compares the intent's action, data and component and ignores
        // extras, so this bare intent matches an alarm set with the same request code and no
        // action. FLAG_UPDATE_CURRENT yields a PendingIntent even when none exists, and cancel
        // then removes any alarm registered with it.
        Intent intent = new Intent(this, ClassesExpenseAlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(this, intentID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        manager.cancel(sender);
    }

    /**
     * Calls weekly once per checked day. All calls share one request code, but weekly sets a
     * different action for each day, so the alarms stay separate PendingIntents instead of
     * replacing one another.
     */
    public void weekdaysCheck(Calendar calendar, int intentID, Intent intent) {
        if (sunday) {
            // Day numbers 1 to 7 match Calendar.SUNDAY through Calendar.SATURDAY. Every call
            // passes the same calendar object, and weekly works on its own copy of it.
            weekly(calendar, 1, intentID, intent);
        }

        if (monday) {
            weekly(calendar, 2, intentID, intent);
        }

        if (tuesday) {
            weekly(calendar, 3, intentID, intent);
        }

        if (wednesday) {
            weekly(calendar, 4, intentID, intent);
        }

        if (thursday) {
            weekly(calendar, 5, intentID, intent);
        }

        if (friday) {
            weekly(calendar, 6, intentID, intent);
        }
        if (saturday) {
            weekly(calendar, 7, intentID, intent);
        }

    }

    public void atMonth(Calendar calendar, int intentID, Intent intent) {
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Repeats every 30 days from the start date and time, a fixed interval that does not stay
        // on the same day of each calendar month; the first trigger is not moved forward if it has
        // already passed.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 30 * AlarmManager.INTERVAL_DAY,
                PendingIntent.getBroadcast(getBaseContext(), intentID, intent, 0));
    }

    public void daily(Calendar calendar, int intentID, Intent intent) {
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Repeats every 24 hours from the start date and time, so the time of day comes from the
        // parsed time field or, if that failed, from when the save ran.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, PendingIntent.getBroadcast(getBaseContext(), intentID, intent, 0));
    }

    /**
     * Schedules an alarm repeating every week on the given day of the week, moved a week ahead if
     * that time has already passed.
     *
     * @param calendar the start date and time of the alarm
     * @param day      the day of the week (Calendar.SUNDAY to Calendar.SATURDAY)
     * @param intentID the request code of the pending intent
     * @param intent   the broadcast intent to fire
     */
    public void weekly(Calendar calendar, int day, int intentID, Intent intent) {
        // Works on a copy, so the calendar weekdaysCheck passes for each day keeps the picked date
        // and every day is counted from that same week.
        calendar = (Calendar) calendar.clone();
        // Moves to the given weekday within the picked date's week, which can be earlier than the
        // picked date; e.g. picking a Wednesday with day 2 gives the Monday two days before.
        calendar.set(Calendar.DAY_OF_WEEK, day);
        long whatday = calendar.getTimeInMillis();
        long today = System.currentTimeMillis();
        // If that instant is already past, it moves one week forward, only once; a start date more
        // than a week back still leaves a past first trigger.
        if (whatday < today) {
            calendar.add(Calendar.DAY_OF_YEAR, 7);
        }
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Copies the shared intent before setting the WEEKDAY_ action, so the other days' calls
        // still receive an intent with no action, and repeats every 7 days.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, PendingIntent.getBroadcast(getBaseContext(), intentID, new Intent(intent).setAction("WEEKDAY_" + day), 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The toolbar up arrow enabled in onCreate closes the screen without setting a result.
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
