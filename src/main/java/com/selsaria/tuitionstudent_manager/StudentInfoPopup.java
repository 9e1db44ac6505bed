/*
 * Shows a dialog with one student's stored details, photo and tappable phone numbers. showDialog
 * inflates the layout, binds every view into fields, wires the dial and OK handlers and then calls
 * loadData, which fills the views from the student-details table. loadData relies on the context
 * and views set by showDialog, so it only works after that call. The end-date row is hidden for
 * students whose fee type is Monthly.
 */
package com.selsaria.tuitionstudent_manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.selsaria.databasemanager.StudentDetailsDbAdapter;

import epic.education.tuitionapp.R;

import java.io.File;

public class StudentInfoPopup {
    Context context;
    TextView studentIdView,studentNameView,guardianNameView,addressView
            ,mobileView,mobile2View,dobView,feesTypeView,startDateView,endDateView,classView,schoolView;

    TableRow endDateRow;
    ImageView studentImageView;

    Button okButton;

    public void showDialog(Context context, final String studentId) {
        this.context = context;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and touches outside do not close the dialog; only the OK button dismisses
        // it.
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.popup_student_info);

        studentIdView = (TextView)dialog.findViewById(R.id.studentIdTV);
        studentNameView = (TextView)dialog.findViewById(R.id.studentNameTV);
        guardianNameView = (TextView)dialog.findViewById(R.id.guardianNameTV);
        addressView = (TextView)dialog.findViewById(R.id.addressTV);
        mobileView = (TextView)dialog.findViewById(R.id.mobileTV);
        mobile2View = (TextView)dialog.findViewById(R.id.mobile2TV);
        dobView = (TextView)dialog.findViewById(R.id.dobTV);
        feesTypeView = (TextView)dialog.findViewById(R.id.feesTypeTV);
        startDateView = (TextView)dialog.findViewById(R.id.startDateTV);
        endDateView = (TextView)dialog.findViewById(R.id.endDateTV);
        classView = (TextView)dialog.findViewById(R.id.classTV);
        schoolView = (TextView)dialog.findViewById(R.id.schoolTV);
        endDateRow = (TableRow) dialog.findViewById(R.id.endDateTR);
        studentImageView = (ImageView)dialog.findViewById(R.id.studentImageView);

        // Underlined to mark the number as tappable; tapping opens the dialer prefilled with the
        // number, which needs no call permission.
        mobileView.setPaintFlags(mobileView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mobileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = mobileView.getText().toString();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Uri.encode escapes characters such as # or spaces that would otherwise be cut
                // off or misread in a tel: URI.
                intent.setData(Uri.parse("tel:" + Uri.encode(number)));
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        });

        mobile2View.setPaintFlags(mobile2View.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mobile2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = mobile2View.getText().toString();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + Uri.encode(number)));
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        });

        // Photos are looked up as the student id plus .jpg in this app-specific external folder.
        String pathName = context.getExternalFilesDir("/TuitionApp/"+ "Students Pics") + "";
        File fName = new File(pathName,studentId+".jpg");
        Bitmap bmp = BitmapFactory.decodeFile(fName.toString());

        // decodeFile yields null for a missing file; the image is replaced only when the file
        // exists, so the layout's default picture stays otherwise.
        if(fName.exists()) {
            studentImageView.setImageBitmap(bmp);
        }

        loadData(studentId);

        okButton = (Button)dialog.findViewById(R.id.okBT);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Set after setContentView so the dialog spans the screen width instead of wrapping its
        // content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Each cursor row overwrites all the views, so the last row wins; with no rows the views keep
     * their layout text.
     */
    public void loadData(String studentId) {

        StudentDetailsDbAdapter studentDetailsDbAdapter = new StudentDetailsDbAdapter(context);
        studentDetailsDbAdapter.open();

        Cursor cursor = studentDetailsDbAdapter.showStudentDetails(studentId); //search student details from database


        //we will show details in textview of searched report this process will work if cursor has some rows
        while (cursor.moveToNext()) {

            String studentID = cursor.getString(cursor.getColumnIndex("student_id"));
            String name = cursor.getString(cursor.getColumnIndex("student_name"));
            String guardianName = cursor.getString(cursor.getColumnIndex("student_guardian_name"));
            String address = cursor.getString(cursor.getColumnIndex("student_address"));
            String mobile = cursor.getString(cursor.getColumnIndex("student_mobile"));
            String mobile2 = cursor.getString(cursor.getColumnIndex("student_mobile_2"));
            String dob = cursor.getString(cursor.getColumnIndex("student_dob"));
            String feesType = cursor.getString(cursor.getColumnIndex("student_fees_type"));
            String startDate = cursor.getString(cursor.getColumnIndex("student_start_date"));
            String endDate = cursor.getString(cursor.getColumnIndex("student_end_date"));
            String classSubject = cursor.getString(cursor.getColumnIndex("student_class_subject"));
            String schoolName = cursor.getString(cursor.getColumnIndex("student_school_college"));

            studentIdView.setText(studentID);
            studentNameView.setText(name);
            guardianNameView.setText(guardianName);
            addressView.setText(address);
            mobileView.setText(mobile);
            mobile2View.setText(mobile2);
            dobView.setText(dob);
            feesTypeView.setText(feesType);
            startDateView.setText(startDate);
            endDateView.setText(endDate);
            classView.setText(classSubject);
            schoolView.setText(schoolName);

        }

        // Removing end date for monthly basis student User not required end date due to monthly basis
        if(feesTypeView.getText().toString().equals("Monthly")) {
            endDateRow.setVisibility(View.GONE);
        }

        cursor.close();
        studentDetailsDbAdapter.close();

    }

}
