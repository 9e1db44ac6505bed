/*
 * Menu screen that opens the performance, enquiry, staff and report screens from other packages
 * when their buttons are tapped, and closes when the toolbar's up arrow is pressed.
 */
package com.selsaria.tuitionclassmanagementsystem;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.selsaria.studentperformance.ChoosePerformanceBatch;
import com.selsaria.studentreports.MainReportOption;
import com.selsaria.tuitionenquiries.EnquiryList;
import com.selsaria.tuitionstaffmanager.StaffOption;

public class MoreMenu extends AppCompatActivity
{
    SharedPreferences prefs;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_more_menu);


        prefs = getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);

        // getSupportActionBar returns null when the theme has no action bar; the catch logs
        // instead of crashing, and the up arrow is then simply absent.
        try
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        catch(NullPointerException npe)
        {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            // The up arrow finishes this activity instead of navigating to a declared parent, so
            // it returns to whichever screen started it.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * These handlers must stay public, return void and take a single View to be bound through a
     * layout onClick attribute; each one opens its screen on top of this menu without finishing
     * it.
     */
    public void performanceManager(View view){
        startActivity(new Intent(getApplicationContext(), ChoosePerformanceBatch.class));
    }

    public void enquiryManager(View view){
        startActivity(new Intent(getApplicationContext(), EnquiryList.class));
    }

    public void staffManager(View view){
        startActivity(new Intent(getApplicationContext(), StaffOption.class));
    }

    public void giantReports(View view){
        startActivity(new Intent(getApplicationContext(), MainReportOption.class));
    }

}
