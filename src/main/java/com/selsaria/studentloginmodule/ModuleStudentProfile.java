/*
 * Shows one student's profile. onCreate takes STUDENT_ID and STUDENT_NAME from the launching
 * intent, as ModuleStudentList sends them, and reads that student's details into static fields
 * through loadData. It then puts a single Performance page, StudentPerformanceFrag, in the
 * ViewPager, with the same id and name as arguments. The button handlers open the attendance, fees
 * and exam screens with those two extras, while StudentIdCard passes the details through
 * Constants.oneidmodel instead. Activity results are forwarded to ActivityResultBus.
 */
package com.selsaria.studentloginmodule;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.selsaria.alladapters_models.ViewPagerAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.studentattendance.StudentIdModel;
import com.selsaria.studentperformance.StudentIdCard;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tuitionhelper.Constants;
import com.selsaria.tuitionstudent_manager.StudentAttendanceFrag;
import com.selsaria.tuitionstudent_manager.StudentFeesFrag;
import com.selsaria.tuitionstudent_manager.StudentPerformanceFrag;
import com.google.android.material.tabs.TabLayout;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultEvent;

import epic.education.tuitionapp.R;

public class ModuleStudentProfile extends AppCompatActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * These are static, so all instances share them, and they keep the last loaded student's
     * values until loadData overwrites them.
     */
    public static String studentname,fathername,classname,stumobilenumber,stuaddress,dob,fromDateSTR,toDateSTR,studentmobilenumber,studentid;
    ViewPagerAdapter pagerAdapter;
    StudentPerformanceFrag performanceFragment;
    String currentStudentId, currentStudentName;
    public static SharedPreferences profilePrefs;
    public static SharedPrefHelper dataprocessor;
    SharedPreferences tuitionPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_student_profile);

        //Get current student id and name
        Bundle extras = getIntent().getExtras();
        profilePrefs = getSharedPreferences("profile_prefs", MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(this);
        // Without extras, both values stay null, and null is passed on to loadData and to the
        // fragment.
        if (extras != null) {
            currentStudentId = extras.getString("STUDENT_ID");
            currentStudentName = extras.getString("STUDENT_NAME");
        }
        tuitionPrefs = getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);
        // This runs the database query synchronously on the UI thread, before the views are set
        // up.
        loadData(currentStudentId);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Student Management");

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(1);

        // To make a performance fragment
        Bundle bundle1 = new Bundle();
        // The fragment receives the id and name as arguments under the same keys as the intent
        // extras.
        bundle1.putString("STUDENT_ID", currentStudentId);
        bundle1.putString("STUDENT_NAME", currentStudentName);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        performanceFragment = new StudentPerformanceFrag();
        performanceFragment.setArguments(bundle1);
        pagerAdapter.addFragment(performanceFragment, "Performance");
        viewPager.setAdapter(pagerAdapter);
    }

    // Home (up) button closes the screen
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up simply finishes this screen and returns to whatever started it.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is posted to the ActivityResultBus queue as an ActivityResultEvent, so code
        // subscribed to the bus receives it.
        ActivityResultBus.getInstance().postQueue(new ActivityResultEvent(requestCode, resultCode, data));
    }

    public void studentAttendance(View view) {
        // The three handlers below differ only in the activity they start; each passes the current
        // id and name as extras.
        Intent fees = new Intent(ModuleStudentProfile.this, StudentAttendanceFrag.class);
        fees.putExtra("STUDENT_ID", currentStudentId);
        fees.putExtra("STUDENT_NAME", currentStudentName);
        startActivity(fees);
    }

    public void StudentFeesFragment(View view) {
        Intent fees = new Intent(ModuleStudentProfile.this, StudentFeesFrag.class);
        fees.putExtra("STUDENT_ID", currentStudentId);
        fees.putExtra("STUDENT_NAME", currentStudentName);
        startActivity(fees);
    }

    public void StudentExamData(View view) {
        Intent profileIntent = new Intent(ModuleStudentProfile.this, ModuleStudentExamList.class);
        profileIntent.putExtra("STUDENT_ID", currentStudentId);
        profileIntent.putExtra("STUDENT_NAME", currentStudentName);
        startActivity(profileIntent);
    }

    /**
     * Copies the row's columns into the static fields. With several rows the last one wins, and
     * with none the fields keep whatever an earlier student left there. stumobilenumber and
     * studentmobilenumber both come from student_mobile.
     */
    public void loadData(String studentidsea) {
        //Prefill(Connect to the students database)
        StudentDetailsDbAdapter sDB = new StudentDetailsDbAdapter(ModuleStudentProfile.this);
        sDB.open();
        Cursor cursor = sDB.showStudentDetails(studentidsea);
        while (cursor.moveToNext()) {
            studentid =studentidsea;
            studentname = cursor.getString(cursor.getColumnIndex("student_name"));
            fathername = cursor.getString(cursor.getColumnIndex("student_guardian_name"));
            classname = cursor.getString(cursor.getColumnIndex("student_class_subject"));
            stumobilenumber = cursor.getString(cursor.getColumnIndex("student_mobile"));
            stuaddress = cursor.getString(cursor.getColumnIndex("student_address"));
            dob = cursor.getString(cursor.getColumnIndex("student_dob"));
            studentmobilenumber = cursor.getString(cursor.getColumnIndex("student_mobile"));
            fromDateSTR = cursor.getString(cursor.getColumnIndex("student_start_date"));
            toDateSTR = cursor.getString(cursor.getColumnIndex("student_end_date"));
        }
        cursor.close();
        sDB.close();
    }

    public void StudentIdCard(View view) {
        // Reloading first makes the statics hold this student's values. A new Constants.oneidmodel
        // is then filled, and it carries all the data passed on, since the intent has no extras;
        // the id comes from currentStudentId, not from the cursor.
        loadData(currentStudentId);
        Constants.oneidmodel= new StudentIdModel();
        Constants.oneidmodel.setStudentid(currentStudentId);
        Constants.oneidmodel.setClassname(classname);
        Constants.oneidmodel.setDob(dob);
        Constants.oneidmodel.setFathername(fathername);
        Constants.oneidmodel.setStudentname(studentname);
        Constants.oneidmodel.setStumobilenumber(studentmobilenumber);
        Constants.oneidmodel.setStuaddress(stuaddress);
        Intent fees = new Intent(ModuleStudentProfile.this, StudentIdCard.class);
        startActivity(fees);
    }

}
