/*
 * Shows the contact screen with an up arrow and a light white system bar, and offers a help button
 * that opens a WhatsApp chat with a prefilled message. Back simply finishes the activity.
 */
package com.selsaria.tuitionclassmanagementsystem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

public class TuitionAppContactUs extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_us);
        setTitle("Contact Us");

        // getSupportActionBar returns null when the theme has no action bar; the catch lets the
        // screen open without the up arrow.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);
    }

    public void onHelpWhatsApp(View view){
        Log.e("TAG","onWhatsapp click");
        onWhatsapp();
    }

    /**
     * The message is URL-encoded for the query string and the intent is limited to the
     * com.whatsapp package, so if that app is absent startActivity throws and the catch shows the
     * toast.
     */
    public void onWhatsapp() {
        Log.e("TAG","onWhatsapp click");
        try {
            Intent sent = new Intent(Intent.ACTION_VIEW);
            String url = "https://api.whatsapp.com/send?phone=" + "+910000000000" + "&text=" + URLEncoder.encode("Hello Friend !!! I need help in Tuition App!!", "UTF-8");
            sent.setPackage("com.whatsapp");
            sent.setData(Uri.parse(url));
            startActivity(sent);
        } catch (Exception e) {

            Toast.makeText(this, "WhatsApp not installed or you using Business WhatsApp", Toast.LENGTH_LONG).show();

        }
    }
    @Override
    public void onBackPressed() {
        finish();
    }
}
