/*
 * Shows one staff member's profile screen: a tab bar kept in step with a ViewPager, plus button
 * handlers that open the profile, attendance and salary screens, dial, text or message the member,
 * or delete them. onCreate reads STAFF_ID and STAFF_NAME from the launching intent and loads the
 * mobile number into the static staffmobilenumber before any button can be pressed. The contact
 * handlers read that field and fall back to reloading it when it is null. The delete handler
 * clears the member from three tables and removes their photo file, then returns RESULT_OK to the
 * caller.
 */
package com.selsaria.tuitionstaffmanager;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.selsaria.alladapters_models.ViewPagerAdapter;
import com.selsaria.databasemanager.SalaryRegisterDbAdapter;
import com.selsaria.databasemanager.StaffAttendanceRegisterDbAdapter;
import com.selsaria.databasemanager.StaffDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.google.android.material.tabs.TabLayout;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultEvent;

import epic.education.tuitionapp.R;

import java.io.File;

public class StaffProfile extends AppCompatActivity{
	public TabLayout tabLayout;
	public ViewPager viewPager;
	/**
	 * staffId and staffName are forwarded unchanged to every screen this activity starts and to
	 * each database call made here.
	 */
	String staffId,staffName;
	/**
	 * Static, so it is shared by every instance and outlives this screen; loadData clears it
	 * before reading, so it stays null when no row is found.
	 */
	public static String staffmobilenumber;
	ViewPagerAdapter pagerAdapter;

	public static String fromDateSTR,toDateSTR;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_staff_profile);


		Bundle extras = getIntent().getExtras();
		// Without extras both fields stay null, and loadData is then called with a null id.
		if (extras != null) {
			staffId = extras.getString("STAFF_ID");
			staffName = extras.getString("STAFF_NAME");
		}
		// loading staff data from database
		loadData(staffId);

		//Toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("Staff Management");
		// A null action bar is only logged, so the screen still opens, just without the up arrow.
		try {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} catch (NullPointerException e) {
			Log.e("SearchActivity Toolbar",  "You have got a NULL POINTER EXCEPTION");
		}
		//Set status bar style to white
		Tools.setSystemBarColor(this, android.R.color.white);
		Tools.setSystemBarLight(this);


		/* viewPager */
		viewPager = findViewById(R.id.viewpager);

		// Keeps one page on each side of the current one alive, so neighbouring tabs keep their
		// state when switching.
		viewPager.setOffscreenPageLimit(1);

		Bundle arguments = new Bundle();
		arguments.putString("STAFF_ID", staffId);
		arguments.putString("STAFF_NAME", staffName);

		pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		/* tab layout */
		tabLayout = findViewById(R.id.tablayout);
		// Tab taps and page swipes update each other: a tap jumps to its page without animation,
		// and onPageSelected then selects that same tab again, which only fires the empty
		// onTabReselected, so the two listeners do not loop.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition(), false);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				tabLayout.getTabAt(i).select();
				// Once a page is selected, the action bar title follows that page's title and
				// replaces the fixed title set above.
				getSupportActionBar().setTitle(pagerAdapter.getPageTitle(i));
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes this screen and returns to the screen that started it.
		switch (item.getItemId()){
			case android.R.id.home:
				finish();
				return true;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result is re-posted as an ActivityResultEvent on the shared ActivityResultBus
		// queue, so subscribers to that bus can react to results delivered to this activity.
		ActivityResultBus.getInstance().postQueue(
				new ActivityResultEvent(requestCode, resultCode, data));
	}


	/**
	 * Each of the three screen buttons starts its screen with the same STAFF_ID and STAFF_NAME
	 * extras this activity received.
	 */
	public void staffProfile(View view){
		Intent go = new Intent(this, StaffProfileFrag.class);
		go.putExtra("STAFF_ID", staffId);
		go.putExtra("STAFF_NAME", staffName);
		startActivity(go);
	}

	public void staffAttendance(View view){

		Intent go = new Intent(this, StaffAttendanceFrag.class);
		go.putExtra("STAFF_ID", staffId);
		go.putExtra("STAFF_NAME", staffName);
		startActivity(go);
	}

	public void staffSalary(View view){

		Intent go = new Intent(this, StaffSalaryFrag.class);
		go.putExtra("STAFF_ID", staffId);
		go.putExtra("STAFF_NAME", staffName);
		startActivity(go);
	}


	/**
	 * Reads staff_mobile into the static field. With several rows the last one wins. With no rows
	 * the field is left null.
	 */
	public void loadData(String staff_id){
		// Reset first so a number from an earlier staff member is not kept when this id has no
		// row.
		staffmobilenumber = null;
		StaffDetailsDbAdapter db = new StaffDetailsDbAdapter(this);
		db.open();

		Cursor c = db.showStaffDetails(staff_id);
		try {
			while((c.moveToNext())){
				staffmobilenumber = c.getString(c.getColumnIndex("staff_mobile"));
			}
		} finally {
			// The cursor is closed before the database, and both are closed even when reading
			// throws.
			c.close();
			db.close();
		}
	}

	// Dial the staff member's mobile number; reload it if not loaded yet
	public void staffCall(View view){
		// When no number is loaded this only reloads it; the dial screen opens on the next tap if
		// a number was found.
		if (staffmobilenumber!= null){
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call;
			// Uri.encode escapes characters such as '+' and '#' so they survive in the tel: URI.
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:"+ Uri.encode(staffmobilenumber.toString())));
			callIntent .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(callIntent);
		}
		else{
			loadData(staffId);
		}
	}


	// Delete the staff member, also from the attendance and salary registers
	public void staffDelete(View view){
		// The deletion runs only from the positive button; cancel just dismisses the dialog.
		new AlertDialog.Builder(this, R.style.MyDialogTheme)
				.setTitle("Delete")
				.setMessage("Do you want to Delete")
				.setIcon(R.drawable.icon_delete)
				.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						StaffDetailsDbAdapter people = new StaffDetailsDbAdapter(StaffProfile.this);
						people.open();
						// The member is removed from the staff details, attendance register and
						// salary register tables, each adapter opened and closed in turn, all
						// keyed by staffId.
						people.deleteData(staffId);
						people.close();
						StaffAttendanceRegisterDbAdapter attendData = new StaffAttendanceRegisterDbAdapter(StaffProfile.this);
						attendData.open();
						attendData.deleteStaffData(staffId);
						attendData.close();

						SalaryRegisterDbAdapter feeData = new SalaryRegisterDbAdapter(StaffProfile.this);
						feeData.open();
						feeData.deleteStaffData(staffId);
						feeData.close();

						String timeStamp = "" + getExternalFilesDir("/TuitionApp/Staff Pics");
						String extStorageDirectory = timeStamp;
						// The photo is stored as <staffId>.jpg in the app's external files folder
						// TuitionApp/Staff Pics, and it is deleted only if it exists.
						File imgFile = new File(extStorageDirectory, staffId+ ".jpg");
						if(imgFile.exists()){
							imgFile.delete();
						}
						// RESULT_OK with the original intent tells the caller the member is gone,
						// before this screen closes.
						setResult(RESULT_OK, getIntent());
						finish();

					}
				})
				.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
				.create().show();
	}

	// SMS message to the staff member
	public void staffMessage(View view){
		// Opens a messaging app addressed to the number through an smsto: URI with an empty body;
		// with no number loaded it only reloads.
		if (staffmobilenumber!= null){
			String mobile = staffmobilenumber.toString();
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+ mobile));
			intent.putExtra("sms_body", "");
			startActivity(intent);
		}
		else{
			loadData(staffId);
		}
	}

	// Send WhatsApp message to the staff member
	public void staffWhatsapp(View view){
		if (staffmobilenumber!= null){
			WhatsApp();}
		else{
			loadData(staffId);
		}
	}


	/**
	 * Expects staffmobilenumber to be non-null; staffWhatsapp checks this before calling.
	 */
	public void WhatsApp(){
		// A number with no '+' anywhere is turned away with a toast; substring(1) below drops the
		// first character, which is the '+' when the number starts with it.
		if(!(staffmobilenumber.toString().contains("+"))){
			Toast.makeText(this, "Mobile Number must have Country Code. eg +9199XXXXXXXX", Toast.LENGTH_LONG).show();
		}
		else {
			try {
				Intent waIntent = new Intent(Intent.ACTION_MAIN);
				waIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
				waIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(staffmobilenumber.toString().substring(1)) + "@s.whatsapp.net");
				startActivity(waIntent);
			} catch (Exception ex) {
				Toast.makeText(this, "WhatsApp not installed or you using Business WhatsApp", Toast.LENGTH_LONG).show();
			}
		}
	}
}
