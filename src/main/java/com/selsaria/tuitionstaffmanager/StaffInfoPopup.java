/*
 * Shows a dialog with one staff member's details from the database, the photo from app storage and
 * a mobile number that can be tapped. Back and outside taps do not close it. showDialog stores the
 * context in the field before calling loadData, and loadData reads that field to open the staff
 * database, so the two must run in that order. The twelve views and twelve column names are paired
 * by index, and loadData copies the cursor's values into them.
 */
package com.selsaria.tuitionstaffmanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsaria.databasemanager.StaffDetailsDbAdapter;

import epic.education.tuitionapp.R;

import java.io.File;

/**
 * Read-only dialog showing one staff member's details and photo; the mobile number opens the
 * dialer. The staff twin of StudentInfoPopup.
 */
public class StaffInfoPopup {
    /**
     * Set by showDialog and read by loadData; it stays null until showDialog runs.
     */
    Context context;

    /** Each view with the staff_profile column it shows. */
    static final int[] VIEWS = {R.id.staffIdTV, R.id.staffNameTV, R.id.guardianNameTV, R.id.mobileTV,
            R.id.addressTV, R.id.genderTV, R.id.staffTypeTV, R.id.salaryTypeTV, R.id.salaryTV,
            R.id.startDateTV, R.id.specialisationTV, R.id.qualificationTV};
    /**
     * Must keep the same length and order as VIEWS, because entry i fills view i; adding a column
     * here alone would shift every later field into the wrong view.
     */
    static final String[] COLUMNS = {"staff_id", "staff_name", "staff_guardian_name", "staff_mobile",
            "staff_address", "staff_gender", "staff_type", "staff_salary_type", "staff_salary",
            "staff_start_date", "staff_specialisation", "staff_qualification"};

    public void showDialog(Context context, final String staffId) {
        this.context = context;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the OK button closes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_staff_info);

        final TextView mobileView = dialog.findViewById(R.id.mobileTV);
        mobileView.setPaintFlags(mobileView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mobileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Uri.encode escapes characters such as '+' or '#' in the shown text, so the tel:
                // URI keeps the whole number.
                intent.setData(Uri.parse("tel:" + Uri.encode(mobileView.getText().toString())));
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        });

        // The photo is looked up as <staffId>.jpg in the Staff Pics folder of app storage; without
        // it the image view keeps whatever the layout shows.
        File photo = new File(context.getExternalFilesDir("/TuitionApp/Staff Pics") + "", staffId + ".jpg");
        if (photo.exists()) {
            ((ImageView) dialog.findViewById(R.id.staffImageView)).setImageBitmap(BitmapFactory.decodeFile(photo.toString()));
        }

        loadData(dialog, staffId);

        dialog.findViewById(R.id.okBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    void loadData(Dialog dialog, String staffId) {
        StaffDetailsDbAdapter staffDb = new StaffDetailsDbAdapter(context);
        staffDb.open();
        Cursor cursor = staffDb.showStaffDetails(staffId);
        // Each row overwrites the views, so with several rows the last one shows; with none the
        // views keep their layout text.
        while (cursor.moveToNext()) {
            for (int i = 0; i < VIEWS.length; i++) {
                ((TextView) dialog.findViewById(VIEWS[i])).setText(cursor.getString(cursor.getColumnIndex(COLUMNS[i])));
            }
        }
        cursor.close();
        staffDb.close();
    }
}
