/*
 * Binds StaffSalaryHistoryListModel entries into a ListView with the item_salary_history layout.
 * It writes the period, amounts and paid text into a recycled row whose views are cached in a
 * holder on the view's tag. A filter built by getFilter snapshots the list into allItems on its
 * first run and keeps entries whose salary ID contains the query, ignoring case. publishResults
 * replaces items and notifies the view, and an empty or null query restores the full snapshot.
 */
package com.selsaria.alladapters_models;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import epic.education.tuitionapp.R;

import java.util.ArrayList;
import java.util.Locale;

public class StaffSalaryHistoryListViewAdapter extends BaseAdapter implements Filterable {

    Activity activity;
    ArrayList<StaffSalaryHistoryListModel> items;
    /**
     * Null until the first filter pass, then the fixed unfiltered source for all queries.
     */
    ArrayList<StaffSalaryHistoryListModel> allItems;

    public StaffSalaryHistoryListViewAdapter(Activity activity, ArrayList<StaffSalaryHistoryListModel> items) {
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
                items = (ArrayList<StaffSalaryHistoryListModel>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public final FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<StaffSalaryHistoryListModel> FilteredArrList = new ArrayList<StaffSalaryHistoryListModel>();

                if (allItems == null) {
                    allItems = new ArrayList<StaffSalaryHistoryListModel>(items);
                }

                if (constraint == null || constraint.length() == 0) {
                    results.count = allItems.size();
                    results.values = allItems;
                } else {
                    constraint = constraint.toString().toLowerCase(Locale.getDefault());
                    for (int i = 0; i < allItems.size(); i++) {
                        StaffSalaryHistoryListModel data = allItems.get(i);
                        // The search is over salary IDs, so the query "12" keeps an entry with ID
                        // "SAL120" but not one whose amount alone is 12.
                        if (data.getSalaryID().toLowerCase(Locale.getDefault()).contains(constraint.toString())) {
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
        StaffSalaryHistoryViewHolder holder = null;
        LayoutInflater inflater = activity.getLayoutInflater();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_salary_history, null);
            holder = new StaffSalaryHistoryViewHolder();

            // Initialize views
            holder.salaryIdView = (TextView) convertView.findViewById(R.id.salaryIdTextView);
            holder.paymentStatusView = (TextView) convertView.findViewById(R.id.paymentStatusTextView);
            holder.dateFromView = (TextView) convertView.findViewById(R.id.dateFromTV);
            holder.dateToView = (TextView) convertView.findViewById(R.id.dateToTV);
            // The amount views are cast to EditText, so the layout must declare them as EditText
            // or a subclass, otherwise the cast throws ClassCastException.
            holder.salaryAmountView = (EditText) convertView.findViewById(R.id.salaryAmountET);
            holder.discountView = (EditText) convertView.findViewById(R.id.discountET);
            holder.paidAmountView = (EditText) convertView.findViewById(R.id.paidAmountET);
            holder.dateTimeView = (TextView) convertView.findViewById(R.id.dateTimtTextView);

            convertView.setTag(holder);
        } else {
            holder = (StaffSalaryHistoryViewHolder) convertView.getTag();
        }

        // position refers to the currently published list, filtered or not.
        StaffSalaryHistoryListModel row_pos = items.get(position);

        // Set data
        holder.salaryIdView.setText(row_pos.getSalaryID());
        holder.paymentStatusView.setText(row_pos.getPaidText());
        holder.dateFromView.setText(row_pos.getDateFrom());
        holder.dateToView.setText(row_pos.getDateTo());
        // Amounts are shown exactly as stored, with no formatting or arithmetic between amount,
        // discount and paid amount.
        holder.salaryAmountView.setText(row_pos.getAmount());
        holder.discountView.setText(row_pos.getDiscount());
        holder.paidAmountView.setText(row_pos.getPaidAmount());
        holder.dateTimeView.setText(row_pos.getDate());

        // Hide date text view when there is no date
        if (row_pos.getDate().equals("")) {
            holder.dateTimeView.setVisibility(View.GONE);
        } else {
            holder.dateTimeView.setVisibility(View.VISIBLE);
        }

        row_pos.getPaidText().equals("PENDING");

        return convertView;
    }

    /**
     * Caches the row's five text labels and three editable amount fields.
     */
    final class StaffSalaryHistoryViewHolder {
        TextView salaryIdView, paymentStatusView, dateFromView, dateTimeView, dateToView;
        EditText salaryAmountView, discountView, paidAmountView;
    }
}
