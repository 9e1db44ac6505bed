/*
 * Lists tuition batches from the batch database and lets the user act on each one. LoadData reads
 * the rows from fetchAllBatchDetails on a background thread into its own list. On the UI thread it
 * then copies them into the shared batches list, builds a fresh adapter and dismisses the progress
 * dialog. A load runs at start, after a batch is deleted, and whenever an activity started with
 * requestCode returns RESULT_OK. Tapping a row opens the broadcast screen, while OptionSelection
 * offers info, edit, delete, broadcast, ID card PDF and attendance actions.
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
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.DocumentException;

import epic.education.tuitionapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class StudentBatchesBrodcastList extends AppCompatActivity implements  AdapterView.OnItemClickListener {

    ListView batchListView;
    /**
     * One request code is shared by every activity this screen starts for a result (new batch,
     * edit, broadcast, attendance), so onActivityResult reloads the list after any of them returns
     * RESULT_OK.
     */
    final int requestCode=10;
    TuitionBatchListViewAdapter batchAdapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled only in onPostExecute on the
     * UI thread, never while the background query is still running.
     */
    ArrayList<TuitionBatchListModel> batches=new ArrayList<TuitionBatchListModel>();
    public ProgressDialog mProgress;
    SharedPreferences appPrefs;
    public static SharedPreferences sp;
    /**
     * Set again on every onCreate; the ID card action reads the institute name and mobile number
     * from it.
     */
    public static SharedPrefHelper dataprocessor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_batches_list);
        sp=getSharedPreferences("profile_prefs",MODE_PRIVATE);
        dataprocessor=new SharedPrefHelper(StudentBatchesBrodcastList.this);
        /**************Toolbar custom Setup*************/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**************Create new batch*************/
                Intent batchIntent=new Intent(StudentBatchesBrodcastList.this,NewBatch.class);
                // Started for a result with the shared code so that saving a new batch triggers a
                // reload of the list.
                startActivityForResult(batchIntent,requestCode);

            }
        });


        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        appPrefs=getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);

        /**************Create Progress Dialog*************/
        mProgress = new ProgressDialog(this);
        // The dialog has to exist before the first LoadData below, because the LoadData
        // constructor calls show() on it.
        mProgress.setTitle(getResources().getString(R.string.loading_info));
        mProgress.setMessage(getResources().getString(R.string.please_wait));

        /**************Adding back Home button in ActionBar*************/
        try {
            // getSupportActionBar can return null when no action bar is attached; the catch only
            // logs, so the screen still opens, just without the Up arrow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        /**************INSTANTIATE VARIABLES*************/
        batchListView=(ListView)findViewById(R.id.batchListview);
        // This first adapter wraps the still-empty list; onPostExecute replaces it once the rows
        // have been read.
        batchAdapter=new TuitionBatchListViewAdapter(StudentBatchesBrodcastList.this, batches);
        batchListView.setAdapter(batchAdapter);
        batchListView.setOnItemClickListener(this);

        /**************ASYNTASK TASKS Performance*************/
        LoadData load=new LoadData();
        load.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        MenuInflater menuInflater=getMenuInflater();
        menuInflater.inflate(R.menu.search_batches, menu);

        Drawable drawable = menu.getItem(0).getIcon();
        // mutate() gives this drawable its own state, so the colour filter below tints only this
        // menu's icon and not other users of the same resource.
        drawable.mutate();
        drawable.setColorFilter(getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);

        SearchView searchView = (SearchView) menu.findItem(R.id.search_patient).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                Log.i("hello", newText);
                // The batchAdapter field is read on each keystroke, so the filter acts on
                // whichever adapter LoadData installed most recently rather than the one made in
                // onCreate.
                batchAdapter.getFilter().filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                // The Up arrow simply closes this screen and returns to the caller.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // Both values must match; a cancelled or failed child activity leaves the current list as
        // it is.
        if(requestCode==this.requestCode && resultCode== RESULT_OK){
            LoadData load=new LoadData();
            load.execute();
        }
    }

    /**
     * One-shot background load of the batch rows. A new instance is needed for every reload, since
     * an AsyncTask can be executed only once.
     */
    public class LoadData extends AsyncTask<Void, Void, Boolean> {
        /**
         * Rows gather here off the UI thread so the list the adapter is showing is not changed
         * until onPostExecute.
         */
        private final ArrayList<TuitionBatchListModel> loaded=new ArrayList<TuitionBatchListModel>();
        /**
         * The constructor runs on the thread that creates the task, which is the UI thread at
         * every call site here, so showing the dialog at this point is allowed.
         */
        LoadData(){
            /*********LOADING DATA From DATABASE ***********/
            mProgress.show();
        }
        @Override
        public Boolean doInBackground(Void... arg0) {
            /*********FETCHING DB INTO VIEWS METHODS ***********/
            BatchDetailsDbAdapter batchObj=new BatchDetailsDbAdapter(StudentBatchesBrodcastList.this);
            batchObj.open();
            Cursor userdata=batchObj.fetchAllBatchDetails();
            while(userdata.moveToNext()){
                // Columns are looked up by name and passed in the order id, name, time, status;
                // every value is read as a string.
                TuitionBatchListModel batchIdObj=new TuitionBatchListModel(userdata.getString(userdata.getColumnIndex("batch_id")),
                        userdata.getString(userdata.getColumnIndex("batch_name")),
                        userdata.getString(userdata.getColumnIndex("batch_time")),
                        userdata.getString(userdata.getColumnIndex("batch_status")));
                loaded.add(batchIdObj);
            }
            // Cursor and database are closed once all rows have been copied, before the result
            // goes back to the UI thread.
            userdata.close();
            batchObj.close();
            // The result is always true and onPostExecute does not look at it.
            return true;
        }
        @Override
        public void onPostExecute(Boolean result) {

            batches.clear();
            batches.addAll(loaded);
            // The list is still rebuilt when empty, so stale rows go away; for example, after the
            // last batch is deleted the view shows nothing and the empty-list alert appears.
            if(batches.size()==0){
                listEmptyAlert();
            }

            // A new adapter is set on each load rather than notifying the old one, which is why
            // the search listener looks up the field every time.
            batchAdapter=new TuitionBatchListViewAdapter(StudentBatchesBrodcastList.this, batches);
            batchListView.setAdapter(batchAdapter);
            batchListView.invalidateViews();
            batchListView.refreshDrawableState();
            // Dismissed last, after the view has its new data.
            mProgress.dismiss();
        }

    }

    /**
     * Builds a chooser for one batch; the position tapped (which) matches the index in values,
     * from 0 for Batch Info to 5 for Send Attendance.
     */
    public void OptionSelection(final String batchId, final String batchName){
        final String[] values= new String[]{"Batch Info", "Edit Batch", "Delete Batch", "Broadcast Message", "Student's ID Cards", "Send Attendance"};

        /**************Create options dialog for the selected batch*************/
        AlertDialog.Builder adb=new AlertDialog.Builder(this, R.style.MyDialogTheme);
        TextView myMsg = new TextView(this);
        myMsg.setText("Select an option");
        myMsg.setTextColor(getResources().getColor(R.color.indigo_500));
        myMsg.setTextSize(20);
        myMsg.setPadding(20,10,0,0);
        adb.setCustomTitle(myMsg);
        final String[] finalValues = values;
        adb.setItems(finalValues, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        /******************Show Batch Info Popup*****************/
                        StudentBatchInfoPopup popup=new StudentBatchInfoPopup();
                        popup.showDialog(StudentBatchesBrodcastList.this, batchId, batchName);
                        break;
                    case 1:
                        // Editing passes the batch id and name as extras and uses the shared
                        // request code, so a successful update reloads the list.
                        Intent updateBatchActivity=new Intent(StudentBatchesBrodcastList.this, UpdateBatch.class);
                        updateBatchActivity.putExtra("BATCH_ID", batchId);
                        updateBatchActivity.putExtra("BATCH_NAME", batchName);
                        startActivityForResult(updateBatchActivity,requestCode);
                        break;
                    case 2:
                        /******************Delete Complete Batch*****************/
                        AlertDialog diaBox= AskOption(batchId);
                        diaBox.show();
                        break;
                    case 3:
                        // Same broadcast screen that a plain row tap opens.
                        Intent broadcastIntent=new Intent(StudentBatchesBrodcastList.this, BroadcastSmsSend.class);
                        broadcastIntent.putExtra("BATCH_ID", batchId);
                        broadcastIntent.putExtra("BATCH_NAME", batchName);
                        startActivityForResult(broadcastIntent,requestCode);
                        break;
                    case 4:
                        try {
                            StudentsIDCardPDF idCard= new StudentsIDCardPDF(StudentBatchesBrodcastList.this);
                            // The institute name and mobile number come from the shared preference
                            // helper set in onCreate. The viewer opens only if the report file
                            // exists. Otherwise nothing is shown; either caught exception tells
                            // the user with a short message.
                            File file = idCard.createReport(batchId,dataprocessor.getString("institutename"),
                                    dataprocessor.getString("mobilenumber"),"");
                            if (file.exists())
                            {

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri outputFileUri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                    outputFileUri = FileProvider.getUriForFile(
                                            StudentBatchesBrodcastList.this,
                                            "epic.education.tuitionapp.provider", file);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }else{
                                    outputFileUri = Uri.fromFile(file);
                                }
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,outputFileUri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.setDataAndType(outputFileUri, "application/pdf");
                                startActivity(intent);

                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(StudentBatchesBrodcastList.this, "Could not create the report", Toast.LENGTH_SHORT).show();
                        } catch (DocumentException e) {
                            e.printStackTrace();
                            Toast.makeText(StudentBatchesBrodcastList.this, "Could not create the report", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case 5:
                        // Attendance sending gets the same id and name extras and the shared
                        // request code.
                        Intent attendMessageSend=new Intent(StudentBatchesBrodcastList.this, AllAttendanceSend.class);
                        attendMessageSend.putExtra("BATCH_ID", batchId);
                        attendMessageSend.putExtra("BATCH_NAME", batchName);
                        startActivityForResult(attendMessageSend,requestCode);
                        break;
                }
            }
        });
        final AlertDialog act=adb.create();
        // getWindow() is available once create() has run, so the custom background is set between
        // create and show.
        act.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_back));
        act.show();
    }

    /**
     * Builds the delete confirmation dialog but does not show it; the caller calls show().
     */
    public AlertDialog AskOption(final String batchId)
    {
        AlertDialog myQuittingDialogBox =new AlertDialog.Builder(this)
                //set message, title, and icon
                .setTitle("Do you want to Delete")
                .setMessage("This will delete all students those belongs to this batch !!!")
                .setIcon(R.drawable.icon_action_remove)

                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        //your deleting code
                        BatchDetailsDbAdapter batchObj=new BatchDetailsDbAdapter(StudentBatchesBrodcastList.this);
                        batchObj.open();
                        batchObj.deleteData(batchId);
                        batchObj.close();

                        StudentDetailsDbAdapter studentObj=new StudentDetailsDbAdapter(StudentBatchesBrodcastList.this);
                        studentObj.open();

                        AttendanceRegisterDbAdapter attendObj=new AttendanceRegisterDbAdapter(StudentBatchesBrodcastList.this);
                        attendObj.open();

                        PerformanceRegisterDbAdapter performDbObj=new PerformanceRegisterDbAdapter(StudentBatchesBrodcastList.this);
                        performDbObj.open();

                        ExamRegisterDbAdapter examRegisterDbObj=new ExamRegisterDbAdapter(StudentBatchesBrodcastList.this);
                        examRegisterDbObj.open();

                        // Students are looked up by batch id. For each one the student row, the
                        // photo named after the student id (for example S7 gives S7.jpg) in the
                        // app's Students Pics folder, and the attendance, performance and exam
                        // rows are all deleted.
                        Cursor allStudentCursor = studentObj.fetchAllStudentBatchId(batchId);
                        while(allStudentCursor.moveToNext()){
                            String studentId=allStudentCursor.getString(allStudentCursor.getColumnIndex("student_id"));
                            studentObj.deleteData(studentId);

                            String dir = ""+getExternalFilesDir("/TuitionApp/Students Pics");
                            File outFile1 = new File(dir, studentId+".jpg");
                            // The photo is deleted only if it exists, so students without a
                            // picture are skipped quietly.
                            if(outFile1.exists()){
                                outFile1.delete();
                            }

                            //DELETIG other DATA
                            attendObj.deleteStudentData(studentId);
                            performDbObj.deleteStudentData(studentId);
                            examRegisterDbObj.deleteStudentData(studentId);

                        }
                        // All five adapters are closed once the loop ends, and a fresh load then
                        // drops the deleted batch from the list.
                        allStudentCursor.close();
                        studentObj.close();
                        attendObj.close();
                        performDbObj.close();
                        examRegisterDbObj.close();
                        LoadData load=new LoadData();
                        load.execute();
                    }

                })

                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog; nothing is deleted.
                        dialog.dismiss();
                    }
                })
                .create();

        return myQuittingDialogBox;
    }

    /**
     * Shown by onPostExecute when no batches come back. It is not cancelable, so the user must
     * press OK, and that button does nothing beyond closing the dialog.
     */
    public void listEmptyAlert(){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(StudentBatchesBrodcastList.this);
        builder.setMessage(getResources().getString(R.string.empty_batch_list_alert))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /**************FETCHING DATA FROM CLICKED BATCH ITEM*************/
        TextView batchIdTextView=(TextView)view.findViewById(R.id.batchIdTextView);
        TextView batchNameTextView=(TextView)view.findViewById(R.id.batchNameTextView);
        view.findViewById(R.id.batchTimeTextView);

        Toast.makeText(getApplicationContext(), "Selected  "+batchIdTextView.getText().toString()+"    "+batchNameTextView.getText().toString(),
                Toast.LENGTH_SHORT).show();
        String batch_id=batchIdTextView.getText().toString();
        String batchName=batchNameTextView.getText().toString();

        // The tapped batch opens the broadcast screen directly with the shared request code, so a
        // RESULT_OK return also reloads the list.
        Intent sendNotifications=new Intent(StudentBatchesBrodcastList.this, BroadcastSmsSend.class);
        sendNotifications.putExtra("BATCH_ID", batch_id);
        sendNotifications.putExtra("BATCH_NAME", batchName);
        startActivityForResult(sendNotifications,requestCode);
    }

}
