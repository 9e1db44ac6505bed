/*
 * Shows every staff member so the user can pick one and open their salary history. LoadData
 * rebuilds the list each time the screen resumes, and also when a result for request code 10 comes
 * back OK. The task reads all staff rows on a background thread into a private list, and
 * onPostExecute copies that list into staffList and sets a fresh adapter. Tapping a row passes
 * that row's id and name to SalaryHistory.
 */
package com.selsaria.tuitionstaffmanager;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.alladapters_models.StaffListModel;
import com.selsaria.alladapters_models.StaffListViewAdapter;
import com.selsaria.databasemanager.StaffDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import epic.education.tuitionapp.R;

import java.util.ArrayList;

public class StaffSalaryList extends AppCompatActivity implements AdapterView.OnItemClickListener {

	// request code whose successful result reloads the staff list
	final int refreshRequestCode =10;
	// for progress dialog box
	private ProgressDialog progressDialog;
	// For setting up FAB button
	FloatingActionButton addButton;
	StaffListViewAdapter staffAdapter;
	ArrayList<StaffListModel> staffList = new ArrayList<>();
	ListView staffListView;
	// For using SharedPreferences for storing and retriveing instant data
	SharedPreferences sharedpreferences;


	@SuppressLint("RestrictedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_staff_list);
		// Set Statusbar color
		Tools.setSystemBarColor(this, android.R.color.white);
		Tools.setSystemBarLight(this);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("Select Staff Member");

		//Setup FAB button and its click action
		addButton = findViewById(R.id.fab);
		// The add button gets an empty click handler and is then hidden, so this screen offers no
		// way to add staff.
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		addButton.setVisibility(View.GONE);

		// for storing data persistently

		sharedpreferences = getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);

		// setup progress dialog box
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(R.string.loading_info));
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setCancelable(false);

		try {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} catch (NullPointerException e) {
			Log.e("SearchActivity Toolbar",  "You have got a NULL POINTER EXCEPTION");
		}

		//create a new adapeter for listview
		staffAdapter = new StaffListViewAdapter(this, staffList);
		staffListView = (ListView) findViewById(R.id.staffListview);
		// The list starts empty, and rows appear once the first LoadData, started from onResume,
		// has finished.
		staffListView.setAdapter(staffAdapter);
		staffListView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onCreate and on every return to this screen, so changes made on
		// other screens show up without a manual refresh.
		new LoadData().execute();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id and name come from the row's TextViews, which use the studentIdTV and
		// studentNameTV ids, not from staffList.
		TextView staffId = view.findViewById(R.id.studentIdTV);
		TextView staffName = view.findViewById(R.id.studentNameTV);
		Intent go = new Intent(this, SalaryHistory.class);
		go.putExtra("STAFF_ID", staffId.getText().toString());
		go.putExtra("STAFF_NAME", staffName.getText().toString());
		startActivity(go);

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK for request code 10 triggers a reload; any other code or result goes no
		// further than the superclass.
		if (requestCode == refreshRequestCode) {
			if (resultCode == RESULT_OK) {
				new LoadData().execute();
			}
		}
	}

	public class LoadData extends AsyncTask<Void,Void,Boolean> {
		private final ArrayList<StaffListModel> loadedList = new ArrayList<>();

		LoadData() {
			Log.i("On Resume", "On Resume");
		}

		@Override
		public Boolean doInBackground(Void... voids) {
			// Runs off the main thread and touches only loadedList and the database, leaving
			// staffList to onPostExecute.
			StaffDetailsDbAdapter staffDbHelperAdapter = new StaffDetailsDbAdapter(StaffSalaryList.this);

			staffDbHelperAdapter.open();

			Cursor c = staffDbHelperAdapter.fetchAllStaffDetails();

			while((c.moveToNext())){

				String staffId = c.getString(c.getColumnIndex("staff_id"));

				String staffName = c.getString(c.getColumnIndex("staff_name"));
				String staffMobileNumber = c.getString(c.getColumnIndex("staff_mobile"));

				String staffSpeciaization = c.getString(c.getColumnIndex("staff_specialisation"));
				String staffType =  c.getString(c.getColumnIndex("staff_type"));

				// Email is not read from the cursor, so every model gets an empty string.
				String staffEmail = "";

				String staffStatus =  c.getString(c.getColumnIndex("staff_status"));

				loadedList.add(new StaffListModel(staffId,staffName, staffMobileNumber,staffSpeciaization, staffType,staffEmail,staffStatus));

			}

			c.close();
			staffDbHelperAdapter.close();

			return true;
		}


		@Override
		public void onPostExecute(Boolean aVoid) {

			// Clears and refills the same staffList object on the main thread, then sets a new
			// adapter and redraws the rows.
			staffList.clear();
			staffList.addAll(loadedList);
			int totalStudents = staffList.size();

			staffListView.requestLayout();
			staffAdapter = new StaffListViewAdapter(StaffSalaryList.this, staffList);
			staffListView.setAdapter(staffAdapter);
			staffListView.invalidateViews();
		}

	}

}
