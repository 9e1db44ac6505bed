/*
 * Feeds a list view with one row per TuitionExpenseCategoryListModel, showing its ID, name and
 * frequency, and lets a search text narrow the rows by category name. getView fills either a
 * recycled row or a newly inflated one from items at that position. The Filter from getFilter
 * matches against a copy of the list made on the first filtering; publishResults then points items
 * at the matches and calls notifyDataSetChanged. Because getCount and getView both read items, the
 * list view shows only the filtered rows.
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

public class TuitionExpenseCategoryListViewAdapter extends BaseAdapter implements Filterable {

    /**
     * The list being shown; publishResults replaces it with each filter result.
     */
    ArrayList<TuitionExpenseCategoryListModel> items;
    Activity activity;
    /**
     * Null until the first filtering, then the full list that all searches read from.
     */
    ArrayList<TuitionExpenseCategoryListModel> originalItems;

    public TuitionExpenseCategoryListViewAdapter(Activity activity,ArrayList<TuitionExpenseCategoryListModel> items) {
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

        TuitionExpenseCategoryListViewHolder tuitionExpenseCategoryListViewHolder;
        LayoutInflater inflator = activity.getLayoutInflater();

        // Only a fresh row is inflated and searched for its three text views; the holder is kept
        // as the tag so a recycled row reuses it, and the cast in the else branch depends on that.
        if (view == null) {
            view = inflator.inflate(R.layout.item_expense_category_list,null);
            tuitionExpenseCategoryListViewHolder = new TuitionExpenseCategoryListViewHolder();

            tuitionExpenseCategoryListViewHolder.expenseIdView = (TextView)
                    view.findViewById(R.id.expenseIdTextView);

            tuitionExpenseCategoryListViewHolder.expenseNameView = (TextView)
                    view.findViewById(R.id.expenseNameTextView);

            tuitionExpenseCategoryListViewHolder.expenseFrequencyView = (TextView)
                    view.findViewById(R.id.expenseFrequencyTextView);

            view.setTag(tuitionExpenseCategoryListViewHolder);
        }
        else {
            tuitionExpenseCategoryListViewHolder = (TuitionExpenseCategoryListViewHolder) view.getTag();
        }

        // position is counted within the current, possibly filtered, items, matching getCount.
        TuitionExpenseCategoryListModel tuitionExpenseCategoryListModel =  items.get(position);

        tuitionExpenseCategoryListViewHolder.expenseIdView.setText(tuitionExpenseCategoryListModel.getCategoryID());
        tuitionExpenseCategoryListViewHolder.expenseNameView.setText(tuitionExpenseCategoryListModel.getCategoryName());
        tuitionExpenseCategoryListViewHolder.expenseFrequencyView.setText(tuitionExpenseCategoryListModel.getCategoryFrequency());

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final Filter.FilterResults oReturn = new Filter.FilterResults();
                final ArrayList<TuitionExpenseCategoryListModel> results = new ArrayList<>();

                // Taken once; later filterings search this copy, not items.
                if (originalItems == null){
                    originalItems = new ArrayList<>(items);
                }if (constraint != null && constraint.length() != 0){
                    final Locale locale = Locale.getDefault();

                    // The text and each category name are lowered under the default locale, so
                    // "tra" matches "Travel" and "Extra" alike.
                    constraint = constraint.toString().toLowerCase(locale);

                    for (int i = 0; i < originalItems.size(); i++) {
                        final TuitionExpenseCategoryListModel value = originalItems.get(i);
                        // Only the category name is searched; the ID and frequency are never
                        // matched.
                        final String valueText = value.getCategoryName().toLowerCase(locale);

                        if (valueText.contains(constraint.toString())) {
                            results.add(value);
                        }
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();
                }else {
                    oReturn.count = originalItems.size();
                    // The copy itself is returned, so once published, items and originalItems are
                    // the same list.
                    oReturn.values = originalItems;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering; notifyDataSetChanged makes the
                // list view call getCount and getView again.
                items = (ArrayList<TuitionExpenseCategoryListModel>)results.values;
                notifyDataSetChanged();
            }
        };
    }

    final class TuitionExpenseCategoryListViewHolder {
        TextView expenseIdView;
        TextView expenseNameView;
        TextView expenseFrequencyView;
    }
}
