/*
 * Lists students, optionally filtered by a batch picked in a spinner, and opens a student's
 * profile on tap. onCreate starts LoadBatchData, whose completion fills the spinner through
 * allBatches. Each spinner selection, each onResume and each successful return from
 * NewStudentDetail runs LoadData, which queries the selected batch or all students and swaps in a
 * new adapter. selectedBatchId and selectedBatchName are the shared filter state, read by LoadData
 * in the background and by the info popup. The search box filters whichever adapter is current.
 */
package com.selsaria.tuitionstudent_manager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.alladapters_models.StudentList2Model;
import com.selsaria.alladapters_models.StudentList2ViewAdapter;
import com.selsaria.databasemanager.BatchDetailsDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.tuitionbatch_management.StudentBatchInfoPopup;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import epic.education.tuitionapp.R;

import java.util.ArrayList;
import java.util.List;

public class StudentList extends AppCompatActivity implements AdapterView.OnItemClickListener{

	public static SharedPreferences sp;
	public static SharedPrefHelper dataprocessor;
	SharedPreferences tcmsPrefs;

	ListView studentsListView;
	StudentList2ViewAdapter adapter;
    /**
     * Matches case 10 in onActivityResult, which reloads after a student is added.
     */
    final int requestCode = 10;

	/* Batches */

	Spinner batchSpinner;
	/**
	 * After allBatches inserts "All Batches" at index 0, names sit one position ahead of ids.
	 * Spinner position 2 maps to batchNames[2] and batchIds[1].
	 */
	List<String> batchIds = new ArrayList<>();
	/**
	 * Empty means no batch filter; the popup and LoadData both see these values.
	 */
	String selectedBatchId = "";
	List<String> batchNames = new ArrayList<>();
	String selectedBatchName = "";

	/* Students */

	ArrayList<StudentList2Model> students = new ArrayList<>();

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_students_list);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(StudentList.this, NewStudentDetail.class);
                startActivityForResult(i, requestCode);
			}
		});

		sp = getSharedPreferences("profile_prefs", MODE_PRIVATE);
		dataprocessor = new SharedPrefHelper(this);
		tcmsPrefs = getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);
		try {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} catch (NullPointerException e) {
			Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
		}

		Tools.setSystemBarColor(this, android.R.color.white);
		Tools.setSystemBarLight(this);

		batchSpinner = (Spinner) findViewById(R.id.batchSP);
		studentsListView = (ListView) findViewById(R.id.studentsListview);

		adapter = new StudentList2ViewAdapter(StudentList.this, students);
		studentsListView.setAdapter(adapter);
		studentsListView.setOnItemClickListener(this);

		new LoadBatchData().execute();
	}

    @Override
    public void onResume() {
        super.onResume();
        new LoadData().execute();
    }


    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.student_list_option, menu);
		// Tinting assumes the first two items of student_list_option have icons and a third exists
		// to hide; the order comes from the menu resource.
		Drawable drawable = menu.getItem(0).getIcon();
		drawable.mutate();
		drawable.setColorFilter(getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);

		Drawable dr = menu.getItem(1).getIcon();
		dr.mutate();
		dr.setColorFilter(getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);

        menu.getItem(2).setVisible(false);

		final SearchView searchView = (SearchView) menu.findItem(R.id.search_patient).getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return (false);
			}


			public boolean onQueryTextChange(String newText) {
				Log.i("hello",newText);
				// Reads the adapter field at call time, so it filters the adapter most recently
				// installed by LoadData.
				adapter.getFilter().filter(newText);
				return (false);
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}else if(id == R.id.action_student_list_info){
			new StudentBatchInfoPopup().showDialog(StudentList.this, selectedBatchId, selectedBatchName);
			return true;
		}else if(id == R.id.birthday_menu){
			Intent birthDayListAct = new Intent(this, StudentBirthDayList.class);
			this.startActivity(birthDayListAct);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Id and name come from the tapped row's text views, so they match what the possibly filtered
	 * list shows.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView studentIdTV = (TextView) view.findViewById(R.id.studentIdTV);
		TextView studentNameTV = (TextView) view.findViewById(R.id.studentNameTV);

		Intent Sintent = new Intent(StudentList.this,
				StudentProfile.class);
		Sintent.putExtra("STUDENT_ID", studentIdTV.getText().toString());
		Sintent.putExtra("STUDENT_NAME", studentNameTV.getText().toString());

		startActivity(Sintent);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from NewStudentDetail triggers a reload here.
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    new LoadData().execute();
                }
                break;
        }
    }

	public class LoadData extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Rows are gathered in this private list and copied into students only in onPostExecute,
		 * so the adapter's list is changed only on the UI thread.
		 */
		private final ArrayList<StudentList2Model> loaded = new ArrayList<>();

		LoadData(){
			Log.i("On Resume", "On Resume");
		}

		@Override
		public Boolean doInBackground(Void... params) {
			Cursor c;
			StudentDetailsDbAdapter studentDbAdapter = new StudentDetailsDbAdapter(StudentList.this);
			studentDbAdapter.open();
			// The filter choice rests on the name being empty, but the query uses the id;
			// allBatches sets both together.
			if(selectedBatchName.equals("")){
				c = studentDbAdapter.fetchAllStudentDetails();
			}else{
				c = studentDbAdapter.fetchAllStudentBatchId(selectedBatchId);
			}
			while(c.moveToNext()){


				String studentId = c.getString(
						c.getColumnIndex("student_id")
				);
				String studentName = c.getString(
						c.getColumnIndex("student_name")

				);

				String status = c.getString(c.getColumnIndex("student_status"));
				String studentBatchName = c.getString(c.getColumnIndex("student_batch_name"));
				String standard = c.getString((c.getColumnIndex("student_class_subject")));
				String number = c.getString((c.getColumnIndex("student_mobile")));
				String date = c.getString((c.getColumnIndex("student_start_date")));

				loaded.add(new StudentList2Model(studentId, studentName, number, standard, studentBatchName,date, status));

			}
			c.close();
			studentDbAdapter.close();

			return true;
		}

		@Override
		public void onPostExecute(Boolean result) {
			students.clear();
			students.addAll(loaded);
			int countAllStudent = students.size();
			int countActiveStudent = students.size();
			studentsListView.requestLayout();

			// A fresh adapter per load means any search text already typed is not reapplied to the
			// new list.
			adapter = new StudentList2ViewAdapter(StudentList.this, students);
			studentsListView.setAdapter(adapter);
			studentsListView.invalidateViews();
			studentsListView.refreshDrawableState();


		}
	}


	public class LoadBatchData extends AsyncTask<Void, Void, Boolean> {
		LoadBatchData() {
		}

		@Override
		public Boolean doInBackground(Void... params) {
			// Clearing first keeps ids and names aligned if batches are loaded again.
			batchNames.clear();
			batchIds.clear();

			BatchDetailsDbAdapter batchDbAdapter = new BatchDetailsDbAdapter(StudentList.this);
			batchDbAdapter.open();
			Cursor c = batchDbAdapter.fetchAllBatchDetails();
			while(c.moveToNext()){
				String batchId = c.getString(
						c.getColumnIndex("batch_id")
				);
				String batchName = c.getString(
						c.getColumnIndex("batch_name")
				);

				batchIds.add(batchId);
				batchNames.add(batchName);
			}
			c.close();
			batchDbAdapter.close();
			return true;
		}

		@Override
		public void onPostExecute(Boolean result) {
			allBatches();
		}

	}

	public void allBatches() {
		// Inserted after loading, so index 0 is the unfiltered choice and real batches start at 1.
		batchNames.add(0, "All Batches");
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_list_item_1, batchNames);
		spinnerArrayAdapter
				.setDropDownViewResource(R.layout.drpdown_item);
		batchSpinner.setAdapter(spinnerArrayAdapter);
		batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Both values are reset first, so position 0 ("All Batches") leaves no filter.
				selectedBatchName = "";
				selectedBatchId = "";
				if (position > 0) {
					try {
						selectedBatchName = batchNames.get(position);
						selectedBatchId = (batchIds.get(position - 1));
						Log.i("Batch ID", selectedBatchId);

					} catch (Exception e) {

					}
				}
				// Every selection, including "All Batches", reloads the list with the new filter.
				new LoadData().execute();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

}
