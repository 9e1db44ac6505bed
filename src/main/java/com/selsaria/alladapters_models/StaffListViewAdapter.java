/*
 * Binds StaffListModel rows into a ListView using the item_staff_list layout, with a holder cached
 * on each row view's tag so recycled views skip the findViewById lookups. Each bound row shows the
 * staff fields as text and colours the status green or red. It loads a photo named after the staff
 * ID from the app's external files directory, falling back to the camera_pic drawable. Filtering
 * works on a snapshot taken into allItems on the first pass and matches staff names as substrings,
 * ignoring case. publishResults swaps the shown list and notifies the view.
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

public class StaffListViewAdapter extends BaseAdapter implements Filterable {

    Activity activity;
    ArrayList<StaffListModel> items;
    /**
     * Filled from items on the first filter pass and kept as the unfiltered source for every later
     * query; an empty query publishes this very list.
     */
    ArrayList<StaffListModel> allItems;

    public StaffListViewAdapter(Activity activity, ArrayList<StaffListModel> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public final void publishResults(CharSequence constraint, FilterResults results) {
                items = (ArrayList<StaffListModel>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public final FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<StaffListModel> FilteredArrList = new ArrayList<StaffListModel>();

                if (allItems == null) {
                    allItems = new ArrayList<StaffListModel>(items);
                }

                if (constraint == null || constraint.length() == 0) {
                    results.count = allItems.size();
                    results.values = allItems;
                } else {
                    constraint = constraint.toString().toLowerCase(Locale.getDefault());
                    for (int i = 0; i < allItems.size(); i++) {
                        StaffListModel data = allItems.get(i);
                        // Matching is on the name only: the query "BC" becomes "bc" and keeps a
                        // row named "ABC Teacher", since "abc teacher" contains it, but not a row
                        // where only the ID contains it.
                        if (data.getStudentName().toLowerCase(Locale.getDefault()).contains(constraint.toString())) {
                            FilteredArrList.add(data);
                        }
                    }
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StaffListViewHolder holder = null;
        LayoutInflater inflater = activity.getLayoutInflater();

        if (convertView == null) {
            // Inflated without a parent, then the holder is filled once and stored as the tag; the
            // else branch reads it back, which relies on every recycled view having come from this
            // method.
            convertView = inflater.inflate(R.layout.item_staff_list, null);
            holder = new StaffListViewHolder();

            // Initialize views
            holder.photoView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.studentIdView = (TextView) convertView.findViewById(R.id.studentIdTV);
            holder.studentNameView = (TextView) convertView.findViewById(R.id.studentNameTV);
            holder.statusView = (TextView) convertView.findViewById(R.id.studentStatusTextView);
            holder.batchNameView = (TextView) convertView.findViewById(R.id.batchNameTV);
            holder.classNameView = (TextView) convertView.findViewById(R.id.classNameTV);
            holder.mobileNumberView = (TextView) convertView.findViewById(R.id.mobileNumberTV);
            holder.dateView = (TextView) convertView.findViewById(R.id.dateTV);

            convertView.setTag(holder);
        } else {
            holder = (StaffListViewHolder) convertView.getTag();
        }


        // An exception raised while binding is caught and logged here. The row then shows the
        // placeholder photo and red status beside whatever was set before it.
        try {
            StaffListModel row_pos = items.get(position);

            // Set values
            holder.studentIdView.setText(row_pos.getStudentID());
            holder.studentNameView.setText(row_pos.getStudentName());
            holder.statusView.setText(row_pos.getStudentStatus());
            holder.batchNameView.setText(row_pos.getBatchName());
            holder.classNameView.setText(row_pos.getClassName());
            holder.mobileNumberView.setText(row_pos.getStudentNumber());
            holder.dateView.setText(row_pos.getDate());

            // The check is exact and case-sensitive, so "Active" or a null status is shown in red.
            if ("ACTIVE".equals(row_pos.getStudentStatus())) {
                holder.statusView.setTextColor(activity.getResources().getColor(R.color.main_green));
            } else {
                holder.statusView.setTextColor(activity.getResources().getColor(R.color.main_red));
            }

            // The photo path is the external files directory for "/TuitionApp/Staff Pics" plus the
            // staff ID and ".jpg", so ID "S7" gives ".../S7.jpg".
            String mPath = "" + activity.getExternalFilesDir("/TuitionApp/Staff Pics");
            String id = row_pos.getStudentID();
            File imgFile = new File(mPath, id + ".jpg");
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.toString());

            // File existence, not decode success, picks between the decoded bitmap and the
            // camera_pic placeholder. The placeholder must be set explicitly because a recycled
            // view may still hold another staff member's photo.
            if (imgFile.exists() == true) {
                holder.photoView.setImageBitmap(myBitmap);
            } else {
                holder.photoView.setImageResource(R.drawable.camera_pic);
            }

        } catch (Exception e) {
            Log.e("StaffListViewAdapter", "Failed to bind staff row", e);
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.main_red));
            holder.photoView.setImageResource(R.drawable.camera_pic);
        }

        return convertView;
    }

    /**
     * Holds the eight child views of one item_staff_list row so that binding does no view lookups.
     */
    final class StaffListViewHolder {
        ImageView photoView;
        TextView studentIdView, studentNameView, statusView, batchNameView,
                classNameView, mobileNumberView, dateView;
    }
}
