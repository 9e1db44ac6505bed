/*
 * Validates a new-enquiry form, asks whether to send a welcome message, then saves the enquiry
 * and, on Yes, opens the messaging app with that text. Two preference files are used:
 * profile_prefs, read both directly and through SharedPrefHelper, gives the dial code and
 * institute name, while TuitionClassManagementSystem holds the customised message template. The
 * dial code shown beside the mobile field is the same one put in front of the stored number, so
 * the saved record, the message recipient and the screen agree. In this code saving runs only from
 * the dialog's two buttons, and the activity finishes right after.
 */
package com.selsaria.tuitionenquiries;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.databasemanager.EnquiryRegisterDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.DataCustomSms;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.MyFunctions;

import java.util.Calendar;
import java.util.Locale;

import epic.education.tuitionapp.R;

/**
 * Records one enquiry in enquiry_register as OPEN, with the mobile number behind the profile's
 * dial code, offers the enquiry_add_sms welcome message and returns RESULT_OK to EnquiryList.
 */
public class NewEnquiryDetail extends AppCompatActivity {

    /**
     * The mobile field holds only the local part; mcode shows the dial code that is put in front
     * of it.
     */
    EditText nameEditText, mobileEditText, addressEditText, topicEditText, referenceEditText,
            commentsEditText, dateEditText;
    TextView mcode;

    /**
     * sp and dataprocessor read the same profile_prefs file; classPrefs is a separate file for
     * message templates.
     */
    SharedPreferences sp, classPrefs;
    SharedPrefHelper dataprocessor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_enquiry_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        sp = getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(this);
        classPrefs = getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);

        nameEditText = findViewById(R.id.nameEditText);
        mcode = findViewById(R.id.mcode);
        mobileEditText = findViewById(R.id.mobileEditText);
        addressEditText = findViewById(R.id.addressEditText);
        topicEditText = findViewById(R.id.topicEditText);
        referenceEditText = findViewById(R.id.referenceEditText);
        commentsEditText = findViewById(R.id.commentsEditText);
        dateEditText = findViewById(R.id.dateEditText);

        // The code is shown only when stored; otherwise mcode keeps whatever the layout set, and
        // the saved number gets no prefix.
        if (sp.contains("code") && dataprocessor.getString("code") != null) {
            mcode.setText(dataprocessor.getString("code"));
        }
        // The enquiry date defaults to today and can be changed through the picker below.
        dateEditText.setText(MyFunctions.getDate());
        dateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today, not on the date already in the field.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(NewEnquiryDetail.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are zero-based, so July arrives as 6 and is written
                        // 07; Locale.US keeps ASCII digits, e.g. 2024-07-05.
                        dateEditText.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void cancelButton(View view) {
        finish();
    }

    public void saveButton(View view) {
        // Checks run name, mobile, topic and stop at the first empty one, which gets the error and
        // focus; address, reference and comments may stay empty.
        if (nameEditText.getText().toString().equals("")) {
            nameEditText.setError(getResources().getString(R.string.valid_name));
            nameEditText.requestFocus();
            return;
        }
        if (mobileEditText.getText().toString().equals("")) {
            mobileEditText.setError(getResources().getString(R.string.enter_valid_user_mobile));
            mobileEditText.requestFocus();
            return;
        }
        if (topicEditText.getText().toString().equals("")) {
            topicEditText.setError("Enter enquiry topic");
            topicEditText.requestFocus();
            return;
        }

        // Both answers save the enquiry; only Yes opens the message. Dismissing the dialog another
        // way saves nothing and leaves the form open.
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle("Alert").setMessage("Do you want to send notification message")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InsertData(true);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InsertData(false);
                    }
                })
                .show();
    }

    public void InsertData(boolean sendSMS) {
        // A stored code of +1 and typed 5550100 give +15550100; with no code the typed digits are
        // stored alone. The same string becomes the message recipient.
        String mobile = (sp.contains("code") && dataprocessor.getString("code") != null ? dataprocessor.getString("code") : "")
                + mobileEditText.getText().toString();
        String name = nameEditText.getText().toString();
        String topic = topicEditText.getText().toString();
        String date = dateEditText.getText().toString();

        ContentValues values = new ContentValues();
        values.put("student_name", name);
        values.put("student_mobile", mobile);
        values.put("student_address", addressEditText.getText().toString());
        values.put("enquiry_topic", topic);
        values.put("enquiry_reference", referenceEditText.getText().toString());
        values.put("enquiry_comments", commentsEditText.getText().toString());
        values.put("enquiry_date", date);
        values.put("enquiry_status", "OPEN");
        values.put("added_datetime", MyFunctions.getDateTime());

        EnquiryRegisterDbAdapter adapter = new EnquiryRegisterDbAdapter(this);
        adapter.open();
        adapter.insertEquiryData(values);
        adapter.close();
        Toast.makeText(this, "Enquiry Added Successfully", Toast.LENGTH_LONG).show();

        if (sendSMS) {
            // Uses the customised template when one is saved under SMS_KEY, else DEFAULT_SMS, and
            // fills each placeholder; String.valueOf turns an unset institute name into the text
            // null instead of passing null to replace.
            String text = classPrefs.getString(DataCustomSms.EnquiryAddSms.SMS_KEY, DataCustomSms.EnquiryAddSms.DEFAULT_SMS)
                    .replace(DataCustomSms.STUDENT_NAME, name)
                    .replace(DataCustomSms.ACADEMY_NAME, String.valueOf(dataprocessor.getString("institutename")))
                    .replace(DataCustomSms.ENQUIRY_TOPIC, topic)
                    .replace(DataCustomSms.DATE, date);
            // smsto: opens a messaging app with recipient and body filled in, and the user still
            // sends it. With no such app the step is skipped and the saved enquiry stays.
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
            smsIntent.putExtra("sms_body", text);
            if (smsIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(smsIntent);
            }
        }
        // RESULT_OK is set whether or not a message was offered.
        setResult(RESULT_OK);
        finish();
    }
}
