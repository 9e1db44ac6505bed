/*
 * Lists the tuition batches stored in the batch database and opens the attendance screen for a
 * tapped batch. onCreate sets up the toolbar, the add-batch button and the list, then starts
 * LoadData. LoadData reads every batch row on a background thread and copies the rows into the
 * shared batches list on the main thread. Screens started with request code 10 cause a reload when
 * they return RESULT_OK. OptionSelection offers per-batch actions, including a delete that also
 * removes the batch's students (via AskOption) and an ID-card PDF opened in an external viewer.
 */
package com.selsaria.tuitionbatch_management;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.selsaria.alladapters_models.TuitionBatchListModel;
import com.selsaria.alladapters_models.TuitionBatchListViewAdapter;
import com.selsaria.databasemanager.AttendanceRegisterDbAdapter;
import com.selsaria.databasemanager.BatchDetailsDbAdapter;
import com.selsaria.databasemanager.ExamRegisterDbAdapter;
import com.selsaria.databasemanager.PerformanceRegisterDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.pdfreports.StudentsIDCardPDF;
import com.selsaria.studentattendance.AllAttendanceSend;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.DocumentException;

import epic.education.tuitionapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class StudentBatchesAttendanceList extends AppCompatActivity implements AdapterView.OnItemClickListener{

	/**
	 * Backing list for the list adapter; it is only replaced inside onPostExecute, on the main
	 * thread, so the adapter never sees a half-filled list.
	 */
	ArrayList<TuitionBatchListModel> batches = new ArrayList<>();

	ListView listView;
	TuitionBatchListViewAdapter adapter;
	/**
	 * Shown by the LoadData constructor and dismissed in onPostExecute, so it must be created
	 * before any LoadData is constructed.
	 */
	public ProgressDialog mProgress;

	SharedPreferences tuitionPrefs;

	public static SharedPreferences sp;
	/**
	 * Supplies the institute name and mobile number that are printed on the student ID-card PDF.
	 */
	public static SharedPrefHelper dataprocessor;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_batches_list);

		sp=getSharedPreferences("profile_prefs",MODE_PRIVATE);
		dataprocessor = new SharedPrefHelper(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request code 10 is shared with every screen this activity starts;
				// onActivityResult reloads the list when any of them returns RESULT_OK.
				startActivityForResult(new Intent(StudentBatchesAttendanceList.this,NewBatch.class), 10);

			}
		});

		Tools.setSystemBarColor(this, android.R.color.white);
		Tools.setSystemBarLight(this);

		tuitionPrefs = getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);

		//Progress Bar
		mProgress 					= new ProgressDialog(this);
		mProgress.setTitle(getResources().getString(R.string.loading_info));
		mProgress.setMessage(getResources().getString(R.string.please_wait));

		// getSupportActionBar can return null when no action bar is attached; the catch logs the
		// problem instead of crashing onCreate.
		try{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}catch (NullPointerException e){
			Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
		}

		listView = (ListView) findViewById(R.id.batchListview);

		// The adapter starts on the still-empty list and is replaced once LoadData finishes.
		adapter = new TuitionBatchListViewAdapter(StudentBatchesAttendanceList.this,batches);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);

		// Runs after mProgress is created above, because the LoadData constructor calls
		// mProgress.show().
		new LoadData().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.search_batches, menu);
		// Expects the first item of the search_batches menu to have an icon; mutate() keeps the
		// tint from spreading to other users of the same drawable.
		Drawable mDrawable = menu.getItem(0).getIcon();
		mDrawable.mutate();
		mDrawable.setColorFilter(getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);
		SearchView searchView = (SearchView) menu.findItem(R.id.search_patient).getActionView();

		final SearchView.OnQueryTextListener OnQueryTextListener = new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {

				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				Log.i("hello",query);
				// Reads the adapter field at each keystroke, so it filters whichever adapter the
				// latest LoadData installed; returning false leaves default SearchView handling in
				// place.
				adapter.getFilter().filter(query);
				return false;
			}
		};

		searchView.setOnQueryTextListener(OnQueryTextListener);
		return super.onCreateOptionsMenu(menu);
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Covers NewBatch, UpdateBatch, BroadcastSmsSend and AllAttendanceSend, which all use code
		// 10; a cancelled or failed screen leaves the list as it is.
		if(requestCode == 10){
			if(resultCode == RESULT_OK){
				new LoadData().execute();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the id and name from the tapped row's own views rather than from batches by
		// position, so the values match what the row displays.
		TextView batchIdTextView = (TextView) view.findViewById(R.id.batchIdTextView);
		TextView batchNameTextView = (TextView) view.findViewById(R.id.batchNameTextView);
		TextView batchTimeTextView = (TextView) view.findViewById(R.id.batchTimeTextView);
		Toast.makeText(getApplicationContext(),
				"Selected  " + batchIdTextView.getText().toString() + "    " + batchNameTextView.getText().toString(),
				Toast.LENGTH_SHORT).show();
		String batchid = batchIdTextView.getText().toString();
		String batchname = batchNameTextView.getText().toString();
		Intent i = new Intent(StudentBatchesAttendanceList.this, AllAttendanceSend.class);
		i.putExtra("BATCH_ID", batchid);
		i.putExtra("BATCH_NAME", batchname);
		startActivityForResult(i, 10);
	}

	public void OptionSelection( final String batchid, final String batchname){
		// Each array index matches a case in the switch below, so reordering this array changes
		// which action runs.
		String[] items = {"Batch Info", "Edit Batch", "Delete Batch", "Broadcast Message", "Student's ID Cards", "Send Attendance"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
		TextView myMsg = new TextView((StudentBatchesAttendanceList.this));
		myMsg.setText("Select an option");
		myMsg.setTextColor(getResources().getColor(R.color.indigo_500));
		myMsg.setTextSize(20);
		myMsg.setPadding(20,10,0,0);
		builder.setCustomTitle(myMsg);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						new StudentBatchInfoPopup().showDialog(StudentBatchesAttendanceList.this, batchid, batchname);
						break;
					case 1:
						Intent i = new Intent(StudentBatchesAttendanceList.this, UpdateBatch.class);
						i.putExtra("BATCH_ID", batchid);
						i.putExtra("BATCH_NAME", batchname);
						startActivityForResult(i, 10);
						break;
					case 2:
						AskOption(batchid).show();
						break;
					case 3:
						Intent i1 = new Intent(StudentBatchesAttendanceList.this, BroadcastSmsSend.class);
						i1.putExtra("BATCH_ID", batchid);
						i1.putExtra("BATCH_NAME", batchname);
						startActivityForResult(i1, 10);
						break;
					case 4:

						try {

							// Builds the ID-card report for this batch; if no file exists
							// afterwards, nothing opens and no message is shown.
							File file = new StudentsIDCardPDF(StudentBatchesAttendanceList.this).
									createReport(batchid, dataprocessor.getString("institutename"), dataprocessor.getString("mobilenumber"), "");

							if(file.exists()){
								Intent intent = new Intent(Intent.ACTION_VIEW);
								Uri pdfUri;
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
								{
									pdfUri = FileProvider.getUriForFile(StudentBatchesAttendanceList.this, "epic.education.tuitionapp.provider", file);
									intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								}
								else
								{
									pdfUri = Uri.fromFile(file);
								}

								intent.putExtra(MediaStore.EXTRA_OUTPUT, pdfUri);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.setDataAndType(pdfUri, "application/pdf");
								startActivity(intent);
							}

						} catch (FileNotFoundException e) {
							e.printStackTrace();
							Toast.makeText(StudentBatchesAttendanceList.this, "Could not create the report", Toast.LENGTH_SHORT).show();
						} catch (DocumentException e) {
							e.printStackTrace();
							Toast.makeText(StudentBatchesAttendanceList.this, "Could not create the report", Toast.LENGTH_SHORT).show();
						}

						break;
					case 5:
						Intent i3 = new Intent(StudentBatchesAttendanceList.this, AllAttendanceSend.class);
						i3.putExtra("BATCH_ID", batchid);
						i3.putExtra("BATCH_NAME", batchname);
						startActivityForResult(i3, 10);

						break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		// getWindow() is available here because the dialog has already been created.
		dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_back));

		dialog.show();
	}

	public AlertDialog AskOption( final String batch_id) {
		AlertDialog myQuittingDialogBox = new AlertDialog.Builder(this)
				.setTitle("Do you want to Delete")
				.setMessage("This will delete all students those belongs to this batch !!!")
				.setIcon(R.drawable.icon_action_remove)
				.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The batch row is deleted first, then every student in that batch, each
						// with their photo, attendance, performance and exam records.
						BatchDetailsDbAdapter batchDetailDB = new BatchDetailsDbAdapter(StudentBatchesAttendanceList.this);
						batchDetailDB.open();
						batchDetailDB.deleteData(batch_id);
						batchDetailDB.close();

						StudentDetailsDbAdapter studentDetailDB = new StudentDetailsDbAdapter(StudentBatchesAttendanceList.this);
						studentDetailDB.open();

						// All four adapters are opened once before the loop and closed after it,
						// instead of being reopened for each student.
						AttendanceRegisterDbAdapter dbAdapter = new AttendanceRegisterDbAdapter(StudentBatchesAttendanceList.this);
						dbAdapter.open();

						PerformanceRegisterDbAdapter performanceAdapter = new PerformanceRegisterDbAdapter(StudentBatchesAttendanceList.this);
						performanceAdapter.open();

						ExamRegisterDbAdapter examAdapter = new ExamRegisterDbAdapter(StudentBatchesAttendanceList.this);
						examAdapter.open();

						// Takes each student_id in the batch from the cursor; an empty batch skips
						// the loop, and only the batch row is removed.
						Cursor cursor = studentDetailDB.fetchAllStudentBatchId(batch_id);
						while (cursor.moveToNext()){
							String student_id = cursor.getString(cursor.getColumnIndex("student_id"));
							studentDetailDB.deleteData(student_id);
							// Student photos are stored as <student_id>.jpg in the app-specific
							// external folder; the file is deleted only if it exists.
							String SRootpath = StudentBatchesAttendanceList.this.getExternalFilesDir("/" + "TuitionApp" + "/" + "Students Pics") + "";
							File sphoneMemoryFile = new File(SRootpath, student_id+".jpg");
							if (sphoneMemoryFile.exists())
								sphoneMemoryFile.delete();
							dbAdapter.deleteStudentData(student_id);
							performanceAdapter.deleteStudentData(student_id);
							examAdapter.deleteStudentData(student_id);
						}
						cursor.close();
						studentDetailDB.close();
						dbAdapter.close();
						performanceAdapter.close();
						examAdapter.close();
						// Reloads the list so the deleted batch disappears; if it was the last
						// batch, the empty-list alert appears.
						new LoadData().execute();

					}

				})
				.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}

				})
				.create();
		return myQuittingDialogBox;

	}

	public void listEmptyAlert(){

		android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
		// setCancelable(false) means the user must tap OK to dismiss the alert; the OK handler is
		// empty, so tapping it only closes the dialog.
		alert.setMessage(getResources().getString(R.string.empty_batch_list_alert)).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		android.app.AlertDialog alertd = alert.create();
		alertd.show();

	}

	/**
	 * Background loader that rebuilds the batch list from the database; it is started from
	 * onCreate, from a successful activity result and after a delete.
	 */
	public class LoadData extends AsyncTask<Void, Void, Boolean> {

		/**
		 * A per-task list, so the background thread never touches batches while the adapter is
		 * reading it.
		 */
		ArrayList<TuitionBatchListModel> loaded = new ArrayList<>();

		/**
		 * Runs on the thread that creates the task (the main thread here), which is why it can
		 * show the progress dialog.
		 */
		LoadData(){
			mProgress.show();
		}

		@Override
		public Boolean doInBackground(Void... voids) {

			// Runs off the main thread, so rows are collected in a separate list first.
			BatchDetailsDbAdapter batchDbAdapter = new BatchDetailsDbAdapter(StudentBatchesAttendanceList.this);
			batchDbAdapter.open();

			Cursor cursor = batchDbAdapter.fetchAllBatchDetails();
			while (cursor.moveToNext()){
				TuitionBatchListModel model = new TuitionBatchListModel(cursor.getString(cursor.getColumnIndex("batch_id")),
						cursor.getString(cursor.getColumnIndex("batch_name")),
						cursor.getString(cursor.getColumnIndex("batch_time")),
						cursor.getString(cursor.getColumnIndex("batch_status")));
				loaded.add(model);

			}
			cursor.close();
			batchDbAdapter.close();
			return true;
		}

		@Override
		public void onPostExecute(Boolean result) {

			// clear followed by addAll replaces the list contents with the new rows; for example,
			// 3 loaded rows leave exactly 3 batches. When 0 rows load, the empty-list alert is
			// shown.
			batches.clear();
			batches.addAll(loaded);
			if (batches.size() == 0) listEmptyAlert();
			// Installs a fresh adapter on the refreshed list; the search listener uses this new
			// adapter because it reads the field each time.
			adapter = new TuitionBatchListViewAdapter(StudentBatchesAttendanceList.this,batches);
			listView.setAdapter(adapter);
			listView.invalidateViews();
			listView.refreshDrawableState();

			// Dismissed only here, so the progress dialog stays up until the list has been
			// rebuilt.
			mProgress.dismiss();
		}

	}

}
