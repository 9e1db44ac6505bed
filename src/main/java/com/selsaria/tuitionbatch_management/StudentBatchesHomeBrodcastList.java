/*
 * Shows the stored batches in a searchable list, and tapping a row opens the broadcast-message
 * screen for that batch with its id and name. Batch rows are read off the UI thread by the
 * LoadData task, which fills its own list and then, on the UI thread, copies it into batchList and
 * installs a new adapter. The task runs at creation, whenever a screen started with requestCode
 * returns RESULT_OK, and after a confirmed batch deletion. OptionSelection offers a dialog of
 * per-batch actions, where deletion goes through AskOption's confirmation and removes the batch,
 * its students, their pictures and their register records. Each LoadData constructor shows
 * mProgress, so the dialog must be built before any task is created.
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
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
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
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.DocumentException;

import epic.education.tuitionapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Lists all batches; selecting a batch opens the broadcast message screen for it.
 */
public class StudentBatchesHomeBrodcastList extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ListView batchListView;
    /**
     * Backing list handed to the adapter. Its contents are replaced only in LoadData.onPostExecute
     * on the UI thread, never from the background thread.
     */
    ArrayList<TuitionBatchListModel> batchList = new ArrayList<>();
    /**
     * The same code (10) is used for every screen started for a result here, so any of them
     * returning RESULT_OK triggers a reload of the list.
     */
    final int requestCode = 10;
    TuitionBatchListViewAdapter batchListAdapter;
    /**
     * Static helper assigned in onCreate; case 4 of OptionSelection reads "institutename" and
     * "mobilenumber" from it to pass to the ID card report.
     */
    public static SharedPrefHelper dataprocessor;
    SharedPreferences tuitionPrefs;
    /**
     * Built in onCreate before the first LoadData; shown by each LoadData constructor and
     * dismissed in its onPostExecute.
     */
    public ProgressDialog mProgress;
    /**
     * Static, so after each onCreate it refers to the "profile_prefs" file of the most recently
     * created instance.
     */
    public static SharedPreferences sp;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_batches_list);
        sp = getSharedPreferences("profile_prefs", MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentRegister = new Intent(StudentBatchesHomeBrodcastList.this, NewBatch.class);
                // NewBatch is started for a result so that, on RESULT_OK, onActivityResult reloads
                // the batch list and the new batch appears.
                startActivityForResult(intentRegister, requestCode);
            }
        });
        Tools.setSystemBarColor(this, android.R.color.white);
        //for light color system bar colors
        Tools.setSystemBarLight(this);

        tuitionPrefs = getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);

        // Must exist before the LoadData below is constructed, because the task's constructor
        // calls mProgress.show().
        mProgress = new ProgressDialog(this);
        mProgress.setTitle(getResources().getString(R.string.loading_info));
        mProgress.setMessage(getResources().getString(R.string.please_wait));

        // getSupportActionBar can return null when no action bar is set; the catch only logs, so
        // the screen still loads without the Up arrow.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }catch (NullPointerException e){
            Log.e("SearchActivity Toolbar","You have got a NULL POINTER EXCEPTION");
        }

        batchListView = (ListView) findViewById(R.id.batchListview);
        //set adapter
        batchListAdapter = new TuitionBatchListViewAdapter(this,batchList);
        batchListView.setAdapter(batchListAdapter);
        batchListView.setOnItemClickListener(this);

        //get all from database
        LoadData task = new LoadData();
        // execute returns at once, and the database read runs in doInBackground on a worker
        // thread.
        task.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_batches, menu);

        // Expects the first menu item to have an icon. mutate gives this drawable its own state,
        // so the color filter does not tint other uses of the same resource.
        final Drawable drawable = menu.getItem(0).getIcon();
        drawable.mutate();
        drawable.setColorFilter(getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);
        /**
         * for searchview right side icon
         */
        final SearchView mSearchView=(SearchView)
                menu.findItem(R.id.search_patient).getActionView();

        // Each keystroke filters the adapter that the batchListAdapter field holds at that moment,
        // so after LoadData swaps adapters the filter applies to the new one. Returning false
        // leaves the SearchView's default handling in place.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                Log.i("hello",newText);
                batchListAdapter.getFilter().filter(newText);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle clicks on the Home/Up button.
        switch (item.getItemId()){
            // Up closes the screen without setting a result.
            case android.R.id.home: {
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any screen started with this code (NewBatch, UpdateBatch,
        // BroadcastHomeSmsSend, AllAttendanceSend) that finishes with RESULT_OK. A cancel or any
        // other result leaves the list as it is.
        if (requestCode == this.requestCode){
            if (resultCode == RESULT_OK){
                //update the list again once viewer finish
                LoadData task = new LoadData();
                task.execute();

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Takes the batch id and name from the tapped row's views rather than indexing batchList
        // by position, so the values match what the row displays even while a search filter is
        // active.
        TextView batchIdTextView = (TextView) view.findViewById(R.id.batchIdTextView);
        TextView batchNameTextView = (TextView) view.findViewById(R.id.batchNameTextView);
        TextView batchTimeTextView = (TextView) view.findViewById(R.id.batchTimeTextView);
        Toast.makeText(getApplicationContext(), "Selected  " + batchIdTextView.getText().toString() +
                "    " + batchNameTextView.getText().toString(), Toast.LENGTH_SHORT).show();
        String batchId = batchIdTextView.getText().toString();
        String batchName = batchNameTextView.getText().toString();

        Intent listIntent = new Intent(StudentBatchesHomeBrodcastList.this,BroadcastHomeSmsSend.class);
        listIntent.putExtra("BATCH_ID",batchId);
        listIntent.putExtra("BATCH_NAME",batchName);
        // Started with the shared requestCode, so the broadcast screen returning RESULT_OK
        // refreshes this list.
        startActivityForResult(listIntent,requestCode);

    }


    public void OptionSelection(final String batchId , final String batchName){
        // The position of each label here is the which value tested in the switch below, so
        // reordering labels requires reordering the cases too.
        final String[] ite = {"Batch Info","Edit Batch","Delete Batch","Broadcast Message","Student's ID Cards","Send Attendance"};
        //alert
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyDialogTheme);
        TextView title = new TextView(this);
        title.setText("Select an option");
        title.setTextColor(getResources().getColor(R.color.indigo_500));
        title.setTextSize(20);
        title.setPadding(20,10,0,0);
        // A TextView is used as a custom title so its color, size and padding can be set, which a
        // plain string title does not allow.
        builder.setCustomTitle(title);
        builder.setItems(ite, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                switch (which){
                    case 0:
                        StudentBatchInfoPopup dialog1 = new StudentBatchInfoPopup();
                        dialog1.showDialog(StudentBatchesHomeBrodcastList.this,batchId,batchName);
                        break;
                    case 1:
                        Intent createIntent = new Intent(StudentBatchesHomeBrodcastList.this, UpdateBatch.class);
                        createIntent.putExtra("BATCH_ID",batchId);
                        createIntent.putExtra("BATCH_NAME",batchName);
                        startActivityForResult(createIntent,requestCode);
                        break;
                    case 2:
                        // AskOption only builds the confirmation dialog; nothing is deleted until
                        // its Delete button is pressed.
                        AlertDialog alrt = AskOption(batchId);
                        alrt.show();
                        break;
                    case 3:
                        //Batch Message
                        Intent forcreate = new Intent(StudentBatchesHomeBrodcastList.this,BroadcastHomeSmsSend.class);
                        forcreate.putExtra("BATCH_ID",batchId);
                        forcreate.putExtra("BATCH_NAME",batchName);
                        startActivityForResult(forcreate,requestCode);
                        break;
                    case 4:
                        //PDF
                        try {
                            // createReport receives the batch id, the institute name and mobile
                            // number from shared preferences, and an empty string as its last
                            // argument.
                            StudentsIDCardPDF createpdf = new StudentsIDCardPDF(StudentBatchesHomeBrodcastList.this);
                            // Exceptions from report creation show a short message; when no file
                            // exists afterwards, nothing is opened.
                            File pdfFile = createpdf.createReport(batchId,dataprocessor.getString("institutename"),
                                    dataprocessor.getString("mobilenumber"),
                                    "");
                            //preview file
                            if (pdfFile.exists()) {

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(StudentBatchesHomeBrodcastList.this,
                                            "epic.education.tuitionapp.provider", pdfFile);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(pdfFile);
                                }
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // Setting the PDF MIME type together with the URI lets ACTION_VIEW
                                // resolve to an app that can display PDFs.
                                intent.setDataAndType(uri,"application/pdf");
                                StudentBatchesHomeBrodcastList.this.startActivity(intent);

                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // Both report failures log the stack trace and show the same short
                            // toast, and no viewer is started.
                            Toast.makeText(StudentBatchesHomeBrodcastList.this, "Could not create the report", Toast.LENGTH_SHORT).show();
                        } catch (DocumentException e1) {
                            e1.printStackTrace();
                            Toast.makeText(StudentBatchesHomeBrodcastList.this, "Could not create the report", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 5:
                        //Attendance option
                        Intent shareIntent = new Intent(StudentBatchesHomeBrodcastList.this, AllAttendanceSend.class);
                        shareIntent.putExtra("BATCH_ID",batchId);
                        shareIntent.putExtra("BATCH_NAME",batchName);
                        startActivityForResult(shareIntent,requestCode);
                        break;
                }
            }
        });
        // The dialog is created before show so that its window exists and can take the custom
        // background drawable.
        AlertDialog dialog1 = builder.create();
        //to set drawable back to dialog
        dialog1.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_back));
        dialog1.show();
    }


    /**
     * confirmation dialog for deleting a batch together with its students
     */
    public AlertDialog AskOption(final String batchId)
    {
        // Returns the dialog without showing it; the caller decides when to call show.
        AlertDialog myQuittingDialogBox =new AlertDialog.Builder(this)
                //set message, title, and icon
                .setTitle("Do you want to Delete")
                .setMessage("This will delete all students those belongs to this batch !!!")
                .setIcon(R.drawable.icon_action_remove)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //delete batch
                        BatchDetailsDbAdapter mDbHelper = new BatchDetailsDbAdapter(StudentBatchesHomeBrodcastList.this);
                        // The batch row is deleted first. Students are still found afterwards
                        // because fetchAllStudentBatchId queries the student table by batch id,
                        // not the batch table.
                        mDbHelper.open();
                        mDbHelper.deleteData(batchId);
                        mDbHelper.close();
                        //get all the students ids of the batch
                        StudentDetailsDbAdapter studentsDb = new StudentDetailsDbAdapter(StudentBatchesHomeBrodcastList.this);
                        studentsDb.open();
                        AttendanceRegisterDbAdapter attendanceRegisterDbAdapter = new AttendanceRegisterDbAdapter(StudentBatchesHomeBrodcastList.this);
                        attendanceRegisterDbAdapter.open();
                        //delete all performance details
                        PerformanceRegisterDbAdapter performanceRegisterDbAdapter = new PerformanceRegisterDbAdapter(StudentBatchesHomeBrodcastList.this);
                        performanceRegisterDbAdapter.open();
                        //delete all exam details
                        ExamRegisterDbAdapter examRegisterDbAdapter = new ExamRegisterDbAdapter(StudentBatchesHomeBrodcastList.this);
                        examRegisterDbAdapter.open();
                        // For every student in the batch, this deletes the student row, the
                        // profile picture and that student's attendance, performance and exam
                        // records. A batch with no students only loses its batch row.
                        Cursor studentIdCursour = studentsDb.fetchAllStudentBatchId(batchId);
                        while (studentIdCursour.moveToNext()){
                            String student_Id = studentIdCursour.getString(studentIdCursour.getColumnIndex("student_id"));
                            studentsDb.deleteData(student_Id);
                            //delete the student's profile pic
                            String fileFullPath = getExternalFilesDir("/TuitionApp/Students Pics")+ "";
                            // Profile pictures are stored as student_id plus ".jpg" in the app's
                            // external "TuitionApp/Students Pics" folder, and only an existing
                            // file is deleted.
                            File profilPicFile = new File(fileFullPath, student_Id + ".jpg");
                            if (profilPicFile.exists()){
                                profilPicFile.delete();
                            }
                            attendanceRegisterDbAdapter.deleteStudentData(student_Id);
                            performanceRegisterDbAdapter.deleteStudentData(student_Id);
                            examRegisterDbAdapter.deleteStudentData(student_Id);
                        }
                        // The cursor is closed before the four adapters, since it was obtained
                        // from studentsDb.
                        studentIdCursour.close();
                        studentsDb.close();
                        attendanceRegisterDbAdapter.close();
                        performanceRegisterDbAdapter.close();
                        examRegisterDbAdapter.close();
                        //get again all batch
                        LoadData task = new LoadData();
                        // A new task is required because an AsyncTask can execute only once; its
                        // constructor shows the progress dialog again.
                        task.execute();

                    }

                })
                /**
                 *notthing happen while clicking cancel button
                 */
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Dismissing closes the confirmation without touching any data.
                        dialog.dismiss();

                    }
                })
                .create();
        return myQuittingDialogBox;
    }


    /**
     * The constructor runs on the calling thread and shows mProgress, so a task must be created on
     * the UI thread.
     */
    public class LoadData extends AsyncTask<Void, Void, Boolean> {

        /**
         * Owned by this task and filled in the background, so the adapter's batchList is not
         * modified off the UI thread.
         */
        private final ArrayList<TuitionBatchListModel> loadedList = new ArrayList<>();

        LoadData(){
            //show progress
            mProgress.show();
        }

        @Override
        public Boolean doInBackground(Void... params) {
            //clear list
            loadedList.clear();
            //get batches from database
            BatchDetailsDbAdapter mDbHelper = new BatchDetailsDbAdapter(StudentBatchesHomeBrodcastList.this);
            mDbHelper.open();
            // Each row becomes a model built from its batch_id, batch_name, batch_time and
            // batch_status columns, in that order.
            Cursor cursor = mDbHelper.fetchAllBatchDetails();
            while (cursor.moveToNext()){
                loadedList.add(new TuitionBatchListModel(cursor.getString(cursor.getColumnIndex("batch_id")),
                        cursor.getString(cursor.getColumnIndex("batch_name")),
                        cursor.getString(cursor.getColumnIndex("batch_time")),
                        cursor.getString(cursor.getColumnIndex("batch_status"))));
            }
            cursor.close();

            mDbHelper.close();
            // The result is always true, and onPostExecute does not read it.
            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            // Clearing before addAll replaces the old rows instead of appending duplicates on
            // every reload.
            batchList.clear();
            batchList.addAll(loadedList);
            // With no batches, the alert is shown and the empty list is still installed below.
            if (batchList.size() == 0){
                listEmptyAlert();
            }

            //set adapter
            batchListAdapter = new TuitionBatchListViewAdapter(StudentBatchesHomeBrodcastList.this,batchList);
            batchListView.setAdapter(batchListAdapter);
            batchListView.invalidateViews();
            batchListView.refreshDrawableState();

            //hide the progressbar
            mProgress.dismiss();

        }
    }


    /**
     * Informs the user that there are no batches. The dialog cannot be cancelled with back or an
     * outside tap, only by pressing OK.
     */
    public void listEmptyAlert(){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.empty_batch_list_alert))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // Left empty because pressing a dialog button already dismisses the dialog.
                    public void onClick(DialogInterface dialog,int id) {

                    }
                });

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }



}
