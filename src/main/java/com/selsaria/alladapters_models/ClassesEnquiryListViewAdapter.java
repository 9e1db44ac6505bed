/*
 * Shows enquiries as ListView rows, colours each status, and filters by subject or name. The first
 * filter run copies displayedItems into allItems, and every later search works against that copy.
 * publishResults swaps in the result list and redraws the rows. An empty query brings back the
 * full copy.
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

public class ClassesEnquiryListViewAdapter extends BaseAdapter implements Filterable {

	Activity activity;
	/**
	 * Stays null until the first filter run, then holds the list as it was at that moment. Items
	 * added to the constructor's list afterwards are not searched.
	 */
	ArrayList<ClassesEnquiryListModel> allItems;
	ArrayList<ClassesEnquiryListModel> displayedItems;

	public ClassesEnquiryListViewAdapter(Activity activity,ArrayList<ClassesEnquiryListModel> displayedItems){
		this.activity = activity;
		this.displayedItems = displayedItems;
	}

	@Override
	public int getCount() {
		return displayedItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, with id 0 below, so rows have to be looked up in displayedItems.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EnquiryListViewHolder holder = null;
		LayoutInflater inflater = activity.getLayoutInflater();

		// TextViews are looked up once per inflated row and cached in a holder stored as the view
		// tag for recycled rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_enquery_list, null);
			holder = new EnquiryListViewHolder();

			holder.studentIdTV = (TextView) convertView.findViewById(R.id.studentIdTV);
			holder.studentNameTV = (TextView) convertView.findViewById(R.id.studentNameTV);
			holder.statusTV = (TextView) convertView.findViewById(R.id.stausTV);
			holder.subjectTV = (TextView) convertView.findViewById(R.id.subjectTV);
			holder.mobileNumberTV = (TextView) convertView.findViewById(R.id.mobileNumberTV);
			holder.dateTV = (TextView) convertView.findViewById(R.id.dateTV);

			convertView.setTag(holder);
		}
		else{
			holder = (EnquiryListViewHolder) convertView.getTag();
		}

		ClassesEnquiryListModel enquiryListModel = displayedItems.get(position);

		holder.studentIdTV.setText(enquiryListModel.getEnqueryID());
		holder.studentNameTV.setText(enquiryListModel.getEnqueryName());
		holder.statusTV.setText(enquiryListModel.getEnqueryStatus());
		holder.subjectTV.setText(enquiryListModel.getEnquerySubject());
		holder.mobileNumberTV.setText(enquiryListModel.getEnqueryNumber());
		holder.dateTV.setText(enquiryListModel.getDate());
		
		// The comparison is exact and case-sensitive: only "OPEN" is green, and any other value,
		// including "Open", is red. Both branches set a colour because a recycled row would
		// otherwise keep its previous colour.
		if(enquiryListModel.getEnqueryStatus().equals("OPEN")){
			holder.statusTV.setTextColor(activity.getResources().getColor(R.color.main_green));
		}
		else{
			holder.statusTV.setTextColor(activity.getResources().getColor(R.color.main_red));
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			public void publishResults(CharSequence constraint, Filter.FilterResults results) {

				displayedItems = (ArrayList<ClassesEnquiryListModel>) results.values;
				notifyDataSetChanged();
			}

			@Override
			public Filter.FilterResults performFiltering(CharSequence constraint) {

				Filter.FilterResults results=new Filter.FilterResults();
				ArrayList<ClassesEnquiryListModel> FilteredArrList=new ArrayList<ClassesEnquiryListModel>();

				if(allItems==null) {
					allItems=new ArrayList<ClassesEnquiryListModel>(displayedItems);
				}
				// A null or empty query returns the whole snapshot.
				if(constraint==null||constraint.length()==0) {
					results.count=allItems.size();
					results.values=allItems;
				}
				else {
					// A row matches when the lower-cased query appears in either its subject or
					// its name. For example, "math" keeps a row whose subject is "Mathematics".
					constraint=constraint.toString().toLowerCase(Locale.getDefault());
					for(int i=0;i<allItems.size();i++) {
						ClassesEnquiryListModel data2=allItems.get(i);
						String search_subject=data2.getEnquerySubject();
						String search_name=data2.getEnqueryName();
						if(search_subject.toLowerCase(Locale.getDefault()).contains(constraint.toString())
							|| search_name.toLowerCase(Locale.getDefault()).contains(constraint.toString())) {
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

	final class EnquiryListViewHolder {
		TextView studentIdTV,studentNameTV,statusTV,subjectTV,mobileNumberTV,dateTV;
	}
}
