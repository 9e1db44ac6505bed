/*
 * Shows one editable row per SMS template from DataCustomSms and stores each template's text in
 * the app's main shared preferences under that template's SMS_KEY. onCreate sets up the toolbar,
 * opens the preferences and calls loadCustomSMS, which clears the list and builds each row through
 * addDynamicSMS. A row shows the stored text, or the default when nothing is stored. Saving from
 * the edit popup or confirming a reset writes the preference, then calls loadCustomSMS again so
 * every row is rebuilt from the saved values.
 */
package com.selsaria.tuitionclassmanagementsystem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class CustomSMSAct extends AppCompatActivity {

    LinearLayout broadcastSmsLayout;
    /**
     * Opened in onCreate before any row is built; every row reads from it, and the reset and save
     * listeners write to it.
     */
    SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_custom_sms);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Custom SMS Settings");
        broadcastSmsLayout = findViewById(R.id.broadcastSmsLayout);
        try {
            // The up arrow shown here sends android.R.id.home, which onOptionsItemSelected turns
            // into finish(); if no action bar is returned, the exception is logged and setup
            // continues.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(CustomSMSAct.this, android.R.color.white);
        Tools.setSystemBarLight(CustomSMSAct.this);

        // Must be assigned before loadCustomSMS, because addDynamicSMS reads stored texts from it
        // straight away; MODE_PRIVATE keeps the file to this app.
        sharedPreferences = getSharedPreferences(DataConstants.APP_MAIN_PREF, MODE_PRIVATE);
        loadCustomSMS();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is handled here, by closing this screen; any other item falls
        // through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the whole list; the order of the addDynamicSMS calls below is the order rows appear
     * on screen.
     */
    public void loadCustomSMS() {
        LinearLayout mainLayout = findViewById(R.id.customSmsLayout);
        // Without clearing first, each rebuild after a save or reset would append a second copy of
        // every row.
        mainLayout.removeAllViews();

        addDynamicSMS(DataCustomSms.RegistrationSms.SMS_KEY,
                DataCustomSms.RegistrationSms.HEADING,
                DataCustomSms.RegistrationSms.DEFAULT_SMS,
                DataCustomSms.RegistrationSms.HINT);

        addDynamicSMS(DataCustomSms.FeeReminderSms.SMS_KEY,
                DataCustomSms.FeeReminderSms.HEADING,
                DataCustomSms.FeeReminderSms.DEFAULT_SMS,
                DataCustomSms.FeeReminderSms.HINT);

        addDynamicSMS(DataCustomSms.FeeReceiptSms.SMS_KEY,
                DataCustomSms.FeeReceiptSms.HEADING,
                DataCustomSms.FeeReceiptSms.DEFAULT_SMS,
                DataCustomSms.FeeReceiptSms.HINT);

        addDynamicSMS(DataCustomSms.AttendanceSms.SMS_KEY,
                DataCustomSms.AttendanceSms.HEADING,
                DataCustomSms.AttendanceSms.DEFAULT_SMS,
                DataCustomSms.AttendanceSms.HINT);

        addDynamicSMS(DataCustomSms.ExamDataSms.SMS_KEY,
                DataCustomSms.ExamDataSms.HEADING,
                DataCustomSms.ExamDataSms.DEFAULT_SMS,
                DataCustomSms.ExamDataSms.HINT);

        addDynamicSMS(DataCustomSms.EnquiryAddSms.SMS_KEY,
                DataCustomSms.EnquiryAddSms.HEADING,
                DataCustomSms.EnquiryAddSms.DEFAULT_SMS,
                DataCustomSms.EnquiryAddSms.HINT);

    }

    /**
     * Inflates one row, fills its key, heading, current text and hint, wires the reset icon and
     * the row click, then appends it; the parameters are final so the anonymous listeners can
     * capture them.
     */
    public void addDynamicSMS(final String key, final String heading, final String defaultSms, final String hint) {

        LinearLayout main = findViewById(R.id.customSmsLayout);

        // Inflated without a parent; the row is attached to the list only at the end through
        // addView.
        final LinearLayout smsItemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_sms_list, null);

        ((TextView) smsItemLayout.findViewById(R.id.smsKeyTextView)).setText(key);

        ((TextView) smsItemLayout.findViewById(R.id.smsHeadingTextView)).setText(heading);

        ((TextView) smsItemLayout.findViewById(R.id.customSMSTextView)).setText(sharedPreferences.getString(key, defaultSms));

        ((TextView) smsItemLayout.findViewById(R.id.smsHintTextView)).setText(hint);

        ((ImageView) smsItemLayout.findViewById(R.id.resetIMV)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset asks for confirmation first; only YES overwrites the stored text.
                AlertDialog.Builder builder = new AlertDialog.Builder(CustomSMSAct.this, R.style.MyDialogTheme);
                builder.setTitle("Reset to default");
                builder.setMessage("Are you sure?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // The default text is stored explicitly rather than removing the key, so
                        // getString returns the same text either way.
                        editor.putString(key, defaultSms);
                        // commit writes synchronously, so the loadCustomSMS call that follows
                        // reads the new value.
                        editor.commit();

                        // Rebuilding the list makes this row show the default text.
                        loadCustomSMS();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Canceled.
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        // open an editor popup for the message when the item is clicked
        smsItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(CustomSMSAct.this);
                // Not cancelable, so the popup closes only through its two buttons.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.popup_custom_sms);

                final EditText text = dialog.findViewById(R.id.smsEditText);
                // Prefilled with the stored text (or the default), and the cursor is placed after
                // the last character.
                text.setText(sharedPreferences.getString(key, defaultSms));
                text.setSelection(text.getText().length());
                ((TextView) dialog.findViewById(R.id.smsHintTV)).setText(hint);
                ((TextView) dialog.findViewById(R.id.smsHeadingTV)).setText(heading);

                // okBT closes the popup without writing anything, so edits made in the text field
                // are discarded.
                Button okBT = dialog.findViewById(R.id.okBT);
                okBT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // payBT saves the edited text as is; an emptied field stores "" and that row then
                // shows nothing, because getString returns the stored value instead of the
                // default.
                Button payBT = dialog.findViewById(R.id.payBT);
                payBT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(key, text.getText().toString());
                        editor.commit();

                        loadCustomSMS();

                        dialog.dismiss();
                    }
                });

                // Set before show() so the popup spans the screen width and is only as tall as its
                // content.
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.show();

            }
        });

        // add the item to the list layout
        main.addView(smsItemLayout);

    }

}
