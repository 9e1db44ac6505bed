/*
 * Shows every tuition batch from the batch table in a list, filters it from a toolbar search box,
 * and opens a menu of actions when a batch is tapped. Loading runs through the LoadData task. Its
 * constructor shows the progress dialog, the background step reads the rows into a private list,
 * and the post-execute step copies that list into the batches field, binds a new adapter and
 * dismisses the dialog. The task starts in onCreate, when a child screen launched with requestCode
 * returns RESULT_OK, and after a batch is deleted. Deleting a batch also removes each of its
 * students, their register rows and their photo files.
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
import com.selsaria.tuitionstudent_manager.ImportStudents;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.DocumentException;

import epic.education.tuitionapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class StudentBatchesList extends AppCompatActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * The list behind the adapter. Only onPostExecute replaces its contents, on the UI thread, so
	 * the ListView never reads it while the background step is filling a list.
	 */
	ArrayList<TuitionBatchListModel> batches = new ArrayList<TuitionBatchListModel>();
	TuitionBatchListViewAdapter adapter;
	/**
	 * Created in onCreate. Every LoadData constructor calls show on it, so no LoadData may be
	 * created before onCreate has assigned it.
	 */
	public ProgressDialog mProgress;
	ListView listView;
	SharedPreferences preferences;
	
	//profile details shared preference
	public static SharedPreferences sp;
	/**
	 * One request code is shared by every child screen started here, so onActivityResult reloads
	 * after any of them returns RESULT_OK, not only after a new batch is saved.
	 */
	final int requestCode = 10;
	/**
	 * Assigned again in each onCreate. The ID-card option reads the institutename and mobilenumber
	 * keys from it.
	 */
	public static SharedPrefHelper dataprocessor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_batches_list);
		
		sp = getSharedPreferences("profile_prefs", MODE_PRIVATE);
		dataprocessor = new SharedPrefHelper(StudentBatchesList.this);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		//new batch fab
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				
				Intent intent = new Intent(StudentBatchesList.this, NewBatch.class);
				// The screen is started for a result so that a successful save there reaches
				// onActivityResult and reloads the list.
				startActivityForResult(intent, requestCode);
				
			}
		});
		
		Tools.setSystemBarColor(StudentBatchesList.this, android.R.color.white);
		Tools.setSystemBarLight(StudentBatchesList.this);
		
		//initializing shared preferences
		preferences = getSharedPreferences("TuitionClassManagementSystem", MODE_PRIVATE);
		
		// initializing progress dialog to show loading data
		mProgress = new ProgressDialog(this);
		// Set progressbar title
		mProgress.setTitle(getResources().getString(R.string.loading_info));
		// Set progressbar message
		mProgress.setMessage(getResources().getString(R.string.please_wait));
		
		// displaying back arrow at toolbar
		try {
			// getSupportActionBar can return null when no action bar is attached. The catch only
			// logs the exception, so onCreate carries on without the back arrow.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} catch (NullPointerException e) {
			Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
		}
		
		listView = (ListView) findViewById(R.id.batchListview);
		// Each finished LoadData binds a new adapter over the same batches list. The search
		// listener must therefore use the current adapter field rather than keep a reference to
		// this one.
		adapter = new TuitionBatchListViewAdapter(StudentBatchesList.this, batches);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		//calling LoadData async task
		new LoadData().execute();
		
	}
	
	@Override
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search_batches, menu);
		
		// Item 0 of search_batches is tinted. mutate gives this drawable its own state, so the
		// color filter does not spread to other uses of the same icon resource.
		Drawable drawable = menu.getItem(0).getIcon();
		drawable.mutate();
		drawable.setColorFilter(getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);
		
		SearchView searchView = (SearchView) menu.findItem(R.id.search_patient).getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				// Every change to the text, including clearing it, passes the full query to the
				// current adapter's filter. Returning false from both callbacks keeps the
				// SearchView's default handling.
				Log.i("hello", newText);
				//passing text to filter
				adapter.getFilter().filter(newText);
				
				return false;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		// Activity's back button pressed
		if (id == android.R.id.home) {
			
			// The Up arrow just finishes this screen, with no result set.
			finish();
			
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
		// The parameter shadows the field, so this.requestCode is needed to compare against 10.
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			
			//calling LoadData async task
			new LoadData().execute();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The id and name are read from the tapped row's own text views rather than from batches
		// at that position, so they match the row the user sees even when a search filter has
		// hidden or shifted rows.
		TextView batchIdTextView = (TextView) view.findViewById(R.id.batchIdTextView);
		TextView batchNameTextView = (TextView) view.findViewById(R.id.batchNameTextView);
		TextView batchTimeTextView = (TextView) view.findViewById(R.id.batchTimeTextView);
		
		OptionSelection(batchIdTextView.getText().toString(), batchNameTextView.getText().toString());
	}
	
	//dialog box for selecting option
	public void OptionSelection(final String batchId, final String batchName) {
		
		int textColor = getResources().getColor(R.color.indigo_500);
		// The index the dialog passes as which is the position in this array. The switch below
		// depends on this order, so adding or reordering an entry means renumbering the cases.
		String[] mOptions = {"Batch Info", "Edit Batch", "Delete Batch", "Broadcast Message", "Student's ID Cards", "Send Attendance", "Import Students"};
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
		TextView title = new TextView(this);
		title.setText("Select an option");
		
		title.setTextColor(textColor);
		title.setTextSize(20);
		title.setPadding(20, 10, 0, 0);
		
		//custom dialog box title
		dialog.setCustomTitle(title);
		
		dialog.setItems(mOptions, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				switch (which) {
					case 0:
						
						new StudentBatchInfoPopup().showDialog(StudentBatchesList.this, batchId, batchName);
						
						break;
					
					case 1:
						
						
						Intent intent = new Intent(StudentBatchesList.this, UpdateBatch.class);
						
						intent.putExtra("BATCH_ID", batchId);
						intent.putExtra("BATCH_NAME", batchName);
						
						// The edit, broadcast, attendance and import screens all reuse
						// requestCode, so any of them finishing with RESULT_OK reloads the list.
						startActivityForResult(intent, requestCode);
						
						
						break;
					
					case 2:
						
						// Nothing is deleted here. The deletion runs only from the confirmation
						// dialog's positive button.
						AskOption(batchId).show();
						
						
						break;
					
					case 3://send sms to student
						
						Intent sendSMS = new Intent(StudentBatchesList.this, BroadcastSmsSend.class);
						
						sendSMS.putExtra("BATCH_ID", batchId);
						sendSMS.putExtra("BATCH_NAME", batchName);
						
						startActivityForResult(sendSMS, requestCode);
						
						
						break;
					
					case 4:
						//student id card pdf
						try {
							
							// Any failure is printed and shown as a short message. If no file exists
							// afterwards, the tap does nothing visible.
							File report = new StudentsIDCardPDF(StudentBatchesList.this).createReport(
									batchId,
									dataprocessor.getString("institutename"),
									dataprocessor.getString("mobilenumber"),
									"");
							
							//if successful response, then it should open the file
							if (report.exists()) {
								// A view intent for the generated PDF, which the system hands to
								// whichever app can show application/pdf.
								Intent intent1 = new Intent(Intent.ACTION_VIEW);
								Uri photoURI;
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
									photoURI = FileProvider.getUriForFile(StudentBatchesList.this,
											"epic.education.tuitionapp.provider",
											report);
									//grant permission
									intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								} else {
									photoURI = Uri.fromFile(report);
								}
								intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
								
								intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent1.setDataAndType(photoURI, "application/pdf");
								
								startActivity(intent1);
								
							}
							
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							Toast.makeText(StudentBatchesList.this, "Could not create the report", Toast.LENGTH_SHORT).show();
						} catch (DocumentException e) {
							e.printStackTrace();
							Toast.makeText(StudentBatchesList.this, "Could not create the report", Toast.LENGTH_SHORT).show();
						}
						
						break;
					
					case 5:
						
						//send attendance to all students
						Intent sendAttendance = new Intent(StudentBatchesList.this, AllAttendanceSend.class);
						
						sendAttendance.putExtra("BATCH_ID", batchId);
						sendAttendance.putExtra("BATCH_NAME", batchName);
						
						startActivityForResult(sendAttendance, requestCode);
						
						break;
					
					case 6:
						//import student
						
						Intent importStudents = new Intent(StudentBatchesList.this, ImportStudents.class);
						
						importStudents.putExtra("BATCH_ID", batchId);
						importStudents.putExtra("BATCH_NAME", batchName);
						
						startActivityForResult(importStudents, requestCode);
						
						break;
					
					
				}
			}
		});
		
		AlertDialog alert = dialog.create();
		alert.getWindow().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.dialog_back));
		alert.show();
	}
	
	/**
	 * Builds the delete confirmation but does not show it; the caller calls show. The positive
	 * button first deletes the batch row, then walks the students fetched by batchId. For each one
	 * it deletes the student row, the photo file and the attendance, performance and exam rows,
	 * then reloads the list. All of this runs on the UI thread.
	 */
	public AlertDialog AskOption(final String batchId) {
		
		AlertDialog myQuittingDialogBox = new AlertDialog.Builder(this)
				// set message, title, and icon
				.setTitle("Do you want to Delete")
				.setMessage("This will delete all students those belongs to this batch !!!")
				.setIcon(R.drawable.icon_action_remove)
				
				.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						
						BatchDetailsDbAdapter dbHelper = new BatchDetailsDbAdapter(StudentBatchesList.this);
						dbHelper.open();
						dbHelper.deleteData(batchId);
						dbHelper.close();
						
						StudentDetailsDbAdapter studentDetailsDbAdapter = new StudentDetailsDbAdapter(StudentBatchesList.this);
						// The four register adapters stay open for the whole student loop and are
						// closed only after the cursor is closed.
						studentDetailsDbAdapter.open();
						
						AttendanceRegisterDbAdapter attendanceRegisterDbAdapter = new AttendanceRegisterDbAdapter(StudentBatchesList.this);
						attendanceRegisterDbAdapter.open();
						
						PerformanceRegisterDbAdapter performanceRegisterDbAdapter = new PerformanceRegisterDbAdapter(StudentBatchesList.this);
						performanceRegisterDbAdapter.open();
						
						ExamRegisterDbAdapter examRegisterDbAdapter = new ExamRegisterDbAdapter(StudentBatchesList.this);
						examRegisterDbAdapter.open();
						
						//fetch all students those are belongs to that batch
						Cursor cursor = studentDetailsDbAdapter.fetchAllStudentBatchId(batchId);
						while (cursor.moveToNext()) {
							
							//fetch student ID
							String stdid = cursor.getString(cursor.getColumnIndex("student_id"));
							
							//delete student and related data
							studentDetailsDbAdapter.deleteData(stdid);
							
							//delete previous photo from external files directory
							File externalFilesDir = new File(getExternalFilesDir("/TuitionApp/Students Pics") + "");
							// The photo is looked up as the student id plus ".jpg" in the app's
							// external Students Pics folder; for example, id S12 gives S12.jpg.
							// The empty-string concatenation above turns the File returned by
							// getExternalFilesDir into its path.
							File file = new File(externalFilesDir, stdid + ".jpg");
							if (file.exists()) {
								boolean delete = file.delete();
							}
							
							//delete student attendance data
							attendanceRegisterDbAdapter.deleteStudentData(stdid);
							// Performance and exam rows are removed by student id, the same key as
							// the attendance rows, so a student's records in all three registers
							// go together.
							performanceRegisterDbAdapter.deleteStudentData(stdid);
							examRegisterDbAdapter.deleteStudentData(stdid);
							
						}
						cursor.close();
						
						studentDetailsDbAdapter.close();
						attendanceRegisterDbAdapter.close();
						performanceRegisterDbAdapter.close();
						// The reload that follows clears every row of the deleted batch from the
						// list. If it was the last batch, the empty-list alert appears.
						examRegisterDbAdapter.close();
						
						
						//calling LoadData async task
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
	 * Raised by LoadData when no batch rows come back. setCancelable(false) means only OK closes
	 * it, and its listener adds nothing beyond the default dismiss.
	 */
	public void listEmptyAlert() {
		
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.empty_batch_list_alert)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		
		android.app.AlertDialog alert = builder.create();
		alert.show();
	}
	
	
	//Load data from database
	public class LoadData extends AsyncTask<Void, Void, Boolean> {
		
		/**
		 * Filled only on the background thread and copied into batches in onPostExecute, so the
		 * list the adapter reads is never changed off the UI thread.
		 */
		private final ArrayList<TuitionBatchListModel> loaded = new ArrayList<TuitionBatchListModel>();
		
		/**
		 * A constructor runs on the thread that creates the task. All three creation sites are UI
		 * callbacks, so the dialog is showing before doInBackground starts.
		 */
		LoadData() {
			//progress bar start
			mProgress.show();
		}
		
		@Override
		public Boolean doInBackground(Void... params) {
			
			//clearing old data of list
			loaded.clear();
			
			
			//open database
			BatchDetailsDbAdapter dbHelper = new BatchDetailsDbAdapter(StudentBatchesList.this);
			dbHelper.open();
			
			//fetch all batches details
			Cursor cursor = dbHelper.fetchAllBatchDetails();
			
			// Each row becomes one model built from id, name, time and status, in that order. The
			// order must match the model constructor's parameters.
			while (cursor.moveToNext()) {
				
				
				TuitionBatchListModel adapterModel = new TuitionBatchListModel(
						//batch_id
						cursor.getString(cursor.getColumnIndex("batch_id")),
						//batch_name
						cursor.getString(cursor.getColumnIndex("batch_name")),
						//batch_time
						cursor.getString(cursor.getColumnIndex("batch_time")),
						//batch_status
						cursor.getString(cursor.getColumnIndex("batch_status")));
				
				
				//adding values to arraylist
				loaded.add(adapterModel);
				
			}
			cursor.close();
			//closing the database
			dbHelper.close();

			
			return true;
		}
		
		@Override
		public void onPostExecute(final Boolean success) {
			
			batches.clear();
			batches.addAll(loaded);
			
			
			// An empty result raises the alert before the adapter is rebuilt. The progress dialog
			// is dismissed only at the end of this method.
			if (batches.size() == 0) {
				listEmptyAlert();
			}
			
			//init the adapter
			adapter = new TuitionBatchListViewAdapter(StudentBatchesList.this, batches);
			//set the adapter
			listView.setAdapter(adapter);
			// notify the data changes to list if it's already showing
			listView.invalidateViews();
			//refresh the drawable state
			listView.refreshDrawableState();
			
			//dimiss the dialogue
			mProgress.dismiss();
		}
	}
	
}
