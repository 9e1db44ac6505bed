/*
 * Screen that lists class enquiries kept in the local database and lets the user act on one. The
 * LoadData background task reads the rows and hands them to the list adapter on the main thread.
 * The list reloads after every change: a new enquiry saved from NewEnquiryDetail, a delete, or a
 * status toggle. Tapping a row records its id in selectedEnquiryId and offers a detail popup, a
 * delete confirmation or conversion to a student; once NewStudentDetail reports success, the
 * delete confirmation is shown for that same id. The detail popup stores the chosen enquiry's
 * mobile, name, status and message text in fields that its call, SMS, WhatsApp and status buttons
 * read later.
 */
package com.selsaria.tuitionenquiries;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.alladapters_models.ClassesEnquiryListModel;
import com.selsaria.alladapters_models.ClassesEnquiryListViewAdapter;
import com.selsaria.databasemanager.EnquiryRegisterDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tuitionstudent_manager.NewStudentDetail;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import epic.education.tuitionapp.R;

import java.util.ArrayList;

public class EnquiryList extends AppCompatActivity implements AdapterView.OnItemClickListener{
    private ProgressDialog progressDialog;

    SharedPreferences preferences;
    ListView enquiryListView;
    ClassesEnquiryListViewAdapter enquiryAdapter;

    /**
     * Distinct request codes, 11 for the student form and 10 for the enquiry form, let
     * onActivityResult tell which child screen returned.
     */
    final int addStudentRequestCode=11;
    /**
     * studentMobile and smsText are filled in by showDialog and read later by its click listeners,
     * so they always hold the values of the most recently opened popup.
     */
    String studentMobile="",smsText;
    final int newEnquiryRequestCode=10;
    /**
     * Status text of the enquiry shown in the popup, compared against "OPEN" when the status
     * button is pressed.
     */
    String enquiryStatus="";

    /**
     * Backing list handed to the adapter; only onPostExecute replaces its contents, and it does so
     * on the main thread.
     */
    ArrayList<ClassesEnquiryListModel> enquiries=new ArrayList<>();
    /**
     * selectedEnquiryId is set on each row tap, and both AddStudentDetail and the delete prompt
     * after a saved student use it.
     */
    String selectedEnquiryId="",studentName="";


    /**
     * Static, so each onCreate overwrites them for every instance; dataprocessor supplies the
     * institute name used in the message text.
     */
    public static SharedPreferences sp;
    public static SharedPrefHelper dataprocessor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_enquiry_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sp = this.getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor=new SharedPrefHelper(this);

        FloatingActionButton fab=(FloatingActionButton) findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for a result, so a RESULT_OK reply triggers a reload in onActivityResult.
                startActivityForResult(new Intent(EnquiryList.this,
                        NewEnquiryDetail.class),newEnquiryRequestCode);
            }
        });

        // A separate preference file from profile_prefs; it holds the enquiry_add_sms template
        // read in showDialog.
        preferences=getSharedPreferences("TuitionClassManagementSystem",MODE_PRIVATE);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.loading_info));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        // Logs instead of crashing when the activity has no support action bar.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        catch (NullPointerException s){
            Log.e("SearchActivity Toolbar","You have got a NULL POINTER EXCEPTION");
        }
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        enquiryListView=(ListView)findViewById(R.id.enquiryListview);
        // The adapter wraps the same enquiries list that LoadData later refills.
        enquiryAdapter= new ClassesEnquiryListViewAdapter(this,enquiries);
        enquiryListView.setAdapter(enquiryAdapter);
        enquiryListView.setOnItemClickListener(this);

        // The first load runs off the main thread, and the list stays empty until onPostExecute.
        new LoadData().execute();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_batches, menu);

        //tint the menu icons
        Drawable drawable5 = menu.getItem(0).getIcon();
        // mutate() gives this icon its own drawable state, so the tint does not spread to other
        // views that share the same resource.
        drawable5.mutate();
        drawable5.setColorFilter(getResources().
                getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);


        SearchView searchView = (SearchView) menu.findItem(R.id.search_patient).getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.i("hello", newText);
                // The field is read at call time, so after a reload the filter applies to the
                // newly built adapter. Clearing the box refilters too.
                enquiryAdapter.getFilter().filter(newText);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow just closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two checks are independent; any other result code, such as a cancel, changes
        // nothing.
        if (requestCode == newEnquiryRequestCode) {
            if(resultCode == RESULT_OK){
                new LoadData().execute();
            }
        }
        if (requestCode == addStudentRequestCode) {
            if(resultCode == RESULT_OK){
                // After the student form succeeds, offers to delete the enquiry the student was
                // built from, using the id saved at the row tap.
                AskOption(selectedEnquiryId).show();
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's studentIdTV text is taken as the enquiry id, so the adapter must put the id in
        // that view.
        TextView selectedStudentPhone = view.findViewById(R.id.studentIdTV);
        selectedEnquiryId=selectedStudentPhone.getText().toString();
        OptionSelection(selectedStudentPhone.getText().toString());

    }

    public void OptionSelection(final String enquiryId) {
        // Item positions 0, 1 and 2 map to the cases of the switch below, so reordering this array
        // means changing the switch too.
        final String[] items = {"Enquiry Detail", "Delete Enquiry","Add Student"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView tv=new TextView(this);
        tv.setText("Select option");
        tv.setTextColor(getResources().getColor(R.color.indigo_500));
        tv.setTextSize(20);
        tv.setPadding(20,10,0,0);
        builder.setCustomTitle(tv);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        showDialog(enquiryId);
                        break;
                    case 1:
                        AskOption(enquiryId).show();
                        break;
                    case 2:
                        // Uses selectedEnquiryId rather than enquiryId; they match because
                        // onItemClick sets the field before this menu appears.
                        AddStudentDetail();
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Builds the confirmation but does not show it, so callers call show(). Delete removes the row
     * by id, closes the database adapter and reloads the list; cancel only dismisses.
     */
    public androidx.appcompat.app.AlertDialog AskOption(final String enquiryId) {
        androidx.appcompat.app.AlertDialog myQuittingDialogBox =new androidx.appcompat.app.AlertDialog.Builder(this,R.style.MyDialogTheme)
                .setTitle("Do you want to Delete")
                .setMessage("This will delete enquiry record !!!")
                .setIcon(R.drawable.icon_action_remove)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        EnquiryRegisterDbAdapter ae=new EnquiryRegisterDbAdapter(EnquiryList.this);
                        ae.open();
                        ae.deleteData(enquiryId);
                        ae.close();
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
     * Notice that cannot be cancelled, shown when a load finds no rows; the OK handler is empty
     * because pressing the button already closes the dialog.
     */
    public void listEmptyAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.empty_enquiry_list_alert))
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }

                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads every enquiry in doInBackground into its own list, so the shared list is touched only
     * later on the main thread. A fresh instance is created for each load because an AsyncTask
     * runs only once.
     */
    public class LoadData extends AsyncTask<Void,Void,Boolean>{
        private final ArrayList<ClassesEnquiryListModel> loaded=new ArrayList<>();

        @Override
        public Boolean doInBackground(Void... params) {

            EnquiryRegisterDbAdapter ae=new EnquiryRegisterDbAdapter(EnquiryList.this);
            ae.open();
            Cursor c=ae.fetchAllEnquiryDetails();
            while(c.moveToNext()) {
                // Columns are looked up by name for each row. The model constructor takes topic
                // before status and date last, which differs from the order they are read here.
                String enquiryIdTxt = c.getString(c.getColumnIndex("enquiry_id"));

                String studentName=c.getString(c.getColumnIndex("student_name"));
                String mobile = c.getString(c.getColumnIndex("student_mobile"));
                String enqDate=c.getString(c.getColumnIndex("enquiry_date"));
                String enqTopic=c.getString(c.getColumnIndex("enquiry_topic"));
                String status=c.getString(c.getColumnIndex("enquiry_status"));

               loaded.add(new ClassesEnquiryListModel(enquiryIdTxt,studentName,
                         mobile, enqTopic, status,enqDate));

            }
            c.close();
            ae.close();
            // The result is always true, and onPostExecute ignores it.
            return true;
        }
        @Override
        public void onPostExecute(Boolean status) {
            // Clearing and then refilling keeps the list object the activity already holds; the
            // adapter is then rebuilt around it.
            enquiries.clear();
            enquiries.addAll(loaded);
            // An empty table shows the alert but still installs an empty adapter, so stale rows
            // disappear.
            if(enquiries.size()==0){
                listEmptyAlert();
            }
            enquiryAdapter=new ClassesEnquiryListViewAdapter(EnquiryList.this,enquiries);
            enquiryListView.setAdapter(enquiryAdapter);
            enquiryListView.invalidateViews();
        }
    }

    /**
     * Fills the popup from the enquiry's row, then wires its buttons to the values read here. If
     * the cursor returns several rows the last one wins; with none, studentName, studentMobile and
     * enquiryStatus keep their values from an earlier popup.
     */
    public void showDialog(final String enquiryId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cannot be cancelled, so only OK or the status button closes it; the call, SMS and
        // WhatsApp icons leave it open.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_enquiry_info);

        final TextView enquiryIdTV=(TextView)dialog.findViewById(R.id.enquiryNumberTV);
        final TextView nameTV = (TextView)dialog.findViewById(R.id.studentNameTV);
        final TextView addressTV = (TextView)dialog.findViewById(R.id.addressTV);
        final TextView mobileTV = (TextView)dialog.findViewById(R.id.mobileTV);
        final TextView topicTV = (TextView)dialog.findViewById(R.id.enquiryTopicTV);
        final TextView enquiryDateTV = (TextView)dialog.findViewById(R.id.enquiryDateTV);
        final TextView howDidTV = (TextView)dialog.findViewById(R.id.howDidTV);
        final TextView commentsTV = (TextView)dialog.findViewById(R.id.enquiryCommentsTV);

        final ImageView whatsapp=(ImageView) dialog.findViewById(R.id.whatsappIMG);
        final ImageView sms = (ImageView)dialog.findViewById(R.id.smsIMG);

        final Button ok = (Button)dialog.findViewById(R.id.okBT);
        final Button statusBT=(Button)dialog.findViewById(R.id.statusBT);


        mobileTV.setPaintFlags(mobileTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mobileTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in. Uri.encode escapes
                // characters such as '+' or '#' that would otherwise change the tel URI.
                callIntent.setData(Uri.parse("tel:"+ Uri.encode(studentMobile)));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(callIntent);
            }
        });

        EnquiryRegisterDbAdapter ae=new EnquiryRegisterDbAdapter(EnquiryList.this);
        ae.open();
        Cursor c= ae.fetchEnquiryDetails(enquiryId);
        while(c.moveToNext()){
            enquiryIdTV.setText(c.getString(c.getColumnIndex("enquiry_id")));
            studentName=c.getString(c.getColumnIndex("student_name"));
            nameTV.setText(studentName);
            addressTV.setText(c.getString(c.getColumnIndex("student_address")));
            enquiryDateTV.setText(c.getString(c.getColumnIndex("enquiry_date")));
            studentMobile= c.getString(c.getColumnIndex("student_mobile"));
            mobileTV.setText(c.getString(c.getColumnIndex("student_mobile")));
            topicTV.setText(c.getString(c.getColumnIndex("enquiry_topic")));
            howDidTV.setText(c.getString(c.getColumnIndex("enquiry_reference")));
            commentsTV.setText(c.getString(c.getColumnIndex("enquiry_comments")));
            enquiryStatus=c.getString(c.getColumnIndex("enquiry_status"));
            statusBT.setText(c.getString(c.getColumnIndex("enquiry_status")));

        }
        c.close();
        ae.close();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A template the user has saved under enquiry_add_sms is used first; the built-in text
        // applies only when that key is absent.
        smsText=preferences.getString("enquiry_add_sms",
                "Welcome [STUDENT_NAME] to [ACADEMY_NAME]\n" +
                        "You came to our academy enquiry for [ENQUIRY_TOPIC] on [DATE]");

        // Each replace substitutes every occurrence of its placeholder. For example, a topic of
        // Maths turns "enquiry for [ENQUIRY_TOPIC]" into "enquiry for Maths"; the date is whatever
        // text the row holds.
        smsText=smsText.replace("[STUDENT_NAME]",studentName);
        smsText=smsText.replace("[ACADEMY_NAME]",dataprocessor.getString("institutename"));
        smsText=smsText.replace("[DATE]",enquiryDateTV.getText().toString());
        smsText=smsText.replace("[ENQUIRY_TOPIC]",topicTV.getText().toString());

        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The phone number goes into the link as it is, and only the message text is
                    // encoded. Any failure to start the activity ends in the toast rather than a
                    // crash.
                    Intent sendIntent = new Intent("android.intent.action.VIEW");
                    String url="";
                        // The text is percent-encoded as a query component.
                        url = "https://api.whatsapp.com/send?phone="+studentMobile+"&text=" +
                                Uri.encode(smsText);

                    sendIntent.setData(Uri.parse(url));
                    startActivity(sendIntent);
                }
                catch (Exception e){
                    Toast.makeText(getApplicationContext(),
                            "WhatsApp not installed or you using Business WhatsApp",
                            Toast.LENGTH_LONG).show();
                }

            }
        });
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = studentMobile;
                // smsto: with an sms_body extra opens a messaging app with the text prefilled; the
                // user still has to send it.
                Intent sendIntent2 = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
                sendIntent2.putExtra("sms_body", smsText);
                startActivity(sendIntent2);
            }
        });

        // The button shows the action, not the state: a stored OPEN shows a red CLOSE, and
        // anything else, including CLOSED, shows a green OPEN.
        if(statusBT.getText().toString().equals("OPEN")){
            statusBT.setText("CLOSE");
            statusBT.setBackgroundColor(getResources().getColor(R.color.main_red));
        }
        else {
            statusBT.setText("OPEN");
            statusBT.setBackgroundColor(getResources().getColor(R.color.main_green));
        }
        statusBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnquiryRegisterDbAdapter ae=new EnquiryRegisterDbAdapter(EnquiryList.this);
                ae.open();
                ContentValues values = new ContentValues();
                // Toggles based on the status read when the popup opened: OPEN becomes CLOSED and
                // any other value becomes OPEN. The list then reloads and the popup closes.
                if(enquiryStatus.equals("OPEN")){
                    values.put("enquiry_status", "CLOSED");
                }
                else{
                    values.put("enquiry_status", "OPEN");
                }
                ae.updateDetails(enquiryId,values);
                ae.close();
                new LoadData().execute();
                dialog.dismiss();
            }
        });

        // Makes the popup span the screen width and take only the height its content needs.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Copies name, address and mobile from the selected enquiry into the new-student form; with no
     * matching row these stay empty strings.
     */
    public void AddStudentDetail(){
        String sName="",sMobile="",sAddress="";

        EnquiryRegisterDbAdapter ae=new EnquiryRegisterDbAdapter(EnquiryList.this);
        ae.open();
        Cursor c= ae.fetchEnquiryDetails(selectedEnquiryId);
        while(c.moveToNext()){
            sName=c.getString(c.getColumnIndex("student_name"));
            sAddress=c.getString(c.getColumnIndex("student_address"));
            sMobile= c.getString(c.getColumnIndex("student_mobile"));
        }
        c.close();
        ae.close();

        Intent intStu=new Intent(this, NewStudentDetail.class);
        intStu.putExtra("STUDENT_NAME",sName);
        intStu.putExtra("STUDENT_MOBILE",sMobile);
        intStu.putExtra("STUDENT_ADDRESS",sAddress);
        // Started for a result so that onActivityResult can offer to delete the enquiry once the
        // student is saved.
        startActivityForResult(intStu,addStudentRequestCode);

    }


}
