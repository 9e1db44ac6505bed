/*
 * Edits one stored expense category and its reminder. onCreate finds the views, attaches the
 * listeners, then loads the row named by the EXPENSE_ID extra through getClassesExpenseDetails.
 * The frequency spinner shows only the date, time and weekday rows that the chosen frequency uses.
 * On save, the click listener checks the fields that frequency needs and copies the form into
 * fields. updateExpenseDetails then writes the row through ExpenseCategoryDbAdapter, cancels the
 * alarms under the expense's request code, schedules repeating AlarmManager broadcasts to
 * ClassesExpenseAlarmReceiver for positions 1 to 3, and finishes with RESULT_OK.
 */
package com.selsaria.classesexpenses;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import epic.education.tuitionapp.R;

public class UpdateExpenseCategory extends AppCompatActivity {

    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    EditText categoryNameEditText, remarksEditText, startDateEditText, timeEditText;
    Spinner frequencySpinner;
    CheckBox sunCheckBox, monCheckBox, tueCheckBox, wedCheckBox, thuCheckBox, friCheckBox, satCheckBox;
    TextView startDateLabel, endDateLabel;
    TableRow weekDaysRow, startDateRow, endDateRow;
    Button saveButton;
    /**
     * Copied from the form on save; startDate and startTime are also set from the stored row on
     * load.
     */
    String expenseName,frequency,startDate,expenseId;
    String startTime;
    /**
     * Snapshot of the weekday boxes taken on save; updateExpenseDetails and weekdaysCheck read
     * these fields, not the check boxes.
     */
    boolean sunday, monday, tuesday, wednesday, thursday, friday, saturday;
    /**
     * dateCalendar starts at the current date when the screen opens, not at the loaded start date,
     * and is moved to each picked date.
     */
    Calendar dateCalendar,pickerCalendar;
    final int maxItems=10;
    TimePickerDialog timePickerDialog;
    /**
     * Index i holds the label stored for spinner position i, and indexOf maps a stored label back
     * to a position on load, so this order has to match the spinner entries and the switch cases 0
     * to 3.
     */
    ArrayList<String> frequencyOptions=new ArrayList<>();
    SharedPreferences prefs;
    /**
     * Start date with a 1-based month, so a January date gives selectedMonth 1;
     * updateExpenseDetails subtracts 1 for Calendar.MONTH. All three stay 0 until a date is loaded
     * or picked.
     */
    int selectedDay=0,selectedMonth=0,selectedYear=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_update_expense_category);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Edit Category");

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            expenseName = extras.getString("EXPENSE_NAME");
            // expenseId is the row key for loading and updating, and once parsed as an int it is
            // also the alarm request code, so it must be a decimal integer string.
            expenseId=extras.getString("EXPENSE_ID");

        }

        //Shared preferences
        prefs = this.getSharedPreferences("TuitionClassManagementSystem",
                Context.MODE_PRIVATE);

        //Toolbar
        try{
            // getSupportActionBar can return null; the catch only logs, so the screen still opens,
            // just without the up arrow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        catch(NullPointerException e){
            Log.e("SearchActivity Toolbar","You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        frequencyOptions.add("No Reminder");
        frequencyOptions.add("Monthly");
        frequencyOptions.add("Daily");
        frequencyOptions.add("Weekly");

        categoryNameEditText = (EditText) findViewById(R.id.categoryNameET);
        remarksEditText = (EditText) findViewById(R.id.remarksET);
        startDateEditText = (EditText) findViewById(R.id.pickStartDateButton);
        timeEditText=(EditText) findViewById(R.id.pickTimeButton);
        frequencySpinner = (Spinner) findViewById(R.id.frequencyTypeSpinner);
        weekDaysRow = (TableRow) findViewById(R.id.weekDaysRow);
        startDateLabel = (TextView) findViewById(R.id.startDateRowtxt);
        startDateRow = (TableRow) findViewById(R.id.startDateRow);
        endDateLabel = (TextView) findViewById(R.id.endDateRowtxt);
        endDateRow = (TableRow) findViewById(R.id.endDateRow);

        // All optional rows start hidden; the spinner listener reveals the ones the selected
        // frequency needs.
        weekDaysRow.setVisibility(TableRow.GONE);
        startDateRow.setVisibility(TableRow.GONE);
        endDateRow.setVisibility(TableRow.GONE);
        startDateLabel.setVisibility(TextView.GONE);
        endDateLabel.setVisibility(TextView.GONE);

        //Week day check boxes
        sunCheckBox = (CheckBox) findViewById(R.id.sunCheckBox);
        monCheckBox = (CheckBox) findViewById(R.id.monCheckBox);
        tueCheckBox = (CheckBox) findViewById(R.id.tueCheckBox);
        wedCheckBox = (CheckBox) findViewById(R.id.wedCheckBox);
        thuCheckBox = (CheckBox) findViewById(R.id.thuCheckBox);
        friCheckBox = (CheckBox) findViewById(R.id.friCheckBox);
        satCheckBox = (CheckBox) findViewById(R.id.satCheckBox);

        saveButton=(Button) findViewById(R.id.saveButton);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure: the name, then what the
                // selected position needs (1 a start date, 2 a date and time, 3 a date, a time and
                // at least one weekday).
                if (categoryNameEditText.getText().toString().equals("")) {
                    categoryNameEditText.setError("Please Enter Category");
                    categoryNameEditText.requestFocus();

                }
                else if ((frequencySpinner.getSelectedItemPosition()==1)&&(startDateEditText.getText().toString().equals(""))) {
                    Toast.makeText(getApplicationContext(), "Please Select Start Date", Toast.LENGTH_SHORT).show();
                }

                else if ((frequencySpinner.getSelectedItemPosition()==2)&&((startDateEditText.getText().toString().equals(""))||(timeEditText.getText().toString().equals("")))) {
                    Toast.makeText(getApplicationContext(), "Please Select Start Date & Time", Toast.LENGTH_SHORT).show();
                }

                else if((frequencySpinner.getSelectedItemPosition()==3)){
                    if((startDateEditText.getText().toString().equals(""))||(timeEditText.getText().toString().equals(""))){
                        Toast.makeText(getApplicationContext(), "Please Select Start Date & Time", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        if((!sunCheckBox.isChecked())&(!monCheckBox.isChecked())&(!tueCheckBox.isChecked())&
                                (!wedCheckBox.isChecked())&(!thuCheckBox.isChecked())
                                &(!friCheckBox.isChecked())&&(!satCheckBox.isChecked())) {
                            Toast.makeText(getApplicationContext(), "Please Select Atleast One Day in Week", Toast.LENGTH_SHORT).show();
                        }
                        else{
                            // The weekday snapshot must be taken before updateExpenseDetails,
                            // which reads these fields rather than the boxes.
                            frequency = frequencySpinner.getSelectedItem().toString();
                            startDate=startDateEditText.getText().toString();
                            startTime=timeEditText.getText().toString();
                            sunday=sunCheckBox.isChecked();;
                            monday=monCheckBox.isChecked();
                            tuesday=tueCheckBox.isChecked();
                            wednesday=wedCheckBox.isChecked();
                            thursday=thuCheckBox.isChecked();
                            friday=friCheckBox.isChecked();
                            saturday=satCheckBox.isChecked();

                            updateExpenseDetails();
                        }

                    }
                }
                else{
                    // Positions 0, 1 and 2 that passed their checks land here; for position 0 the
                    // hidden date, time and weekday values are saved as the form holds them.
                    frequency = frequencySpinner.getSelectedItem().toString();
                    startDate=startDateEditText.getText().toString();
                    startTime=timeEditText.getText().toString();
                    sunday=sunCheckBox.isChecked();;
                    monday=monCheckBox.isChecked();
                    tuesday=tueCheckBox.isChecked();
                    wednesday=wedCheckBox.isChecked();
                    thursday=thuCheckBox.isChecked();
                    friday=friCheckBox.isChecked();
                    saturday=satCheckBox.isChecked();

                    updateExpenseDetails();
                }
            }
        });

        frequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Everything is hidden first, so switching from position 3 to another removes the
                // weekday row; position 0 matches no case and leaves every row hidden.
                weekDaysRow.setVisibility(TableRow.GONE);
                startDateRow.setVisibility(TableRow.GONE);
                endDateRow.setVisibility(TableRow.GONE);
                startDateLabel.setVisibility(TextView.GONE);
                endDateLabel.setVisibility(TextView.GONE);
                switch (i) {
                    case 1:
                        weekDaysRow.setVisibility(TableRow.GONE);
                        startDateRow.setVisibility(TableRow.VISIBLE);
                        endDateRow.setVisibility(TableRow.VISIBLE);
                        startDateLabel.setVisibility(TextView.VISIBLE);
                        endDateLabel.setVisibility(TextView.VISIBLE);

                        break;

                    case 2:
                        weekDaysRow.setVisibility(TableRow.GONE);
                        startDateRow.setVisibility(TableRow.VISIBLE);
                        endDateRow.setVisibility(TableRow.VISIBLE);
                        startDateLabel.setVisibility(TextView.VISIBLE);
                        endDateLabel.setVisibility(TextView.VISIBLE);

                        break;

                    case 3:
                        weekDaysRow.setVisibility(TableRow.VISIBLE);
                        startDateRow.setVisibility(TableRow.VISIBLE);
                        endDateRow.setVisibility(TableRow.VISIBLE);
                        startDateLabel.setVisibility(TextView.VISIBLE);
                        endDateLabel.setVisibility(TextView.VISIBLE);

                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //pick start date button
        //Get Calendar Instance
        dateCalendar = Calendar.getInstance();
        pickerCalendar = Calendar.getInstance();
        startDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Create DatePickerDialog starting at the last picked date
                DatePickerDialog pickerDialog = new DatePickerDialog(UpdateExpenseCategory.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

                        selectedYear=year;
                        selectedMonth=monthOfYear+1;
                        selectedDay=dayOfMonth;

                        // Month and day are zero-padded into year-MM-dd, the form
                        // getClassesExpenseDetails splits on "-"; monthOfYear 2 with day 5 ends as
                        // "-03-05".
                        startDateEditText.setText(year+"-"+String.format(Locale.US, "%02d",selectedMonth)+"-"+String.format(Locale.US, "%02d",dayOfMonth));
                        // dateCalendar takes the zero-based monthOfYear, unlike selectedMonth.
                        dateCalendar.set(selectedYear,monthOfYear,selectedDay);
                    }
                }, dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH),
                        dateCalendar.get(Calendar.DAY_OF_MONTH));

                pickerDialog.show();

            }
        });

        // Captured once when the screen opens, so the time picker always starts at that moment's
        // hour and minute, not at the loaded or last picked time.
        final Calendar timeCalendar = Calendar.getInstance();
        timeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The false argument gives a 12-hour picker, but the text is written from the
                // 24-hour value, so 7:05 PM becomes "19:05", the form updateExpenseDetails splits
                // on ":".
                timePickerDialog = new TimePickerDialog(UpdateExpenseCategory.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        timeEditText.setText(String.format(Locale.US, "%02d",selectedHour) + ":" + String.format(Locale.US, "%02d",selectedMinute));
                    }
                }, timeCalendar.get(Calendar.HOUR_OF_DAY), timeCalendar.get(Calendar.MINUTE), false);
                timePickerDialog.show();
            }
        });

        // Runs last because it fills views found above; the selection it sets reaches the spinner
        // listener attached above, which then shows the matching rows.
        getClassesExpenseDetails(expenseId);

    }

    /**
     * The database update happens before the alarms are rebuilt, and finish() runs only after
     * both.
     */
    public void updateExpenseDetails(){
        ExpenseCategoryDbAdapter expenseEntry=new ExpenseCategoryDbAdapter(UpdateExpenseCategory.this);
        expenseEntry.open();

        //Time
        Calendar calendar = GregorianCalendar.getInstance();

        // Text fields come straight from the views; the weekday flags come from the snapshot and
        // are stored as "true" or "false", which getClassesExpenseDetails reads back with
        // Boolean.parseBoolean.
        ContentValues matineContentValues = new ContentValues();
        matineContentValues.put("expense_name", categoryNameEditText.getText().toString());
        matineContentValues.put("expense_remarks", remarksEditText.getText().toString());
        // Stores the frequencyOptions label for the position, while the alarm intent below carries
        // the spinner item's own text.
        matineContentValues.put("expense_frequency", frequencyOptions.get(frequencySpinner.getSelectedItemPosition()));
        matineContentValues.put("expense_start_date", startDateEditText.getText().toString());
        matineContentValues.put("expense_time", timeEditText.getText().toString());
        matineContentValues.put("expense_week_sun", sunday + "");
        matineContentValues.put("expense_week_mon", monday + "");
        matineContentValues.put("expense_week_tue", tuesday + "");
        matineContentValues.put("expense_week_wed", wednesday + "");
        matineContentValues.put("expense_week_thus", thursday + "");
        matineContentValues.put("expense_week_fri", friday + "");
        matineContentValues.put("expense_week_sat", saturday + "");

        expenseEntry.updateExpenseDetails(expenseId,matineContentValues);
        expenseEntry.close();

        // Only the date is replaced; the rest of the calendar starts from now. The month goes back
        // to Calendar's zero-based form, so selectedMonth 3 gives MONTH 2.
        calendar.set(Calendar.YEAR,selectedYear);
        calendar.set(Calendar.MONTH,selectedMonth-1);
        calendar.set(Calendar.DATE,selectedDay);
        // Computes the picked date, so that a weekday set later falls in the picked date's week.
        calendar.getTimeInMillis();

        String alarm_time=timeEditText.getText().toString();
        // For "19:05" this sets 19 h, 05 min, 00 s. If the time is empty or not in h:m form, the
        // exception is swallowed and every part not yet set keeps the current moment's value.
        try {
            String time[] = alarm_time.split(":");
            calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(time[0].trim()));
            calendar.set(Calendar.MINUTE,Integer.parseInt(time[1].trim()));
            calendar.set(Calendar.SECOND,0);
        }
        catch (Exception e){}

        // Extras for the receiver; EXPENSE_ID and REQUEST_ID carry the same value. Each alarm
        // method wraps this intent in its PendingIntent, and weekly adds an action to a copy.
        Intent myIntent = new Intent(getBaseContext(), ClassesExpenseAlarmReceiver.class);
        myIntent.putExtra("EXPENSE_ID",expenseId+"");
        myIntent.putExtra("REQUEST_ID",expenseId+"");
        myIntent.putExtra("EXPENSE_NAME",categoryNameEditText.getText().toString());
        myIntent.putExtra("EXPENSE_FREQUENCY",frequencySpinner.getSelectedItem().toString());
        myIntent.putExtra("EXPENSE_START_DATE",startDateEditText.getText().toString());
        myIntent.putExtra("EXPENSE_REMARKS",remarksEditText.getText().toString());
        myIntent.putExtra("EXPENSE_TIME",timeEditText.getText().toString());


        // Days no longer chosen, or a weekly reminder turned to another frequency, leave no alarm.
        CancelAlarm(Integer.parseInt(expenseId));
        // The position picks the schedule: 0 only cancels, 1 repeats every 30 days, 2 every day,
        // and 3 every 7 days for each checked weekday.
        switch(frequencySpinner.getSelectedItemPosition()){
            case 0: CancelAlarm(Integer.parseInt(expenseId));
                break;

            case 1: atMonth(calendar,Integer.parseInt(expenseId),myIntent);
                break;

            case 2: daily(calendar,Integer.parseInt(expenseId),myIntent);
                break;

            case 3: weekdaysCheck(calendar,Integer.parseInt(expenseId),myIntent);
                break;
        }
        // Hands the launching intent back with RESULT_OK; leaving by the up arrow finishes without
        // setting RESULT_OK.
        setResult(RESULT_OK,getIntent());
        finish();

    }

    /**
     * The intent has no extras, but it still matches the alarm set with the same receiver class
     * and request code, because extras are ignored when PendingIntents are compared. Each weekday
     * of a weekly reminder has its own alarm (its action), cancelled in the loop. The PendingIntents
     * are cancelled too, so that an alarm set afterwards gets a new one with its own extras.
     */
    public void CancelAlarm(int requestId){
        Intent intent = new Intent(this, ClassesExpenseAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestId,intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
        // Calendar.SUNDAY to SATURDAY are 1 to 7, the same values weekly puts in its WEEKDAY_
        // action, so all seven possible weekly alarms are covered.
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            pendingIntent = PendingIntent.getBroadcast(this, requestId, new Intent(intent).setAction("WEEKDAY_" + day), PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }

    }

    /**
     * Each checked day gets its own weekly alarm under the one request code, so checking three
     * days yields three alarms.
     */
    public void weekdaysCheck(Calendar calendar, int requestId, Intent myIntent) {

        if (sunday)
            weekly(calendar,Calendar.SUNDAY, requestId,myIntent);
        if (monday)
            weekly(calendar,Calendar.MONDAY, requestId,myIntent);
        if (tuesday)
            weekly(calendar,Calendar.TUESDAY, requestId,myIntent);
        if (wednesday)
            weekly(calendar,Calendar.WEDNESDAY, requestId,myIntent);
        if (thursday)
            weekly(calendar,Calendar.THURSDAY, requestId,myIntent);
        if (friday)
            weekly(calendar,Calendar.FRIDAY, requestId,myIntent);
        if (saturday)
            weekly(calendar,Calendar.SATURDAY, requestId,myIntent);
    }


    /**
     * The repeat step is INTERVAL_DAY*30, a fixed 30 days rather than the same day of each month.
     * No past-time check is made, so a start before now fires at once, as AlarmManager does for
     * past trigger times.
     */
    public void atMonth(Calendar calendar,int requestId, Intent myIntent) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // No action is set, so this alarm matches the action-less PendingIntent that CancelAlarm
        // cancels first.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), requestId, myIntent, 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY*30, pendingIntent);
    }

    /**
     * Same as atMonth, but it repeats every INTERVAL_DAY from the picked date and time.
     */
    public void daily(Calendar calendar,int requestId, Intent myIntent) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), requestId, myIntent, 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * cal is copied first, so each call from weekdaysCheck starts from the same picked date.
     * DAY_OF_WEEK moves within the calendar's current week, and that week's start
     * depends on the locale.
     */
    public void weekly(Calendar cal, int day, int requestId, Intent myIntent) {

        cal = (Calendar) cal.clone();
        cal.set(Calendar.DAY_OF_WEEK,day);
        // With a Sunday-first week, a picked Wednesday at 09:00 and day MONDAY move back two days
        // to Monday at 09:00; if that is before now, it moves one week ahead. Only a single week
        // is added, so a start more than a week back still leaves a first trigger in the past.
        if(cal.getTimeInMillis() < System.currentTimeMillis()){
            cal.add(Calendar.DAY_OF_YEAR,7);
        }

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The WEEKDAY_ action makes each day's PendingIntent distinct under the same request code,
        // because PendingIntent matching compares actions; without it each checked day would
        // replace the one before.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), requestId, new Intent(myIntent).setAction("WEEKDAY_" + day), 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY*7, pendingIntent);
    }

    /**
     * Fills the form from the rows returned for this id; with several rows the last one's values
     * remain, and with none the form keeps its empty state.
     */
    public void getClassesExpenseDetails(String expenseId){
        ExpenseCategoryDbAdapter expenseEntry=new ExpenseCategoryDbAdapter(UpdateExpenseCategory.this);
        expenseEntry.open();

        //get expense details
        Cursor c=expenseEntry.showExpenseDetails(expenseId);

        //loop thru'out the rows & display their data
        while(c.moveToNext()){
            categoryNameEditText.setText(c.getString(c.getColumnIndex("expense_name")));
            remarksEditText.setText(c.getString(c.getColumnIndex("expense_remarks")));
            frequencySpinner.setSelection(frequencyOptions.indexOf(c.getString(c.getColumnIndex("expense_frequency"))));
            startDate=c.getString(c.getColumnIndex("expense_start_date"));
            startDateEditText.setText(c.getString(c.getColumnIndex("expense_start_date")).toString());
            startTime=c.getString(c.getColumnIndex("expense_time"));

            // The stored start date is parsed back into the 1-based selected fields, so a save
            // without picking a new date still schedules from it; a parse failure leaves the
            // earlier values.
            if(!startDate.equals("")){
                try {
                    String calendar[]=startDate.split("-");
                    selectedYear=Integer.parseInt(calendar[0].trim());
                    selectedMonth=Integer.parseInt(calendar[1].trim());
                    selectedDay=Integer.parseInt(calendar[2].trim());

                }
                catch (Exception e){}
            }

            timeEditText.setText(startTime);
            // Anything other than the text "true", ignoring case, including null, leaves the box
            // unchecked.
            sunCheckBox.setChecked(Boolean.parseBoolean(c.getString(c.getColumnIndex("expense_week_sun"))));
            monCheckBox.setChecked(Boolean.parseBoolean(c.getString(c.getColumnIndex("expense_week_mon"))));
            tueCheckBox.setChecked(Boolean.parseBoolean(c.getString(c.getColumnIndex("expense_week_tue"))));
            wedCheckBox.setChecked(Boolean.parseBoolean(c.getString(c.getColumnIndex("expense_week_wed"))));
            thuCheckBox.setChecked(Boolean.parseBoolean(c.getString(c.getColumnIndex("expense_week_thus"))));
            friCheckBox.setChecked(Boolean.parseBoolean(c.getString(c.getColumnIndex("expense_week_fri"))));
            satCheckBox.setChecked(Boolean.parseBoolean(c.getString(c.getColumnIndex("expense_week_sat"))));
        }
        c.close();
        expenseEntry.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes the screen without saving or setting a result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
