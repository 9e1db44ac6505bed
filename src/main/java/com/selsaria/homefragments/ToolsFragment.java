/*
 * Shows a set of tool tiles and sends each one to its own screen. Every tile except the two help
 * tiles is gated by a subscription test. onCreateView binds the tiles through ButterKnife, stores
 * the preference objects in static fields and attaches the click handlers. Each gated handler
 * calls checkSubscrption and then either starts the tool's activity or shows subscriptionAlert,
 * which offers the subscribe screen. checkSubscrption reads dates saved as dd/MM/yyyy strings from
 * the shared SharedPrefHelper, so it depends on onCreateView having run first.
 */
package com.selsaria.homefragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsaria.DataBackup.BackupTypeAct;
import com.selsaria.tuitionbatch_management.StudentBatchesAttendanceList;
import com.selsaria.tuitionbatch_management.StudentBatchesBrodcastList;
import com.selsaria.tuitionbatch_management.StudentBatchesIDList;
import com.selsaria.tuitionclassmanagementsystem.CustomSMSAct;
import com.selsaria.tuitionclassmanagementsystem.InstallApp;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.SubscribeAct;
import com.selsaria.tuitionenquiries.EnquiryList;
import com.selsaria.tuitionstudent_manager.StudentBirthDayList;

import epic.education.tuitionapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateUtils;

public class ToolsFragment extends Fragment {

    /**
     * Set by ToolsFragment_ViewBinding when ButterKnife.bind runs, and set back to null by its
     * unbind.
     */
    @BindView(R.id.studentidcard)
    LinearLayout studentidcard;
    @BindView(R.id.enquirymanager)
    LinearLayout enquirymanager;
    @BindView(R.id.todaybirthday)
    LinearLayout todaybirthday;
    @BindView(R.id.broadcastattendance)
    LinearLayout broadcastattendance;
    @BindView(R.id.broadcastmsg)
    LinearLayout broadcastmsg;
    @BindView(R.id.smssetting)
    LinearLayout smssetting;
    @BindView(R.id.localbackup)
    LinearLayout localbackup;
    @BindView(R.id.hindhelp)
    LinearLayout hindhelp;
    @BindView(R.id.englishhelp)
    LinearLayout englishhelp;
    /**
     * Static, so all instances share these, and each onCreateView replaces them with fresh
     * objects.
     */
    public static SharedPreferences sp;

    /**
     * checkSubscrption reads every date from this helper, so calling it before any onCreateView
     * has assigned this field dereferences null.
     */
    public static SharedPrefHelper dataprocessor;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tools_layout, container, false);
        // Must come before the listeners below, because it assigns the tile fields they are
        // attached to.
        ButterKnife.bind(this, view);
        sp = getActivity().getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(getContext());


        // Each tool tile follows this pattern and re-evaluates the subscription on every tap, so a
        // trial that lapses while the screen is open blocks the next tap.
        enquirymanager.setOnClickListener(v -> {
            if (!checkSubscrption()) {
                subscriptionAlert();
            } else {
                startActivity(new Intent(getContext(), EnquiryList.class));
            }
        });

        localbackup.setOnClickListener(v -> {
            if (!checkSubscrption()) {
                subscriptionAlert();
            } else {
                startActivity(new Intent(getContext(), BackupTypeAct.class));
            }
        });

        todaybirthday.setOnClickListener(v -> {
            if (!checkSubscrption()) {
                subscriptionAlert();
            } else {
                startActivity(new Intent(getContext(), StudentBirthDayList.class));
            }
        });
        studentidcard.setOnClickListener(v -> {
            if (!checkSubscrption()) {
                subscriptionAlert();
            } else {
                startActivity(new Intent(getContext(), StudentBatchesIDList.class));
            }
        });
        broadcastattendance.setOnClickListener(v -> {
            if (!checkSubscrption()) {
                subscriptionAlert();
            } else {
                startActivity(new Intent(getContext(), StudentBatchesAttendanceList.class));
            }
        });
        broadcastmsg.setOnClickListener(v -> {
            if (!checkSubscrption()) {
                subscriptionAlert();
            } else {
                startActivity(new Intent(getContext(), StudentBatchesBrodcastList.class));
            }
        });
        smssetting.setOnClickListener(v -> {
            if (!checkSubscrption()) {
                subscriptionAlert();
            } else {
                startActivity(new Intent(getContext(), CustomSMSAct.class));
            }
        });

        // The help tiles skip the subscription test and open a playlist through ACTION_VIEW, so
        // the system picks the app that shows it.
        hindhelp.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);

            String url = "https://www.youtube.com/playlist?list=PL1SIJe_X6EFs0cqD-CWM4T9X2l363MD5p";
            i.setData(Uri.parse(url));
            startActivity(i);
        });

        englishhelp.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);

            String url = "https://www.youtube.com/playlist?list=PL1SIJe_X6EFv6gcjq6_742fXbA0VWC4h0";
            i.setData(Uri.parse(url));
            startActivity(i);
        });

        // The returned value is not kept here; the call only produces the log output, and each tap
        // checks again.
        checkSubscrption();

        return view;
    }


    public void installapp(View v) {

        // On devices below API 26 the method takes no action at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getContext().getPackageManager().canRequestPackageInstalls();
            if (!b) {
                Toast.makeText(getContext(), "Please Allow", Toast.LENGTH_LONG).show();
                //this will open settings screen to allow unknow sources
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getContext().getPackageName()));
                // Nothing retries the install after the user changes the setting; they must come
                // back and trigger this method again.
                startActivity(intent);
            } else {
                startActivity(new Intent(getContext(), InstallApp.class));
            }
        }
    }

    public void subscriptionAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
        // Not cancelable, so back presses and outside taps don't dismiss it and the user must pick
        // a button. The No handler is empty, so that button only closes the dialog.
        builder.setCancelable(false);
        builder.setTitle("Subscription Expired");
        builder.setMessage("Please check your account details and upgrade the subscription. Do you want to upgrade now?");
        builder.setPositiveButton(getResources().getString(R.string.yes_button), (dialog, which) -> {
            startActivity(new Intent(getContext(), SubscribeAct.class));
        });
        builder.setNegativeButton(getResources().getString(R.string.no_button), (dialog, which) -> {

        });
        builder.create().show();
    }

    /**
     * Returns true during the first seven whole days after signupdate. After that it returns true
     * only when startdate is not the text "null" and the current time has not yet reached the
     * start of the enddate day.
     */
    public boolean checkSubscrption() {
        boolean chkSubscrption = false;
        String signupdate = dataprocessor.getString("signupdate");
        Log.e("TAG", "signupdate: " + signupdate);
        String pattern = "dd/MM/yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        Date signdate = null;
        try {
            // If parsing fails, only the stack trace is printed and signdate stays null.
            signdate = simpleDateFormat.parse(signupdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("TAG", "signupdate: " + signupdate + " signdate " + signdate);
        Date d = Calendar.getInstance().getTime();
        Log.e(" TAG", " signupdate: " + signupdate + " signdate " + signdate + " d " + d);
        long diff = d.getTime() - signdate.getTime();
        Log.e(" TAG", "d.getTime(): " + d.getTime() + " signdate.getTime() " + signdate.getTime());
        Log.e(" TAG", "signupdate: " + signupdate + " signdate " + signdate + " d " + d + " diff " + diff);
        System.out.println("Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
        Log.e(" TAG", "Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
        // convert truncates toward zero, so only whole elapsed days count. A signup on 01/03 and a
        // current time of 08/03 18:00 gives 7.75 days, which becomes 7 and is still in the trial;
        // on 09/03 the count is 8. A signupdate in the future gives a negative count, which also
        // counts as in the trial.
        long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        if (days > 7) {
            Log.e(" TAG", "Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
            // A stored startdate equal to "null", in any letter case, marks an account with no
            // subscription, so once the trial has lapsed the result is false.
            if (!dataprocessor.getString("startdate").equalsIgnoreCase("null")) {
                Date strDate = null;
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");

                try {
                    // enddate parses to midnight at the start of that day in the default time
                    // zone. For example, 10/03 becomes 10/03 00:00, so the result is true at 09/03
                    // 23:59 and false at 10/03 00:01.
                    strDate = sdf.parse(dataprocessor.getString("enddate"));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (new Date().after(strDate)) {
                    chkSubscrption = false;
                    Log.e("TAG", "new Date().after No Subscription");
                } else if (System.currentTimeMillis() > strDate.getTime()) {
                    chkSubscrption = false;
                    Log.e("TAG", "strDate.getTime() No Subscription");
                } else {
                    chkSubscrption = true;
                }
            } else {
                chkSubscrption = false;
                Date signdateadd7 = org.apache.commons.lang3.time.DateUtils.addDays(signdate, 7);
                String enddate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(signdateadd7);
            }

        } else {
            chkSubscrption = true;
            Date signdateadd7 = org.apache.commons.lang3.time.DateUtils.addDays(signdate, 7);
            String enddate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(signdateadd7);
        }
        return chkSubscrption;
    }
}
