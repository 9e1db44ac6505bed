/*
 * Shows a student's ratings month by month, each as a text label followed by a horizontal progress
 * bar. onCreateView reads STUDENT_ID and STUDENT_NAME from the fragment arguments, fills a
 * month-name table and calls AddValuesToBarEntryLabels. That method queries
 * PerformanceRegisterDbAdapter.getTotalratingMonthWise and adds two views per cursor row.
 * Arguments must be set, since getArguments is used without a null check.
 */
package com.selsaria.tuitionstudent_manager;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selsaria.databasemanager.PerformanceRegisterDbAdapter;

import epic.education.tuitionapp.R;

import java.util.ArrayList;

public class StudentPerformanceFrag extends Fragment {
	String studentName;
	String studentId;
	/**
	 * This is a field, so every onCreateView appends 13 more names. Lookups by index still hit the
	 * first 13.
	 */
	ArrayList<String> months = new ArrayList<>();
	LinearLayout barsLayout;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_student_performance, container, false);

		Bundle extras = getArguments();
		this.studentId = (extras.getString("STUDENT_ID"));
		this.studentName = (extras.getString("STUDENT_NAME"));

		// A blank first entry lets month numbers 1 to 12 index names directly; "03" parses to 3,
		// which is "Mar".
		months.add("");
		months.add("Jan");
		months.add("Feb");
		months.add("Mar");
		months.add("Apr");
		months.add("May");
		months.add("Jun");
		months.add("Jul");
		months.add("Aug");
		months.add("Sep");
		months.add("Oct");
		months.add("Nov");
		months.add("Dec");

		barsLayout = v.findViewById(R.id.performanceBarsLayout);
		AddValuesToBarEntryLabels();

		return v;
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

	}

	/**
	 * One bar per month of ratings: "Mon year", the month's average total rating out of 20 (four
	 * ratings of 5), and the value.
	 */
	public void AddValuesToBarEntryLabels() {
		PerformanceRegisterDbAdapter performance = new PerformanceRegisterDbAdapter(getActivity());
		performance.open();
		Cursor c = performance.getTotalratingMonthWise(studentId);
		while (c.moveToNext()) {
			// Cursor columns are read by position: 0 is the year text, 1 is the month number and 2
			// is the average.
			float average = c.getFloat(2);
			TextView label = new TextView(getActivity());
			label.setText(months.get(Integer.parseInt(c.getString(1))) + " " + c.getString(0) + " : " + average + "/20");
			ProgressBar bar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
			bar.setMax(20);
			// A bar holds only whole numbers, so an average of 15.5 is shown as 16 while the label
			// keeps 15.5.
			bar.setProgress(Math.round(average));
			barsLayout.addView(label);
			barsLayout.addView(bar);
		}
		c.close();
		performance.close();
	}

}
