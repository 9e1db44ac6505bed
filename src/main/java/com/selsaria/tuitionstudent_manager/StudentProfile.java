/*
 * Builds the hub for one student around a pager with a single performance page. On each resume it
 * reloads the student's row into fields that the button handlers read. The navigation buttons go
 * through studentIntent, which adds the id and name from the launching intent and the batch id and
 * name from the loaded row. Call, SMS and WhatsApp use the loaded mobile number and do nothing
 * while it is null. The ID card data goes through the static Constants.oneidmodel. Deleting
 * removes the student from four tables and the photo, then returns RESULT_OK.
 */
package com.selsaria.tuitionstudent_manager;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.selsaria.alladapters_models.ViewPagerAdapter;
import com.selsaria.databasemanager.AttendanceRegisterDbAdapter;
import com.selsaria.databasemanager.ExamRegisterDbAdapter;
import com.selsaria.databasemanager.PerformanceRegisterDbAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.studentattendance.StudentIdModel;
import com.selsaria.studentperformance.StudentExamList;
import com.selsaria.studentperformance.StudentIdCard;
import com.selsaria.studentperformance.StudentPerformance;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tuitionhelper.Constants;

import epic.education.tuitionapp.R;

import java.io.File;

/**
 * The manager's hub for one student, keyed by the STUDENT_ID extra: the performance page, buttons
 * to the student's profile, attendance, fees, exams, ratings and ID card, call, SMS and WhatsApp,
 * and deleting the student with their records.
 */
public class StudentProfile extends AppCompatActivity {

	public ViewPager viewPager;
	ViewPagerAdapter pagerAdapter;
	StudentPerformanceFrag performanceFragment;
	/**
	 * Taken from the STUDENT_ID and STUDENT_NAME extras; both stay null when the intent has no
	 * extras.
	 */
	String studentId, studentName;
	String batchId, batchName;
	/**
	 * Filled by loadData from the student row; when no row matches they keep their previous
	 * values, which is null on the first load.
	 */
	String studentname, fathername, classname, studentmobilenumber, stuaddress, dob;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_student_profile);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			studentId = extras.getString("STUDENT_ID");
			studentName = extras.getString("STUDENT_NAME");
		}

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("Student Management");
		try {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} catch (NullPointerException e) {
			Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
		}
		Tools.setSystemBarColor(this, android.R.color.white);
		Tools.setSystemBarLight(this);

		viewPager = findViewById(R.id.viewpager);
		viewPager.setOffscreenPageLimit(1);

		// The fragment gets the student through its arguments bundle, so it sees the id and name
		// from the intent, not from the database row.
		Bundle arguments = new Bundle();
		arguments.putString("STUDENT_ID", studentId);
		arguments.putString("STUDENT_NAME", studentName);
		pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		performanceFragment = new StudentPerformanceFrag();
		performanceFragment.setArguments(arguments);
		pagerAdapter.addFragment(performanceFragment, "Performance");
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every return, so an edit made in the profile screen reaches call, SMS,
		// WhatsApp and the ID card.
		loadData(studentId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs on every onResume. With several matching rows the last row's values stay; with none,
	 * the fields are left unchanged.
	 */
	public void loadData(String student_id) {
		StudentDetailsDbAdapter db = new StudentDetailsDbAdapter(this);
		db.open();
		Cursor c = db.showStudentDetails(student_id);
		while (c.moveToNext()) {
			studentname = c.getString(c.getColumnIndex("student_name"));
			fathername = c.getString(c.getColumnIndex("student_guardian_name"));
			classname = c.getString(c.getColumnIndex("student_class_subject"));
			studentmobilenumber = c.getString(c.getColumnIndex("student_mobile"));
			stuaddress = c.getString(c.getColumnIndex("student_address"));
			dob = c.getString(c.getColumnIndex("student_dob"));
			// The batch comes from the row, not the intent, so studentIntent carries it only after
			// loadData has found a row.
			batchId = c.getString(c.getColumnIndex("student_batch_id"));
			batchName = c.getString(c.getColumnIndex("student_batch_name"));
		}
		c.close();
		db.close();
	}

	/** An intent to one of the student's screens, carrying the student and the student's batch. */
	private Intent studentIntent(Class<?> screen) {
		Intent go = new Intent(this, screen);
		go.putExtra("STUDENT_ID", studentId);
		go.putExtra("STUDENT_NAME", studentName);
		go.putExtra("BATCH_ID", batchId);
		go.putExtra("BATCH_NAME", batchName);
		return go;
	}

	public void studentProfile(View view) {
		startActivity(studentIntent(StudentProfileFrag.class));
	}

	public void studentAttendance(View view) {
		startActivity(studentIntent(StudentAttendanceFrag.class));
	}

	public void StudentFeesFragment(View view) {
		startActivity(studentIntent(StudentFeesFrag.class));
	}

	public void StudentExamData(View view) {
		startActivity(studentIntent(StudentExamList.class));
	}

	public void studentPerformance(View view) {
		startActivity(studentIntent(StudentPerformance.class));
	}

	public void StudentIdCard(View view) {
		// A fresh model replaces the static one each time, filled with the values from the last
		// loadData.
		Constants.oneidmodel = new StudentIdModel();
		Constants.oneidmodel.setStudentid(studentId);
		Constants.oneidmodel.setClassname(classname);
		Constants.oneidmodel.setDob(dob);
		Constants.oneidmodel.setFathername(fathername);
		Constants.oneidmodel.setStudentname(studentname);
		Constants.oneidmodel.setStumobilenumber(studentmobilenumber);
		Constants.oneidmodel.setStuaddress(stuaddress);
		startActivity(new Intent(this, StudentIdCard.class));
	}

	public void studentCall(View view) {
		if (studentmobilenumber != null) {
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			// Uri.encode keeps characters such as '+' from being read as URI syntax in the tel:
			// URI.
			callIntent.setData(Uri.parse("tel:" + Uri.encode(studentmobilenumber)));
			startActivity(callIntent);
		}
	}

	public void studentMessage(View view) {
		if (studentmobilenumber != null) {
			// ACTION_SENDTO with an smsto: URI offers only messaging apps; the empty sms_body
			// starts the message blank.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + studentmobilenumber));
			intent.putExtra("sms_body", "");
			startActivity(intent);
		}
	}

	public void studentWhatsapp(View view) {
		if (studentmobilenumber == null) {
			return;
		}
		// WhatsApp needs the country code, so a number without '+' is refused with a hint.
		if (!studentmobilenumber.contains("+")) {
			Toast.makeText(this, "Mobile Number must have Country Code. eg +9199XXXXXXXX", Toast.LENGTH_LONG).show();
		} else {
			try {
				Intent waIntent = new Intent(Intent.ACTION_MAIN);
				waIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
				waIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(studentmobilenumber.substring(1)) + "@s.whatsapp.net");
				startActivity(waIntent);
			} catch (Exception ex) {
				// Any exception while starting the conversation screen ends in this toast, for
				// example ActivityNotFoundException when that package or its activity is absent.
				Toast.makeText(this, "WhatsApp not installed or you using Business WhatsApp", Toast.LENGTH_LONG).show();
			}
		}
	}

	// Delete the student, also from the attendance, performance and exam registers, and the photo
	public void studentDelete(View view) {
		// Nothing is deleted until the user confirms; cancel only closes the dialog.
		new AlertDialog.Builder(this, R.style.MyDialogTheme)
				.setTitle("Delete")
				.setMessage("Do you want to Delete")
				.setIcon(R.drawable.icon_delete)
				.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The student row goes first, then the attendance, performance and exam
						// rows; each adapter is opened and closed around its own delete.
						StudentDetailsDbAdapter students = new StudentDetailsDbAdapter(StudentProfile.this);
						students.open();
						students.deleteData(studentId);
						students.close();

						AttendanceRegisterDbAdapter attendance = new AttendanceRegisterDbAdapter(StudentProfile.this);
						attendance.open();
						attendance.deleteStudentData(studentId);
						attendance.close();

						PerformanceRegisterDbAdapter performance = new PerformanceRegisterDbAdapter(StudentProfile.this);
						performance.open();
						performance.deleteStudentData(studentId);
						performance.close();

						ExamRegisterDbAdapter exams = new ExamRegisterDbAdapter(StudentProfile.this);
						exams.open();
						exams.deleteStudentData(studentId);
						exams.close();

						// The photo is looked up as <studentId>.jpg in the Students Pics folder; a
						// missing file is skipped.
						File photo = new File(getExternalFilesDir("/TuitionApp/Students Pics") + "", studentId + ".jpg");
						if (photo.exists()) {
							photo.delete();
						}
						// Returning RESULT_OK with the launching intent tells a screen that
						// started this one for a result that the student is gone.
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
}
