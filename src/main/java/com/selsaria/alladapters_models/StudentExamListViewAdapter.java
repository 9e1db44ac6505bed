/*
 * Binds StudentExamListModel results into a ListView with the item_exam_list layout, reusing
 * recycled rows through a holder kept on each view's tag. The marks values are shown with fixed
 * text prefixes, and the other fields are shown as stored. getFilter's filter copies the list into
 * allItems on its first pass and keeps results whose exam topic contains the query, ignoring case.
 * publishResults swaps the shown list and refreshes the view, and an empty or null query shows the
 * full copy.
 */
package com.selsaria.alladapters_models;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import epic.education.tuitionapp.R;

import java.util.ArrayList;
import java.util.Locale;

public class StudentExamListViewAdapter extends BaseAdapter implements Filterable {

    Activity activity;
    ArrayList<StudentExamListModel> items;
    /**
     * Set once on the first filter pass and then used as the unfiltered source; later changes to
     * the constructor's list are not seen by filtering.
     */
    ArrayList<StudentExamListModel> allItems;

    public StudentExamListViewAdapter(Activity activity, ArrayList<StudentExamListModel> items) {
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
                items = (ArrayList<StudentExamListModel>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public final FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<StudentExamListModel> FilteredArrList = new ArrayList<StudentExamListModel>();

                if (allItems == null) {
                    allItems = new ArrayList<StudentExamListModel>(items);
                }

                if (constraint == null || constraint.length() == 0) {
                    results.count = allItems.size();
                    results.values = allItems;
                } else {
                    constraint = constraint.toString().toLowerCase(Locale.getDefault());
                    for (int i = 0; i < allItems.size(); i++) {
                        StudentExamListModel data = allItems.get(i);
                        // For example the query "Alg" becomes "alg" and keeps the topics "Algebra"
                        // and "Linear algebra" but drops "Geometry".
                        if (data.getExamTopic().toLowerCase(Locale.getDefault()).contains(constraint.toString())) {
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
        StudentExamListViewHolder holder = null;
        LayoutInflater inflater = activity.getLayoutInflater();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_exam_list, null);
            holder = new StudentExamListViewHolder();

            // Initialize views
            holder.examIdView = (TextView) convertView.findViewById(R.id.examIdTV);
            holder.examTopicView = (TextView) convertView.findViewById(R.id.examTopicTV);
            holder.marksView = (TextView) convertView.findViewById(R.id.marksTV);
            holder.maxMarksView = (TextView) convertView.findViewById(R.id.maxMarksTV);
            holder.remarksView = (TextView) convertView.findViewById(R.id.remarksTV);
            holder.examDateView = (TextView) convertView.findViewById(R.id.examDateTV);

            convertView.setTag(holder);
        } else {
            holder = (StudentExamListViewHolder) convertView.getTag();
        }

        // position indexes the currently published list, which after filtering may be shorter than
        // the original.
        StudentExamListModel row_pos = items.get(position);

        // Set data
        holder.examIdView.setText(row_pos.getExamID());
        holder.examTopicView.setText(row_pos.getExamTopic());
        // The label text is added here rather than stored, so a stored max marks value of "100"
        // appears as "Max. Marks : 100".
        holder.marksView.setText("Max. Marks : " + row_pos.getExamMaxMarks());
        holder.maxMarksView.setText("Marks : " + row_pos.getExamMarks());
        holder.remarksView.setText(row_pos.getExamRemarks());
        holder.examDateView.setText(row_pos.getExamDate());

        return convertView;
    }

    /**
     * Caches the six TextViews of one exam row.
     */
    final class StudentExamListViewHolder {
        TextView examIdView, examTopicView, marksView, maxMarksView, remarksView, examDateView;
    }
}
