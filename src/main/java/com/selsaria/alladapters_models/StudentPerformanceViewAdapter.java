/*
 * Feeds a list view with one row per StudentPerformanceListModel and lets a search text narrow the
 * rows. getView fills a row, either recycled or newly inflated, from the item at that position in
 * items and shows the ID, a star rating and a date. getFilter returns a Filter: performFiltering
 * matches performance IDs against a copy of the list taken on the first filtering, and
 * publishResults swaps items for the matches and redraws. After that, getCount and getView work on
 * the filtered list.
 */
package com.selsaria.alladapters_models;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RatingBar;
import android.widget.TextView;

import epic.education.tuitionapp.R;

import java.util.ArrayList;
import java.util.Locale;

public class StudentPerformanceViewAdapter extends BaseAdapter implements Filterable {

    /**
     * The list now on screen: getCount and getView read it, and publishResults replaces it with
     * each filter result.
     */
    ArrayList<StudentPerformanceListModel> items;
    Activity activity;
    /**
     * Stays null until the first filtering copies items into it; from then on every search runs
     * over this copy, so it holds the full list.
     */
    ArrayList<StudentPerformanceListModel> originalItems;

    public StudentPerformanceViewAdapter(Activity activity,ArrayList<StudentPerformanceListModel> items) {
        super();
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
    public View getView(int position, View view, ViewGroup parent) {

        StudentPerformanceViewHolder studentPerformanceViewHolder;
        LayoutInflater inflator = activity.getLayoutInflater();

        // A null view means there is no row to recycle, so a row is inflated, its child views are
        // looked up once and kept in a holder set as the view's tag; the cast in the else branch
        // relies on every row having been tagged here.
        if (view == null) {
            view = inflator.inflate(R.layout.item_perforamnce_list,null);
            studentPerformanceViewHolder = new StudentPerformanceViewHolder();

            studentPerformanceViewHolder.performanceIdView = (TextView)
                    view.findViewById(R.id.perforamnceIdTextView);

            studentPerformanceViewHolder.ratingBar = (RatingBar)
                    view.findViewById(R.id.totalRatingbar);

            studentPerformanceViewHolder.ratingDateView = (TextView)
                    view.findViewById(R.id.ratingDateTextView);

            view.setTag(studentPerformanceViewHolder);
        }
        else {
            studentPerformanceViewHolder = (StudentPerformanceViewHolder) view.getTag();
        }

        StudentPerformanceListModel studentPerformanceListModel =  items.get(position);

        studentPerformanceViewHolder.performanceIdView.setText(studentPerformanceListModel.getPerformanceID());
        // The total rating is shown on the bar divided by 4
        studentPerformanceViewHolder.ratingBar.setRating((Float.parseFloat(studentPerformanceListModel.getTotalRating())/4));
        studentPerformanceViewHolder.ratingDateView.setText(studentPerformanceListModel.getRatingDate());

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final Filter.FilterResults oReturn = new Filter.FilterResults();
                final ArrayList<StudentPerformanceListModel> results = new ArrayList<>();

                // The copy is made only on the first call; later calls search it rather than
                // items.
                if (originalItems == null){
                    originalItems = new ArrayList<>(items);
                }if (constraint != null && constraint.length() != 0){
                    final Locale locale = Locale.getDefault();

                    // The text and each ID are lowered with the same default locale, so the match
                    // ignores case: "ab" and "AB" both find the ID "xAb1".
                    constraint = constraint.toString().toLowerCase(locale);

                    for (int i = 0; i < originalItems.size(); i++) {
                        final StudentPerformanceListModel value = originalItems.get(i);
                        final String valueText = value.getPerformanceID().toLowerCase(locale);

                        if (valueText.contains(constraint.toString())) {
                            results.add(value);
                        }
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();
                }else {
                    oReturn.count = originalItems.size();
                    // The copy itself is returned, so after publishing, items and originalItems
                    // refer to the same list.
                    oReturn.values = originalItems;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter calls this on the UI thread after performFiltering; notifyDataSetChanged
                // makes the list view ask getCount and getView again.
                items = (ArrayList<StudentPerformanceListModel>)results.values;
                notifyDataSetChanged();
            }
        };
    }

    final class StudentPerformanceViewHolder {
        TextView performanceIdView;
        TextView ratingDateView;
        RatingBar ratingBar;
    }
}
