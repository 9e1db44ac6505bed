/*
 * Handles an expense-reminder broadcast. It reads the expense details carried as string extras and
 * records them, with the current date-time, as a row in the expense alert table. It then vibrates,
 * plays the default notification sound and posts a notification that opens NewExpense when tapped.
 * The extra keys read here are the contract with whatever code builds the broadcast intent.
 */
package com.selsaria.classesexpenses;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.selsaria.databasemanager.ExpenseAlertDbAdapter;
import com.selsaria.tutionutil.MyFunctions;

import epic.education.tuitionapp.R;

/**
 * These fields hold the extras of the broadcast being handled. onReceive fills them first, then
 * reads them for the database row and the notification.
 */
public class ClassesExpenseAlarmReceiver extends BroadcastReceiver {
    String requestId,expenseId,expenseName,expenseFrequency,expenseStartDate,expenseTime,expenseRemarks;
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Expense Reminder!!!!!", Toast.LENGTH_LONG).show();


        // getStringExtra returns null for a missing key, so any absent extra reaches the alert row
        // and the notification title or text as null.
        if (intent != null) {
            expenseId = intent.getStringExtra("EXPENSE_ID");
            requestId = intent.getStringExtra("REQUEST_ID");
            expenseName = intent.getStringExtra("EXPENSE_NAME");
            expenseFrequency = intent.getStringExtra("EXPENSE_FREQUENCY");
            expenseStartDate = intent.getStringExtra("EXPENSE_START_DATE");
            expenseRemarks = intent.getStringExtra("EXPENSE_REMARKS");
            expenseTime = intent.getStringExtra("EXPENSE_TIME");

        }
        //db adapter for logging alerts


        ExpenseAlertDbAdapter tuitionExpenseAlertsDbAdapter = new ExpenseAlertDbAdapter(context);
        // The adapter is opened just before the insert and closed right after it, so the write
        // happens only while it is open.
        tuitionExpenseAlertsDbAdapter.open();

        // These keys must match the alert table's columns. ClassesExpenseAlerts reads
        // expense_alert_name, expense_alert_date and expense_alert_remarks back from the same
        // table.
        ContentValues Values = new ContentValues();
        Values.put("expense_alert_name", expenseName);
        Values.put("expense_alert_remarks", expenseRemarks);
        Values.put("expense_alert_frequency", expenseFrequency);
        Values.put("expense_alert_date", expenseStartDate);
        Values.put("expense_alert_time", expenseTime);
        // expense_alert_datetime records when the alarm actually fired. expense_alert_date and
        // expense_alert_time hold the scheduled values from the extras.
        Values.put("expense_alert_datetime", MyFunctions.getDateTime());

        tuitionExpenseAlertsDbAdapter.insertAlertData(Values);
        tuitionExpenseAlertsDbAdapter.close();

        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 2 seconds
        v.vibrate(2000);


        //Ringtone
        Uri notification = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Plays the device's default notification sound once, using the application context.
        Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(), notification);
        r.play();


        //check if screen is on
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();

        Log.e("screen on", "" + isScreenOn);


        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(expenseName)
                .setContentText(expenseRemarks);

        // Auto cancel removes the notification from the shade once the user taps it.
        notificationCompat.setAutoCancel(true);
        notificationCompat.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;


        Intent intent1 = new Intent(context,NewExpense.class);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every alarm reuse one PendingIntent. It
        // only opens NewExpense and carries no expense extras.
        PendingIntent pendingIntent= PendingIntent.getActivity(context,0,intent1,PendingIntent.FLAG_UPDATE_CURRENT);
        notificationCompat.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is fixed at 0, so a later reminder replaces an earlier one instead
        // of adding a second notification.
        notificationManager.notify(0, notificationCompat.build());

    }
}
