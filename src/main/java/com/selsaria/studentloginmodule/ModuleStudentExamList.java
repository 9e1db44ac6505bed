/*
 * Lists the exams of one student, whose id and name come from the launching intent, and lets the
 * user act on each exam. LoadData reads the exam register on a background thread and replaces the
 * contents of the shared exams list on the UI thread, rebinding the list view. Tapping a row opens
 * an option list: delete after confirmation (which reloads), send the results by WhatsApp or SMS
 * through WhatsAppMessage, or cancel. A reload also runs when a result with this screen's request
 * code returns RESULT_OK.
 */
package com.selsaria.studentloginmodule;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.alladapters_models.StudentExamListModel;
import com.selsaria.alladapters_models.StudentExamListViewAdapter;
import com.selsaria.databasemanager.ExamRegisterDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.WhatsAppMessage;

import epic.education.tuitionapp.R;

import java.util.ArrayList;

public class ModuleStudentExamList extends AppCompatActivity implements AdapterView.OnItemClickListener {
    ListView examsListView;
    /**
     * onActivityResult reloads only when a returning result carries this code together with
     * RESULT_OK.
     */
    final int requestCode = 10;    //Request code for calling Activity

    /**
     * Backing list for the adapter; it is changed only in LoadData.onPostExecute on the UI thread,
     * and the WhatsApp and SMS options search it by exam id.
     */
    ArrayList<StudentExamListModel> exams = new ArrayList<>();
    StudentExamListViewAdapter examsAdapter;
    SharedPreferences preferences;
    //Progress Dialog
    private ProgressDialog progressDialog;
    WhatsAppMessage whatsAppMessage;
    String studentId;
    String studentName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_module_exam_list);

        // Without extras, studentId and studentName stay null, so the title reads "null Exams" and
        // the exam query gets a null id.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            studentId = extras.getString("STUDENT_ID");
            studentName = extras.getString("STUDENT_NAME");
        }

        setTitle(studentName + " Exams");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        preferences = this.getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);
        whatsAppMessage = new WhatsAppMessage(ModuleStudentExamList.this);
        //Progress Dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.loading_info));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        //Tool Bar Navigation
        try {
            // getSupportActionBar can return null; the catch only logs, so the screen still opens,
            // just without the up arrow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        //UI INITIALIZATION
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        examsListView = (ListView) findViewById(R.id.examsListview);

        //Class Object
        examsAdapter = new StudentExamListViewAdapter(ModuleStudentExamList.this, exams);

        //Set Adapter
        examsListView.setAdapter(examsAdapter);

        // Item Click Listener
        examsListView.setOnItemClickListener(this);

        // Started last, after the list view, adapter and click listener exist, so onPostExecute
        // always has a view to bind.
        new LoadData().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            new LoadData().execute();
        }
    }

    // list view item onclick listener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The exam id is taken from the tapped row's examIdTV text, not from exams by position, so
        // the options act on the id the row shows.
        TextView examIdView = (TextView) view.findViewById(R.id.examIdTV);
        String examId = examIdView.getText().toString();
        OptionSelection(examId);
    }

    public void OptionSelection(final String examId) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(ModuleStudentExamList.this);
        TextView title = new TextView(ModuleStudentExamList.this);
        title.setText("Select option");
        title.setTextColor(getResources().getColor(R.color.indigo_500));
        title.setTextSize(20);
        title.setPadding(20, 10, 0, 0);
        alt_bld.setCustomTitle(title);
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StudentExamListModel studentWhatsAppMessageModel = null;
                // which is the index of the tapped entry in the items array set below: 0 Delete, 1
                // WhatsApp, 2 SMS, 3 Cancel, so that order and these cases must stay in step.
                switch (which) {
                    case 0:
                        AskOption(examId).show();
                        break;

                    case 1:
                        // Scans exams in order and stops at the first exam whose id equals the
                        // tapped one, which is then passed with the student's id and name to the
                        // WhatsApp sender.
                        int pos = 0;
                        for (int i = 0; i < exams.size(); i++) {
                            studentWhatsAppMessageModel = exams.get(i);
                            ArrayList<StudentExamListModel> singleStudent = new ArrayList<StudentExamListModel>();
                            if (examId.equals(studentWhatsAppMessageModel.getExamID())) {
                                pos = i;
                                studentWhatsAppMessageModel = exams.get(pos);
                                break;
                            }
                        }
                        whatsAppMessage.SingleExamsData(studentId, studentName, studentWhatsAppMessageModel);
                        break;

                    case 2:
                        // Same search as the WhatsApp case; the matched exam goes to the SMS
                        // sender instead.
                        int smspos = 0;
                        for (int i = 0; i < exams.size(); i++) {
                            studentWhatsAppMessageModel = exams.get(i);
                            ArrayList<StudentExamListModel> singleStudent = new ArrayList<StudentExamListModel>();
                            if (examId.equals(studentWhatsAppMessageModel.getExamID())) {
                                smspos = i;
                                studentWhatsAppMessageModel = exams.get(smspos);
                                break;
                            }
                        }
                        whatsAppMessage.SingleExamsDataSMS(studentId, studentName, studentWhatsAppMessageModel);
                        break;

                    case 3:
                        break;
                }
            }
        };
        alt_bld.setItems(new String[]{"Delete Exam", "WhatsApp Results", "SMS Results", "Cancel"}, dialogClickListener);
        alt_bld.show();
    }

    /**
     * Builds the delete confirmation but does not show it; the caller calls show. Confirming
     * deletes the exam by id and starts a fresh LoadData so the list drops the row; Cancel only
     * dismisses.
     */
    public androidx.appcompat.app.AlertDialog AskOption(final String examId) {
        androidx.appcompat.app.AlertDialog myQuittingDialogBox =
                new androidx.appcompat.app.AlertDialog.Builder(ModuleStudentExamList.this, R.style.MyDialogTheme)
                        .setTitle("Delete Alert")
                        .setMessage("Do you want to Delete ?")
                        .setIcon(R.drawable.icon_action_remove)
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //your deleting code
                                ExamRegisterDbAdapter dbExamRegisterAdapter = new ExamRegisterDbAdapter(ModuleStudentExamList.this);
                                dbExamRegisterAdapter.open();
                                // The delete runs on the UI thread, before the reload task is
                                // started, so the reload cannot read the exam again.
                                dbExamRegisterAdapter.deleteData(examId);
                                dbExamRegisterAdapter.close();
                                new LoadData().execute();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
        return myQuittingDialogBox;

    }

    /**
     * Shown when a load yields no exams; it is not cancelable, and the OK button's empty listener
     * still closes it because alert dialog buttons dismiss on click.
     */
    public void listEmptyAlert() {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(ModuleStudentExamList.this);
        alt_bld.setMessage("No Record found")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * Each execute creates a new task, since an AsyncTask instance runs only once; several reloads
     * may overlap, and the last to finish decides what the list shows.
     */
    public class LoadData extends AsyncTask<Void, Void, Boolean> {
        private final ArrayList<StudentExamListModel> loaded = new ArrayList<>();

        @Override
        public Boolean doInBackground(Void... params) {
            // Each run fills its own empty list, so repeated reloads do not duplicate rows.
            ExamRegisterDbAdapter examRegisterDbAdapter = new ExamRegisterDbAdapter(ModuleStudentExamList.this);
            examRegisterDbAdapter.open();
            // Cursor rows come from the exam register filtered by this activity's studentId.
            Cursor c = examRegisterDbAdapter.fetchExamsDetails(studentId);

            while (c.moveToNext()) {
                String id = c.getString(c.getColumnIndex("exam_id"));
                String topic = c.getString(c.getColumnIndex("exam_topic"));
                String marks = c.getString(c.getColumnIndex("exam_marks"));
                String maxmarks = c.getString(c.getColumnIndex("exam_max_marks"));
                String remarks = c.getString(c.getColumnIndex("exam_remarks"));
                String duration = c.getString(c.getColumnIndex("exam_date"));
                // The model takes max marks before obtained marks, unlike the read order above,
                // and exam_date goes last; swapping arguments would mislabel the row.
                loaded.add(new StudentExamListModel(id, topic, maxmarks, marks, remarks, duration));
            }

            c.close();
            examRegisterDbAdapter.close();
            // Always true; onPostExecute does not read the result.
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Runs on the UI thread, so the shared list is replaced in place without racing the
            // adapter; an empty result still clears old rows before the alert appears.
            exams.clear();
            exams.addAll(loaded);
            if (exams.size() == 0) {
                listEmptyAlert();
            }
            // Creates and sets a new adapter over the same list, and invalidateViews forces
            // visible rows to redraw with the new data.
            examsAdapter = new StudentExamListViewAdapter(ModuleStudentExamList.this, exams);
            examsListView.setAdapter(examsAdapter);
            examsListView.invalidateViews();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the activity from showing an options menu.
        return false;
    }
}
