/*
 * Supplies student rows to an Android list and filters them by a case-insensitive substring match
 * on the student name. The caller's list starts as items. The first filter run copies it into
 * originalItems, and later runs search that copy and publish their matches as items before a
 * redraw. getView binds six text fields and shows the student's photo from the app's external
 * files directory, or a camera placeholder.
 */
package com.selsaria.alladapters_models;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import epic.education.tuitionapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class StudentListViewAdapter extends BaseAdapter implements Filterable {

    /**
     * Null until the first filter run, then a snapshot of items that all later searches scan.
     */
    ArrayList<StudentListModel> originalItems;
    /**
     * Provides the inflater and the external files directory for photos.
     */
    Activity activity;
    /**
     * The rows currently shown; replaced by each published filter result.
     */
    ArrayList<StudentListModel> items;

    public StudentListViewAdapter(Activity act, ArrayList<StudentListModel> list) {
        this.activity = act;
        this.items = list;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Every Filter built here works on this adapter's shared items and originalItems.
     */
    public Filter getFilter() {
        return new Filter() {
            protected void publishResults(CharSequence charSequence,
                                          FilterResults results) {
                // getCount and getView see the filtered list once this assignment is made and the
                // redraw runs.
                items = (ArrayList<StudentListModel>) results.values;
                notifyDataSetChanged();
            }

            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                ArrayList<StudentListModel> tempList = new ArrayList<StudentListModel>();
                // Taking the copy lazily keeps the full list after items has been narrowed.
                if (originalItems == null) {
                    originalItems = new ArrayList<StudentListModel>(
                            items);
                }
                // A null or empty query publishes the whole snapshot again.
                if (charSequence == null || charSequence.length() == 0) {
                    results.count = originalItems.size();
                    results.values = originalItems;
                } else {
                    // Query "SH" becomes "sh" and matches "Asha" as "asha"; both sides are
                    // lower-cased with the default locale.
                    charSequence = charSequence.toString().toLowerCase(
                            Locale.getDefault());
                    StudentListModel model = null;
                    for (int i = 0; i < originalItems.size(); i++) {
                        model = originalItems.get(i);
                        if (model.getStudentName().toLowerCase(Locale.getDefault())
                                .contains(charSequence.toString())) {
                            tempList.add(model);
                        }
                    }
                    results.count = tempList.size();
                    results.values = tempList;
                }
                return results;
            }
        };
    }

    /**
     * Reuses a recycled row's holder when one is given and rebinds every field, so the row never
     * keeps an earlier student's data.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_student_list, null);
            holder = new ViewHolder();

            holder.photoView = ((ImageView) convertView.findViewById(R.id.imageView));
            holder.studentIdText = ((TextView) convertView.findViewById(R.id.studentIdTV));
            holder.studentNameText = ((TextView) convertView.findViewById(R.id.studentNameTV));
            holder.batchNameText = ((TextView) convertView.findViewById(R.id.batchNameTV));
            holder.classNameText = ((TextView) convertView.findViewById(R.id.classNameTV));
            holder.mobileNumberText = ((TextView) convertView.findViewById(R.id.mobileNumberTV));
            holder.dateText = ((TextView) convertView.findViewById(R.id.dateTV));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception in the binding below skips the remaining steps, and the row is still
        // returned.
        try {

            StudentListModel model = items.get(position);

            holder.studentIdText.setText(model.getStudentID());
            holder.studentNameText.setText(model.getStudentName());
            holder.batchNameText.setText(model.getBatchName());
            holder.classNameText.setText(model.getClassName());
            holder.mobileNumberText.setText(model.getStudentNumber());
            holder.dateText.setText(model.getDate());

            // Concatenation with "" converts the directory File to its path text.
            String pathFile = "" + this.activity.getExternalFilesDir("/TuitionApp/Students Pics");

            String studentId = model.getStudentID();

            // Student ID "8" reads "8.jpg" from that directory.
            File imageFile = new File(pathFile, (studentId + ".jpg"));
            // Decoding runs before the existence check; BitmapFactory.decodeFile returns null when
            // it cannot read the file.
            Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.toString());

            // The image is set only when the file exists; otherwise the camera placeholder is shown.
            if (imageFile.exists()) {
                holder.photoView.setImageBitmap(myBitmap);
            } else {
                // The placeholder replaces any photo a recycled row still shows from an earlier
                // student.
                holder.photoView.setImageResource(R.drawable.camera_pic);
            }

        }catch (Exception e){}
        return convertView;
    }

    /**
     * Caches the row's photo and text views; held in the row's tag.
     */
    final class ViewHolder {
        ImageView photoView;
        TextView studentIdText;
        TextView studentNameText;
        TextView batchNameText;
        TextView classNameText;
        TextView mobileNumberText;
        TextView dateText;
    }
}
