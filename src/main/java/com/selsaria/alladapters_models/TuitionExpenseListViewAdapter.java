/*
 * Feeds a list view with one row per TuitionExpenseListModel, showing its ID, name, category,
 * amount, remarks and date, and lets a search text narrow the rows by expense name. getView fills
 * either a recycled row or a newly inflated one from items at that position. getFilter returns a
 * Filter: performFiltering searches a copy of the list made on the first filtering, and
 * publishResults sets items to the matches and redraws. Because getCount and getView both read
 * items, the list view shows only what the last filter kept.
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

public class TuitionExpenseListViewAdapter  extends BaseAdapter implements Filterable {

    /**
     * The list on screen; each published filter result replaces it.
     */
    ArrayList<TuitionExpenseListModel> items;
    Activity activity;
    /**
     * Null until the first filtering copies items into it; all later searches read this copy.
     */
    ArrayList<TuitionExpenseListModel> originalItems;

    public TuitionExpenseListViewAdapter(Activity activity,ArrayList<TuitionExpenseListModel> items) {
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

        TuitionExpenseListViewHolder tuitionExpenseListViewHolder;
        LayoutInflater inflator = activity.getLayoutInflater();

        // Only a fresh row is inflated and searched for its six text views; the holder is stored
        // as the tag so a recycled row reuses it, and the cast in the else branch needs that tag.
        if (view == null) {
            view = inflator.inflate(R.layout.item_expense_list,null);
            tuitionExpenseListViewHolder = new TuitionExpenseListViewHolder();

            tuitionExpenseListViewHolder.expenseIdView = (TextView)
                    view.findViewById(R.id.expenseIdTV);

            tuitionExpenseListViewHolder.expenseNameView = (TextView)
                    view.findViewById(R.id.expenseNameTV);

            tuitionExpenseListViewHolder.categoryView = (TextView)
                    view.findViewById(R.id.categoryNameTV);

            tuitionExpenseListViewHolder.amountView = (TextView)
                    view.findViewById(R.id.amountTV);

            tuitionExpenseListViewHolder.remarksView = (TextView)
                    view.findViewById(R.id.remarksTV);

            tuitionExpenseListViewHolder.dateView = (TextView)
                    view.findViewById(R.id.dateTV);

            view.setTag(tuitionExpenseListViewHolder);
        }
        else {
            tuitionExpenseListViewHolder = (TuitionExpenseListViewHolder) view.getTag();
        }

        // The position counts within the current, possibly filtered, items, in step with getCount.
        TuitionExpenseListModel tuitionExpenseListModel =  items.get(position);

        tuitionExpenseListViewHolder.expenseIdView.setText(tuitionExpenseListModel.getExpenseID());
        tuitionExpenseListViewHolder.expenseNameView.setText(tuitionExpenseListModel.getExpenseName());
        tuitionExpenseListViewHolder.categoryView.setText(tuitionExpenseListModel.getCategory());
        // The amount is shown exactly as stored text; no number formatting or currency is applied
        // here.
        tuitionExpenseListViewHolder.amountView.setText(tuitionExpenseListModel.getExpenseAmount());
        tuitionExpenseListViewHolder.remarksView.setText(tuitionExpenseListModel.getExpenseRemarks());
        tuitionExpenseListViewHolder.dateView.setText(tuitionExpenseListModel.getDate());

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final Filter.FilterResults oReturn = new Filter.FilterResults();
                final ArrayList<TuitionExpenseListModel> results = new ArrayList<>();

                // The copy is taken once, so every later search runs over the list as it stood at
                // the first filtering.
                if (originalItems == null){
                    originalItems = new ArrayList<>(items);
                }if (constraint != null && constraint.length() != 0){
                    final Locale locale = Locale.getDefault();

                    // Both sides are lowered with the default locale, so the match ignores case:
                    // "fuel" finds "Fuel Bill" and "FUEL" finds it too.
                    constraint = constraint.toString().toLowerCase(locale);

                    for (int i = 0; i < originalItems.size(); i++) {
                        final TuitionExpenseListModel value = originalItems.get(i);
                        // Only the expense name is matched; text found in the category, remarks or
                        // date does not keep a row.
                        final String valueText = value.getExpenseName().toLowerCase(locale);

                        if (valueText.contains(constraint.toString())) {
                            results.add(value);
                        }
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();
                }else {
                    oReturn.count = originalItems.size();
                    // The copy itself is returned, so once published, items and originalItems are
                    // one list.
                    oReturn.values = originalItems;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Called on the UI thread after performFiltering; notifyDataSetChanged makes the
                // list view ask getCount and getView again.
                items = (ArrayList<TuitionExpenseListModel>)results.values;
                notifyDataSetChanged();
            }
        };
    }

    final class TuitionExpenseListViewHolder {
        TextView expenseIdView;
        TextView expenseNameView;
        TextView categoryView;
        TextView amountView;
        TextView remarksView;
        TextView dateView;
    }
}
