/*
 * Reuses the parent screen's views and state: messageInput, studentsLayout and students. It
 * changes only the title and hint, adds an empty-message check before sending, and replaces the
 * WhatsApp step.
 */
package com.selsaria.tuitionbatch_management;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsaria.alladapters_models.BroadcastMessageListModel;

import epic.education.tuitionapp.R;

/**
 * Sends a typed message to the checked students of a batch, by SMS or through WhatsApp links: the
 * homework screen's rows, select-all, chooser and SMS sending, without the homework wording.
 */
public class BroadcastSmsSend extends BroadcastHomeSmsSend {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent builds the layout first, so messageInput exists before its hint is set.
        super.onCreate(savedInstanceState);
        setTitle("Broadcast Message");
        messageInput.setHint("Type your message");
    }

    @Override
    public void sendSmsButton(View view) {
        // Only an exactly empty message is refused; a message of spaces is passed on.
        if (messageInput.getText().toString().equals("")) {
            messageInput.setError("Please enter message text");
            messageInput.requestFocus();
        } else {
            // The parent does the actual sending once the text is present.
            super.sendSmsButton(view);
        }
    }

    /** One WhatsApp link per checked student, carrying the message as it was typed. */
    @Override
    public void SendWhatsApp() {
        for (int i = 0; i < studentsLayout.getChildCount(); i++) {
            LinearLayout studentLayout = (LinearLayout) studentsLayout.getChildAt(i);
            CheckBox sendingSMSCB = (CheckBox) studentLayout.findViewById(R.id.sendSmsCB);
            if (sendingSMSCB.isChecked()) {
                TextView position = (TextView) studentLayout.findViewById(R.id.idTV);
                // The row's idTV text is an index into students, so the rows and the list must
                // stay in the same order.
                BroadcastMessageListModel temp = students.get(Integer.parseInt(position.getText().toString()));
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://api.whatsapp.com/send?phone=" + Uri.encode(temp.getStudentNumber())
                                    + "&text=" + Uri.encode(messageInput.getText().toString())));
                    startActivity(sendIntent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "WhatsApp not installed or you are using Business WhatsApp",
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
