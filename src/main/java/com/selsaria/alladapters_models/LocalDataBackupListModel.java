/*
 * Holds one local backup's id, name and date as strings, set by the constructor and exposed
 * through public fields and getters.
 */
package com.selsaria.alladapters_models;

public class LocalDataBackupListModel {

	public String backup_id,backup_name,backup_date;
	
	public LocalDataBackupListModel(String backup_id,String backup_name,String backup_date){
		
		this.backup_id = backup_id;
		this.backup_name = backup_name;
		this.backup_date = backup_date;
	}

	public String getBackupID(){
		return backup_id;
	}
	public String getBackupName(){
		return backup_name;
	}
	public String getBackupDate(){
		return backup_date;
	}
	
}
