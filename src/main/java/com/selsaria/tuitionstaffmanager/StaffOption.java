package com.selsaria.tuitionstaffmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import epic.education.tuitionapp.R;

/**
 * The staff hub: the staff list, where the FAB adds a member and a tap opens the member's profile,
 * with the daily staff attendance and the salaries in the toolbar. The list and its loading are
 * StaffSalaryList's; it reloads when NewStaffDetail or StaffProfile (after a delete) answers
 * RESULT_OK.
 */
public class StaffOption extends StaffSalaryList {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Staff Management");
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForResult(new Intent(StaffOption.this, NewStaffDetail.class), refreshRequestCode);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.option_staff, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_staff_attendance:
				startActivity(new Intent(this, StaffAttendance.class));
				return true;
			case R.id.action_staff_salary:
				startActivity(new Intent(this, StaffSalaryList.class));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent go = new Intent(this, StaffProfile.class);
		go.putExtra("STAFF_ID", ((TextView) view.findViewById(R.id.studentIdTV)).getText().toString());
		go.putExtra("STAFF_NAME", ((TextView) view.findViewById(R.id.studentNameTV)).getText().toString());
		startActivityForResult(go, refreshRequestCode);
	}
}
