/*
 * Shows the subscription screen and wires each of its eight plan buttons to one MyBilling purchase
 * call, with the store constant and the plan's length in months. One MyBilling object is made and
 * started in onCreate before any button is wired, and every click reuses it; the toolbar's up
 * arrow closes the screen.
 */
package com.selsaria.tuitionclassmanagementsystem;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The subscription plans: 3 months, 6 months, 1 year and 3 years, paid through Google Play or
 * Paytm. Choosing a plan starts its purchase through MyBilling.
 */
public class SubscribeAct extends AppCompatActivity {

    /**
     * Paytm plan buttons, one per length; onCreate sends each to a PAYTM purchase.
     */
    @BindView(R.id.txtpay3m) TextView txtpay3m;
    @BindView(R.id.txtpay6m) TextView txtpay6m;
    @BindView(R.id.txtpay1y) TextView txtpay1y;
    @BindView(R.id.txtpay3y) TextView txtpay3y;
    /**
     * Google Play plan buttons, wired the same way to GOOGLE_PLAY purchases.
     */
    @BindView(R.id.txt3monthg) TextView txt3monthg;
    @BindView(R.id.txt6monthg) TextView txt6monthg;
    @BindView(R.id.txt1yg) TextView txt1yg;
    @BindView(R.id.txt3yg) TextView txt3yg;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.lblDesc) TextView lblDesc;
    @BindView(R.id.lblgsub) TextView lblgsub;
    @BindView(R.id.laypaytm) LinearLayout laypaytm;
    @BindView(R.id.laygoogle) LinearLayout laygoogle;
    @BindView(R.id.lblother) TextView lblother;
    @BindView(R.id.lblother1) TextView lblother1;
    @BindView(R.id.lblpaytm) TextView lblpaytm;
    @BindView(R.id.app) ImageView app;
    @BindView(R.id.delaroy) TextView delaroy;
    @BindView(R.id.subDesc) TextView subDesc;
    @BindView(R.id.rasbita_subscribe) ImageView rasbitaSubscribe;
    @BindView(R.id.screen_main) RelativeLayout screenMain;

    MyBilling billing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_subscribe);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setTitle("Subscribe");
        // getSupportActionBar can return null when the theme gives no action bar; the catch only
        // logs, and the screen then opens without an up arrow.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        Tools.setSystemBarColor(this, android.R.color.white);
        // On Android M and later the light flag darkens the status-bar icons so they stay visible
        // on the white bar.
        Tools.setSystemBarLight(this);

        billing = new MyBilling(this);
        // Started before the listeners are set, so no purchase can be asked of it before its
        // onCreate has run.
        billing.onCreate();

        // The second argument is the length in months: 1 year passes 12 and 3 years passes 36.
        txt3monthg.setOnClickListener(v -> billing.purchase(MyBilling.GOOGLE_PLAY, 3));
        txt6monthg.setOnClickListener(v -> billing.purchase(MyBilling.GOOGLE_PLAY, 6));
        txt1yg.setOnClickListener(v -> billing.purchase(MyBilling.GOOGLE_PLAY, 12));
        txt3yg.setOnClickListener(v -> billing.purchase(MyBilling.GOOGLE_PLAY, 36));
        txtpay3m.setOnClickListener(v -> billing.purchase(MyBilling.PAYTM, 3));
        txtpay6m.setOnClickListener(v -> billing.purchase(MyBilling.PAYTM, 6));
        txtpay1y.setOnClickListener(v -> billing.purchase(MyBilling.PAYTM, 12));
        txtpay3y.setOnClickListener(v -> billing.purchase(MyBilling.PAYTM, 36));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
