/*
 * Sends fee reminders to students chosen from the list passed in as the "REMINDER_LIST" extra.
 * LoadData copies that list into display models and adds one checkbox row per student to
 * broadcastSmsLayout, in list order, so row i stands for reminderList entry i. SendSMS and
 * SendWhatsApp both depend on that index match. The send button opens a dialog offering WhatsApp
 * or SMS. Either way, a stored template (or a default) has its bracketed placeholders filled for
 * each checked student. SMS goes through sendSmsMsgFnc, which needs the SEND_SMS permission and
 * sets smsSent when a message is handed over.
 */
package com.selsaria.studentfees;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.selsaria.alladapters_models.BroadcastMessageListModel;
import com.selsaria.alladapters_models.StudentFeesReminderListModel;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.Tools;

import epic.education.tuitionapp.R;

import java.util.ArrayList;

public class ReminderSmsSend extends AppCompatActivity {

    /**
     * This field is static and is reassigned in every onCreate. It supplies the institute name
     * that replaces [ACADEMY_NAME].
     */
    public static SharedPrefHelper dataprocessor;
    public static SharedPreferences sp;
    LinearLayout broadcastSmsLayout;
    CheckBox selectionCheckBox;
    SharedPreferences appPrefs;
    ArrayList<BroadcastMessageListModel> broadcastMessages = new ArrayList<>();
    ArrayList<StudentFeesReminderListModel> reminderList = new ArrayList<>();
    /**
     * SendSMS clears this flag at the start and sendSmsMsgFnc sets it, so it reflects only the
     * current send run.
     */
    boolean smsSent;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.act_reminder_sms_send);

        Toolbar t1 = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(t1);
        sp = getSharedPreferences("profile_prefs", MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(ReminderSmsSend.this);
        setTitle("Reminder SMS");
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        // The cast assumes the extra is an ArrayList of reminder models. LoadData later reads it
        // on a worker thread.
        reminderList = (ArrayList<StudentFeesReminderListModel>) getIntent().getSerializableExtra("REMINDER_LIST");

        // The reminder template is read from this store under "fee_reminder_sms".
        appPrefs = getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);

        broadcastSmsLayout = findViewById(R.id.broadcastSmsLayout);
        selectionCheckBox = findViewById(R.id.selectionCheckBox);
        // This is the select-all toggle: it sets every row's checkbox to the header's new state.
        // Each child of broadcastSmsLayout is taken to be a row inflated by addDynamicStudents,
        // which contains sendSmsCB.
        selectionCheckBox.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (((CheckBox) view).isChecked()) {

                    for (int i = 0; i < broadcastSmsLayout.getChildCount(); i++) {
                        LinearLayout linearLayout = (LinearLayout) broadcastSmsLayout.getChildAt(i);
                        CheckBox sendSmsCB = (CheckBox) linearLayout.findViewById(R.id.sendSmsCB);
                        sendSmsCB.setChecked(true);
                    }
                } else {
                    for (int i = 0; i < broadcastSmsLayout.getChildCount(); i++) {
                        LinearLayout linearLayout = (LinearLayout) broadcastSmsLayout.getChildAt(i);
                        CheckBox sendSmsCB = (CheckBox) linearLayout.findViewById(R.id.sendSmsCB);
                        sendSmsCB.setChecked(false);
                    }
                }
            }
        });

        // The task runs once per creation; the rows are rebuilt only when the activity is created
        // again.
        new LoadData().execute();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void sendSmsButton(View view) {
        // Positions 0 and 1 map to the switch cases below. "Cancel" at position 2 matches no case,
        // so choosing it only closes the dialog. Its icon id 0 means no drawable is drawn.
        NewFees.Item[] items = new NewFees.Item[]
                {new NewFees.Item("WhatsApp", R.drawable.icon_whats_app),
                        new NewFees.Item("Message", R.drawable.icon_sms),
                        new NewFees.Item("Cancel", 0)};
        final NewFees.Item[] finalitems = items;
        // getView reuses the default text row and adds the item's icon to the left of its label.
        ArrayAdapter<NewFees.Item> adapter = new ArrayAdapter<NewFees.Item>(this,
                android.R.layout.simple_expandable_list_item_1,
                android.R.id.text1, items) {


            public View getView(int position, View convertView, ViewGroup parent) {
                // User super class to create the View
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v.findViewById(android.R.id.text1);

                //Put the image on the TextView
                tv.setCompoundDrawablesWithIntrinsicBounds(finalitems[position].icon, 0, 0, 0);
                // This converts 5 dp to pixels with rounding. At density 2.0, 5 × 2.0 + 0.5 =
                // 10.5, which truncates to 10 px; at density 1.5, 7.5 + 0.5 gives 8 px.
                tv.setCompoundDrawablePadding((int) (5.0f * getResources().getDisplayMetrics().density + 0.5f));

                return v;
            }
        };

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme).setTitle("Send Reminder").setAdapter(adapter, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        SendWhatsApp();
                        break;
                    case 1:
                        //Message
                        SendSMS();
                        break;
                }

            }
        });
        dialogBuilder.show();
    }

    public void SendSMS() {
        smsSent = false;
        // The stored template is used when present, otherwise this default. String.replace swaps
        // every occurrence of each placeholder, so every value passed in must be non-null;
        // String.replace throws NullPointerException on a null argument.
        String message = appPrefs.getString("fee_reminder_sms",
                "Gentle Fee Reminder. A fee of Rs. [FEES_AMOUNT] of [FEES_MONTHS] month(s) is pending for [STUDENT_NAME] ([BATCH_NAME]). Kindly clear your dues by time. Thanks and Regards [ACADEMY_NAME]");

        // The row index i is also used as the index into reminderList. This holds because LoadData
        // adds the rows in list order.
        for (int i = 0; i < broadcastSmsLayout.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) broadcastSmsLayout.getChildAt(i);
            CheckBox sendSmsCB = (CheckBox) linearLayout.findViewById(R.id.sendSmsCB);
            if (sendSmsCB.isChecked()) {
                StudentFeesReminderListModel model = reminderList.get(i);

                sendSmsMsgFnc(model.getStudentMobile(),
                        message.replace("[STUDENT_NAME]", model.getStudentName())
                                .replace("[ACADEMY_NAME]", dataprocessor.getString("institutename"))
                                .replace("[FEES_MONTHS]", model.getFeesMonthsCount())
                                .replace("[FEES_AMOUNT]", model.getPendingFees())
                                .replace("[BATCH_NAME]", model.getBatchName()));
                // This check runs after the first send attempt. If the permission is missing,
                // sendSmsMsgFnc has just shown the settings dialog (on API 23 and above) and the
                // loop stops. Later checked rows are then not tried, and the dialog is not
                // repeated.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
            }
        }
        // This shows only when at least one message was handed to the SMS manager.
        if (smsSent) {
            Toast.makeText(getApplicationContext(), "SMS Sent Successfully", Toast.LENGTH_SHORT).show();
        }
    }

    public void SendWhatsApp() {
        String message = appPrefs.getString("fee_reminder_sms",
                "Gentle Fee Reminder. A fee of Rs. [FEES_AMOUNT] of [FEES_MONTHS] month(s) is pending for [STUDENT_NAME] ([BATCH_NAME]). Kindly clear your dues by time. Thanks and Regards [ACADEMY_NAME]");

        // The template filling matches SendSMS, but each checked row opens a WhatsApp link instead
        // of sending an SMS.
        for (int i = 0; i < broadcastSmsLayout.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) broadcastSmsLayout.getChildAt(i);
            CheckBox sendSmsCB = (CheckBox) linearLayout.findViewById(R.id.sendSmsCB);
            if (sendSmsCB.isChecked()) {
                StudentFeesReminderListModel model = reminderList.get(i);

                String msg = message.replace("[STUDENT_NAME]", model.getStudentName())
                        .replace("[ACADEMY_NAME]", dataprocessor.getString("institutename"))
                        .replace("[FEES_MONTHS]", model.getFeesMonthsCount())
                        .replace("[FEES_AMOUNT]", model.getPendingFees())
                        .replace("[BATCH_NAME]", model.getBatchName());
                try {
                    // The whole message is URL-encoded before it goes into the URL.
                    String url = "https://api.whatsapp.com/send?phone=" + model.getStudentMobile() + "&text=" + Uri.encode(msg);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),
                            "WhatsApp not installed or you using Business WhatsApp",
                            Toast.LENGTH_LONG).show();
                }
            }
        }
        Toast.makeText(getApplicationContext(), "SMS Sent Successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Inflates one row from item_broadcast_sms and appends it to broadcastSmsLayout. id is the row
     * index passed in by LoadData and is shown in idTV.
     */
    public void addDynamicStudents(String id, String studentName, String mobileNumber, String className) {
        final LinearLayout parentLayout;
        final LinearLayout childLayout;
        parentLayout = (LinearLayout) findViewById(R.id.broadcastSmsLayout);
        // The row is inflated without a parent and then attached by addView below.
        childLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_broadcast_sms, null);

        TextView idTV = (TextView) childLayout.findViewById(R.id.idTV);
        TextView studentNameTV = (TextView) childLayout.findViewById(R.id.studentNameTV);
        TextView mobileNumberTV = (TextView) childLayout.findViewById(R.id.mobileNumberTV);
        CheckBox sendSmsCB = (CheckBox) childLayout.findViewById(R.id.sendSmsCB);

        idTV.setText(id);
        studentNameTV.setText(studentName);
        mobileNumberTV.setText(mobileNumber);

        parentLayout.addView(childLayout);
    }

    public void sendSmsMsgFnc(String mblNumVar, String messageT) {
        // The permission is checked again on every call, so granting it in settings takes effect
        // on the next send without reopening the screen.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            try {
                SmsManager smgr = SmsManager.getDefault();
                ArrayList<String> parts = smgr.divideMessage(messageT);
                // divideMessage splits text longer than one SMS into parts, which are sent as one
                // multipart message with no sent or delivery intents. smsSent therefore only means
                // the call returned without an exception.
                smgr.sendMultipartTextMessage(mblNumVar, null, parts, null, null);
                smsSent = true;
            } catch (Exception ErrVar) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // failing.
                Toast.makeText(getApplicationContext(), String.valueOf(ErrVar.getMessage()),
                        Toast.LENGTH_LONG).show();
                ErrVar.printStackTrace();
            }
        } else {
            // Runtime permissions exist from API 23. Below that, no dialog is shown and nothing is
            // sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        this, R.style.MyDialogTheme);
                builder.setCancelable(true);
                builder.setTitle("Permission necessary");
                builder.setMessage("Send Message permission is necessary. Please set send SMS Permission. If not found please download app from About Us\n This is required in order to use SMS@Carris services. ");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // This opens this app's page in system settings, where the SMS permission
                        // can be granted by hand.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(),
                                null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                builder.create().show();
            }
        }
    }

    public class LoadData extends AsyncTask<Void, Void, Boolean> {
        LoadData() {
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // The list is cleared first, so running the task again does not duplicate entries.
            broadcastMessages.clear();
            for (int i = 0; i < reminderList.size(); i++) {
                StudentFeesReminderListModel model = reminderList.get(i);
                // Only the fields needed to draw a row are copied. Fee amounts and month counts
                // are still read from reminderList when sending.
                broadcastMessages.add(new BroadcastMessageListModel(model.getStudentID(), model.getStudentName(),
                        model.getStudentMobile(), model.getClassName(), model.getBatchName()));
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            LinearLayout broadcastSmsLayout = (LinearLayout) findViewById(R.id.broadcastSmsLayout);
            // Old rows are removed first, so the row count equals the list size and row i keeps
            // matching entry i.
            broadcastSmsLayout.removeAllViews();

            if (broadcastMessages.size() != 0) {
                for (int j = 0; j < broadcastMessages.size(); j++) {
                    BroadcastMessageListModel model = broadcastMessages.get(j);
                    // The loop index becomes the row's id text; it is the same index SendSMS and
                    // SendWhatsApp use in reminderList.
                    addDynamicStudents(j + "", model.getStudentName(), model.getStudentNumber(), model.getClassName());
                }
            }
        }
    }
}
