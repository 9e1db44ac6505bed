/*
 * Supplies fee-history rows to an Android list and narrows them with a case-insensitive substring
 * match on the fee ID. The caller's list is held as items. The first filter run copies it into
 * originalItems, and every later run searches that copy and publishes its result as the new items
 * before asking the list to redraw. getView reuses recycled rows through a holder stored in the
 * row's tag. It fills eight text fields from the model, hides an empty date and picks the status
 * colour.
 */
package com.selsaria.alladapters_models;

import android.app.Activity;
import android.content.res.ColorStateList;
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

public class StudentFeesHistoryListViewAdapter extends BaseAdapter implements Filterable {

    /**
     * Supplies the layout inflater and the colour resources used in getView.
     */
    Activity activity;
    /**
     * The list currently shown, read by getCount and getView; it starts as the caller's own list
     * and is replaced by each published filter result.
     */
    ArrayList<StudentFeesHistoryListModel> items;
    /**
     * Null until the first filter run, then a snapshot of items taken at that moment; filtering
     * always searches this snapshot, so entries added to the caller's list afterwards are never
     * matched.
     */
    ArrayList<StudentFeesHistoryListModel> originalItems;

    public StudentFeesHistoryListViewAdapter(Activity act, ArrayList<StudentFeesHistoryListModel> list) {
        this.activity = act;
        this.items = list;
    }

    /**
     * Follows items, so after a filter this is the number of matches rather than the full count.
     */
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
     * Each call builds a new Filter, but all of them share this adapter's items and originalItems
     * fields.
     */
    public Filter getFilter() {
        return new Filter() {
            // Swapping items before notifyDataSetChanged makes getCount and getView read the
            // filtered list on the redraw that follows.
            protected void publishResults(CharSequence charSequence,
                                          FilterResults results) {
                items = (ArrayList<StudentFeesHistoryListModel>) results.values;
                notifyDataSetChanged();
            }

            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                ArrayList<StudentFeesHistoryListModel> tempList = new ArrayList<StudentFeesHistoryListModel>();
                // The snapshot is taken lazily so that the full list survives once items has been
                // replaced by a narrower result.
                if (originalItems == null) {
                    originalItems = new ArrayList<StudentFeesHistoryListModel>(
                            items);
                }
                // A null or empty query restores the full snapshot, and that same list object then
                // becomes items.
                if (charSequence == null || charSequence.length() == 0) {
                    results.count = originalItems.size();
                    results.values = originalItems;
                } else {
                    // Query and fee ID are both lower-cased with the default locale, so case is
                    // ignored: query "Ab" becomes "ab" and matches fee ID "FAB12" because "fab12"
                    // contains "ab".
                    charSequence = charSequence.toString().toLowerCase(
                            Locale.getDefault());
                    StudentFeesHistoryListModel model = null;
                    for (int i = 0; i < originalItems.size(); i++) {
                        model = originalItems.get(i);
                        // The query may match anywhere in the ID, and matches keep their order
                        // from originalItems.
                        if (model.getFeesID().toLowerCase(Locale.getDefault())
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
     * Inflates and wires a row only when no recycled view is offered; otherwise it reuses the
     * cached holder and rebinds every field, so nothing shown comes from the row's previous item.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_fees_history, null);
            holder = new ViewHolder();

            holder.feesIdText = ((TextView) convertView.findViewById(R.id.feesIdTextView));
            holder.statusText = ((TextView) convertView.findViewById(R.id.paymentStatusTextView));
            holder.dateFromText = ((TextView) convertView.findViewById(R.id.dateFromTV));
            holder.dateToText = ((TextView) convertView.findViewById(R.id.dateToTV));
            holder.amountText = ((TextView) convertView.findViewById(R.id.feesAmountET));
            holder.discountText = ((TextView) convertView.findViewById(R.id.discountET));
            holder.paidAmountText = ((TextView) convertView.findViewById(R.id.paidAmountET));
            holder.dateText = ((TextView) convertView.findViewById(R.id.dateTimtTextView));
            // Keeps the status colours as inflated so that a recycled row that was turned white
            // can be restored when it shows a non-PENDING item.
            holder.defaultStatusColors = holder.statusText.getTextColors();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position indexes the current items list, which may be a filtered subset.
        StudentFeesHistoryListModel model = items.get(position);

        holder.feesIdText.setText(model.getFeesID());
        holder.statusText.setText(model.getPaidText());
        holder.dateFromText.setText(model.getDateFrom());
        holder.dateToText.setText(model.getDateTo());
        holder.amountText.setText(model.getAmount());
        holder.discountText.setText(model.getDiscount());
        holder.paidAmountText.setText(model.getPaidAmount());
        holder.dateText.setText(model.getDate());

        // The date must not be null here. VISIBLE has to be set again in the else branch because a
        // recycled row may still be hidden from an earlier item.
        if(model.getDate().equals("")){
            holder.dateText.setVisibility(View.GONE);
        } else {
            holder.dateText.setVisibility(View.VISIBLE);
        }

        // Only the exact text "PENDING" gives white. Any other status returns to the saved default
        // colours, so a reused row never keeps an earlier colour.
        if(model.getPaidText().equals("PENDING")){
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            holder.statusText.setTextColor(holder.defaultStatusColors);
        }

        return convertView;
    }

    /**
     * Caches the row's views and the status text's original colours; one is attached to each
     * inflated row as its tag.
     */
    final class ViewHolder {
        TextView feesIdText;
        TextView statusText;
        TextView dateFromText;
        TextView dateToText;
        TextView amountText;
        TextView discountText;
        TextView paidAmountText;
        TextView dateText;
        ColorStateList defaultStatusColors;
    }
}
