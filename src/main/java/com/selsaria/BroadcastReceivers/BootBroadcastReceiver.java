/*
 * Whenever it receives a broadcast, it reads every stored expense and registers a repeating alarm
 * for each one that sends the expense's details to ClassesExpenseAlarmReceiver. getExpenseDetails
 * loads one row at a time into the instance fields, and reSetAlarm then reads those same fields.
 * So each row's fields must be filled before reSetAlarm runs for it. The frequency value picks the
 * scheduling path: a 30-day repeat, a daily repeat, or one weekly alarm for each enabled weekday.
 * nextTrigger moves any start time that has already passed forward to the next future slot.
 */
package com.selsaria.BroadcastReceivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.selsaria.classesexpenses.ClassesExpenseAlarmReceiver;
import com.selsaria.databasemanager.ExpenseCategoryDbAdapter;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class BootBroadcastReceiver extends BroadcastReceiver {

    /**
     * These fields hold only the row being processed and are overwritten on each pass of the loop.
     */
    String expenseName,startDate,remarks,expenseId,frequency,time;
    /**
     * Year, month and day change only when a date parses completely. An empty or malformed date
     * leaves the values from the previous row, or 0 for the first row.
     */
    int spareCounter=0,day=0,month=0,year=0;
    boolean sunday,monday,tuesday,wednesday,thursday,friday,saturday;
    Context context;

    public void onReceive(Context context, Intent intent) {
        this.context=context;
        getExpenseDetails();
    }

    public void getExpenseDetails(){

        // The adapter is opened before the cursor is fetched, and the finally block closes both,
        // even when a row throws part way through.
        ExpenseCategoryDbAdapter dbHelper=new ExpenseCategoryDbAdapter(context);
        dbHelper.open();
        Cursor cursor=dbHelper.fetchAllExpenseDetails();

        try {
        while(cursor.moveToNext()) {
            expenseId=cursor.getString(cursor.getColumnIndex("expense_id"));
            expenseName=cursor.getString(cursor.getColumnIndex("expense_name"));
            frequency=cursor.getString(cursor.getColumnIndex("expense_frequency"));
            startDate=cursor.getString(cursor.getColumnIndex("expense_start_date"));
            remarks=cursor.getString(cursor.getColumnIndex("expense_remarks"));
            time=cursor.getString(cursor.getColumnIndex("expense_time"));

            // The start date is split on "-" in year, month, day order, and each part is trimmed
            // before parsing.
            String[] date=startDate.split("-");
            // An empty date skips parsing entirely, and any parse or index error is swallowed, so
            // the alarm still gets scheduled.
            if(!startDate.equals(""))
                try {
                    year=Integer.parseInt(date[0].trim());
                    month=Integer.parseInt(date[1].trim());
                    day=Integer.parseInt(date[2].trim());
                }catch (Exception e){}

            // Boolean.parseBoolean is true only for "true" in any letter case, so a null or any
            // other value disables that weekday.
            sunday=Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("expense_week_sun")));
            monday=Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("expense_week_mon")));
            tuesday=Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("expense_week_tue")));
            wednesday=Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("expense_week_wed")));
            thursday=Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("expense_week_thus")));
            friday=Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("expense_week_fri")));
            saturday=Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("expense_week_sat")));

            // The expense id becomes the PendingIntent request code. An id that is not numeric
            // throws, which ends the loop for the remaining rows.
            reSetAlarm(Integer.parseInt(expenseId));
        }
        } finally {
            cursor.close();
            dbHelper.close();
        }
    }

    public void reSetAlarm(int id){

        // The calendar starts at the current moment, so any field not set below keeps its current
        // value.
        Calendar calendar = GregorianCalendar.getInstance();

        calendar.set(Calendar.YEAR, year);
        // Calendar months count from zero, so a stored month of 3 becomes index 2.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);
        // Computes the stored date, so that a weekday set later falls in that date's week.
        calendar.getTimeInMillis();

        // A time longer than four characters, such as "09:30", is split into hour 9 and minute 30.
        // A shorter time keeps the current time of day.
        if(time.length()>4) {
            String[] timeStrings = time.split(":");
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStrings[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(timeStrings[1]));
            calendar.set(Calendar.SECOND, 0);
        }

        Intent intent = new Intent(context, ClassesExpenseAlarmReceiver.class);
        intent.putExtra("EXPENSE_ID", "" + expenseId);
        intent.putExtra("REQUEST_ID", "" + expenseId);

        intent.putExtra("EXPENSE_NAME",expenseName);
        intent.putExtra("EXPENSE_FREQUENCY",frequency);
        intent.putExtra("EXPENSE_START_DATE",startDate);
        intent.putExtra("EXPENSE_REMARKS",remarks);
        intent.putExtra("EXPENSE_TIME",time);

        // Frequency must match exactly, including case. Any other value schedules nothing.
        if(frequency.equals("Monthly"))
            atMonth(calendar,id,intent);

        if(frequency.equals("Daily"))
            daily(calendar,id,intent);

        if(frequency.equals("Weekly"))
            weekdaysCheck(calendar,id,intent);
    }

    /**
     * Each enabled day gets its own alarm, so a row with Monday and Friday enabled registers two
     * weekly alarms.
     */
    public void weekdaysCheck(Calendar calendar,int id,Intent intent){
        //Check if the days are enabled or not
        if(sunday)
            weekly(calendar, Calendar.SUNDAY,id,intent);
        if(monday)
            weekly(calendar, Calendar.MONDAY,id,intent);
        if(tuesday)
            weekly(calendar, Calendar.TUESDAY,id,intent);
        if(wednesday)
            weekly(calendar, Calendar.WEDNESDAY,id,intent);
        if(thursday)
            weekly(calendar, Calendar.THURSDAY,id,intent);
        if(friday)
            weekly(calendar, Calendar.FRIDAY,id,intent);
        if(saturday)
            weekly(calendar, Calendar.SATURDAY,id,intent);
    }

    public void atMonth(Calendar calendar,int requestId,Intent intent) {

        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // With flags 0, a matching PendingIntent for the same request code is reused. Calling
        // setRepeating again with it replaces the earlier alarm instead of adding a second one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestId, intent, 0);

        // A fixed 30 days, 2,592,000,000 ms, not a calendar month.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, nextTrigger(calendar, 30 * AlarmManager.INTERVAL_DAY),
                30 * AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    public void daily(Calendar calendar,int requestId,Intent intent) {

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestId, intent, 0);

        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, nextTrigger(calendar, AlarmManager.INTERVAL_DAY),
                AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    /**
     * A past trigger is advanced by whole intervals until it lies after now. Example: with a
     * one-day interval and a trigger 10.5 days ago, (10.5 days)/1 day truncates to 10. Adding 11
     * days puts the trigger half a day ahead.
     */
    private long nextTrigger(Calendar calendar, long interval){
        long trigger=calendar.getTimeInMillis();
        long now=System.currentTimeMillis();
        if(trigger<now)
            trigger+=((now-trigger)/interval+1)*interval;
        return trigger;
    }

    /**
     * Moves a copy of the calendar to the given weekday in the same week and pushes it a week ahead if that
     * moment has already passed.
     */
    public void weekly(Calendar calendar,int dayofWeek,int requestId,Intent intent){
        calendar=(Calendar)calendar.clone();
        // Setting DAY_OF_WEEK moves the date within the same week, as bounded by the calendar's
        // first day of the week.
        calendar.set(Calendar.DAY_OF_WEEK, dayofWeek);

        //If the date selected is before the current time then take next week's time
        if((calendar.getTimeInMillis()-System.currentTimeMillis())<0)
            calendar.add(Calendar.DAY_OF_YEAR, 7);

        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // The per-weekday action makes the intents differ under Intent matching, so up to seven
        // weekly alarms can share one request code without replacing each other. The copy leaves
        // the shared intent unchanged.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestId, new Intent(intent).setAction("WEEKDAY_" + dayofWeek), 0);

        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, nextTrigger(calendar, 7 * AlarmManager.INTERVAL_DAY),
                7 * AlarmManager.INTERVAL_DAY, alarmIntent);
    }
}
