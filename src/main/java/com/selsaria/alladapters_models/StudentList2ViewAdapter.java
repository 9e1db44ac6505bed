/*
 * Supplies student rows with a coloured status to an Android list and filters them by a
 * case-insensitive substring match on the student name. The first filter run snapshots the
 * caller's list into originalItems; later runs search that snapshot and publish the matches as
 * items. getView binds seven text fields, colours the status and loads a photo named by the
 * student ID. A try block around the binding returns the row even when a step throws.
 */
package com.selsaria.alladapters_models;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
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

public class StudentList2ViewAdapter extends BaseAdapter implements Filterable {

    /**
     * Source of the layout inflater, colour resources and external files directory.
     */
    Activity activity;
    /**
     * The rows shown; starts as the caller's list and is replaced by each published filter result.
     */
    ArrayList<StudentList2Model> items;
    /**
     * Null until the first filter run, then a fixed copy of items that every later search scans.
     */
    ArrayList<StudentList2Model> originalItems;

    public StudentList2ViewAdapter(Activity act, ArrayList<StudentList2Model> list) {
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
     * Each Filter built here shares this adapter's items and originalItems fields.
     */
    public Filter getFilter() {
        return new Filter() {
            protected void publishResults(CharSequence charSequence,
                                          FilterResults results) {
                // Replacing items before notifyDataSetChanged makes the redraw use the filtered
                // list.
                items = (ArrayList<StudentList2Model>) results.values;
                notifyDataSetChanged();
            }

            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                ArrayList<StudentList2Model> tempList = new ArrayList<StudentList2Model>();
                // The lazy copy keeps the full list once items has been narrowed.
                if (originalItems == null) {
                    originalItems = new ArrayList<StudentList2Model>(
                            items);
                }
                // A null or empty query republishes the whole snapshot.
                if (charSequence == null || charSequence.length() == 0) {
                    results.count = originalItems.size();
                    results.values = originalItems;
                } else {
                    // Query "MEE" becomes "mee" and matches name "Ameena" through "ameena"; both
                    // sides use the default locale.
                    charSequence = charSequence.toString().toLowerCase(
                            Locale.getDefault());
                    StudentList2Model model = null;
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
     * Inflates only when no recycled view is given and otherwise reuses the holder from the tag;
     * each call rebinds text, colour and photo.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        StudentList2ViewAdapter.ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_student_list_2, null);
            holder = new StudentList2ViewAdapter.ViewHolder();

            holder.photoView = ((ImageView) convertView.findViewById(R.id.imageView));
            holder.studentIdText = ((TextView) convertView.findViewById(R.id.studentIdTV));
            holder.studentNameText = ((TextView) convertView.findViewById(R.id.studentNameTV));
            holder.statusText = ((TextView) convertView.findViewById(R.id.studentStatusTextView));
            holder.batchNameText = ((TextView) convertView.findViewById(R.id.batchNameTV));
            holder.classNameText = ((TextView) convertView.findViewById(R.id.classNameTV));
            holder.mobileNumberText = ((TextView) convertView.findViewById(R.id.mobileNumberTV));
            holder.dateText = ((TextView) convertView.findViewById(R.id.dateTV));

            convertView.setTag(holder);
        } else {
            holder = (StudentList2ViewAdapter.ViewHolder) convertView.getTag();
        }
        // If any step below throws, for example an out-of-range position or a non-numeric ID, the
        // remaining steps are skipped and the row is returned with whatever had been set so far.
        try {

            StudentList2Model model = items.get(position);

            holder.studentIdText.setText(model.getStudentID());
            holder.studentNameText.setText(model.getStudentName());
            holder.statusText.setText(model.getStudentStatus());
            holder.batchNameText.setText(model.getBatchName());
            holder.classNameText.setText(model.getClassName());
            holder.mobileNumberText.setText(model.getStudentNumber());
            holder.dateText.setText(model.getDate());

            // Only an exact "ACTIVE" gives green. Any other status, including "active" or
            // "INACTIVE", gives red; a null status also gives red.
            if ("ACTIVE".equals(model.getStudentStatus())) {
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.main_green));
            } else {
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.main_red));
            }

            // Concatenation turns the directory File into its path text.
            String pathFile = "" + this.activity.getExternalFilesDir("/TuitionApp/Students Pics");

            // Logs the expected photo file name at error level on every bind.
            Log.e("TAG", "name" + model.getStudentID() + ".jpg");

            // Student ID "42" resolves to "42.jpg" in that directory.
            File imageFile = new File(pathFile, (model.getStudentID() + ".jpg"));
            // Decoding runs before the existence check; BitmapFactory.decodeFile returns null for
            // a file it cannot read.
            Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.toString());

            // Integer.parseInt needs a plain decimal ID: "42" works, while "S42" throws and skips
            // the photo step, leaving the camera placeholder.
            holder.photoView.setImageResource(R.drawable.camera_pic);
            // The view's ID is overwritten with the student ID, so after the first bind
            // findViewById(R.id.imageView) on this row no longer finds it; the holder's reference
            // is what keeps it reachable.
            holder.photoView.setId(Integer.parseInt(model.getStudentID()));

            if (imageFile.exists()) {
                // This compares the ID just set against the same parse, so whenever the file
                // exists the bitmap is applied.
                if (holder.photoView.getId() == Integer.parseInt(model.getStudentID())) {
                    Log.e("TAG", "name exist" + model.getStudentID() + ".jpg");

                    holder.photoView.setImageBitmap(myBitmap);
                }
            } else {
                // The placeholder was already set above; this sets it again for a missing file.
                holder.photoView.setImageResource(R.drawable.camera_pic);
            }
        }catch (Exception e){}

        return convertView;
    }

    /**
     * Caches the row's photo and text views; stored as the row's tag.
     */
    final class ViewHolder {
        ImageView photoView;
        TextView studentIdText;
        TextView studentNameText;
        TextView statusText;
        TextView batchNameText;
        TextView classNameText;
        TextView mobileNumberText;
        TextView dateText;
    }
}
