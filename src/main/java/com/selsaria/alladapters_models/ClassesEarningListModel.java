/*
 * Holds one fee record (id, student, batch, amount, month and date) as strings for display in the
 * earnings list.
 */
package com.selsaria.alladapters_models;

public class ClassesEarningListModel {
	
	/**
	 * The amount and dates are kept as strings, so summing or ordering them needs parsing first.
	 * getFeesMonths returns fess_month.
	 */
	public String fees_id,student_name,batch_name,fees_amount,fess_month,fess_date;

	public ClassesEarningListModel(String fees_id,String student_name,
			String batch_name,String fees_amount,String fess_month,String fess_date){
		this.fees_id = fees_id;
		this.student_name = student_name;
		this.batch_name = batch_name;
		this.fees_amount = fees_amount;
		this.fess_month = fess_month;
		this.fess_date = fess_date;
	}
	
	

	public String getFeesID(){
		return fees_id;
	}
	public String getStudentName(){
		return student_name;
	}
	public String getBatchName(){
		return batch_name;
	}
	public String getFeesAmount(){
		return fees_amount;
	}
	public String getFeesMonths(){
		return fess_month;
	}
	public String getFeesDate(){
		return fess_date;
	}
	
}
