/*
 * Lists the active students of one batch with a checkbox per row and sends a typed homework text
 * to the checked students, by SMS or by opening one WhatsApp chat per student. LoadData fills the
 * shared students list and creates one row per entry. Each row stores its index into that list in
 * the idTV view, and SendSMS and SendWhatsApp parse that index back to find the phone number. The
 * send button first rejects empty text, then shows a three-item chooser whose position decides the
 * path. Rows exist only after LoadData's onPostExecute has run, so the send loops find nothing
 * before that.
 */
package com.selsaria.tuitionbatch_management;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.selsaria.alladapters_models.BroadcastMessageListModel;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.studentfees.NewFees;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.MyFunctions;

import epic.education.tuitionapp.R;

import java.util.ArrayList;

public class BroadcastHomeSmsSend extends AppCompatActivity {
    /**
     * Row idTV values are indexes into this list, so its order must stay as it was when the rows
     * were built.
     */
    ArrayList<BroadcastMessageListModel> students=new ArrayList<>();
    LinearLayout studentsLayout;
    CheckBox selectAllCheckBox;
    String batchId,batchName;
    EditText messageInput;
    /**
     * SendSMS resets this to false, and sendSmsMsg sets it to true after a successful hand-off to
     * SmsManager.
     */
    boolean smsSent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_broadcast_sms_send);
        Bundle b=getIntent().getExtras();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (b!=null){
            batchId=b.getString("BATCH_ID");
            batchName=b.getString("BATCH_NAME");
        }
        setTitle("Send Homework");
        studentsLayout=(LinearLayout)findViewById(R.id.broadcastSmsLayout);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);
        messageInput=(EditText)findViewById(R.id.messageEditText);
        messageInput.setHint("Add Home Work");
        selectAllCheckBox = (CheckBox)findViewById(R.id.selectionCheckBox);
        // Copies the select-all state onto every row's checkbox. No listener on the rows updates
        // this box, so unchecking a single row leaves it checked.
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox)view;

                if(cb.isChecked()){
                    for (int i=0;i<studentsLayout.getChildCount();i++){

                        // Every child of studentsLayout is a row inflated by addDynamicStudents,
                        // so each is a LinearLayout containing a sendSmsCB checkbox.
                        LinearLayout studentsDynamicLayout = (LinearLayout) studentsLayout.getChildAt(i);

                        CheckBox sendingSMSCB = (CheckBox) studentsDynamicLayout.findViewById(R.id.sendSmsCB);
                        sendingSMSCB.setChecked(true);
                    }
                }else {
                    for (int i=0;i<studentsLayout.getChildCount();i++){
                        LinearLayout studentsDynamicLayout = (LinearLayout) studentsLayout.getChildAt(i);
                        CheckBox sendingSMSCB = (CheckBox) studentsDynamicLayout.findViewById(R.id.sendSmsCB);
                        sendingSMSCB.setChecked(false);
                    }
                }
            }
        });
        new LoadData().execute();
    }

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

    /**
     * Takes a View so it can serve as a click handler. Only an exactly empty string is rejected,
     * so text made only of spaces passes.
     */
    public void sendSmsButton(View view){
        if (messageInput.getText().toString().equals("")){
            messageInput.setError("Please enter homework text");
            messageInput.requestFocus();
        }else {
            // The array order fixes the chooser positions: 0 WhatsApp, 1 Message, 2 Cancel, which
            // the switch below maps to actions.
            final NewFees.Item[] items = {
                    new NewFees.Item("WhatsApp",R.drawable.icon_whats_app),
                    new NewFees.Item("Message",R.drawable.icon_sms),
                    new NewFees.Item("Cancel",0)
            };
            ArrayAdapter<NewFees.Item> adapter = new ArrayAdapter<NewFees.Item>(
                    this,
                    android.R.layout.simple_expandable_list_item_1,
                    android.R.id.text1,
                    items){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    //Use super class to create the View
                    View v = super.getView(position, convertView, parent);
                    TextView tv = (TextView)v.findViewById(android.R.id.text1);
                    // Places the item's icon to the left of its label; Cancel's resource id 0
                    // means no icon is drawn.
                    tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);
                    //Add margin between image and text (support various screen densities)
                    int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
                    // dp5 rounds 5 dp to whole pixels: density 2.0 gives 10.5, truncated to 10;
                    // density 1.5 gives 8.0, which is 8.
                    tv.setCompoundDrawablePadding(dp5);
                    return v;
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyDialogTheme);
            builder.setTitle("Select option").setAdapter(adapter, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int item) {
                    // Position 2 (Cancel) falls through to default, so choosing it only closes the
                    // dialog.
                    switch (item){
                        case 1:
                            SendSMS();
                            break;
                        case 0:
                            SendWhatsApp();
                            break;
                        default:
                    }

                }
            });
            builder.show();
        }
    }

    /**
     * Visits the rows in display order and sends the raw homework text, without the name and date
     * header the WhatsApp path adds.
     */
    public void SendSMS(){
        smsSent=false;
        for (int i=0;i<studentsLayout.getChildCount();i++){
            LinearLayout studentLayout = (LinearLayout) studentsLayout.getChildAt(i);
            CheckBox sendingSMSCB = (CheckBox) studentLayout.findViewById(R.id.sendSmsCB);
            if (sendingSMSCB.isChecked()){
                TextView position = (TextView) studentLayout.findViewById(R.id.idTV);
                // idTV holds the index string written by onPostExecute, so the third row's "2"
                // selects students.get(2).
                int pos=Integer.parseInt(position.getText().toString());
                BroadcastMessageListModel temp=students.get(pos);
                String smsNumber=temp.getStudentNumber();
                sendSmsMsg(smsNumber,messageInput.getText().toString());
                if (ActivityCompat.checkSelfPermission(BroadcastHomeSmsSend.this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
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
     * Opens one ACTION_VIEW intent per checked row inside the loop, without waiting for the
     * previous chat to be handled, so several chats can be queued at once.
     */
    public void SendWhatsApp(){
        for (int i=0;i<studentsLayout.getChildCount();i++){
            LinearLayout studentLayout = (LinearLayout) studentsLayout.getChildAt(i);
            CheckBox sendingSMSCB = (CheckBox) studentLayout.findViewById(R.id.sendSmsCB);
            if (sendingSMSCB.isChecked()){
                TextView position = (TextView) studentLayout.findViewById(R.id.idTV);
                int pos=Integer.parseInt(position.getText().toString());
                BroadcastMessageListModel temp=students.get(pos);
                try {
                    String smsNumber=temp.getStudentNumber();
                    // The name comes from the row's text view, which onPostExecute filled from the
                    // same list entry.
                    String studentName=((TextView) studentLayout.findViewById(R.id.studentNameTV)).getText().toString();
                    String daterandom= MyFunctions.getDate();
                    // The number and the whole text are URL-encoded, so "&", "#" and "+" reach WhatsApp as typed.
                    String msg=studentName+"'s HomeWork on "+ daterandom +"\n---------------------------------\n"+messageInput.getText().toString();
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://api.whatsapp.com/send?phone=" + Uri.encode(smsNumber)
                                    + "&text=" + Uri.encode(msg)));
                    startActivity(sendIntent);
                } catch(Exception e) {
                    Toast.makeText(getApplicationContext(), "WhatsApp not installed or you are using Business WhatsApp",
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Loads the batch's active students in the background and rebuilds the checkbox rows on the UI
     * thread.
     */
    public class LoadData extends AsyncTask<Void, Void, Boolean> {

        @Override
        public Boolean doInBackground(Void... voids) {
            students.clear();
            StudentDetailsDbAdapter studentDetailsDbAdapter=new StudentDetailsDbAdapter(BroadcastHomeSmsSend.this);
            studentDetailsDbAdapter.open();
            Cursor cursor=studentDetailsDbAdapter.fetchAllActiveStudentBatchId(batchId);
            while (cursor.moveToNext()){
                // The "" prefix turns null column values into the text "null", so the model never
                // receives null strings.
                String regId=""+cursor.getString(cursor.getColumnIndex("student_id"));
                String name=""+cursor.getString(cursor.getColumnIndex("student_name"));
                String className=""+cursor.getString(cursor.getColumnIndex("student_class_subject"));
                String mobileNumber=""+cursor.getString(cursor.getColumnIndex("student_mobile"));
                String batchName=""+cursor.getString(cursor.getColumnIndex("student_batch_name"));
                BroadcastMessageListModel temp=new BroadcastMessageListModel(regId,name,mobileNumber,className,batchName);
                students.add(temp);
            }
            cursor.close();
            studentDetailsDbAdapter.close();
            // The result is always true and is not read by onPostExecute.
            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            LinearLayout studentsDynamicLayout = (LinearLayout) BroadcastHomeSmsSend.this.findViewById(R.id.broadcastSmsLayout);
            // Clearing the container first keeps a repeated load from duplicating rows.
            studentsDynamicLayout.removeAllViews();

            if (students.size()!=0){
                for (int i=0;i<students.size();i++){
                    BroadcastMessageListModel temp=students.get(i);
                    // The list index i is passed instead of the student id, because the send
                    // methods use that value with students.get().
                    addDynamicStudents(""+i,temp.getStudentName(),temp.getStudentNumber(),temp.getClassName());
                }
            }
        }
    }

    /**
     * Builds one row showing the list index, name and number with a checkbox, then appends it to
     * the container.
     */
    public void addDynamicStudents(String position,String studentName,String number,String className){
        LinearLayout studentsDynamicLayout = (LinearLayout) findViewById(R.id.broadcastSmsLayout);
        // Inflated with a null parent and attached by the addView call at the end of this method.
        LinearLayout addStudentsLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_broadcast_sms,null);
        final TextView positionStudent = (TextView) addStudentsLayout.findViewById(R.id.idTV);
        positionStudent.setText(position);
        final TextView nameTextView = (TextView) addStudentsLayout.findViewById(R.id.studentNameTV);
        nameTextView.setText(studentName);
        final TextView numberTextView = (TextView) addStudentsLayout.findViewById(R.id.mobileNumberTV);
        numberTextView.setText(number);
        CheckBox sendingSMSCB = (CheckBox) addStudentsLayout.findViewById(R.id.sendSmsCB);
        studentsDynamicLayout.addView(addStudentsLayout);
    }

    /**
     * Sends one text to one number. It is called once per checked student; with the permission
     * missing, SendSMS stops after the first call, so the dialog appears once.
     */
    public void sendSmsMsg(String mobileStr, String msg) {
        // Permission is checked on every call, so a permission granted in settings takes effect on
        // the next send.
        int permissionCheck = ActivityCompat.checkSelfPermission(BroadcastHomeSmsSend.this,
                Manifest.permission.SEND_SMS);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            try {
                SmsManager smsManager = SmsManager.getDefault();
                // divideMessage splits text longer than one SMS into parts, and
                // sendMultipartTextMessage sends them as one concatenated message. The null sent
                // and delivery intents mean smsSent records only the hand-off, not delivery.
                ArrayList<String> parts = smsManager.divideMessage(msg);
                smsManager.sendMultipartTextMessage(mobileStr, null, parts, null, null);
                smsSent = true;
            } catch (Exception e) {
                // String.valueOf makes a null exception message display as "null" instead of
                // failing inside makeText.
                Toast.makeText(getApplicationContext(),String.valueOf(e.getMessage()),Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else {
            // Below API 23 this else branch shows nothing, so the call ends with no message sent
            // and no prompt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AlertDialog.Builder permissiondialog = new AlertDialog.Builder(BroadcastHomeSmsSend.this,R.style.MyDialogTheme);
                permissiondialog.setCancelable(true);
                permissiondialog.setTitle("Permission necessary");
                permissiondialog.setMessage("Send Message permission is necessary. Please set send SMS Permission. If not found please download app from About Us\n " +
                        "This is required in order to use SMS@Carris services. ");
                // Opens this app's details page in system settings, where the user can grant the
                // permission; no runtime permission request is made here.
                permissiondialog.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int k) {
                        Intent myAppSettings = new Intent();
                        myAppSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package" scheme with this app's own package name selects its own
                        // settings page.
                        myAppSettings.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(myAppSettings);
                    }
                });
                permissiondialog.create().show();
            }
        }
    }
}
