/*
 * Edits one existing batch. The batch id and name arrive as the BATCH_ID and BATCH_NAME extras,
 * fetchBatchData fills the form from that batch's row, and the save button validates the form and
 * writes it back through updatebatch. Validation stops at the first empty required field and marks
 * it with an error, then requires at least one weekday. Weekdays are stored as the strings "true"
 * or "false" and the status as ACTIVE or INACTIVE, using the same column names for reading and
 * writing. A successful save sets RESULT_OK before finishing, which is what makes the batch list
 * reload.
 */
package com.selsaria.tuitionbatch_management;

import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.databasemanager.BatchDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;

import epic.education.tuitionapp.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class UpdateBatch extends AppCompatActivity {
	
	EditText batchNameEditText, timeEditText, batchIdEditText, locationEditText, maxSlotsEditText, teacherEditText;
	Button saveButton;
	Switch activeSwitch;
	CheckBox sunCheckBox, monCheckBox, tueCheckBox, wedCheckBox, thuCheckBox, friCheckBox, satCheckBox;
	
	/**
	 * Read from the extras. If no extras arrive, batchId stays null and is passed as-is to both
	 * the fetch and the update.
	 */
	String batchId, batchName;
	
	TimePickerDialog timePickerDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_update_batch);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		//getting bundle
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			batchId = extras.getString("BATCH_ID");
			batchName = extras.getString("BATCH_NAME");
			
		}
		
		// displaying back arrow at toolbar
		try {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} catch (NullPointerException e) {
			Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
		}
		
		Tools.setSystemBarColor(UpdateBatch.this, android.R.color.white);
		Tools.setSystemBarLight(UpdateBatch.this);
		
		
		
		batchIdEditText = (EditText) findViewById(R.id.batchIdET);
		batchNameEditText = (EditText) findViewById(R.id.batchNameET);
		locationEditText = (EditText) findViewById(R.id.batchLocationET);
		teacherEditText = (EditText) findViewById(R.id.batchTeacherET);
		timeEditText = (EditText) findViewById(R.id.batchTimeET);
		maxSlotsEditText = (EditText) findViewById(R.id.batchMaxSlotsET);
		activeSwitch = (Switch) findViewById(R.id.activeSwitch);
		sunCheckBox = (CheckBox) findViewById(R.id.sunCheckBox);
		monCheckBox = (CheckBox) findViewById(R.id.monCheckBox);
		tueCheckBox = (CheckBox) findViewById(R.id.tueCheckBox);
		wedCheckBox = (CheckBox) findViewById(R.id.wedCheckBox);
		thuCheckBox = (CheckBox) findViewById(R.id.thuCheckBox);
		friCheckBox = (CheckBox) findViewById(R.id.friCheckBox);
		satCheckBox = (CheckBox) findViewById(R.id.satCheckBox);
		

		
		//show time picker
		final Calendar calendar = Calendar.getInstance();
		
		timeEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The false argument shows the picker in 12-hour form, but onTimeSet still
				// receives hour as 0–23. It is written as zero-padded 24-hour text: hour 9, minute
				// 5 gives "09:05". Locale.US keeps the digits ASCII.
				timePickerDialog = new TimePickerDialog(UpdateBatch.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int hour, int minute) {
						
						timeEditText.setText(String.format(Locale.US, "%02d", hour) + ":" + String.format(Locale.US, "%02d", minute));
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
				
				timePickerDialog.show();
				
			}
		});
		
		
		saveButton = (Button) findViewById(R.id.saveButton);
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				//mandatory fields can not be null
				
				if (batchNameEditText.getText().toString().equals("")) {
					
					// Only the first empty field, checked in the order name, location, teacher,
					// time, max slots, gets the error and focus. Fields are compared to ""
					// exactly, so a field holding only spaces passes.
					batchNameEditText.setError(getResources().getString(R.string.enter_batch_name));
					
					batchNameEditText.requestFocus();
					
				} else if (locationEditText.getText().toString().equals("")) {
					locationEditText.setError(getResources().getString(R.string.enter_batch_location));
					
					locationEditText.requestFocus();
					
				} else if (teacherEditText.getText().toString().equals("")) {
					teacherEditText.setError(getResources().getString(R.string.enter_batch_teacher));
					
					teacherEditText.requestFocus();
				} else if (timeEditText.getText().toString().equals("")) {
					timeEditText.setError(getResources().getString(R.string.enter_batch_time));
					
					timeEditText.requestFocus();
					
				} else if (maxSlotsEditText.getText().toString().equals("")) {
					
					maxSlotsEditText.setError(getResources().getString(R.string.enter_batch_maximum_slots));
					
					maxSlotsEditText.requestFocus();
					
				}
				//at least one week day must be selected
				else if (!sunCheckBox.isChecked()
						& !(monCheckBox.isChecked())
						& !(tueCheckBox.isChecked())
						& !wedCheckBox.isChecked()
						& !thuCheckBox.isChecked()
						& !friCheckBox.isChecked()
						& !satCheckBox.isChecked()) {
					
					// The chained non-short-circuit & over negated checks is true only when all
					// seven boxes are unchecked.
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_week_days), Toast.LENGTH_SHORT).show();
					
				} else {
					
					updatebatch();
				}
			}
		});
		
		//calling fetchBatchData
		fetchBatchData();
		
	}
	
	
	/**
	 * Runs at the end of onCreate, after the listeners are set. Each row the cursor returns
	 * overwrites the form, so with several rows the last one wins. With no row the form keeps its
	 * layout defaults.
	 */
	public void fetchBatchData() {
		
		
		// open database & get the selected batch details
		BatchDetailsDbAdapter helper = new BatchDetailsDbAdapter(UpdateBatch.this);
		helper.open();
		Cursor cursor = helper.showBatchDetails(batchId);
		while (cursor.moveToNext()) {
			
			//batch_id
			batchIdEditText.setText(cursor.getString(cursor.getColumnIndex("batch_id")));
			//batch_name
			batchNameEditText.setText(cursor.getString(cursor.getColumnIndex("batch_name")));
			//batch_location
			locationEditText.setText(cursor.getString(cursor.getColumnIndex("batch_location")));
			//batch_teacher
			teacherEditText.setText(cursor.getString(cursor.getColumnIndex("batch_teacher")));
			//batch_time
			timeEditText.setText(cursor.getString(cursor.getColumnIndex("batch_time")));
			//batch_max_slots
			maxSlotsEditText.setText(cursor.getString(cursor.getColumnIndex("batch_max_slots")));
			
			
			//parse the incoming string from the database
			boolean sunChecked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("batch_week_sun")));
			// Boolean.parseBoolean gives true only for "true", ignoring case. Any other text, or
			// null, leaves the box unchecked. Thursday uses the column batch_week_thus here and in
			// updatebatch.
			sunCheckBox.setChecked(sunChecked);
			boolean monChecked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("batch_week_mon")));
			monCheckBox.setChecked(monChecked);
			boolean tueChecked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("batch_week_tue")));
			tueCheckBox.setChecked(tueChecked);
			boolean wedChecked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("batch_week_wed")));
			wedCheckBox.setChecked(wedChecked);
			boolean thuChecked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("batch_week_thus")));
			thuCheckBox.setChecked(thuChecked);
			boolean friChecked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("batch_week_fri")));
			friCheckBox.setChecked(friChecked);
			boolean satChecked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("batch_week_sat")));
			satCheckBox.setChecked(satChecked);
			
			
			//batch_status check
			if (cursor.getString(cursor.getColumnIndex("batch_status")).equals("ACTIVE")) {
				// Only the exact status "ACTIVE" turns the switch on; any other stored value turns
				// it off.
				activeSwitch.setChecked(true);
			} else {
				//if batch is inactive then switch it off
				activeSwitch.setChecked(false);
			}
			
		}
		
		cursor.close();
		helper.close();
		
	}
	
	/**
	 * batch_id is not put into the values, so the row is updated by the batchId from the intent
	 * and edits to batchIdEditText are not saved. Max slots are stored as the raw text.
	 */
	public void updatebatch() {
		
		// open database
		BatchDetailsDbAdapter batchDetailsDbAdapter = new BatchDetailsDbAdapter(UpdateBatch.this);
		batchDetailsDbAdapter.open();
		
		final Calendar c = GregorianCalendar.getInstance();
		
		//updated values of the batch
		
		ContentValues values = new ContentValues();
		
		values.put("batch_name", batchNameEditText.getText().toString());
		values.put("batch_location", locationEditText.getText().toString());
		values.put("batch_teacher", teacherEditText.getText().toString());
		values.put("batch_time", timeEditText.getText().toString());
		values.put("batch_max_slots", maxSlotsEditText.getText().toString());
		
		//batch_status check
		if (activeSwitch.isChecked()) {
			values.put("batch_status", "ACTIVE");
		} else {
			values.put("batch_status", "INACTIVE");
		}
		
		//putting all week days in the database
		values.put("batch_week_sun", sunCheckBox.isChecked() + "");
		// A boolean plus "" yields "true" or "false", the form that fetchBatchData parses back.
		values.put("batch_week_mon", monCheckBox.isChecked() + "");
		values.put("batch_week_tue", tueCheckBox.isChecked() + "");
		values.put("batch_week_wed", wedCheckBox.isChecked() + "");
		values.put("batch_week_thus", thuCheckBox.isChecked() + "");
		values.put("batch_week_fri", friCheckBox.isChecked() + "");
		values.put("batch_week_sat", satCheckBox.isChecked() + "");
		
		//saving the above data for this batch
		batchDetailsDbAdapter.updateBATCHDetails(batchId, values);
		batchDetailsDbAdapter.close();
		
		Toast.makeText(UpdateBatch.this, getResources().getString(R.string.batch_added_successfully), Toast.LENGTH_LONG).show();
		
		// The caller reloads its list only on RESULT_OK. Leaving through the Up arrow sets no
		// result, so the caller gets RESULT_CANCELED and does not reload.
		setResult(RESULT_OK, getIntent());
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		// Activity's back button pressed
		if (id == android.R.id.home) {
			
			finish();
			
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

}
