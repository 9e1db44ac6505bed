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

/**
 * Lists fee payment records and filters them by fee ID. items is what is shown; originalItems
 * holds the full set once any filter has run.
 */
public class StudentFeesHistoryListViewAdapter extends BaseAdapter implements Filterable {

    Activity activity;
    ArrayList<StudentFeesHistoryListModel> items;
    /**
     * Stays null until the first filter pass, then keeps that pass's copy of items for every later
     * query.
     */
    ArrayList<StudentFeesHistoryListModel> originalItems;

    public StudentFeesHistoryListViewAdapter(Activity act, ArrayList<StudentFeesHistoryListModel> list) {
        this.activity = act;
        this.items = list;
    }

    /**
     * Counts the currently shown list, so after filtering this is the number of matches.
     */
    public int getCount() {
        return items.size();
    }

    public Object getItem(int paramInt) {
        return null;
    }

    public long getItemId(int paramInt) {
        return 0L;
    }

    public Filter getFilter() {
        return new Filter() {
            // Runs on the UI thread after performFiltering; swapping items and notifying makes the
            // list redraw with the new rows.
            protected void publishResults(CharSequence charSequence,
                                          FilterResults results) {
                items = (ArrayList<StudentFeesHistoryListModel>) results.values;
                notifyDataSetChanged();
            }

            // Runs on a worker thread. The snapshot is taken only once, so rows added to the
            // caller's list after the first filter are not searched.
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                ArrayList<StudentFeesHistoryListModel> tempList = new ArrayList<StudentFeesHistoryListModel>();
                if (originalItems == null) {
                    originalItems = new ArrayList<StudentFeesHistoryListModel>(
                            items);
                }
                // An empty or null query restores the whole snapshot list itself, not a copy of
                // it.
                if (charSequence == null || charSequence.length() == 0) {
                    results.count = originalItems.size();
                    results.values = originalItems;
                } else {
                    // Case is folded on both sides with the device locale, so the query "f1"
                    // matches fee IDs "F1" and "F10".
                    charSequence = charSequence.toString().toLowerCase(
                            Locale.getDefault());
                    StudentFeesHistoryListModel model = null;
                    for (int i = 0; i < originalItems.size(); i++) {
                        model = originalItems.get(i);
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

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        LayoutInflater localLayoutInflater = this.activity.getLayoutInflater();
        ViewHolder localViewHolder;
        // Only a fresh row inflates the layout and looks up its views; a recycled row reuses the
        // holder stored in its tag.
        if (paramView == null) {
            paramView = localLayoutInflater.inflate(R.layout.item_fees_history, null);
            localViewHolder = new ViewHolder();

            localViewHolder.feesIdText = ((TextView) paramView.findViewById(R.id.feesIdTextView));
            localViewHolder.statusText = ((TextView) paramView.findViewById(R.id.paymentStatusTextView));
            localViewHolder.dateFromText = ((TextView) paramView.findViewById(R.id.dateFromTV));
            localViewHolder.dateToText = ((TextView) paramView.findViewById(R.id.dateToTV));
            localViewHolder.amountText = ((TextView) paramView.findViewById(R.id.feesAmountET));
            localViewHolder.discountText = ((TextView) paramView.findViewById(R.id.discountET));
            localViewHolder.paidAmountText = ((TextView) paramView.findViewById(R.id.paidAmountET));
            localViewHolder.dateText = ((TextView) paramView.findViewById(R.id.dateTimtTextView));
            localViewHolder.defaultStatusColors = localViewHolder.statusText.getTextColors();

            paramView.setTag(localViewHolder);
        } else {
            localViewHolder = (ViewHolder) paramView.getTag();
        }
        StudentFeesHistoryListModel model = (StudentFeesHistoryListModel) items.get(paramInt);

        localViewHolder.feesIdText.setText(model.getFeesID());
        localViewHolder.statusText.setText(model.getPaidText());
        localViewHolder.dateFromText.setText(model.getDateFrom());
        localViewHolder.dateToText.setText(model.getDateTo());
        localViewHolder.amountText.setText(model.getAmount());
        localViewHolder.discountText.setText(model.getDiscount());
        localViewHolder.paidAmountText.setText(model.getPaidAmount());
        localViewHolder.dateText.setText(model.getDate());

        // A record whose date is the empty string hides its date view. The equals call needs the
        // date to be non-null.
        if(model.getDate().equals("")){
            localViewHolder.dateText.setVisibility(View.GONE);
        } else {
            localViewHolder.dateText.setVisibility(View.VISIBLE);
        }

        // Exact, case-sensitive match; only "PENDING" switches the status text to white.
        if(model.getPaidText().equals("PENDING")){
            localViewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            localViewHolder.statusText.setTextColor(localViewHolder.defaultStatusColors);
        }

        return paramView;
    }

    /**
     * Holds the row's views so recycled rows skip findViewById.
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
