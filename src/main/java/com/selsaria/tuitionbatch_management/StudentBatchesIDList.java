/*
 * Lists the tuition batches stored in the batch table and opens the ID card screen for whichever
 * batch is tapped. A background LoadData task reads every batch row into its own list. On the UI
 * thread it then swaps that list into the field and binds a fresh adapter, showing a progress
 * dialog while it runs and an alert when no batch exists. The toolbar search filters whichever
 * adapter is bound at that moment. OptionSelection offers per-batch actions; child screens started
 * with the shared request code trigger a reload when they return RESULT_OK, and a confirmed delete
 * removes the batch, its students and their records before reloading.
 */
package com.selsaria.tuitionbatch_management;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.selsaria.alladapters_models.TuitionBatchListModel;
import com.selsaria.alladapters_models.TuitionBatchListViewAdapter;
import com.selsaria.databasemanager.AttendanceRegisterDbAdapter;
import com.selsaria.databasemanager.BatchDetailsDbAdapter;
import com.selsaria.databasemanager.ExamRegisterDbAdapter;
import com.selsaria.databasemanager.PerformanceRegisterDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.pdfreports.StudentsIDCardPDF;
import com.selsaria.studentattendance.AllAttendanceSend;
import com.selsaria.studentperformance.StudentIdCard;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tuitionhelper.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.DocumentException;

import epic.education.tuitionapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * The activity itself handles list taps, since onCreate registers it as the item click listener.
 */
public class StudentBatchesIDList extends AppCompatActivity implements AdapterView.OnItemClickListener {

    SharedPreferences tuitionPrefs;

    /**
     * One request code is used for every child screen started for a result (new batch, edit,
     * broadcast, attendance), so onActivityResult cannot tell them apart and reloads after any of
     * them returns RESULT_OK.
     */
    final int requestCode = 10;

    TuitionBatchListViewAdapter adapter;

    /**
     * Static and reassigned in every onCreate, so code elsewhere sees the values from the most
     * recently created instance; dataprocessor supplies the institute name and mobile number for
     * the ID card PDF.
     */
    public static SharedPreferences sp;
    public static SharedPrefHelper dataprocessor;

    /**
     * LoadData.onPostExecute replaces this list wholesale rather than adding to it, so the adapter
     * built in onCreate keeps the initial empty list.
     */
    ArrayList<TuitionBatchListModel> batches = new ArrayList<>();

    ListView batchListView;

    public ProgressDialog mProgress;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_batches_list);

        sp = getSharedPreferences("profile_prefs", MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(StudentBatchesIDList.this, NewBatch.class), requestCode);
            }
        });

        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        tuitionPrefs =getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);

        // The dialog must exist before the LoadData started at the end of onCreate, because the
        // task's constructor shows it.
        mProgress = new ProgressDialog(this);
        mProgress.setTitle(getResources().getString(R.string.loading_info));
        mProgress.setMessage(getResources().getString(R.string.please_wait));


        // show the up button in the toolbar
        try{
            // getSupportActionBar can return null; the catch only logs, so the rest of onCreate
            // still runs.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }catch(NullPointerException e){ Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION"); }


        batchListView = (ListView) findViewById(R.id.batchListview);
        // Binds an adapter over the still-empty list so the view has one before data arrives;
        // LoadData later swaps in another.
        adapter = new TuitionBatchListViewAdapter(StudentBatchesIDList.this, batches);
        batchListView.setAdapter(adapter);
        batchListView.setOnItemClickListener(this);
        // The task constructor runs here on the main thread and shows the progress dialog before
        // the background read begins.
        new LoadData().execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.search_batches, menu);

        // Tints the first menu item's icon; mutate() gives this drawable its own state, so the
        // colour filter does not spread to other uses of the same drawable resource.
        final Drawable upArrow = menu.getItem(0).getIcon();
        upArrow.mutate();
        upArrow.setColorFilter(getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);

        MenuItem searchMenuItem = menu.findItem(R.id.search_patient);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.i("hello", newText);
                // The adapter field is read on each text change, so after a reload the filter goes
                // to the newly bound adapter.
                adapter.getFilter().filter(newText);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives as android.R.id.home; finishing returns to
            // whatever screen lies underneath.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The parameter shadows the field, hence this.requestCode; a child that returns a
        // cancelled result leaves the list as it is.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            new LoadData().execute();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The ID and name are read from the tapped row's views rather than from the list, so
            // they match what is shown even while a filter is applied.
            TextView batchIDTV = (TextView) view.findViewById(R.id.batchIdTextView);
            TextView batchNameTV = (TextView) view.findViewById(R.id.batchNameTextView);
            view.findViewById(R.id.batchTimeTextView);

            getApplicationContext();
            String selection = "Selected " + " " + batchIDTV.getText().toString() + "    " + batchNameTV.getText().toString();

            // The chosen batch ID is handed to the next screen through a static field, not an
            // intent extra, and it stays set until something assigns it again.
            Constants.batchid = batchIDTV.getText().toString();


            startActivity(new Intent(StudentBatchesIDList.this,StudentIdCard.class));


    }

    /**
     * Builds a list dialog of six actions for one batch; the index passed to the click listener
     * follows the order of the options array, so the array and the switch cases must be reordered
     * together.
     */
    public void OptionSelection(final String batchId, final String batchName){

        final String[] options = new String[]{
                "Batch Info",
                "Edit Batch",
                "Delete Batch",
                "Broadcast Message",
                "Student's ID Cards",
                "Send Attendance"
        };

        AlertDialog.Builder somethingBuilder = new AlertDialog.Builder(StudentBatchesIDList.this, R.style.MyDialogTheme);
        TextView myMsg = new TextView(this);
        myMsg.setText("Select an option");
        myMsg.setTextColor(getResources().getColor(R.color.indigo_500));
        myMsg.setTextSize(20);
        myMsg.setPadding(20, 10, 0, 0);
        somethingBuilder.setCustomTitle(myMsg);
        somethingBuilder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {

                    case 0: // Batch Info
                        StudentBatchInfoPopup infoPopup = new StudentBatchInfoPopup();
                        infoPopup.showDialog(StudentBatchesIDList.this, batchId, batchName);
                        break;

                    case 1: // Edit Batch
                        Intent update = new Intent(StudentBatchesIDList.this, UpdateBatch.class);
                        update.putExtra("BATCH_ID", batchId);
                        update.putExtra("BATCH_NAME", batchName);
                        // Started with the shared request code so that a successful edit reloads
                        // the list on return.
                        startActivityForResult(update, requestCode);
                        break;

                    case 2: // Delete Batch
                        // Deletion goes through a confirmation; AskOption returns a dialog that is
                        // created but not yet shown.
                        AskOption(batchId).show();
                        break;

                    case 3: // Broadcast sms
                        Intent smsintent = new Intent(StudentBatchesIDList.this, BroadcastSmsSend.class);
                        smsintent.putExtra("BATCH_ID", batchId);
                        smsintent.putExtra("BATCH_NAME", batchName);
                        startActivityForResult(smsintent, requestCode);
                        break;

                    case 4: // create Student ID Card

                        try {
                            StudentsIDCardPDF createPDF = new StudentsIDCardPDF(StudentBatchesIDList.this);
                            // The report is built from the batch ID plus the institute name and
                            // mobile number read from shared preferences.
                            File dest_file = createPDF.createReport(batchId, dataprocessor.getString("institutename"), dataprocessor.getString("mobilenumber"), "");
                            // The viewer opens only if the report file exists; PDF or file errors
                            // are printed and the user is told with a short message.
                            if (dest_file.exists()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri apkURI = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    apkURI = FileProvider.getUriForFile(StudentBatchesIDList.this, "epic.education.tuitionapp.provider", dest_file);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    apkURI = Uri.fromFile(dest_file);
                                }
                                intent.putExtra("output", apkURI);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.setDataAndType(apkURI, "application/pdf");
                                startActivity(intent);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(StudentBatchesIDList.this, "Could not create the report", Toast.LENGTH_SHORT).show();
                        } catch (DocumentException e) {
                            e.printStackTrace();
                            Toast.makeText(StudentBatchesIDList.this, "Could not create the report", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 5: // Send attendance

                        Intent attendanceintent = new Intent(StudentBatchesIDList.this, AllAttendanceSend.class);
                        attendanceintent.putExtra("BATCH_ID", batchId);
                        attendanceintent.putExtra("BATCH_NAME", batchName);
                        // Like the other child screens, attendance sending uses the shared request
                        // code, so a RESULT_OK return reloads the batch list.
                        startActivityForResult(attendanceintent, requestCode);

                        break;
                }

            }
        });

        AlertDialog alert = somethingBuilder.create();
        // The window exists once create() has run, so the custom background can be set before
        // show().
        alert.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_back));
        alert.show();


    }

    /**
     * Only the positive button deletes anything; cancel just dismisses the dialog.
     */
    public AlertDialog AskOption(final String BatchId)
    {
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(this)

                .setTitle("Do you want to Delete")
                .setMessage("This will delete all students those belongs to this batch !!!")
                .setIcon(R.drawable.icon_action_remove)

                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // The batch row is deleted and its adapter closed first; the students are
                        // then found by batch ID in the student table, which does not depend on
                        // the batch row still existing.
                        BatchDetailsDbAdapter batchDetailsDbAdapter = new BatchDetailsDbAdapter(StudentBatchesIDList.this);
                        batchDetailsDbAdapter.open();
                        batchDetailsDbAdapter.deleteData(BatchId);
                        batchDetailsDbAdapter.close();

                        StudentDetailsDbAdapter studentDetailsDbAdapter = new StudentDetailsDbAdapter(StudentBatchesIDList.this);
                        studentDetailsDbAdapter.open();

                        AttendanceRegisterDbAdapter attendanceRegisterDbAdapter = new AttendanceRegisterDbAdapter(StudentBatchesIDList.this);
                        attendanceRegisterDbAdapter.open();

                        PerformanceRegisterDbAdapter performanceRegisterDbAdapter = new PerformanceRegisterDbAdapter(StudentBatchesIDList.this);
                        performanceRegisterDbAdapter.open();

                        ExamRegisterDbAdapter examRegisterDbAdapter = new ExamRegisterDbAdapter(StudentBatchesIDList.this);
                        examRegisterDbAdapter.open();

                        Cursor studentInfo = studentDetailsDbAdapter.fetchAllStudentBatchId(BatchId);

                        try {
                        while (studentInfo.moveToNext()) {

                            // Each student's ID is read from the cursor before that student's rows
                            // are deleted.
                            String studentID = studentInfo.getString(studentInfo.getColumnIndex("student_id"));

                            studentDetailsDbAdapter.deleteData(studentID);
                            // Student photos are named after the student ID with a .jpg suffix
                            // under the app's external files directory; a student without a photo
                            // is simply skipped.
                            String fpath = "" + StudentBatchesIDList.this.getExternalFilesDir("/TuitionApp/Students Pics");
                            File file = new File(fpath, studentID + ".jpg");
                            if (file.exists()) {
                                file.delete();
                            }

                            // The attendance, performance and exam registers are cleared by
                            // student ID, not by batch ID.
                            attendanceRegisterDbAdapter.deleteStudentData(studentID);

                            performanceRegisterDbAdapter.deleteStudentData(studentID);

                            examRegisterDbAdapter.deleteStudentData(studentID);

                        }
                        } finally {
                            // The finally block closes the cursor even if a deletion throws
                            // partway through the loop.
                            studentInfo.close();
                        }

                        studentDetailsDbAdapter.close();
                        attendanceRegisterDbAdapter.close();
                        performanceRegisterDbAdapter.close();
                        examRegisterDbAdapter.close();

                        // The reload starts only after every adapter is closed, so the list no
                        // longer shows the deleted batch.
                        new LoadData().execute();



                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .create();
        return myQuittingDialogBox;

    }

    /**
     * LoadData calls this when no batch rows exist; the dialog cannot be cancelled, so the user
     * must press OK, which only closes it.
     */
    public void listEmptyAlert() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(this.getResources().getString(R.string.empty_batch_list_alert)).setCancelable(
                false).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                    }
                });

        android.app.AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * An inner class, so it can reach the activity's list, adapter, views and progress dialog
     * directly.
     */
    public class LoadData extends AsyncTask<Void, Void, Boolean> {

        /**
         * Each task starts with its own empty list, so repeated loads replace the rows instead of
         * adding to them.
         */
        private final ArrayList<TuitionBatchListModel> loaded = new ArrayList<>();

        LoadData() {

            mProgress.show();

        }

        @Override
        public Boolean doInBackground(Void... params) {

            // Rows are collected into this task's own list and handed over in onPostExecute, so
            // the list the bound adapter reads is never changed from this thread.

            BatchDetailsDbAdapter batchDetailsDbAdapter = new BatchDetailsDbAdapter(StudentBatchesIDList.this);
            batchDetailsDbAdapter.open();

            // Each row becomes a model built from the batch_id, batch_name, batch_time and
            // batch_status columns, in that order.
            Cursor batchCursor = batchDetailsDbAdapter.fetchAllBatchDetails();

            while (batchCursor.moveToNext()) {
                TuitionBatchListModel item = new TuitionBatchListModel(batchCursor.getString(batchCursor.getColumnIndex("batch_id")),
                        batchCursor.getString(batchCursor.getColumnIndex("batch_name")),
                        batchCursor.getString(batchCursor.getColumnIndex("batch_time")),
                        batchCursor.getString(batchCursor.getColumnIndex("batch_status")));
                loaded.add(item);
            }

            batchCursor.close();
            // The adapter is closed only after the cursor, since the cursor reads through its open
            // database.
            batchDetailsDbAdapter.close();


            // The result is always true, and onPostExecute does not read it.
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {

            // The swap happens on the main thread, after the background read has finished.
            batches = loaded;
            if(batches.size() ==0 ){
                listEmptyAlert();
            }

            // A new adapter is bound rather than calling notifyDataSetChanged, because the field
            // now points at a different list than the one the old adapter holds.
            adapter = new TuitionBatchListViewAdapter(StudentBatchesIDList.this,batches);
            batchListView.setAdapter(adapter);
            batchListView.invalidateViews();
            batchListView.refreshDrawableState();
            // Dismissed last, once for each load that showed it; the empty-list alert above is
            // shown before this dismissal.
            mProgress.dismiss();

        }
    }


}
