/*
 * Feeds a list view with one row per TuitionBatchListModel, showing its ID, name, time and status,
 * and lets a search text narrow the rows by batch name. getView reuses a recycled row where one is
 * given and fills it from items at that position. The Filter from getFilter builds its matches
 * from a copy of the list made on the first filtering; publishResults then points items at the
 * matches and redraws, so getCount and getView follow the filtered list.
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

public class TuitionBatchListViewAdapter extends BaseAdapter implements Filterable {

    /**
     * The list now on screen; publishResults replaces it with every filter result.
     */
    ArrayList<TuitionBatchListModel> items;
    Activity activity;
    /**
     * Null until the first filtering, then the full list that every search reads from.
     */
    ArrayList<TuitionBatchListModel> originalItems;

    public TuitionBatchListViewAdapter(Activity activity,ArrayList<TuitionBatchListModel> items) {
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

        TuitionBatchListViewHolder tuitionBatchListViewHolder;
        LayoutInflater inflator = activity.getLayoutInflater();

        // Only a fresh row needs inflating and its four child views looked up; the holder goes
        // into the tag, so a recycled row skips findViewById and the cast in the else branch finds
        // a holder.
        if (view == null) {
            view = inflator.inflate(R.layout.item_batch_list,null);
            tuitionBatchListViewHolder = new TuitionBatchListViewHolder();

            tuitionBatchListViewHolder.batchIdView = (TextView)
                    view.findViewById(R.id.batchIdTextView);

            tuitionBatchListViewHolder.batchNameView = (TextView)
                    view.findViewById(R.id.batchNameTextView);

            tuitionBatchListViewHolder.batchTimeView = (TextView)
                    view.findViewById(R.id.batchTimeTextView);

            tuitionBatchListViewHolder.batchStatusView = (TextView)
                    view.findViewById(R.id.batchStatusTextView);

            view.setTag(tuitionBatchListViewHolder);
        }
        else {
            tuitionBatchListViewHolder = (TuitionBatchListViewHolder) view.getTag();
        }

        // position indexes the current, possibly filtered, items, so it matches the count getCount
        // last reported.
        TuitionBatchListModel tuitionBatchListModel =  items.get(position);

        tuitionBatchListViewHolder.batchIdView.setText(tuitionBatchListModel.getBatchID());
        tuitionBatchListViewHolder.batchNameView.setText(tuitionBatchListModel.getBatchName());
        tuitionBatchListViewHolder.batchTimeView.setText(tuitionBatchListModel.getBatchTime());
        tuitionBatchListViewHolder.batchStatusView.setText(tuitionBatchListModel.getBatchStatus());

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final Filter.FilterResults oReturn = new Filter.FilterResults();
                final ArrayList<TuitionBatchListModel> results = new ArrayList<>();

                // Copies items only once; later filterings search this copy and not items.
                if (originalItems == null){
                    originalItems = new ArrayList<>(items);
                }if (constraint != null && constraint.length() != 0){
                    final Locale locale = Locale.getDefault();

                    constraint = constraint.toString().toLowerCase(locale);

                    for (int i = 0; i < originalItems.size(); i++) {
                        final TuitionBatchListModel value = originalItems.get(i);
                        // Only the batch name is searched, as a case-insensitive substring under
                        // the default locale: "mor" matches "Morning Batch" but not a row whose
                        // time alone holds it.
                        final String valueText = value.getBatchName().toLowerCase(locale);

                        if (valueText.contains(constraint.toString())) {
                            results.add(value);
                        }
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();
                }else {
                    oReturn.count = originalItems.size();
                    // Hands back the copy itself, so items and originalItems then refer to the
                    // same list.
                    oReturn.values = originalItems;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering returns; notifyDataSetChanged makes
                // the view ask getCount and getView again.
                items = (ArrayList<TuitionBatchListModel>)results.values;
                notifyDataSetChanged();
            }
        };
    }

    final class TuitionBatchListViewHolder {
        TextView batchIdView;
        TextView batchNameView;
        TextView batchTimeView;
        TextView batchStatusView;
    }
}
