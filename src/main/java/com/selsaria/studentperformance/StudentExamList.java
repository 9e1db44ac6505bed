/*
 * Shows one student's exam results from the exam register database and lets the user add, delete,
 * export, share and send them. onCreate reads the student and batch extras, binds an adapter to
 * the shared Exams list and starts a LoadData task. LoadData reads rows on a background thread
 * into its own list, then replaces Exams on the UI thread and rebinds the list view. A reload
 * follows a successful return from NewTestData and each confirmed delete, and the WhatsApp and SMS
 * actions read whatever Exams holds at that moment.
 */
package com.selsaria.studentperformance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.selsaria.alladapters_models.StudentExamListModel;
import com.selsaria.alladapters_models.StudentExamListViewAdapter;
import com.selsaria.databasemanager.ExamRegisterDbAdapter;
import com.selsaria.pdfreports.StudentExamsReportPDF;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.WhatsAppMessage;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.DocumentException;

import epic.education.tuitionapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class StudentExamList extends AppCompatActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * onActivityResult checks this code to know the result came from the NewTestData launch; its
	 * parameter has the same name, so it must compare against this.requestCode.
	 */
	final int requestCode = 10;

	String studentId;
	String studentName;
	String batchId;
	String batchName;

	/**
	 * Rewritten only in LoadData.onPostExecute; the adapter, the row dialog and the WhatsApp menu
	 * action all read this same list.
	 */
	ArrayList<StudentExamListModel> Exams = new ArrayList<>();
	StudentExamListViewAdapter adapter;
	WhatsAppMessage whatsAppMessage;
	ListView listView;
	SharedPreferences preferences;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_exam_list);
		Bundle extras = getIntent().getExtras();
		// Without extras all four fields stay null, so the title becomes "null Exams" and the
		// database query runs with a null student id.
		if (extras != null) {
			studentId = extras.getString("STUDENT_ID");
			studentName = extras.getString("STUDENT_NAME");
			batchId = extras.getString("BATCH_ID");
			batchName = extras.getString("BATCH_NAME");
		}
		setTitle(studentName + " Exams");
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		FloatingActionButton fab = findViewById(R.id.fab);
		fab.setOnClickListener(view -> {
			Intent intent = new Intent(StudentExamList.this, NewTestData.class);
			intent.putExtra("STUDENT_ID", studentId);
			intent.putExtra("STUDENT_NAME", studentName);
			intent.putExtra("BATCH_ID", batchId);
			intent.putExtra("BATCH_NAME", batchName);
			startActivityForResult(intent, requestCode);
		});
		preferences = getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);
		whatsAppMessage = new WhatsAppMessage(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(R.string.loading_info));
		progressDialog.setMessage(getResources().getString(R.string.please_wait));

		// getSupportActionBar() can return null, and the catch turns that case into a log line.
		try {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} catch (NullPointerException nxe) {
			Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
		}
		Tools.setSystemBarColor(this, android.R.color.white);
		Tools.setSystemBarLight(this);

		listView = findViewById(R.id.examsListview);
		// The list starts empty; LoadData fills it after the query finishes.
		adapter = new StudentExamListViewAdapter(this, Exams);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		new LoadData().execute();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.option_exams_list, menu);
		Drawable drawable = menu.getItem(0).getIcon();
		// mutate() gives this icon its own state, so the color filter does not tint other users of
		// the same drawable resource.
		drawable.mutate();
		drawable.setColorFilter(getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		} else if (id == R.id.action_export_pdf) {
			try {
				// Builds the PDF, then opens it in a viewer only if the file exists. From Android
				// N on, the file is exposed through the app's FileProvider authority with a read
				// grant; older versions pass a plain file Uri.
				File file = new StudentExamsReportPDF(this).createReport(batchName, batchId, studentId, studentName);
				if (file.exists()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri uri;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						uri = FileProvider.getUriForFile(this, "epic.education.tuitionapp.provider", file);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					} else {
						uri = Uri.fromFile(file);
					}

					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setDataAndType(uri, "application/" + "pdf");
					startActivity(intent);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, "Could not create the report", Toast.LENGTH_SHORT).show();
			} catch (DocumentException e) {
				e.printStackTrace();
				Toast.makeText(this, "Could not create the report", Toast.LENGTH_SHORT).show();
			}
			return true;
		} else if (id == R.id.action_share) {
			try {
				// Same report as the export action, but offered through a share chooser as an
				// attached stream.
				File file = new StudentExamsReportPDF(this).createReport(batchName, batchId, studentId, studentName);
				Intent intent = new Intent(Intent.ACTION_SEND);
				Uri uri;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					uri = FileProvider.getUriForFile(this, "epic.education.tuitionapp.provider", file);
				} else {
					uri = Uri.fromFile(file);
				}
				if (file.exists()) {
					intent.setType("application/pdf");
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					intent.putExtra(Intent.EXTRA_SUBJECT, "Exams Report");
					intent.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
					startActivity(Intent.createChooser(intent, "Share File"));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, "Could not create the report", Toast.LENGTH_SHORT).show();
			} catch (DocumentException e) {
				e.printStackTrace();
				Toast.makeText(this, "Could not create the report", Toast.LENGTH_SHORT).show();
			}
			return true;
		} else if (id == R.id.action_whats_app) {
			// Sends every exam currently in Exams, so it reflects the last completed load.
			whatsAppMessage.ExamsData(studentId, studentName, Exams);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed add leaves the list as it is; only RESULT_OK triggers a reload.
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {

			new LoadData().execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The exam id comes from the row's examIdTV text rather than from the position, so the row
		// layout must keep that view filled.
		TextView examidTV = view.findViewById(R.id.examIdTV);
		String examid = examidTV.getText().toString();
		OptionSelection(examid);
	}

	public void OptionSelection(final String examId) {            //Delete, WhatsApp or SMS for the clicked exam

		AlertDialog.Builder builder = new AlertDialog.Builder(StudentExamList.this, R.style.MyDialogTheme);
		TextView tv = new TextView(StudentExamList.this);
		tv.setText("Select option");
		tv.setTextColor(getResources().getColor(R.color.indigo_500));
		tv.setTextSize(20);
		tv.setPadding(20, 10, 0, 0);
		builder.setCustomTitle(tv);

		// The response is the index into choiceList. 0 opens the delete confirmation, 1 sends by
		// WhatsApp, 2 sends by SMS, and 3 (Cancel) has no case, so the dialog just closes.
		DialogInterface.OnClickListener onClickListener = (dialog, response) -> {
			StudentExamListModel model = null;
			ArrayList<StudentExamListModel> newSelectedExamList;
			switch (response) {
				case 0:
					AskOption(examId).show();
					break;
				case 1:
					// Stops at the first exam whose id matches. With no match, model is left as
					// the last element examined, or null when Exams is empty.
					for (int i = 0; i < Exams.size(); i++) {
						model = Exams.get(i);
						newSelectedExamList = new ArrayList<>();
						if (examId.equals(model.getExamID())) {
							model = Exams.get(i);
							break;
						}
					}
					whatsAppMessage.SingleExamsData(studentId, studentName, model);
					break;
				case 2:
					for (int i = 0; i < Exams.size(); i++) {
						model = Exams.get(i);
						newSelectedExamList = new ArrayList<>();
						if (examId.equals(model.getExamID())) {
							model = Exams.get(i);
							break;
						}
					}
					whatsAppMessage.SingleExamsDataSMS(studentId, studentName, model);
					break;
			}
		};

		String[] choiceList = {"Delete Exam", "WhatsApp Results", "SMS Results", "Cancel"};

		builder.setItems(choiceList, onClickListener);
		builder.show();
	}

	public androidx.appcompat.app.AlertDialog AskOption(final String clickedExamID) {          //Alertbox to ask deleting confirmation

		// Positive button deletes the exam's row by id and reloads. The dialog is returned
		// unshown, and the caller calls show().
		androidx.appcompat.app.AlertDialog did = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogTheme).setTitle("Delete Alert").setMessage("Do you want to Delete ?").setIcon(R.drawable.icon_action_remove).setPositiveButton("Delete", (dialog, whichButton) -> {
			ExamRegisterDbAdapter dbAdapter = new ExamRegisterDbAdapter(StudentExamList.this);
			// The adapter is opened for this one delete and closed right after it.
			dbAdapter.open();
			dbAdapter.deleteData(clickedExamID);
			dbAdapter.close();

			new LoadData().execute();
		}).setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss()).create();
		return did;
	}

	public void listEmptyAlert() {                //Alert when there is no Record

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The listener does nothing beyond the default dismiss; with setCancelable(false), OK is
		// the only way to close the alert.
		builder.setMessage("No Record found").setCancelable(false).setPositiveButton("OK", (dialog, which) -> {

		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * An AsyncTask instance can execute only once, so every reload constructs a new LoadData.
	 */
	public class LoadData extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Belongs to one task, so the background thread never touches Exams while the UI reads it.
		 */
		private final ArrayList<StudentExamListModel> loaded = new ArrayList<>();

		LoadData() {
		}

		@Override
		public Boolean doInBackground(Void... params) {

			// Filled into a separate list that onPostExecute swaps in, so each load replaces the
			// list instead of appending duplicates.

			ExamRegisterDbAdapter dbAdapter = new ExamRegisterDbAdapter(StudentExamList.this);
			dbAdapter.open();

			// Rows for this student only; columns are looked up by name, so a renamed column makes
			// getColumnIndex return -1.
			Cursor cursor = dbAdapter.fetchExamsDetails(studentId);
			while (cursor.moveToNext()) {
				String examId = cursor.getString(cursor.getColumnIndex("exam_id"));
				String examName = cursor.getString(cursor.getColumnIndex("exam_topic"));
				String examScore = cursor.getString(cursor.getColumnIndex("exam_marks"));
				String examHScore = cursor.getString(cursor.getColumnIndex("exam_max_marks"));
				String examRemarks = cursor.getString(cursor.getColumnIndex("exam_remarks"));
				String examDate = cursor.getString(cursor.getColumnIndex("exam_date"));
				// The constructor takes max marks before marks, the reverse of the order they are
				// read above.
				loaded.add(new StudentExamListModel(examId, examName, examHScore, examScore, examRemarks, examDate));
			}
			cursor.close();
			dbAdapter.close();

			return true;
		}

		@Override
		public void onPostExecute(Boolean aBoolean) {
			// onPostExecute runs on the UI thread, so Exams changes only there, after the whole
			// query has finished.
			Exams.clear();
			Exams.addAll(loaded);
			// Fires on every load that finds nothing, including the reload after deleting the
			// student's last exam.
			if (Exams.size() == 0) {
				listEmptyAlert();
			}

			// A fresh adapter is set rather than notified, and invalidateViews forces the visible
			// rows to redraw.
			adapter = new StudentExamListViewAdapter(StudentExamList.this, Exams);
			listView.setAdapter(adapter);
			listView.invalidateViews();

		}
	}
}
