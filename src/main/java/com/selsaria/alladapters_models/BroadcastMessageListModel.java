/*
 * Holds one student's id, name, number, class and batch as strings, set once by the constructor
 * and read back through getters.
 */
package com.selsaria.alladapters_models;

public class BroadcastMessageListModel {

	/**
	 * Fields are public, so callers can read or overwrite them directly as well as through the
	 * getters. Nothing here checks for null or empty values.
	 */
	public String student_id,student_name,student_number,class_name,batch_name;
	public BroadcastMessageListModel(String student_id,String student_name,String student_number,String class_name,String batch_name){
		this.student_id=student_id;
		this.student_name=student_name;
		this.student_number=student_number;
		this.class_name=class_name;
		this.batch_name=batch_name;
	}
	
	public String getStudentID(){
		return student_id;
	}
	public String getStudentName(){
		return student_name;
	}
	public String getStudentNumber(){
		return student_number;
	}
	public String getClassName(){
		return class_name;
	}
	public String getBatchName(){
		return batch_name;
	}
	

	
}
