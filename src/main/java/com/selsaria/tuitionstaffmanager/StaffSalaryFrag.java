/*
 * Lists the salary payments recorded for one staff member and shows their total. onCreate reads
 * STAFF_ID and STAFF_NAME, then starts LoadsalaryData, which reads the salary register on a
 * background thread into its own list and sums amount minus deduction into totalPaid.
 * onPostExecute then swaps that list in and rebuilds the adapter. Tapping a row marked PAID opens
 * an options dialog and then a confirm dialog, whose delete removes that salary row and runs the
 * load again.
 */
package com.selsaria.tuitionstaffmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.alladapters_models.StaffSalaryHistoryListModel;
import com.selsaria.alladapters_models.StaffSalaryHistoryListViewAdapter;
import com.selsaria.databasemanager.SalaryRegisterDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.WhatsAppMessage;

import epic.education.tuitionapp.R;

import java.util.ArrayList;

public class StaffSalaryFrag extends AppCompatActivity {

	TextView totalPaidView;
	WhatsAppMessage whatsAppMessage;

	int selectedPosition = 0;
	boolean firstLoad = true;
	String fromDate = "2000-12-01";

	StaffSalaryHistoryListViewAdapter salaryAdapter;

	ArrayList<StaffSalaryHistoryListModel> salaryHistory = new ArrayList<>();
	ListView salaryListView;

	/**
	 * The salary id and status are read from the tapped row's own TextViews rather than from
	 * salaryHistory, and only rows whose status text is exactly "PAID" open the options.
	 */
	private AdapterView.OnItemClickListener itemClickListener= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView salaryIdTextView = view.findViewById(R.id.salaryIdTextView);
			TextView feeStatusTextView = view.findViewById(R.id.paymentStatusTextView);

			String status = feeStatusTextView.getText().toString();
			if(status.equals("PAID")){
				OptionSelection(salaryIdTextView.getText().toString());
			}
		}
	};

	String toDate = "3000-01-01";
	/**
	 * totalPaid is reset and summed by the background task and read in onPostExecute, so it holds
	 * a correct total only after a load has finished.
	 */
	double totalPaid = 0, totalDeductions =0;
	String staffId,staffName;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_staff_salary);

		//Toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("Staff Salery");
		try {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} catch (NullPointerException e) {
			Log.e("SearchActivity Toolbar",  "You have got a NULL POINTER EXCEPTION");
		}
		//Set status bar style to white
		Tools.setSystemBarColor(this, android.R.color.white);
		Tools.setSystemBarLight(this);

		// get staff id and name from intent
		Bundle extras = getIntent().getExtras();
		// getExtras is used without a null check, so this screen must be started with extras, as
		// StaffProfile does.
		staffId = extras.getString("STAFF_ID");
		staffName = extras.getString("STAFF_NAME");
		whatsAppMessage = new WhatsAppMessage(this);

		totalPaidView = findViewById(R.id.totalPaidTV);
		salaryListView = findViewById(R.id.salaryListview);
		salaryListView.setOnItemClickListener(itemClickListener);

		// The list is loaded once here and again after each delete; it is not reloaded on resume.
		new LoadsalaryData().execute();

	}


	/**
	 * Item 0 leads to the delete confirmation; picking Cancel, item 1, just closes the list
	 * dialog.
	 */
	public void OptionSelection(final String salaryId) {
		final String[] options = { "Delete salary", "Cancel" };
			AlertDialog.Builder a_builder = new AlertDialog.Builder(this);

		TextView textView= new TextView(this);
		textView.setText("Select option");
		textView.setTextColor(getResources().getColor(R.color.indigo_500));
		textView.setTextSize(20);
		textView.setPadding(20,10,0,0);

		a_builder.setCustomTitle(textView);
		a_builder.setItems(options,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								AskOption(salaryId).show();
							}

						}
					});
		a_builder.show();

	}


	/**
	 * Only builds the dialog, and the caller shows it. Confirming deletes the salary row by
	 * salaryId and starts a fresh load, so the list and the total drop that entry.
	 */
	public androidx.appcompat.app.AlertDialog AskOption(final String salaryId) {
		androidx.appcompat.app.AlertDialog myQuittingDialogBox = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogTheme)
				.setTitle("Do you want to Delete")
				.setMessage("This will delete entry from earning report also !!!")
				.setIcon(R.drawable.icon_delete)

				.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						SalaryRegisterDbAdapter people = new SalaryRegisterDbAdapter(StaffSalaryFrag.this);
						people.open();
						people.deleteData(salaryId);
						people.close();

						new LoadsalaryData().execute();
					}

				})

				.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();

					}
				})

				.create();
		return myQuittingDialogBox;
	}


	public class LoadsalaryData extends AsyncTask<Void,Void,Boolean> {
		private final ArrayList<StaffSalaryHistoryListModel> loaded = new ArrayList<>();
		LoadsalaryData() {
			Log.i("On Resume", "On Resume");
		}

		@Override
		public Boolean doInBackground(Void... voids) {
			// loaded belongs to this task alone, so each rerun fills its own new list and shares
			// none with an earlier task.
			loaded.clear();
			SalaryRegisterDbAdapter salaryRegisterDbAdapter = new SalaryRegisterDbAdapter(StaffSalaryFrag.this);
			salaryRegisterDbAdapter.open();
			Cursor c = salaryRegisterDbAdapter.fetchAllSalaryDetails(staffId);
			totalPaid = 0; totalDeductions =0;
			while((c.moveToNext())){

				String salaryId = c.getString(c.getColumnIndex("salary_id"));
				String salaryFromDate = c.getString(c.getColumnIndex("salary_from_date"));
				String salaryToDate = c.getString(c.getColumnIndex("salary_to_date"));
				// Prefixing "0" lets an empty column parse as 0 and leaves a value such as "1500"
				// unchanged, since "01500" parses to 1500.0.
				Double amount= Double.parseDouble("0" + c.getString(c.getColumnIndex("amount")));
				Double deduction =Double.parseDouble("0" + c.getString(c.getColumnIndex("deduction")));
				// Net pay for one row: an amount of 1500 and a deduction of 200 give fp 1300.0,
				// which is added to totalPaid and shown in the row.
				double fp = amount - deduction;

				String dateTime = (c.getString(c.getColumnIndex("added_datetime")));
				totalPaid = totalPaid + fp;
				// Every loaded row is labelled PAID, so every row can be tapped for deletion.
				loaded.add(new StaffSalaryHistoryListModel(salaryId,salaryFromDate,salaryToDate,"PAID", ""+amount, ""+deduction, ""+fp, dateTime));
			}


			c.close();
			salaryRegisterDbAdapter.close();

			return true;
		}


		@Override
		public void onPostExecute(Boolean aVoid) {
			// Runs on the main thread: the finished list replaces salaryHistory and a new adapter
			// is set, so the list the old adapter holds is not changed in place.
			salaryHistory = loaded;
			int size = salaryHistory.size();
			totalPaidView.setText(""+totalPaid);
			salaryListView.requestLayout();
			salaryAdapter = new StaffSalaryHistoryListViewAdapter(StaffSalaryFrag.this, salaryHistory);
			salaryListView.setAdapter(salaryAdapter);

		}


	}

}
