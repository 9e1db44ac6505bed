/*
 * Main home screen of the tuition app: it runs the EasyLock passcode check, requests any missing
 * runtime permissions, shows the dashboard fragment, and routes bottom-navigation tabs, drawer
 * items and layout button clicks to the feature screens. Most feature entry points first call
 * checkSubscrption, which allows a 7-day trial from the stored sign-up date and then compares the
 * stored subscription end date with now; a false result opens subscriptionAlert instead of the
 * screen. State is shared through the static sp and dataprocessor fields, which onCreate assigns
 * and onResume, the drawer handler and checkSubscrption read later, so onCreate must run before
 * any of them. Back press offers exit, a local database backup (performBackup, then LoadData
 * rescans the backup folder) or rating. Logout empties and deletes every shared-preferences file
 * and closes the task.
 */
package com.selsaria.tuitionclassmanagementsystem;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsaria.DataBackup.BackupTypeAct;
import com.selsaria.DataBackup.GoogleDriveBackupAct;
import com.selsaria.alladapters_models.LocalDataBackupListModel;
import com.selsaria.classesexpenses.ClassesExpenseMain;
import com.selsaria.databasemanager.DatabaseHelper;
import com.selsaria.homefragments.DashboardFragment;
import com.selsaria.homefragments.ProfileFragment;
import com.selsaria.homefragments.ToolsFragment;
import com.selsaria.studentattendance.SelectBatch;
import com.selsaria.studentfees.StudentFeesMain;
import com.selsaria.studentperformance.ChoosePerformanceBatch;
import com.selsaria.studentreports.MainReportOption;
import com.selsaria.tuitionbatch_management.StudentBatchesAttendanceList;
import com.selsaria.tuitionbatch_management.StudentBatchesBrodcastList;
import com.selsaria.tuitionbatch_management.StudentBatchesHomeBrodcastList;
import com.selsaria.tuitionbatch_management.StudentBatchesIDList;
import com.selsaria.tuitionbatch_management.StudentBatchesList;
import com.selsaria.tuitionenquiries.EnquiryList;
import com.selsaria.tuitionstaffmanager.StaffOption;
import com.selsaria.tuitionstudent_manager.StudentBirthDayList;
import com.selsaria.tuitionstudent_manager.StudentList;
import com.selsaria.tutionutil.MyFunctions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.utils.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateUtils;

import p32929.easypasscodelock.Utils.EasyLock;
import p32929.passcodelock.MainActivity;

/**
 * Serves as the drawer's listener through onNavigationItemSelected, while the bottom navigation
 * bar gets a separate anonymous listener inside onCreate.
 */
public class TuitionHome extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public static MyBilling mb;
    @BindView(R.id.top)
    RelativeLayout top;
    @BindView(R.id.applock)
    ImageView applock;
    @BindView(R.id.bottomNavigationView)
    BottomNavigationView bottomNavigationView;
    @BindView(R.id.fragment_container)
    FragmentContainerView fragmentContainer;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.txtappname)
    TextView txtappname;

    SharedPreferences classPrefs;
    /**
     * Static handle to the "profile_prefs" file; this class only tests it for the presence of the
     * "address" key, while the stored values themselves are read through dataprocessor.
     */
    public static SharedPreferences sp;

    /**
     * Built once in onCreate and shown and dismissed by LoadData around the scan of the backup
     * folder.
     */
    public ProgressDialog mProgress;
    ProgressDialog downloadProgress;
    /**
     * Kept so AddressAlert can tell whether its prompt is already on screen; onCreate and onResume
     * both run the address check during one startup, and without this reference two identical
     * dialogs would stack.
     */
    AlertDialog addressDialog;

    int pendingCode = 3456;
    /**
     * Rebuilt by each LoadData run: cleared on the background thread, then refilled on the main
     * thread with one entry per file in the local backup folder.
     */
    ArrayList<LocalDataBackupListModel> localBackups = new ArrayList<>();



    /**
     * Every string this class reads from preferences (address, signupdate, startdate, enddate,
     * tuition_id) comes through this helper; results are compared with the literal text "null"
     * rather than a null reference, and equals is called directly on them.
     */
    public static SharedPrefHelper dataprocessor;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lock colour is set ahead of EasyLock.checkPassword so the setting is already in
        // place when the check runs.
        EasyLock.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mProgress = new ProgressDialog(this);
        mProgress.setTitle(getResources().getString(R.string.loading_info));
        mProgress.setMessage(getResources().getString(R.string.please_wait));

        // Created only for what its constructor does; the instance is not stored.
        new FileUtils(this);

        EasyLock.checkPassword(this);


         // Both statics are assigned here, before any other method of this class can read them.
         sp = getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
         dataprocessor = new SharedPrefHelper(TuitionHome.this);

        // Each permission not yet granted is collected so a single request covers all of them.
        int networkPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.INTERNET);
        int readPermissiom = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int sendSms = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);


        List<String> listPermissionsNeeded = new ArrayList<>();
        if (networkPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.INTERNET);
        }
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPermissiom != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
        }
        if (sendSms != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.SEND_SMS);
        }
        // With nothing missing no request is made; for example, if only CAMERA and SEND_SMS are
        // denied, the request array holds just those two names, under request code 1.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
        }

        mb = new MyBilling(TuitionHome.this);
        mb.onCreate();

        // The layout must be inflated before ButterKnife.bind and the nav_view lookup below, since
        // both search the inflated view tree.
        setContentView(R.layout.act_main_menu);

        ButterKnife.bind(this);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);


        downloadProgress = new ProgressDialog(this);
        downloadProgress.setMessage("wait while downloading");
        downloadProgress.setCancelable(false);


        // A missing key and a stored text "null" both count as no address and raise the prompt.
        if (!sp.contains("address")) {
            AddressAlert();
        } else {
            if (dataprocessor.getString("address").equals("null")) {
                AddressAlert();
            }
        }

        classPrefs = getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);


        // Its boolean result is discarded here; the feature handlers call it again each time they
        // need it.
        checkSubscrption();


        // Only on a fresh start: after a configuration change the fragment manager restores the
        // fragment that was showing, and replacing it here would jump back to the dashboard.
        if (savedInstanceState == null) {

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new DashboardFragment())
                    .commit();
        }
        // Navigation View Item Selection Listener
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    // Each tab sets the toolbar title and builds a new fragment instance, so a
                    // fragment's state is not carried over when the user switches away and back.
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        Fragment fragment = null;
                        switch (item.getItemId()) {
                            case R.id.item_dashboard:
                                txtappname.setText("My Dashboard");
                                fragment = new DashboardFragment();
                                break;
                            case R.id.item_profile:
                                txtappname.setText("Profile");
                                fragment = new ProfileFragment();
                                break;
                            case R.id.item_tools:
                                txtappname.setText("Tools");

                                fragment = new ToolsFragment();
                                break;

                        }
                        assert fragment != null;
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container, fragment)
                                .commit();
                        return true;
                    }
                });

        // Opens the passcode-lock library's settings screen, the same target as the action_lock
        // toolbar menu item.
        applock.setOnClickListener(view -> {

            startActivity(new Intent(TuitionHome.this, MainActivity.class));


        });

    }

    /**
     * Like the other gated handlers, it calls checkSubscrption on every tap, so trial and expiry
     * are re-evaluated at click time rather than cached from startup.
     */
    public void onHomework(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(this, StudentBatchesHomeBrodcastList.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeated on every resume so the prompt comes back when the user returns from
        // UpdateProfileAct without having saved an address.
        if (!sp.contains("address")) {
            AddressAlert();
        } else {
            if (dataprocessor.getString("address").equals("null")) {
                AddressAlert();
            }
        }

    }

    /**
     * An open drawer is closed first; otherwise the default back behaviour is replaced by a
     * dialog, so the activity only finishes through its Exit button.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {

            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            long currentTime = System.currentTimeMillis();

            AlertDialog.Builder builder = new AlertDialog.Builder(TuitionHome.this, R.style.MyDialogTheme);
            builder.setMessage("Thank you for joining us. We will provide better as much as possible for all users. Please Rate us by click below button.");
            builder.setCancelable(true);
            builder.setPositiveButton(
                    "Exit",
                    (DialogInterface dialog, int id) -> {
                        finish();

                    });
            builder.setNeutralButton(
                    "BackUp",
                    (DialogInterface dialog, int id) -> {
                        // Runs the backup straight from the dialog button, then lets LoadData
                        // refresh the list of backup files.
                        performBackup();

                    });
            builder.setNegativeButton("Rate Us",
                    (DialogInterface dialog, int id) -> {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(intent);

                    });
            AlertDialog alert = builder.create();
            alert.show();


        }
    }

    /**
     * Builds the folder chain one level at a time, because mkdir only creates the last element of
     * a path whose parent already exists.
     */
    public void performBackup() {
        String DIR = String.valueOf(getExternalFilesDir("/TuitionApp"));
        File file = new File(DIR + "");
        file.mkdir();

        String DIR1 = String.valueOf(getExternalFilesDir("/TuitionApp/Backup"));
        File file1 = new File(DIR1 + "");
        file1.mkdir();

        String DIR2 = String.valueOf(getExternalFilesDir("/TuitionApp/Backup/LocalBackup"));
        File file2 = new File(DIR2 + "");
        file2.mkdir();

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");

        String fileOut = "TuitionApp" + ".db";

        // The file name is the same on every run, so each backup targets the same path inside
        // LocalBackup.
        File backupDB = new File(DIR2 + "", "" + fileOut);

        // A separate helper instance is opened just for the copy and closed right after it.
        DatabaseHelper instance = new DatabaseHelper(TuitionHome.this);
        instance.backup(backupDB.getAbsolutePath());

        instance.close();

        // Started after the copy has returned, so the folder listing in onPostExecute includes the
        // new file.
        new LoadData().execute();

    }



    /**
     * No-argument form used by the drawer handler; BatchBroadcast(View) does the same for layout
     * clicks.
     */
    public void BatchBroadcast1() {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getApplicationContext(), StudentBatchesBrodcastList.class));
        }
    }

    public void BatchBroadcast(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getApplicationContext(), StudentBatchesBrodcastList.class));
        }
    }

    public void BatchStudentID(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getApplicationContext(), StudentBatchesIDList.class));
        }
    }

    /**
     * Drawer-side twin of BatchStudentID(View), with the same subscription gate and target screen.
     */
    public void BatchStudentID1() {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getApplicationContext(), StudentBatchesIDList.class));
        }
    }

    /**
     * From API 26 installing packages needs the per-app unknown-sources grant; without it the user
     * is sent to that settings page for this package and must tap again after allowing. Below API
     * 26 the method does nothing.
     */
    public void installapp(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                Toast.makeText(TuitionHome.this, "Please Allow", Toast.LENGTH_LONG).show();
                startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())));
            } else {
                startActivity(new Intent(TuitionHome.this, InstallApp.class));
            }
        }
    }

    /**
     * The first else-if chain covers account, id copy, subscription, videos and help, and later
     * ids are tested with separate ifs; resource ids are distinct, so at most one branch acts. The
     * drawer is closed and true returned for every item, matched or not.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Items in Navigation Drawer Menu
        int id = menuItem.getItemId();

        if (id == R.id.my_account) {
            startActivity(new Intent(this, UpdateProfileAct.class));
        } else if (id == R.id.tuitionid) {
            // Copies the tuition id as plain text labelled "Tuitionid" and confirms with a toast
            // centred on screen.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Tuitionid", dataprocessor.getString("tuition_id"));
            clipboard.setPrimaryClip(clip);
            Toast toast = Toast.makeText(this, "Tuition Id Copied", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (id == R.id.subscription) {
            startActivity(new Intent(this, SubscribeAct.class));
        } else if (id == R.id.hyoutube) {
            Intent my = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=VIDEO_ID_1&list=PLAYLIST_ID_1"));
            startActivity(my);
        } else if (id == R.id.iyoutube) {
            Intent my = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=VIDEO_ID_2&list=PLAYLIST_ID_2"));
            startActivity(my);
        } else if (id == R.id.help) {
            // The greeting is URL-encoded into the text parameter, so spaces become '+' and '!'
            // becomes %21. setPackage limits the intent to WhatsApp; if no matching app can handle
            // it, startActivity throws ActivityNotFoundException.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);

            String url = "https://api.whatsapp.com/send?phone=" +  "+15555550123" + "&text=";
            try {
                url += URLEncoder.encode("Hello Friend !!! I need help in Tuition App!!", "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sendIntent.setPackage("com.whatsapp");
            sendIntent.setData(Uri.parse(url));
            startActivity(sendIntent);
        }
        if (id == R.id.contactus) {
            startActivity(new Intent(this, TuitionAppContactUs.class));

        }
        // Shares a plain-text store link through the system chooser, so the user picks the target
        // app each time.
        if (id == R.id.shareapp) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "I Recommand this App With Tuition Classes Management Please consider Using \nhttp://play.google.com/store/apps/details?id=" + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share link using"));

        } else if (id == R.id.rateapp) {
            Intent my = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(my);
        }

        // The drawer entries from here on either repeat the subscription gate inline or call the
        // no-argument twins of the layout click handlers.
        if (id == R.id.localbackup) {
            if (!checkSubscrption()) {
                subscriptionAlert();
            } else {
                startActivity(new Intent(getApplicationContext(), BackupTypeAct.class));

            }
        }
        if (id == R.id.studentidcard) {
            BatchStudentID1();
        }
        if (id == R.id.broadcastattendance) {
            onBatchAttendance1();
        }
        if (id == R.id.broadcastmsg) {
            BatchBroadcast1();

        }
        if (id == R.id.smssetting) {
            onCustomsms1();

        }

        if (id == R.id.todayb) {
            if (!checkSubscrption()) {
                subscriptionAlert();
            } else {
                startActivity(new Intent(this, StudentBirthDayList.class));
            }
        }

        if (id == R.id.enquiry) {
            if (!checkSubscrption()) {
                subscriptionAlert();
            } else {
                startActivity(new Intent(getApplicationContext(), EnquiryList.class));
            }
        }
        if (id == R.id.logout) {
            showLogoutDialog();
        }
        // Closing the drawer here covers every item, including ones that open another activity.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }




    /**
     * Returning true makes the lock menu visible in the toolbar.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.option_applock, menu);

        return true;

    }


    public boolean onOptionsItemSelected(MenuItem item) {


        // Lock item opens the passcode screen; the call still falls through to the superclass for
        // default handling.
        if (item.getItemId() == (R.id.action_lock)) {

            startActivity(new Intent(TuitionHome.this, MainActivity.class));

        }
        return super.onOptionsItemSelected(item);


    }

    public void onBatches(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getApplicationContext(), StudentBatchesList.class));
        }
    }

    /**
     * Drawer-side twin of onBatchAttendance(View).
     */
    public void onBatchAttendance1() {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getApplicationContext(), StudentBatchesAttendanceList.class));
        }
    }

    public void onBatchAttendance(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getApplicationContext(), StudentBatchesAttendanceList.class));
        }
    }

    /**
     * The contact screen is deliberately reachable without a subscription check.
     */
    public void onContact(View view) {
        startActivity(new Intent(getApplicationContext(), TuitionAppContactUs.class));
    }

    /**
     * Drawer-side twin of onCustomsms(View).
     */
    public void onCustomsms1() {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getApplicationContext(), CustomSMSAct.class));
        }
    }

    public void onCustomsms(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getApplicationContext(), CustomSMSAct.class));
        }


    }


    public void performanceManager(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getApplicationContext(), ChoosePerformanceBatch.class));
        }
    }

    public void enquiryManager(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getApplicationContext(), EnquiryList.class));
        }
    }

    public void TodayBirthDay(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(this, StudentBirthDayList.class));
        }
    }

    public void staffManager(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getApplicationContext(), StaffOption.class));
        }


    }

    public void giantReports(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getApplicationContext(), MainReportOption.class));
        }

    }

    public void onStudents(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getApplicationContext(), StudentList.class));

        }
    }

    public void onAttendance(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getApplicationContext(), SelectBatch.class));


        }
    }

    public void onFees(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getApplicationContext(), StudentFeesMain.class));


        }
    }


    public void onExpense(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getApplicationContext(), ClassesExpenseMain.class));

        }
    }

    public void onMoreOption(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getApplicationContext(), MoreMenu.class));
        }
    }


    /**
     * Non-cancelable, so the user must choose: Yes opens SubscribeAct, No has an empty listener
     * and just lets the button dismiss the dialog. Unlike AddressAlert, each call builds and shows
     * a new dialog.
     */
    public void subscriptionAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TuitionHome.this, R.style.MyDialogTheme);
        builder.setCancelable(false);
        builder.setTitle("Subscription Expired");
        builder.setMessage("Please check your account details and upgrade the subscription. Do you want to upgrade now?");
        builder.setPositiveButton(
                getResources().getString(R.string.yes_button),
                (DialogInterface dialog, int id) -> {

                    startActivity(new Intent(TuitionHome.this, SubscribeAct.class));
                });
        builder.setNegativeButton(
                getResources().getString(R.string.no_button),
                (DialogInterface dialog, int id) -> {
                });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Returns true during the trial or while a subscription is active. The sign-up date is parsed
     * as dd/MM/yyyy, so it means midnight at the start of that day in the device's time zone.
     */
    public boolean checkSubscrption() {
        Date strDate = null;

        String signupdate = dataprocessor.getString("signupdate");

        Log.e("TAG", "signupdate: " + String.valueOf(signupdate));

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date signdate = null;
        try {
            signdate = sdf.parse(signupdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.e("TAG", "signupdate: " + signupdate + " signdate " + signdate);

        Date d = Calendar.getInstance().getTime();

        Log.e(" TAG", " " + "signupdate: " + signupdate + " signdate " + signdate + " d " + d);

        // Difference between now and the signup date in milliseconds.
        long diff = d.getTime() - signdate.getTime();
        Log.e(" TAG", "d.getTime(): " + d.getTime() + " signdate.getTime() " + signdate.getTime());

        Log.e(" TAG", " " + "signupdate: " + signupdate + " signdate " + signdate + " d " + d + " diff " + diff);

        System.out.println("Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
        Log.e(" TAG", "Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));

        // DAYS.convert truncates toward zero: 7 days 23 hours after sign-up gives 7 and stays in
        // the trial, one hour later gives 8 and the subscription branch runs.
        long result = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        if (result > 7) {
            Log.e(" TAG", "Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));

            // A startdate stored as the text "null" means no subscription was ever started, so
            // once the trial is over access is refused.
            if (dataprocessor.getString("startdate").equalsIgnoreCase("null")) {
                Date date = DateUtils.addDays(signdate, 7);
                SimpleDateFormat dmyformate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                String todate = dmyformate.format(date);
                return false;
            } else {
                SimpleDateFormat simpledateformate = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat simpledateformate1 = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    // The end date is parsed as dd/MM/yyyy without a time, i.e. midnight at its
                    // start, so a subscription ending on a given day stops at the beginning of
                    // that day rather than its end.
                    strDate = simpledateformate.parse(dataprocessor.getString("enddate"));
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }

                if (new Date().after(strDate)) {
                    Log.e("TAG", "new Date().after No Subscription");
                    return false;
                } else if (System.currentTimeMillis() > strDate.getTime()) {
                    Log.e("TAG", "strDate.getTime() No Subscription");
                    return false;
                } else {
                    return true;
                }

            }
        } else {
            // Trial branch: up to 7 whole days since sign-up. A sign-up date later than now gives
            // a negative count and also lands here.
            Date date = DateUtils.addDays(signdate, 7);
            SimpleDateFormat dmyformate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            String todate = dmyformate.format(date);
            return true;
        }
    }


    /**
     * Opens the backup type chooser; the drawer's localbackup item applies the same gate inline.
     */
    public void localBackup(View view) {
        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {
            startActivity(new Intent(getApplicationContext(), BackupTypeAct.class));

        }
    }

    /**
     * Layout-click entry to the same confirmation dialog the drawer's logout item uses.
     */
    public void logout(View view) {
        showLogoutDialog();
    }

    public void googleDriveBackup(View view) {


        if (!checkSubscrption()) {
            subscriptionAlert();
        } else {


            startActivity(new Intent(TuitionHome.this, GoogleDriveBackupAct.class));

        }
    }

    /**
     * Returns early while an earlier prompt is still showing. Non-cancelable with only a Yes
     * button, so the dialog can only be left by opening UpdateProfileAct; on return, onResume
     * checks again and shows a new prompt if the address is still missing.
     */
    public void AddressAlert() {
        if (addressDialog != null && addressDialog.isShowing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(TuitionHome.this, R.style.MyDialogTheme);
        builder.setCancelable(false);
        builder.setTitle("Country Update");
        builder.setMessage("Please check your account details and upgrade select \"COUNTRY\" and enter \"ADDRESS\". Do you want to select now?");
        builder.setPositiveButton(
                getResources().getString(R.string.yes_button),
                (DialogInterface dialog, int id) -> {

                    startActivity(new Intent(TuitionHome.this, UpdateProfileAct.class));
                    dialog.dismiss();
                });

        addressDialog = builder.create();
        addressDialog.show();
    }

    /**
     * Confirmation comes first; only the Logout button clears data, while No and back simply
     * cancel.
     */
    private void showLogoutDialog() {
        android.app.AlertDialog.Builder alertUser = new AlertDialog.Builder(TuitionHome.this, R.style.MyDialogTheme);
        alertUser.setMessage("Are You Sure????");
        alertUser.setCancelable(true);
        alertUser.setPositiveButton(
                "Logout",
                (DialogInterface dialog, int id) -> {


                    // Every file in the app's shared_prefs folder is emptied through
                    // MyFunctions.clearPreferences and then deleted, covering all preference
                    // files, not just profile_prefs.
                    File prefFile = new File(getApplicationInfo().dataDir, "shared_prefs");
                    File[] listFiles = prefFile.listFiles();
                    for (File file : listFiles) {
                        MyFunctions.clearPreferences(TuitionHome.this, file.getName());
                        file.delete();
                    }

                    // Also clears profile_prefs through a SharedPreferences editor, acting on the
                    // loaded instance as well as the file removed above.
                    getSharedPreferences("profile_prefs", Context.MODE_PRIVATE).edit().clear().apply();

                    dialog.cancel();
                    // finishAffinity closes this activity and the activities below it in the task;
                    // on versions before API 16 only this activity finishes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) finishAffinity();
                    else finish();


                });

        // Setting the "No" button
        alertUser.setNeutralButton("No", (DialogInterface dialog, int which) -> dialog.cancel());



        alertUser.create().show();
        // Showing Alert Message
    }






    /**
     * Works in three steps: the progress dialog opens on the main thread, the background step only
     * clears localBackups, and the folder listing plus model building happen in onPostExecute,
     * back on the main thread.
     */
    public class LoadData extends AsyncTask<Void, Void, Boolean> {


        @Override
        protected void onPreExecute() {
            mProgress.show();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            localBackups.clear();
            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dirPath = String.valueOf(getExternalFilesDir("/TuitionApp/Backup/LocalBackup"));
            File fileList = new File("" + dirPath);

            if (fileList.exists()) {
                File[] sizeFile = fileList.listFiles();
                for (File file : sizeFile) {
                    // Each model gets the file path, its name and its last-modified time formatted
                    // as yyyy-MM-dd HH:mm:ss in the device's time zone.
                    String getModificationDate = String.valueOf(simpleDateFormat.format(file.lastModified()));
                    localBackups.add(new LocalDataBackupListModel(
                            "" + file.getPath(),
                            file.getName(),
                            "" + getModificationDate
                    ));
                }
            }

            // Dismissed whether or not the folder existed, so the dialog never stays open after
            // the scan.
            mProgress.dismiss();

            localBackups.size();

        }

    }

}
