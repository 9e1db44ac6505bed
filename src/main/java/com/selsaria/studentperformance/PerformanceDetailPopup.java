/*
 * Shows one stored performance record as four star ratings in a dialog with no title. showDialog
 * stores the context, builds the dialog and finds the rating bars, then calls loadData, which
 * needs both of them. Only after that does it wire the OK button, stretch the window and show it.
 */
package com.selsaria.studentperformance;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.selsaria.databasemanager.PerformanceRegisterDbAdapter;

import epic.education.tuitionapp.R;

public class PerformanceDetailPopup {

    /**
     * Set by showDialog before loadData writes to them, so loadData relies on showDialog having
     * run first.
     */
    RatingBar behaviourRating, punctualityRating, intelligenceRating, taskRating;

    Button okButton;

    /**
     * loadData uses this to open the performance adapter, so it must be set before loadData is
     * called.
     */
    Context context;

    /**
     * performanceId is passed to loadData, which reads that performance row. The dialog is not
     * cancelable, so only the OK button closes it.
     */
    public void showDialog(Context context, String performanceId){
        this.context=context;
        final Dialog alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(false);
        alertDialog.setContentView(R.layout.popup_performance_detail);


        behaviourRating = (RatingBar) alertDialog.findViewById(R.id.behaviourRating);
        punctualityRating = (RatingBar) alertDialog.findViewById(R.id.punctualityRating);
        intelligenceRating = (RatingBar) alertDialog.findViewById(R.id.intelligenceRating);
        taskRating = (RatingBar) alertDialog.findViewById(R.id.taskRating);

        loadData(performanceId);

        okButton = (Button) alertDialog.findViewById(R.id.okBT);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // setLayout comes after setContentView and widens the dialog to the full screen width
        // while keeping its height fitted to the content.
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        alertDialog.show();
    }


    /**
     * Each column is parsed with Float.parseFloat, so "3.5" shows three and a half stars. A value
     * that is null or not a number throws, and the finally block still closes the cursor and the
     * adapter. If several rows match, the last row's values remain; with none, the bars keep their
     * layout defaults.
     */
    public void loadData(String performanceId){

        PerformanceRegisterDbAdapter performanceDbAdapter;
        performanceDbAdapter = new PerformanceRegisterDbAdapter(context);
        performanceDbAdapter.open();

        Cursor cursor = performanceDbAdapter.showPerformanceDetails(performanceId);

        try {
        while (cursor.moveToNext()) {
            String behaviour = cursor.getString(cursor.getColumnIndex("behaviour"));
            String punctuality = cursor.getString(cursor.getColumnIndex("punctuality"));
            String intelligence = cursor.getString(cursor.getColumnIndex("intelligence"));
            String task_completion = cursor.getString(cursor.getColumnIndex("task_completion"));

            behaviourRating.setRating(Float.parseFloat(behaviour));
            punctualityRating.setRating(Float.parseFloat(punctuality));
            intelligenceRating.setRating(Float.parseFloat(intelligence));
            taskRating.setRating(Float.parseFloat(task_completion));
        }
        } finally {
            cursor.close();
            performanceDbAdapter.close();
        }
    }
}
