/*
 * Holds one enquiry's id, name, number, subject, status and date as strings for the enquiry list.
 */
package com.selsaria.alladapters_models;

public class ClassesEnquiryListModel {
	
	/**
	 * getEnqueryStatus is compared against "OPEN" by the enquiry adapter to colour the row.
	 */
	public String enquery_id,enquery_name,enquery_number,enquery_subject,enquery_status,date;
	
	public ClassesEnquiryListModel(String enquery_id,String enquery_name,
			String enquery_number,String enquery_subject,String enquery_status,String date){
		this.enquery_id=enquery_id;
		this.enquery_name=enquery_name;
		this.enquery_number=enquery_number;
		this.enquery_subject=enquery_subject;
		this.enquery_status=enquery_status;
		this.date=date;
	}
	
	
	public String getEnqueryID(){
		return enquery_id;
	}
	public String getEnqueryName(){
		return enquery_name;
	}
	public String getEnqueryNumber(){
		return enquery_number;
	}
	public String getEnquerySubject(){
		return enquery_subject;
	}
	public String getEnqueryStatus(){
		return enquery_status;
	}
	public String getDate(){
		return date;
	}

}
