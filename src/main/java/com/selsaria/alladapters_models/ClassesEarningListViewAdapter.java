/*
 * Shows fee records as ListView rows and filters them by student name. displayedItems is what the
 * list shows. The first filter run snapshots it into allItems, and every later search works
 * against that snapshot. publishResults swaps in the result and redraws the list. An empty query
 * restores the full snapshot.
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

public class ClassesEarningListViewAdapter extends BaseAdapter implements Filterable {

	
	Activity activity;
    /**
     * Stays null until the first filter run, then holds a copy of the list taken at that moment.
     * Later changes to the list passed to the constructor are not seen by filtering.
     */
    ArrayList<ClassesEarningListModel> allItems;
	ArrayList<ClassesEarningListModel> displayedItems;
	
	public ClassesEarningListViewAdapter(Activity activity,ArrayList<ClassesEarningListModel> earningModelList){
		this.activity = activity;
		// The caller's list itself is kept, not a copy, until a filter result replaces it.
		this.displayedItems = earningModelList;
	}
	
	@Override
	public int getCount() {
		return displayedItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so rows have to be read from displayedItems directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EarningListViewHolder holder = null;
		LayoutInflater inflater = activity.getLayoutInflater();

		// A new row is inflated only when there is none to recycle. Its TextViews are cached in a
		// holder stored as the tag, so reused rows skip findViewById.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_earning_list, null);
			holder = new EarningListViewHolder();
			
			holder.feesIdTV = (TextView) convertView.findViewById(R.id.feesIdTV);
			holder.studentNameTV = (TextView) convertView.findViewById(R.id.studentNameTV);
			holder.feesMonthsTV = (TextView) convertView.findViewById(R.id.feesMonthsTV);
			holder.feesAmountTV = (TextView) convertView.findViewById(R.id.feesAmountTV);
			holder.batchNameTV = (TextView) convertView.findViewById(R.id.batchNameTV);
			holder.feesDateTV = (TextView) convertView.findViewById(R.id.feesDateTV);
			
			convertView.setTag(holder);
			
		}
		else{
			holder = (EarningListViewHolder) convertView.getTag();
		}
		
		// Positions index displayedItems, so after filtering they refer to the filtered list, not
		// the full one.
		ClassesEarningListModel earningListModel=displayedItems.get(position);
		
		holder.feesIdTV.setText(earningListModel.getFeesID());
		holder.studentNameTV.setText(earningListModel.getStudentName());
		holder.feesMonthsTV.setText(earningListModel.getFeesMonths());
		holder.feesAmountTV.setText(earningListModel.getFeesAmount());
		holder.batchNameTV.setText(earningListModel.getBatchName());
		holder.feesDateTV.setText(earningListModel.getFeesDate());
		
		return convertView;
	}
	
	@Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            public void publishResults(CharSequence constraint, Filter.FilterResults results) {

                displayedItems = (ArrayList<ClassesEarningListModel>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public Filter.FilterResults performFiltering(CharSequence constraint) {

                Filter.FilterResults results=new Filter.FilterResults();
                ArrayList<ClassesEarningListModel> FilteredArrList=new ArrayList<ClassesEarningListModel>();

                if(allItems==null) {
                    allItems=new ArrayList<ClassesEarningListModel>(displayedItems);
                }
                // Both null and "" mean no filter: the whole snapshot is shown again.
                if(constraint==null||constraint.length()==0) {
                    results.count=allItems.size();
                    results.values=allItems;
                }
                else {
                    // The query and each name are lower-cased with the same default locale, so
                    // matching ignores case. For example, "ram" matches "Ram Kumar" anywhere in
                    // the name.
                    constraint=constraint.toString().toLowerCase(Locale.getDefault());
                    for(int i=0;i<allItems.size();i++) {
                    	ClassesEarningListModel data2=allItems.get(i);
                        String search_name=data2.getStudentName();
                        if(search_name.toLowerCase(Locale.getDefault()).contains(constraint.toString())) {
                            FilteredArrList.add(data2);
                        }
                    }
                    results.count=FilteredArrList.size();
                    results.values=FilteredArrList;
                }
                return results;
            }
        };
    }
	
	
	final class EarningListViewHolder {
		TextView feesIdTV,studentNameTV;
		TextView feesMonthsTV,feesAmountTV,batchNameTV;
		TextView feesDateTV;
	}
}
