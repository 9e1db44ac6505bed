/*
 * Supplies fee-reminder rows to an Android list, filtered by a case-insensitive substring match on
 * the student name. The first filter run snapshots the caller's list into originalItems. Later
 * runs search that snapshot and publish their result as items before the list redraws. getView
 * binds six text fields and loads the student's photo from the app's external files directory,
 * falling back to a camera placeholder.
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

public class StudentFeesReminderListViewAdapter extends BaseAdapter implements Filterable {

    /**
     * Null until the first filter run, then a copy of items taken at that time; every later search
     * runs over this copy.
     */
    ArrayList<StudentFeesReminderListModel> originalItems;
    Activity activity;
    /**
     * The list being shown; it begins as the caller's list and is replaced by each published
     * filter result.
     */
    ArrayList<StudentFeesReminderListModel> items;

    public StudentFeesReminderListViewAdapter(Activity act, ArrayList<StudentFeesReminderListModel> list) {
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
     * Each returned Filter shares items and originalItems with this adapter.
     */
    public Filter getFilter() {
        return new Filter() {
            protected void publishResults(CharSequence charSequence,
                                          FilterResults results) {
                // getCount and getView read the filtered list on the redraw triggered next.
                items = (ArrayList<StudentFeesReminderListModel>) results.values;
                notifyDataSetChanged();
            }

            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                ArrayList<StudentFeesReminderListModel> tempList = new ArrayList<StudentFeesReminderListModel>();
                // Copying lazily keeps the unfiltered list available after items has been
                // narrowed.
                if (originalItems == null) {
                    originalItems = new ArrayList<StudentFeesReminderListModel>(items);
                }
                // A null or empty query republishes the full snapshot itself.
                if (charSequence == null || charSequence.length() == 0) {
                    results.count = originalItems.size();
                    results.values = originalItems;
                } else {
                    // Both sides are lower-cased with the default locale: query "RA" becomes "ra"
                    // and matches "Ravi" as "ravi".
                    charSequence = charSequence.toString().toLowerCase(
                            Locale.getDefault());
                    StudentFeesReminderListModel model = null;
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
     * Rebinds every text field and the photo on each call, so a recycled row shows nothing from
     * its previous item.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        ViewHolder holder;
        if (convertView == null) {
            // Runs only without a recycled view; the holder saves repeated findViewById lookups on
            // reuse.
            convertView = inflater.inflate(R.layout.item_fees_reminder_list, null);
            holder = new ViewHolder();

            holder.photoView = ((ImageView) convertView.findViewById(R.id.imageView));
            holder.studentIdText = ((TextView) convertView.findViewById(R.id.studentIdTV));
            holder.studentNameText = ((TextView) convertView.findViewById(R.id.studentNameTV));
            holder.batchNameText = ((TextView) convertView.findViewById(R.id.batchNameTV));
            holder.classNameText = ((TextView) convertView.findViewById(R.id.classNameTV));
            holder.pendingMonthsText = ((TextView) convertView.findViewById(R.id.pendingMonthsTV));
            holder.pendingAmountText = ((TextView) convertView.findViewById(R.id.pendingAmountsTV));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position indexes the possibly filtered items list.
        StudentFeesReminderListModel model = items.get(position);

        holder.studentIdText.setText(model.getStudentID());
        holder.studentNameText.setText(model.getStudentName());
        holder.batchNameText.setText(model.getBatchName());
        holder.classNameText.setText(model.getClassName());
        holder.pendingMonthsText.setText(model.getFeesMonths());
        holder.pendingAmountText.setText(model.getPendingFees());

        // Concatenation with "" turns the directory File into its path text.
        String pathFile = "" + this.activity.getExternalFilesDir("/TuitionApp/Students Pics");

        String studentId = model.getStudentID();

        // The photo is looked up by student ID plus ".jpg", so ID "17" reads "17.jpg" from that
        // directory.
        File imageFile = new File(pathFile, (studentId + ".jpg"));
        // Decoding runs before the existence check; BitmapFactory.decodeFile returns null when it
        // cannot read the file.
        Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.toString());

        // The image view shows the photo when the file exists; otherwise the camera placeholder is shown.
        if (imageFile.exists()) {
            holder.photoView.setImageBitmap(myBitmap);
        } else {
            // Setting the placeholder explicitly replaces a photo left on a recycled row by an
            // earlier student.
            holder.photoView.setImageResource(R.drawable.camera_pic);
        }

        return convertView;
    }

    /**
     * Caches the row's photo and text views; attached to the row as its tag.
     */
    final class ViewHolder {
        ImageView photoView;
        TextView studentIdText;
        TextView studentNameText;
        TextView batchNameText;
        TextView classNameText;
        TextView pendingMonthsText;
        TextView pendingAmountText;
    }
}
