/*
 * Shows the students from the local database in a list, lets the user narrow it by batch, opens a
 * student's profile on tap, and can replace the local data with a database file downloaded from
 * the server. onCreate binds the views and starts LoadBatchData, whose result fills the batch
 * spinner through allBatches. onResume, a spinner pick, an OK result for request 10 and a finished
 * download each start a new LoadData, which reads the selected batch and the stored student id to
 * choose its query. The refresh action and drawer item run DownloadDbTask, which writes backup.db,
 * imports it and reloads the list.
 */
package com.selsaria.studentloginmodule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsaria.alladapters_models.StudentList2Model;
import com.selsaria.alladapters_models.StudentList2ViewAdapter;
import com.selsaria.databasemanager.BatchDetailsDbAdapter;
import com.selsaria.databasemanager.DatabaseHelper;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tuitionclassmanagementsystem.retrofit.ApiUtils;
import com.selsaria.tutionutil.MyFunctions;
import com.google.android.material.navigation.NavigationView;

import epic.education.tuitionapp.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ModuleStudentList extends AppCompatActivity implements AdapterView.OnItemClickListener,
        NavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.batchSP)
    Spinner batchSP;
    @BindView(R.id.studentsListview)
    ListView studentsListview;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.drawerlay)
    DrawerLayout drawerlay;

    /**
     * Assigned in onCreate from the same ids that ButterKnife binds to batchSP and
     * studentsListview, so each pair points at one view; the rest of the class uses these two.
     */
    Spinner batchSpinner;
    ListView listView;
    StudentList2ViewAdapter studentListAdapter;
    /**
     * Matches the literal 10 checked in onActivityResult, whose parameter of the same name hides
     * this field there.
     */
    final int requestCode = 10;

    /**
     * LoadBatchData fills batchIds and batchNames side by side; after allBatches puts "All
     * Batches" first, batchNames.get(i) pairs with batchIds.get(i - 1).
     */
    List<String> batchIds = new ArrayList<>();
    /**
     * Empty strings mean no batch filter; LoadData decides by testing selectedBatchName, not the
     * id.
     */
    String selectedBatchId = "";
    List<String> batchNames = new ArrayList<>();
    String selectedBatchName = "";
    /**
     * Backing list of the adapter; its contents change only in LoadData.onPostExecute, on the UI
     * thread.
     */
    ArrayList<StudentList2Model> students = new ArrayList<>();
    public static SharedPrefHelper dataprocessor;
    public ProgressDialog mProgress;

    public static SharedPreferences profilePrefs;
    /**
     * Set by DownloadDbTask to the backup.db it writes; its onPostExecute imports from this path.
     */
    public static File file1;
    public static Uri uri;

    /**
     * The id passed to showDialog and dismissDialog; onCreateDialog builds downloadDialog for it.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    ProgressDialog downloadDialog;
    SharedPreferences tuitionPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_student_list);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        profilePrefs = getSharedPreferences("profile_prefs", MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(this);
        tuitionPrefs = getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);
        // One dialog is reused for every load: each LoadData constructor shows it and its
        // onPostExecute dismisses it, and it cannot be cancelled by the user.
        mProgress = new ProgressDialog(this);
        mProgress.setTitle(getResources().getString(R.string.loading_info));
        mProgress.setMessage(getResources().getString(R.string.please_wait));
        mProgress.setCancelable(false);

        // getSupportActionBar() can return null, so the NullPointerException is caught and logged
        // and setup continues.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);
        // The toggle links the drawer to the toolbar's navigation icon; syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerlay, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerlay.setDrawerListener(toggle);
        toggle.syncState();
        navView.setNavigationItemSelectedListener(this);

        batchSpinner = (Spinner) findViewById(R.id.batchSP);
        // The spinner is hidden, but allBatches still fills it and attaches its selection
        // listener.
        batchSpinner.setVisibility(View.GONE);
        Log.e("TAG", "batchNameSP" + batchSpinner);
        listView= (ListView) findViewById(R.id.studentsListview);
        //Create Table Adapter
        studentListAdapter = new StudentList2ViewAdapter(ModuleStudentList.this, students);

        //Set the ListView Adapter
        listView.setAdapter(studentListAdapter);
        // The adapter starts over the empty students list; LoadData later replaces it with one
        // over the loaded rows.
        listView.setOnItemClickListener(ModuleStudentList.this);

        Log.e("TAG", "batchNameSP" + students.size());

        // Batches load once per creation; the student list itself is loaded by onResume, which
        // follows onCreate.
        new LoadBatchData().execute();
    }

    @Override
    public void onResume() {
        //Get all the students and load in the adapter
        super.onResume();
        // Reloading on every return to the screen makes changes made elsewhere show up; each run
        // shows mProgress.
        new LoadData().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_refresh) {
            // The stored tuition_id becomes the query parameter of the download URL.
            downloaddb(dataprocessor.getString("tuition_id"));
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id and name are read from the tapped row's own TextViews, not from students;
        // ModuleStudentProfile reads them back from the STUDENT_ID and STUDENT_NAME extras.
        TextView studentIdView = (TextView) view.findViewById(R.id.studentIdTV);
        TextView studentNameView = (TextView) view.findViewById(R.id.studentNameTV);
        Intent profilepage = new Intent(ModuleStudentList.this, ModuleStudentProfile.class);
        profilepage.putExtra("STUDENT_ID", studentIdView.getText().toString());
        profilepage.putExtra("STUDENT_NAME", studentNameView.getText().toString());
        startActivity(profilepage);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                // Only an OK result with code 10 reloads; any other code or result leaves the list
                // as it is.
                if (resultCode == Activity.RESULT_OK) {
                    new LoadData().execute();
                }
                break;
        }
    }

    //Method to create the dropdown list of all batches
    public void allBatches() {
        // Index 0 becomes the no-filter choice, which shifts every real batch one place up against
        // batchIds.
        batchNames.add(0, "All Batches");

        //Fill the dropdown menu
        final ArrayAdapter<String> cb = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, batchNames);
        cb.setDropDownViewResource(R.layout.drpdown_item);
        batchSpinner.setAdapter(cb);
        batchSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // Handle item selection
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int pos, long id) {
                        // Both values are reset first, so position 0 or a failed lookup leaves no
                        // filter. Example: batches A (id 7) and B (id 9) give names [All Batches,
                        // A, B]; position 2 yields name B and batchIds.get(1), which is 9.
                        selectedBatchName = "";
                        selectedBatchId = "";
                        if (pos > 0) {
                            try {
                                selectedBatchName = batchNames.get(pos);
                                // If the two lists ever differ in length, the index error is
                                // swallowed and the filter stays empty.
                                selectedBatchId = batchIds.get(pos - 1);
                                Log.i("Batch ID", selectedBatchId);
                            } catch (Exception e) {
                            }
                        }
                        // Every selection, position 0 included, reloads the list with the new
                        // filter.
                        new LoadData().execute();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        if (id == R.id.refreshdata) {
            downloaddb(dataprocessor.getString("tuition_id"));
        }
        else if (id == R.id.batchinfo) {
            // Both values are empty strings while no batch is chosen.
            new ModuleStudentBatchInfoPopup().showDialog(this, selectedBatchId, selectedBatchName);
        }
      else if (id == R.id.logout) {
            AlertDialog.Builder confirmDel = new AlertDialog.Builder(
                    this, R.style.MyDialogTheme);

            confirmDel
                    .setMessage("Are You Sure????");
            confirmDel
                    .setCancelable(true)
                    .setPositiveButton("Logout",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    dialog.cancel();

                                    // Each file in the app's shared_prefs folder is cleared
                                    // through MyFunctions and then deleted; profilePrefs is
                                    // cleared as well, since SharedPreferences objects hold their
                                    // values in memory.
                                    File dir = new File(getApplicationInfo().dataDir, "shared_prefs");
                                    for (File file : dir
                                            .listFiles()) {
                                        MyFunctions.clearPreferences(ModuleStudentList.this, file.getName());
                                        file.delete();
                                    }

                                    profilePrefs.edit().clear().apply();

                                    // finishAffinity (API 16 and up) ends this activity and those
                                    // below it in the task with the same affinity; older versions
                                    // only finish this one.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                        ModuleStudentList.this.finishAffinity();
                                    else
                                        ModuleStudentList.this.finish();

                                }
                            });
            confirmDel.setNeutralButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            dialog.cancel();
                        }
                    });
            confirmDel.create().show();
        }

        // The drawer closes and true is returned for every item, handled or not.
        drawerlay.closeDrawer(Gravity.START);
        return true;
    }


    //Method to download the database from the server
    public void downloaddb(String tuition_code) {
        // The tuition code is appended to the ApiUtils base URL as the tuition_id parameter, e.g.
        // code 42 gives base + TuitionLiveDB.db?tuition_id=42.
        String downloadurl = ApiUtils.getBaseUrl() + "TuitionLiveDB.db?tuition_id=" + tuition_code;
        new DownloadDbTask().execute(downloadurl);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // The first showDialog for this id calls this method; the Activity keeps the returned
            // dialog and reuses it on later showDialog calls.
            case DIALOG_DOWNLOAD_PROGRESS: //we set this to 0
                downloadDialog = new ProgressDialog(ModuleStudentList.this);
                downloadDialog.setMessage("Downloading Student Reports..");
                downloadDialog.setCancelable(false);
                downloadDialog.show();
                return downloadDialog;
            default:
                return null;
        }

    }

    //Class to display a progress bar while downloading the DB from server
    final class DownloadDbTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before the background work starts; onPostExecute dismisses it
            // after both success and failure.
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... sUrl) {
            // Result convention: null means success, and any non-null string means failure, which
            // onPostExecute tests.
            InputStream input = null;
            OutputStream output = null;
            try {
                // The URL is opened twice, once for the content length and again through
                // openStream for the body.
                URL url = new URL(sUrl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100%
                // progress bar
                int fileLength = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream());
                File destinationFile = null;

                // The file goes into the app's external .StudentData folder and is always named
                // backup.db, so each download replaces the previous one.
                File pdfpath = new File(String.valueOf(getExternalFilesDir(".StudentData")));
                if (!pdfpath.exists()) {
                    if (!pdfpath.mkdirs()) {
                        Toast.makeText(ModuleStudentList.this, "Folder is not created,,Please try again!!!", Toast.LENGTH_SHORT).show();
                    }

                }

                destinationFile = new File(pdfpath, "backup.db");
                file1 = destinationFile;
                if (destinationFile.exists()) {
                    destinationFile.delete();
                }
                output = new FileOutputStream(destinationFile);
                uri = Uri.fromFile(destinationFile);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                // The copy runs in 1024-byte chunks, and progress is total*100/fileLength, e.g.
                // 512000 of 1024000 bytes gives 50. A length of 0 makes the division throw, and
                // the catch turns that into a failure result.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

                return null;
            } catch (Exception e) {
                // Any exception is logged, and control falls through to the failure return.
                Log.e("DownloadDbTask", "Download failed", e);
            } finally {
                // These close whatever streams were open when an exception cut the copy short;
                // after success they were already closed above.
                try {
                    if (output != null) output.close();
                } catch (IOException ignored) {
                }
                try {
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
            }
            return "Download failed";
        }

        @Override
        protected void onPostExecute(String result) {
            // On failure only a Toast is shown, and the local database is left as it was. On
            // success the file is imported through DatabaseHelper before the list reloads from it.
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
            if (result != null) {
                Toast.makeText(ModuleStudentList.this, "Download failed, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            // No file exists when the download failed before it was created
            if (file1 != null) {
                DatabaseHelper db = new DatabaseHelper(ModuleStudentList.this);
                db.importStudentDB(file1.getAbsolutePath());
                db.close();
            }

            //Load the Student List
            new LoadData().execute();
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

    }

    //Class to load all students from database into the adapter
    public class LoadData extends AsyncTask<Void, Void, Boolean> {
        /**
         * Rows are collected here on the background thread and moved into students only in
         * onPostExecute, so the adapter's list is not touched off the UI thread.
         */
        private final ArrayList<StudentList2Model> loaded = new ArrayList<>();

        //Show the progress dialog so that the application does not appear to hang
        LoadData() {
            // Because the dialog is shown in the constructor, LoadData must be created on the UI
            // thread, as it is at each call site here.
            mProgress.show();
            Log.i("On Resume", "On Resume");
        }

        @Override
        public Boolean doInBackground(Void... args) {
            //Connect to the database
            StudentDetailsDbAdapter sDB = new StudentDetailsDbAdapter(ModuleStudentList.this);
            sDB.open();
            Cursor StudentCursor;

            // One of four queries is chosen: with or without the batch filter, crossed with
            // whether profile_prefs holds studentid and SharedPrefHelper returns a non-null one.
            // For example, no batch plus a stored studentid gives
            // fetchAllStudentDetailsStudent(studentid).
            if (selectedBatchName.equals("")) {
                if (profilePrefs.contains("studentid") && dataprocessor.getString("studentid") != null) {
                    Log.e("TAG", "dataprocessor.getString(STUDENTID)" + dataprocessor.getString("studentid"));
                    StudentCursor = sDB.fetchAllStudentDetailsStudent(dataprocessor.getString("studentid"));
                } else {
                    StudentCursor = sDB.fetchAllStudentDetails();
                }
            } else {
                if (profilePrefs.contains("studentid") && dataprocessor.getString("studentid") != null) {
                    Log.e("TAG", "dataprocessor.getString(STUDENTID)" + dataprocessor.getString("studentid"));
                    StudentCursor = sDB.fetchAllStudentBatchIdStudent(selectedBatchId, dataprocessor.getString("studentid"));
                } else {
                    StudentCursor = sDB.fetchAllStudentBatchId(selectedBatchId);
                }
            }
            Log.e("TAG", "cursor count" + StudentCursor.getCount());
            while (StudentCursor.moveToNext()) {
                String id = StudentCursor.getString(StudentCursor.getColumnIndex("student_id"));
                String name = StudentCursor.getString(StudentCursor.getColumnIndex("student_name"));
                String statusSt = StudentCursor.getString(StudentCursor.getColumnIndex("student_status"));
                String batchNameSP = StudentCursor.getString(StudentCursor.getColumnIndex("student_batch_name"));
                String classSub = StudentCursor.getString(StudentCursor.getColumnIndex("student_class_subject"));
                String mobileSt = StudentCursor.getString(StudentCursor.getColumnIndex("student_mobile"));
                String startDateSt = StudentCursor.getString(StudentCursor.getColumnIndex("student_start_date"));
                // Each row becomes one model; the constructor takes mobile before class, batch,
                // start date and status.
                loaded.add(new StudentList2Model(id, name, mobileSt, classSub, batchNameSP, startDateSt, statusSt));
            }
            StudentCursor.close();

            sDB.close();
            return Boolean.TRUE;
        }

        //Refresh the ListView on the UI thread
        @Override
        public void onPostExecute(Boolean result) {
            // Clearing and refilling the same object keeps students the one list that every
            // adapter is built over.
            students.clear();  //Remove all the previous records
            students.addAll(loaded);
            students.size();

            listView.requestLayout();
            // A new adapter is built and set on each load, so the ListView rebuilds its rows from
            // the refreshed list.
            studentListAdapter = new StudentList2ViewAdapter(ModuleStudentList.this, students);

            //Set the ListView Adapter
            listView.setAdapter(studentListAdapter);
            listView.invalidateViews();  //Force a redraw
            listView.refreshDrawableState();  //Also force a redraw
            // This dismisses the dialog shown by this task's constructor.
            mProgress.dismiss();
            // An empty result from any of the four queries shows the not-found message.
            if(students.size()>0){
                Toast.makeText(ModuleStudentList.this, "Student Data Found Successfully", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(ModuleStudentList.this, "Student Data Not Found!! Mobile Number Can be WRONG!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Class to load all the batches from the database
    public class LoadBatchData extends AsyncTask<Void, Void, Boolean> {
        LoadBatchData() {
        }

        @Override
        public Boolean doInBackground(Void... arg0) {
            // Clearing first stops a repeated run from duplicating entries; the spinner listener
            // that reads these lists is only attached afterwards, by allBatches.
            batchNames.clear();
            batchIds.clear();
            BatchDetailsDbAdapter sDB = new BatchDetailsDbAdapter(ModuleStudentList.this);
            sDB.open();
            Cursor BatchCursor = sDB.fetchAllBatchDetails();

            while (BatchCursor.moveToNext()) {
                String id = BatchCursor.getString(BatchCursor.getColumnIndex("batch_id"));
                String name = BatchCursor.getString(BatchCursor.getColumnIndex("batch_name"));
                batchIds.add(id);
                batchNames.add(name);
            }
            BatchCursor.close();

            sDB.close();
            return Boolean.TRUE;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // allBatches runs here on the UI thread because it builds the spinner adapter and
            // listener.
            allBatches();
        }
    }
}
