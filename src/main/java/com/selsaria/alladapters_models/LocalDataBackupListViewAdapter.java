/*
 * Shows a list of LocalDataBackupListModel rows in a ListView. Each row is an inflated
 * item_local_backup_list whose three TextViews are found once and kept in a holder set as the
 * view's tag. Rows are drawn from items, which filtering replaces. performFiltering snapshots the
 * current list into allItems on its first run and keeps entries whose backup name contains the
 * query, ignoring case. publishResults installs the result and calls notifyDataSetChanged, and an
 * empty or null query brings back the whole snapshot.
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

public class LocalDataBackupListViewAdapter extends BaseAdapter implements Filterable {

    Activity activity;
    ArrayList<LocalDataBackupListModel> items;
    /**
     * Null until the first filter pass; from then on it is the unfiltered source for every query,
     * so rows added to the constructor's list afterwards never reach a filter result.
     */
    ArrayList<LocalDataBackupListModel> allItems;

    public LocalDataBackupListViewAdapter(Activity activity, ArrayList<LocalDataBackupListModel> items) {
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
                // After an empty query items becomes the same list object as allItems; otherwise
                // it is the newly built list of matches.
                items = (ArrayList<LocalDataBackupListModel>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public final FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<LocalDataBackupListModel> FilteredArrList = new ArrayList<LocalDataBackupListModel>();

                if (allItems == null) {
                    allItems = new ArrayList<LocalDataBackupListModel>(items);
                }

                if (constraint == null || constraint.length() == 0) {
                    results.count = allItems.size();
                    results.values = allItems;
                } else {
                    // Both sides are lowercased with the default locale, so the query "ab" keeps a
                    // row named "Lab Backup" because "lab backup" contains "ab".
                    constraint = constraint.toString().toLowerCase(Locale.getDefault());
                    for (int i = 0; i < allItems.size(); i++) {
                        LocalDataBackupListModel data = allItems.get(i);
                        if (data.getBackupName().toLowerCase(Locale.getDefault()).contains(constraint.toString())) {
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
        LocalDataBackupViewHolder holder = null;
        LayoutInflater inflater = activity.getLayoutInflater();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_local_backup_list, null);
            holder = new LocalDataBackupViewHolder();

            // Initialize views
            holder.idText = (TextView) convertView.findViewById(R.id.backupIdTextView);
            holder.nameText = (TextView) convertView.findViewById(R.id.backupNameTextView);
            holder.dateText = (TextView) convertView.findViewById(R.id.backupDateTextView);

            convertView.setTag(holder);
        } else {
            holder = (LocalDataBackupViewHolder) convertView.getTag();
        }

        // position indexes the currently published list, which may be a filtered subset of the
        // original.
        LocalDataBackupListModel row_pos = items.get(position);

        // Set values
        holder.idText.setText(row_pos.getBackupID());
        holder.nameText.setText(row_pos.getBackupName());
        holder.dateText.setText(row_pos.getBackupDate());

        return convertView;
    }

    /**
     * Caches the ID, name and date TextViews of one row so rebinding a recycled view does no
     * lookups.
     */
    final class LocalDataBackupViewHolder {
        TextView idText, nameText, dateText;
    }
}
