/*
 * Shows the signed-in tuition account's profile and connects its menu rows to actions.
 * onCreateView inflates the layout and binds the view fields through ButterKnife. It fills the
 * text fields from values read through SharedPrefHelper, loads an academy photo from the app's
 * external files folder, and attaches click handlers. The handlers copy the tuition id, open other
 * screens, share or rate the app, request install permission, or log out. It then calls
 * checkSubscrption, which uses the stored sign-up and end dates to decide whether the account is
 * in its first week or has a current subscription, and writes the matching date into txtdate. The
 * static sp and dataprocessor are set on each onCreateView and read by the handlers and by
 * checkSubscrption, so onCreateView has to run before them.
 */
package com.selsaria.homefragments;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsaria.tuitionclassmanagementsystem.InstallApp;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.SubscribeAct;
import com.selsaria.tuitionclassmanagementsystem.TuitionAppContactUs;
import com.selsaria.tuitionclassmanagementsystem.UpdateProfileAct;
import com.selsaria.tutionutil.MyFunctions;

import de.hdodenhof.circleimageview.CircleImageView;

import epic.education.tuitionapp.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateUtils;

public class ProfileFragment extends Fragment {
    /**
     * Static, so every instance shares this handle to the "profile_prefs" file and each
     * onCreateView replaces it; it is only used to test whether an address key exists, while the
     * shown values come from dataprocessor.
     */
    public static SharedPreferences sp;
    /**
     * Static helper that supplies every displayed value and the dates checkSubscrption reads;
     * reassigned on each onCreateView.
     */
    public static SharedPrefHelper dataprocessor;
    @BindView(R.id.medicineImageIMB)
    CircleImageView medicineImageIMB;
    @BindView(R.id.lblname)
    TextView lblname;
    @BindView(R.id.txtname)
    TextView txtname;
    @BindView(R.id.lblnumber)
    TextView lblnumber;
    @BindView(R.id.txtnumber)
    TextView txtnumber;
    @BindView(R.id.lblgmail)
    TextView lblgmail;
    @BindView(R.id.txtgmail)
    TextView txtgmail;
    @BindView(R.id.lbladdress)
    TextView lbladdress;
    @BindView(R.id.txtaddress)
    TextView txtaddress;
    @BindView(R.id.txtclassesname)
    TextView txtclassesname;
    @BindView(R.id.lbldate)
    TextView lbldate;
    @BindView(R.id.txtdate)
    TextView txtdate;
    @BindView(R.id.lbltutionid)
    TextView lbltutionid;
    @BindView(R.id.txttutionid)
    TextView txttutionid;
    @BindView(R.id.tutionaccount)
    LinearLayout tutionaccount;
    @BindView(R.id.subscription)
    LinearLayout subscription;
    @BindView(R.id.contactus)
    LinearLayout contactus;
    @BindView(R.id.logoutbtn)
    LinearLayout logoutbtn;
    @BindView(R.id.ratebtn)
    LinearLayout ratebtn;
    @BindView(R.id.laytop)
    LinearLayout laytop;
    @BindView(R.id.imgcopy)
    ImageView imgcopy;
    @BindView(R.id.exlay)
    LinearLayout exlay;
    @BindView(R.id.sharebtn)
    LinearLayout sharebtn;
    @BindView(R.id.laywhatshelp)
    LinearLayout laywhatshelp;
    @BindView(R.id.layinstallapp)
    LinearLayout layinstallapp;
    @BindView(R.id.imginstall)
    ImageView imginstall;
    @BindView(R.id.txtinstall)
    TextView txtinstall;

    /**
     * Points at academy.jpg inside the Academy folder under the app's external files directory;
     * set in onCreateView and used there only to show the photo when the file exists.
     */
    File academyPhotoFile;
    String photoFileName = "";

    /**
     * Builds the profile view; binding has to finish before any listener is attached, since every
     * listener is set on a field that ButterKnife.bind fills.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_profile_layout, container, false);
        ButterKnife.bind(this, view);
        sp = getActivity().getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(getContext());
        // The id shown here and the one the copy handlers put on the clipboard come from the same
        // "tuition_id" key, but the handlers read it again at click time.
        txttutionid.setText(dataprocessor.getString("tuition_id"));
        // imgcopy and txttutionid carry identical handlers: each reads "tuition_id", puts it on
        // the clipboard as plain text labelled Tuitionid and shows a long toast in the centre of
        // the screen.
        imgcopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Tuitionid", dataprocessor.getString("tuition_id"));
                clipboard.setPrimaryClip(clip);
                Toast toast = Toast.makeText(getContext(), "Tuition Id Copied", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
        laywhatshelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a send link whose text parameter is the help message, URL-encoded as
                // UTF-8 so spaces and "!" survive; UTF-8 is a charset every Java platform must
                // support, so the catch branch is not expected to run.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String url = "https://api.whatsapp.com/send?phone=+910000000000&text=";
                try {
                    String message = "Hello Friend !!! I need help in Tuition App!!";
                    url += URLEncoder.encode(message, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Limiting the intent to the com.whatsapp package sends the link straight to that
                // app, not to a browser or a chooser.
                intent.setPackage("com.whatsapp");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        txttutionid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Tuitionid", dataprocessor.getString("tuition_id"));
                clipboard.setPrimaryClip(clip);
                Toast toast = Toast.makeText(getContext(), "Tuition Id Copied", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
        // This listener is replaced by the one set on ratebtn near the end of onCreateView, so a
        // click opens the https form of the store link, not this http one.
        ratebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName()));
                startActivity(intent);
            }
        });
        sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares plain text made of a fixed phrase, the app_name string and a store link
                // built from this app's package name; createChooser makes the system ask which app
                // to send it with every time.
                String appLink = "http://play.google.com/store/apps/details?id=" + getContext().getPackageName();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "I Found Amazing App About Tuition Classes Management : " + getResources().getString(R.string.app_name) + " " + appLink);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share link using"));
            }
        });
        tutionaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), UpdateProfileAct.class);
                startActivity(intent);
            }
        });

        subscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), SubscribeAct.class);
                startActivity(i);
            }
        });

        // txtinstall, imginstall and layinstallapp share this logic. From API 26 an app needs the
        // user's per-app permission to install packages. Without it, the handler shows a toast and
        // opens this app's unknown-sources settings page; with it, InstallApp starts. Below API 26
        // the click does nothing.
        txtinstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean isAllowed = getContext().getPackageManager().canRequestPackageInstalls();
                    if (!isAllowed) {
                        Toast.makeText(getContext(), "Please Allow", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(
                                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getContext().getPackageName())));
                    } else {
                        Intent in = new Intent(getContext(), InstallApp.class);
                        startActivity(in);
                    }
                }

            }
        });

        imginstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean isAllowed = getContext().getPackageManager().canRequestPackageInstalls();
                    if (!isAllowed) {
                        Toast.makeText(getContext(), "Please Allow", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(
                                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getContext().getPackageName())));
                    } else {
                        Intent in = new Intent(getContext(), InstallApp.class);
                        startActivity(in);
                    }
                }

            }
        });
        layinstallapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean isAllowed = getContext().getPackageManager().canRequestPackageInstalls();
                    if (!isAllowed) {
                        Toast.makeText(getContext(), "Please Allow", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(
                                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getContext().getPackageName())));
                    } else {
                        Intent in = new Intent(getContext(), InstallApp.class);
                        startActivity(in);
                    }
                }

            }
        });

        // The photo is looked up at TuitionApp/Academy/academy.jpg under the app's own external
        // files directory, which getExternalFilesDir creates if it is missing.
        String path = String.valueOf(getActivity().getExternalFilesDir("/TuitionApp"));
        File folder = new File("" + path);
        String path1 = String.valueOf(getActivity().getExternalFilesDir("/TuitionApp/Academy"));
        File folder1 = new File("" + path1);
        photoFileName = "academy.jpg";
        academyPhotoFile = new File(folder1, photoFileName);
        // Only an existing file is decoded; otherwise the layout's default image stays. decodeFile
        // returns null for a file it can't decode.
        if (academyPhotoFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(academyPhotoFile.toString());
            if (academyPhotoFile.exists()) {
                medicineImageIMB.setImageBitmap(myBitmap);
            }
        }
        // The address is set only when profile_prefs has an address key, so otherwise txtaddress
        // keeps its layout text; the four fields below are set every time with whatever the helper
        // returns.
        if (sp.contains("address")) {
            txtaddress.setText(dataprocessor.getString("address"));
        }
        txtname.setText(dataprocessor.getString("name"));
        txtgmail.setText(dataprocessor.getString("emailid"));
        txtclassesname.setText(dataprocessor.getString("institutename"));
        txtnumber.setText(dataprocessor.getString("mobilenumber"));

        contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), TuitionAppContactUs.class);
                startActivity(i);
            }
        });

        logoutbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for confirmation. Logout wipes the stored preferences and closes the task;
                // No, or a tap outside since the dialog is cancelable, only dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
                builder.setMessage("Are You Sure????");
                builder.setCancelable(true);
                builder.setPositiveButton(
                        "Logout",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)

                            {
                                // Wipe every shared preferences file of the app
                                File dir = new File(getContext().getApplicationInfo().dataDir, "shared_prefs");
                                // Each file name in the app's shared_prefs directory is passed to
                                // MyFunctions.clearPreferences and then the file itself is
                                // deleted.
                                String[] children = dir.list();
                                for (String s : children) {
                                    MyFunctions.clearPreferences(getContext(), s);
                                    File f = new File(dir, s);
                                    f.delete();
                                }
                                // profile_prefs is cleared again through the SharedPreferences API
                                // after the files are deleted, so the copy this process keeps in
                                // memory is emptied as well.
                                getContext().getSharedPreferences("profile_prefs", Context.MODE_PRIVATE).edit().clear().apply();
                                dialog.cancel();
                                // finishAffinity, available from API 16, closes this activity and
                                // every activity below it in the same task; on older versions only
                                // the current activity finishes.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    getActivity().finishAffinity();
                                } else
                                    getActivity().finish();
                            }
                        });
                builder.setNeutralButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        });

        // Replaces the ratebtn listener set earlier; the store page opens through an https link
        // built from this app's package name.
        ratebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName()));
                startActivity(intent);

            }
        });
        // Runs last, after txtdate is bound and dataprocessor is set, both of which it needs.
        checkSubscrption();
        return view;
    }

    /**
     * Returns true while the account is within seven whole days of its signupdate or holds an
     * enddate not yet reached, and false otherwise. Dates are stored as dd/MM/yyyy text and parse
     * to midnight at the start of that day. TimeUnit.DAYS.convert truncates, so a gap of 7 days 23
     * hours counts as 7 and stays in the trial branch, while a gap of 8 days counts as 8 and moves
     * on to the subscription check.
     */
    public boolean checkSubscrption() {
        String signupdate = dataprocessor.getString("signupdate");
        Log.e("TAG", "signupdate: " + signupdate);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date signdate = null;
        try {
            signdate = format.parse(signupdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("TAG", "signupdate: " + signupdate + " signdate " + signdate);
        Calendar cal = Calendar.getInstance();
        Date d = cal.getTime();
        Log.e(" TAG", " signupdate: " + signupdate + " signdate " + signdate + " d " + d);
        // Current instant minus the sign-up instant, in milliseconds; it is negative if signupdate
        // lies in the future, which also lands in the trial branch.
        long diff = d.getTime() - signdate.getTime();
        Log.e(" TAG", "d.getTime(): " + d.getTime() + " signdate.getTime() " + signdate.getTime());
        Log.e(" TAG", "signupdate: " + signupdate + " signdate " + signdate + " d " + d + " diff " + diff);
        System.out.println("Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
        Log.e(" TAG", "Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
        // Past the first 7 days after sign-up, the subscription end date decides
        if (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) > 7) {
            Log.e(" TAG", "Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
            // A startdate stored as the literal word null, in any case, means no subscription
            // exists; the trial is then over, so txtdate shows sign-up plus seven days and the
            // result is false.
            if (!dataprocessor.getString("startdate").equalsIgnoreCase("null")) {
                SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date strDate = null;
                try {
                    // enddate parses to midnight at the start of that day, so the subscription
                    // counts as expired from then on: during the end date itself the method
                    // already returns false.
                    strDate = format1.parse(dataprocessor.getString("enddate"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (new Date().after(strDate)) {
                    Log.e("TAG", "new Date().after No Subscription");
                    txtdate.setText(dataprocessor.getString("enddate"));
                    return false;
                }
                if (System.currentTimeMillis() > strDate.getTime()) {
                    Log.e("TAG", "strDate.getTime() No Subscription");
                    txtdate.setText(dataprocessor.getString("enddate"));
                    return false;
                }
                // Subscription still running: show its end date and report true.
                txtdate.setText(dataprocessor.getString("enddate"));
                return true;
            } else {
                // DateUtils.addDays returns a new Date seven days after signdate and leaves
                // signdate unchanged; it marks when the trial ended.
                Date newDate = DateUtils.addDays(signdate, 7);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                String date = dateFormat.format(newDate);
                txtdate.setText(date);
                return false;
            }
        } else {
            // Within the trial the method returns true without touching txtdate, so that field
            // keeps its layout text.
            Date newDate = DateUtils.addDays(signdate, 7);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            String date = dateFormat.format(newDate);
            return true;
        }
    }

    /**
     * Shows a non-cancellable dialog offering to open SubscribeAct. Back and outside taps don't
     * close it, only its two buttons do, and the negative button does nothing else.
     */
    public void subscriptionAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
        builder.setCancelable(false);
        builder.setTitle("Subscription Expired");
        builder.setMessage("Please check your account details and upgrade the subscription. Do you want to upgrade now?");
        builder.setPositiveButton(getResources().getString(R.string.yes_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(getContext(), SubscribeAct.class);
                startActivity(i);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

}
