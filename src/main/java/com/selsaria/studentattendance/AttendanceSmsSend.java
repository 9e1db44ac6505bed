/*
 * Lists the students of one batch whose attendance on a chosen date is Present or Absent, and
 * sends messages to the ticked ones by SMS or through WhatsAppMessage. LoadData reads attendance
 * rows off the UI thread, keeps those that match the radio filter, then replaces students and
 * rebuilds one row view per student. Each row's idTV holds its index into students, and every send
 * path parses it to find the model. The row checkboxes are the only selection state, so the send
 * and select actions walk the children of studentListLayout. SMS goes out through sendSmsMsgFnc,
 * which needs the SEND_SMS permission.
 */
package com.selsaria.studentattendance;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.selsaria.alladapters_models.StudentAttendanceModel;
import com.selsaria.databasemanager.AttendanceRegisterDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.WhatsAppMessage;

import epic.education.tuitionapp.R;

import java.util.ArrayList;

public class AttendanceSmsSend extends AppCompatActivity {

    /**
     * Id of the checked filter radio button. It starts as the All filter, so the first load keeps
     * both Present and Absent rows. LoadData reads it on its background thread.
     */
    int selectedFilterId = R.id.radioButtonAll;
    /** Dinamic View **/
    LinearLayout studentListLayout;
    /**
     * Header checkbox that ticks or unticks every row checkbox at once. Its own state is only
     * changed by clicking it.
     */
    CheckBox selectAllCheckBox;

    /** Data **/
    String selectedDate = "2018-04-24";
    /**
     * Filled from the BATCH_ID, BATCH_NAME and SELECTED_DATE extras in onCreate. Without extras,
     * batchId and batchName stay null. A null batchName makes the String.replace calls that fill
     * the BATCH_NAME placeholder throw a NullPointerException.
     */
    String batchId,batchName;

    /**
     * Models behind the rows now shown, in row order. A row's idTV text is its index here, so this
     * list and the row views must be replaced together, as onPostExecute does.
     */
    ArrayList<StudentAttendanceModel> students = new ArrayList<>();
    /**  Radio Button**/
    private RadioGroup attendanceRadioGroup;

    /** Shared Preference **/
    SharedPreferences appPrefs;
    /**
     * Static, so each new instance overwrites the value set by an earlier one. It is filled from
     * the profile_prefs file in onCreate.
     */
    public static SharedPreferences sp;
    /**
     * Static helper that supplies the institute name for the ACADEMY_NAME placeholder and for the
     * long-press message.
     */
    public static SharedPrefHelper dataprocessor;
    /**
     * Sends the WhatsApp messages. It is built in onCreate with this activity as its context.
     */
    WhatsAppMessage whatsAppMessage;
    /**
     * Reset by sendsms before its loop and set by sendSmsMsgFnc after each send call that does not
     * throw. sendsms uses it to tell whether any message went out.
     */
    boolean smsSent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sms_send);
        // The extras are read before the first load starts, because LoadData queries by batchId
        // and selectedDate.
        Bundle extrass = getIntent().getExtras();
        /** Tool Bar **/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sp = getSharedPreferences("profile_prefs", MODE_PRIVATE);
        dataprocessor =  new SharedPrefHelper(this);
        whatsAppMessage=new WhatsAppMessage(this);
        if(extrass != null)
        {
            batchId = extrass.getString("BATCH_ID");
            batchName = extrass.getString("BATCH_NAME");
            selectedDate = extrass.getString("SELECTED_DATE");
        }
        setTitle("Attendance SMS");

        /** Shared Preference **/
        appPrefs = getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);

        studentListLayout = (LinearLayout) findViewById(R.id.absentSmsLayout);

        /** Action Bar **/
        try {
            // getSupportActionBar can return null. The catch turns that case into a log line
            // instead of a crash.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        /**
         * Status Bar Color
         *
         */
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        /** Elements **/
        selectAllCheckBox = (CheckBox) findViewById(R.id.selectionCheckBox);

        attendanceRadioGroup = (RadioGroup) findViewById(R.id.radioAttendanceGroup);
        // Copies the header checkbox's new state to the checkbox of every row currently in the
        // list.
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(((CheckBox) v).isChecked())
                {
                    for (int i = 0; i < studentListLayout.getChildCount(); i++)
                    {
                        // Each child is a row inflated by addDynamicStudents, so the cast and the
                        // sendSmsCB lookup hold for every child.
                        LinearLayout nowLayout = (LinearLayout) studentListLayout.getChildAt(i);
                        CheckBox sendSmsCheckBox = (CheckBox)nowLayout.findViewById(R.id.sendSmsCB);
                        sendSmsCheckBox.setChecked(true);
                    }
                }
                else {
                    for (int i = 0; i < studentListLayout.getChildCount(); i++)
                    {
                        LinearLayout nowLayout = (LinearLayout) studentListLayout.getChildAt(i);
                        CheckBox sendSmsCheckBox = (CheckBox)nowLayout.findViewById(R.id.sendSmsCB);
                        sendSmsCheckBox.setChecked(false);
                    }
                }
            }
        });

        // Changing the filter reloads the list from the database. The old rows, and their ticks,
        // are removed when the new rows are built.
        attendanceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                selectedFilterId = i;
                new LoadData().execute();
            }
        });
        /** Adding Data **/
        new LoadData().execute();
    }

    /**
     * Takes a View so it can serve as a click handler. It only opens the choice between SMS and
     * WhatsApp.
     */
    public void sendSmsButton(View view) {

        OptionSelection();

    }
    /**
     * Sends each ticked student's attendance through WhatsAppMessage.AllAttendanceData, passing
     * selectedDate as both date arguments. The toast is shown after the loop whether or not any
     * row was ticked.
     */
    public  void sendSmsButtonWhats(View view)
    {
        for (int i = 0; i < studentListLayout.getChildCount(); i++)
        {
            LinearLayout nowLayout = (LinearLayout) studentListLayout.getChildAt(i);
            CheckBox sendSmsCheckBox = (CheckBox)nowLayout.findViewById(R.id.sendSmsCB);
            if(sendSmsCheckBox.isChecked())
            {
                TextView idTV = (TextView) nowLayout.findViewById(R.id.idTV);
                // idTV holds the row's index into students, as set by addDynamicStudents. For
                // example, the third row shows "2" and maps to students.get(2).
                int posSelected = Integer.parseInt(idTV.getText().toString());
                StudentAttendanceModel student = students.get(posSelected);

                whatsAppMessage.AllAttendanceData(student.getStudentID(),student.getStudentName(), selectedDate, selectedDate);

            }
        }
        Toast.makeText(getApplicationContext(),"Whatsapp Sent Successfully To Selected",Toast.LENGTH_SHORT).show();
    }
    /**
     * Builds one SMS per ticked row from the saved attendance_sms template, or the default shown
     * below, and hands it to sendSmsMsgFnc.
     */
    public void sendsms()
    {
        smsSent=false;
        for (int i = 0; i < studentListLayout.getChildCount(); i++)
        {
            LinearLayout nowLayout = (LinearLayout) studentListLayout.getChildAt(i);
            CheckBox sendSmsCheckBox = (CheckBox)nowLayout.findViewById(R.id.sendSmsCB);
            if(sendSmsCheckBox.isChecked())
            {
                TextView idTV = (TextView) nowLayout.findViewById(R.id.idTV);
                int posSelected = Integer.parseInt(idTV.getText().toString());
                StudentAttendanceModel student = students.get(posSelected);
                // The template is read again for each row, and its placeholders are swapped by
                // plain text replace.
                String template = appPrefs.getString("attendance_sms", "Student : [STUDENT_NAME]([BATCH_NAME]) is [STATUS] on [ACADEMY_NAME] Date : [DATE]");

                // Worked example with the default template: student A, batch B1, status Absent,
                // institute X and date D give "Student : A(B1) is Absent on X Date : D". A
                // placeholder left out of a saved template is skipped, and any other bracketed
                // text stays as typed.
                String sms = template
                        .replace("[STUDENT_NAME]", student.getStudentName())
                        .replace("[ACADEMY_NAME]", dataprocessor.getString("institutename"))
                        .replace("[STATUS]", student.getStatus())
                        .replace("[BATCH_NAME]", batchName)
                        .replace("[DATE]", selectedDate);

                sendSmsMsgFnc(student.getStudentNumber(), sms);
                // Checked after the send attempt. Without the permission, sendSmsMsgFnc has just
                // shown the settings dialog on Android M and later. Stopping the loop here avoids
                // opening one dialog per ticked row.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
            }
        }
        // This shows only when at least one message was handed to the SMS manager.
        if (smsSent) {
            Toast.makeText(getApplicationContext(),"SMS Sent Successfully To Selected",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Walks the rows and fills the template the same way as sendsms. The filled text goes to
     * WhatsAppMessage.OneAttendanceData together with the student id. The toast after the loop is
     * shown unconditionally.
     */
    public  void  sendwhats()
    {

        for (int i = 0; i < studentListLayout.getChildCount(); i++)
        {
            LinearLayout nowLayout = (LinearLayout) studentListLayout.getChildAt(i);
            CheckBox sendSmsCheckBox = (CheckBox)nowLayout.findViewById(R.id.sendSmsCB);
            if(sendSmsCheckBox.isChecked())
            {
                TextView idTV = (TextView) nowLayout.findViewById(R.id.idTV);
                int posSelected = Integer.parseInt(idTV.getText().toString());
                StudentAttendanceModel student = students.get(posSelected);
                String template = appPrefs.getString("attendance_sms", "Student : [STUDENT_NAME]([BATCH_NAME]) is [STATUS] on [ACADEMY_NAME] Date : [DATE]");

                String sms = template
                        .replace("[STUDENT_NAME]", student.getStudentName())
                        .replace("[ACADEMY_NAME]", dataprocessor.getString("institutename"))
                        .replace("[STATUS]", student.getStatus())
                        .replace("[BATCH_NAME]", batchName)
                        .replace("[DATE]", selectedDate);

                whatsAppMessage.OneAttendanceData(student.getStudentID(),sms);

            }
        }
        Toast.makeText(getApplicationContext(),"Whatsapp Sent Successfully To Selected",Toast.LENGTH_SHORT).show();

    }
    /**
     * Asks whether to send by SMS or by WhatsApp. The position in options picks the case in the
     * click switch, so both must keep the same order.
     */
    public  void  OptionSelection()
    {
        final String options[]={"Send SMS","Send Whatsapp"};
        AlertDialog.Builder builder =new AlertDialog.Builder(this,R.style.MyDialogTheme);
        TextView title=new TextView(this);
        title.setText("Select an option");
        title.setTextColor(getResources().getColor(com.paytm.pgsdk.R.color.black));
        title.setTextSize(20);
        title.setPadding(20,10,0,0);
        builder.setCustomTitle(title);
        builder.setItems(options,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which)
                {
                    case 0:
                        sendsms();
                        break;
                    case 1:
                        sendwhats();
                        break;
                }

            }

        });
        AlertDialog alert=builder.create();
        // The window is taken after create, so the custom background is set before the dialog is
        // shown.
        Window view=alert.getWindow();
        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_back));
        alert.show();

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_attendance_sms, menu);
        return true;
    }

    /** Tool Bar **/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for each item handled here and passes any other item to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Menu version of sendsms. It reads the template once and calls sendSmsMsgFnc for
            // every ticked row, without stopping when the permission is missing. It does not reset
            // smsSent, and it shows its toast whatever the outcome.
            case R.id.sendSMSAll:

                String template = appPrefs.getString("attendance_sms", "Student : [STUDENT_NAME]([BATCH_NAME]) is [STATUS] on [ACADEMY_NAME] Date : [DATE]");

                for (int i = 0; i < studentListLayout.getChildCount(); i++)
                {
                    LinearLayout nowLayout = (LinearLayout) studentListLayout.getChildAt(i);
                    CheckBox sendSmsCheckBox = (CheckBox)nowLayout.findViewById(R.id.sendSmsCB);
                    if(sendSmsCheckBox.isChecked())
                    {
                        TextView idTV = (TextView) nowLayout.findViewById(R.id.idTV);
                        int posSelected = Integer.parseInt(idTV.getText().toString());
                        StudentAttendanceModel student = students.get(posSelected);


                        String sms = template
                                .replace("[STUDENT_NAME]", student.getStudentName())
                                .replace("[ACADEMY_NAME]", dataprocessor.getString("institutename"))
                                .replace("[STATUS]", student.getStatus())
                                .replace("[BATCH_NAME]", batchName)
                                .replace("[DATE]", selectedDate);

                        sendSmsMsgFnc(student.getStudentNumber(), sms);
                    }
                }
                Toast.makeText(getApplicationContext(),"SMS Sent Successfully To Selected",Toast.LENGTH_SHORT).show();
                break;
            // Has the same effect on the rows as ticking the header checkbox, but leaves the
            // header checkbox itself unchanged.
            case R.id.selectAll:
                for (int i = 0; i < studentListLayout.getChildCount(); i++)
                {
                    LinearLayout nowLayout = (LinearLayout) studentListLayout.getChildAt(i);
                    CheckBox sendSmsCheckBox = (CheckBox)nowLayout.findViewById(R.id.sendSmsCB);
                    sendSmsCheckBox.setChecked(true);
                }
                break;
            case R.id.deSelectAll:
                for (int i = 0; i < studentListLayout.getChildCount(); i++)
                {
                    LinearLayout nowLayout = (LinearLayout) studentListLayout.getChildAt(i);
                    CheckBox sendSmsCheckBox = (CheckBox)nowLayout.findViewById(R.id.sendSmsCB);
                    sendSmsCheckBox.setChecked(false);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** Load Data **/
    public class LoadData extends AsyncTask<Void, Void, Boolean> {
        LoadData() {}
        /**
         * Rows are collected in this task-local list on the background thread. They are copied
         * into students only in onPostExecute, so the shared list is changed only on the UI
         * thread.
         */
        private final ArrayList<StudentAttendanceModel> loaded = new ArrayList<>();

        @Override
        public Boolean doInBackground(Void... voids) {
            loaded.clear();
            // Each task opens its own adapter. The finally block closes it, and the cursor, even
            // when reading throws.
            AttendanceRegisterDbAdapter attendanceRegisterDbAdapter = new AttendanceRegisterDbAdapter(AttendanceSmsSend.this);
            attendanceRegisterDbAdapter.open();
            Cursor rsAttendance = null;
            try {
            rsAttendance = attendanceRegisterDbAdapter.showAttendanceDetails(batchId ,selectedDate);
            // Columns are read by position: 0 id, 1 name, 2 class, 3 number, 4 batch id, 5 status.
            // The query's result columns must come in this order.
            while (rsAttendance.moveToNext()) {
                // Prefixing "" turns a null column into the text "null" instead of a null
                // reference.
                String studentId = "" + rsAttendance.getString(0);
                String studentName = "" + rsAttendance.getString(1);
                String studentClass = "" + rsAttendance.getString(2);
                String studentNumber = "" + rsAttendance.getString(3);
                String batchId = "" + rsAttendance.getString(4);
                String attendanceStatus = "" + rsAttendance.getString(5);
                /** Attendace Status **/
                attendanceStatus = attendanceStatus.replace("null", "Not Set");

                // The three checks are independent ifs, and at most one matches, since
                // selectedFilterId holds a single id. The All filter keeps only Present and Absent
                // rows, so students marked Not Set never appear.
                if (selectedFilterId == R.id.radioButtonAll) {
                    if (attendanceStatus.equals("Present") || attendanceStatus.equals("Absent")) {
                        loaded.add(new StudentAttendanceModel(studentId, studentName, studentNumber, studentClass, batchId, selectedDate, attendanceStatus));
                    }
                }
                if (selectedFilterId == R.id.radioButtonPresent) {
                    if (attendanceStatus.equals("Present")) {
                        loaded.add(new StudentAttendanceModel(studentId, studentName, studentNumber, studentClass, batchId, selectedDate, attendanceStatus));
                    }
                }
                if (selectedFilterId == R.id.radioButtonAbsent) {
                    if (attendanceStatus.equals("Absent")) {
                        loaded.add(new StudentAttendanceModel(studentId, studentName, studentNumber, studentClass, batchId, selectedDate, attendanceStatus));
                    }
                }
            }
            } finally {
                if (rsAttendance != null) rsAttendance.close();
                attendanceRegisterDbAdapter.close();
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Looks the container up by id again instead of using the field. Both refer to the
            // same view.
            LinearLayout studentListLayout=(LinearLayout)findViewById(R.id.absentSmsLayout);
            // Views and models are cleared and refilled in the same step, which keeps row indices
            // aligned with students.
            studentListLayout.removeAllViews();
            students.clear();
            students.addAll(loaded);

            if (students.size() != 0) {

                for (int i = 0; i < students.size(); i++)
                {
                    StudentAttendanceModel student = students.get(i);

                    // The loop index becomes the row's id text, so students.get(0) is shown with
                    // id "0".
                    addDynamicStudents("" + i, student.getStudentName(), student.getStudentNumber(),student.getClassName(), student.getStatus());
                }
            }
        }
    }
    /**
     * Inflates one row, fills its texts and wires its send button, then adds it to the end of the
     * list container. The id argument must be the student's index in students.
     */
    public void addDynamicStudents(String id, String name, String mobileNumber, String className, String status) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.absentSmsLayout);
        // Inflated with a null parent, so addView gives the row the container's default layout
        // params.
        final LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_abest_sms, null);
        final TextView idTextView = (TextView) itemLayout.findViewById(R.id.idTV);
        idTextView.setText(id);
        ((TextView) itemLayout.findViewById(R.id.studentNameTV)).setText(name);
        ((TextView) itemLayout.findViewById(R.id.mobileNumberTV)).setText(mobileNumber);
        ((TextView) itemLayout.findViewById(R.id.classNameTV)).setText(className);

        final CheckBox selectCheckBox = (CheckBox) itemLayout.findViewById(R.id.sendSmsCB);

        final ImageButton sendSmsImageButton = (ImageButton) itemLayout.findViewById(R.id.sendSmsIMB);
        // A short tap only shows a hint. Sending needs a long press.
        sendSmsImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "Long Press To Send SMS", Toast.LENGTH_SHORT).show();
            }
        });
        sendSmsImageButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Parses the index from the row's idTV at press time, so the lookup uses students
                // as it stands at that moment.
                StudentAttendanceModel student = students.get(Integer.parseInt(idTextView.getText().toString()));

                // Uses a fixed format, not the saved template, and leaves out the batch name.
                // Example: "Student : A is Absent on X Date : D".
                String sms = "Student : " + student.getStudentName() + " is " + student.getStatus() + " on " + dataprocessor.getString("institutename") + " Date : " + selectedDate;

                sendSmsMsgFnc(student.getStudentNumber(), sms);

                // Unticks the row, so a later bulk send from the ticked rows skips this student.
                selectCheckBox.setChecked(false);

                // Shown whatever sendSmsMsgFnc did, including when the permission was missing.
                Toast.makeText(getApplicationContext(), "SMS Sent To " + student.getStudentName(), Toast.LENGTH_SHORT).show();
                // True reports the long press as consumed.
                return true;
            }
        });
        linearLayout.addView(itemLayout);
    }

    /**
     * Sends one text to one number when SEND_SMS is granted. Otherwise, on Android M and later, it
     * shows a dialog whose Ok button opens this app's settings page; on older versions it does
     * nothing. An exception from the send is shown as a long toast, and smsSent then stays
     * unchanged.
     */
    public void sendSmsMsgFnc(String mblNumVar, String smsMsgVar) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            try {
                android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
                // No sent or delivery intents are passed, so the result of the send is never
                // reported back. A text longer than one SMS goes out in parts.
                smsManager.sendMultipartTextMessage(mblNumVar, null, smsManager.divideMessage(smsMsgVar), null, null);
                // Set only after the send call returns without throwing.
                smsSent = true;

            } catch (Exception ErrVar) {
                Toast.makeText(getApplicationContext(), String.valueOf(ErrVar.getMessage()), Toast.LENGTH_LONG).show();
                ErrVar.printStackTrace();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle("Permission necessary");
                builder.setMessage("Send Message permission is necessary." +
                        " Please set send SMS Permission.If not found please download app from About Us\n " +
                        "This is required in order to use SMS@Carris services. ");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system details page for this package, where the user can grant
                        // the permission.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }
}
