/*
 * Feeds a list view with one row per TuitionExpenseAlertsListModel, showing its ID, name, date and
 * remarks, and lets a search text narrow the rows by alert name. getView fills either a recycled
 * row or a newly inflated one from items at that position. getFilter returns a Filter whose
 * performFiltering searches a copy of the list made on the first filtering, and whose
 * publishResults sets items to the matches and redraws. Because getCount and getView both read
 * items, the list view follows each filter result.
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

public class TuitionExpenseAlertsListViewAdapter extends BaseAdapter implements Filterable {

    /**
     * The list on screen; each published filter result replaces it.
     */
    ArrayList<TuitionExpenseAlertsListModel> items;
    Activity activity;
    /**
     * Null until the first filtering fills it with a copy of items; every search after that reads
     * this copy.
     */
    ArrayList<TuitionExpenseAlertsListModel> originalItems;

    public TuitionExpenseAlertsListViewAdapter(Activity activity,ArrayList<TuitionExpenseAlertsListModel> items) {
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

        TuitionExpenseAlertsListViewHolder tuitionExpenseAlertsListViewHolder;
        LayoutInflater inflator = activity.getLayoutInflater();

        // With no row to recycle, one is inflated and its four text views are found once and kept
        // in a holder stored as the tag; a recycled row comes back with that holder, which the
        // cast in the else branch needs.
        if (view == null) {
            view = inflator.inflate(R.layout.item_alert_list,null);
            tuitionExpenseAlertsListViewHolder = new TuitionExpenseAlertsListViewHolder();

            tuitionExpenseAlertsListViewHolder.alertIdView = (TextView)
                    view.findViewById(R.id.alertIdTextView);

            tuitionExpenseAlertsListViewHolder.alertNameView = (TextView)
                    view.findViewById(R.id.alertNameTextView);

            tuitionExpenseAlertsListViewHolder.alertDateView = (TextView)
                    view.findViewById(R.id.alertDateTextView);

            tuitionExpenseAlertsListViewHolder.alertRemarksView = (TextView)
                    view.findViewById(R.id.alertRemarksTextView);

            view.setTag(tuitionExpenseAlertsListViewHolder);
        }
        else {
            tuitionExpenseAlertsListViewHolder = (TuitionExpenseAlertsListViewHolder) view.getTag();
        }

        // The position counts within the current, maybe filtered, items, in step with getCount.
        TuitionExpenseAlertsListModel tuitionExpenseAlertsListModel =  items.get(position);

        tuitionExpenseAlertsListViewHolder.alertIdView.setText(tuitionExpenseAlertsListModel.getAlertID());
        tuitionExpenseAlertsListViewHolder.alertNameView.setText(tuitionExpenseAlertsListModel.getAlertName());
        tuitionExpenseAlertsListViewHolder.alertDateView.setText(tuitionExpenseAlertsListModel.getAlertDate());
        tuitionExpenseAlertsListViewHolder.alertRemarksView.setText(tuitionExpenseAlertsListModel.getAlertRemarks());

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final Filter.FilterResults oReturn = new Filter.FilterResults();
                final ArrayList<TuitionExpenseAlertsListModel> results = new ArrayList<>();

                // The copy is made once only, so later searches run over the list as it stood at
                // the first filtering.
                if (originalItems == null){
                    originalItems = new ArrayList<>(items);
                }if (constraint != null && constraint.length() != 0){
                    final Locale locale = Locale.getDefault();

                    // Both the text and each alert name are lowered with the default locale, so
                    // "rent" finds "Rent Due" and "RENT" finds it too.
                    constraint = constraint.toString().toLowerCase(locale);

                    for (int i = 0; i < originalItems.size(); i++) {
                        final TuitionExpenseAlertsListModel value = originalItems.get(i);
                        // Only the alert name is matched; text found in the date or remarks does
                        // not keep a row.
                        final String valueText = value.getAlertName().toLowerCase(locale);

                        if (valueText.contains(constraint.toString())) {
                            results.add(value);
                        }
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();
                }else {
                    oReturn.count = originalItems.size();
                    // The copy itself is the result, so after publishing, items and originalItems
                    // are one list.
                    oReturn.values = originalItems;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Called on the UI thread once performFiltering is done; notifyDataSetChanged
                // makes the list view read getCount and getView again.
                items = (ArrayList<TuitionExpenseAlertsListModel>)results.values;
                notifyDataSetChanged();
            }
        };
    }

    final class TuitionExpenseAlertsListViewHolder {
        TextView alertIdView;
        TextView alertNameView;
        TextView alertDateView;
        TextView alertRemarksView;
    }
}
