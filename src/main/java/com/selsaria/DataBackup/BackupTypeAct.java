/*
 * Shows the backup options screen and asks for storage permissions if write access is not yet
 * granted. Three handlers, each taking a View, open the upload, local-backup-list and Google Drive
 * backup screens. The action bar's home button closes the screen.
 */
package com.selsaria.DataBackup;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import epic.education.tuitionapp.R;

public class BackupTypeAct extends AppCompatActivity{

	/**
	 * Read and write storage are requested together in a single prompt.
	 */
	private static String[] permissions={Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_backup_main);

		setTitle("Backup Options");
		// getSupportActionBar returns null when the theme has no action bar. The resulting
		// exception is logged and the screen still opens.
		try{
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}catch (NullPointerException e){
			Log.e("SearchActivity Toolbar","You have got a NULL POINTER EXCEPTION");
		}

		// Only write permission is checked, but both permissions are requested, with request code
		// 2.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(this, permissions,2);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()){
			// The action bar's up arrow simply finishes this activity.
			case android.R.id.home:
				finish();
				return true;
			default:return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater inflater=getMenuInflater();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Each of these public methods takes a View, which matches the signature used for layout
	 * onClick handlers.
	 */
	public void uploadBackup(View v){
		Intent intent=new Intent(getApplicationContext(),UploadBackup.class);
		startActivity(intent);
	}

	public void localBackup(View v){
		Intent intent=new Intent(getApplicationContext(),LocalBackupList.class);
		startActivity(intent);
	}

	public void googleDriveBackup(View v){
		Intent i=new Intent(BackupTypeAct.this,GoogleDriveBackupAct.class);
		startActivity(i);
	}
}
