/*
 * Shows a report menu with two button handlers. One opens batch selection for report cards. The
 * other exports the tables of the app's SQLite database into one spreadsheet in the app-specific
 * external Backup folder, then offers the file to a viewer app. The exporter's listener callbacks
 * drive the progress dialog: it is shown on start and dismissed on completion or error.
 */
package com.selsaria.studentreports;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.ajts.androidmads.library.SQLiteToExcel;
import com.selsaria.tuitionclassmanagementsystem.Tools;

import epic.education.tuitionapp.R;

import java.io.File;

//================class starts here==========================
public class MainReportOption extends AppCompatActivity {

    SharedPreferences preferences;
    /**
     * Created anew on each ExcelExport call, and the export callbacks use whichever dialog this
     * field holds when they run.
     */
    public ProgressDialog mProgress;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_g_report_menu);

        //setting Toolbar as action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //set Toolbar title
        setTitle("Giant Reports Menu");
        //adding back button to Toolbar
        try {
           // The toolbar was just set as the action bar, so this normally succeeds; the catch only
           // logs if the action bar is null.
           getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        //set color to system bar
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        //Initialize object of shared preferences
        preferences = getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);
    }

    //Tool Bar launching code-----------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    //Tool Bar open code--------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    //+++Students Report Card Button click listener+++++++
    public void studentReportCard(View view) {
        // Report cards start with choosing a batch; that screen then opens the per-batch student
        // data.
        startActivity(new Intent(getApplicationContext(), SelectPerformanceReportBatch.class));
    }

    public void ExcelExport(View view) {
        mProgress = new ProgressDialog(this);
        mProgress.setTitle("Exporting Data");
        mProgress.setMessage(getResources().getString(R.string.please_wait));

        //Create Folder
        String esternal;
        File app_data;
        // getExternalFilesDir creates the directory when it can, so mkdir here usually finds it
        // already present and just returns false.
        esternal = String.valueOf(getExternalFilesDir("/TuitionApp"));
        app_data = new File("" + esternal);
        app_data.mkdir();

        //Create Reports Folder
        String esternal1;
        File app_data1;
        esternal1 = String.valueOf(getExternalFilesDir("/TuitionApp/Reports"));
        app_data1 = new File("" + esternal1);
        app_data1.mkdir();

        //Create Backup Folder
        String esternal2;
        File app_data2;
        // Backup is the folder whose path is handed to the exporter below, so the spreadsheet is
        // written here.
        esternal2 = String.valueOf(getExternalFilesDir("/TuitionApp/Backup"));
        app_data2 = new File("" + esternal2);
        app_data2.mkdir();


        // The exporter opens the app database by this file name and writes its output into the
        // Backup folder path.
        SQLiteToExcel sqliteToExcel = new SQLiteToExcel(getApplicationContext(), "com.invotech.tuitionclassmanagementsystem.db", app_data2.toString());
        sqliteToExcel.exportAllTables("TuitionApp.xls", new SQLiteToExcel.ExportListener() {
            @Override
            public void onStart() {
                mProgress.show();

            }

            @Override
            public void onCompleted(final String filePath) {
                mProgress.dismiss();
                // filePath is the full path of the written spreadsheet, as reported by the
                // exporter.
                final File file = new File(filePath);
                Toast.makeText(getApplicationContext(), "Successfully Exported To Tuition App Backup Folder", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(MainReportOption.this, "epic.education.tuitionapp.provider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setDataAndType(uri, "application/vnd.ms-excel");
                // If no installed app handles the spreadsheet MIME type, startActivity throws; the
                // toast replaces a crash.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "No app found to open the exported file", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Exception e) {
                // Dismissing here as well as on completion keeps the dialog from staying on screen
                // after a failed export.
                mProgress.dismiss();
                Toast.makeText(getApplicationContext(), "Error in export data", Toast.LENGTH_LONG).show();
            }
        });

    }
}
