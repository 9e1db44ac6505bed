/*
 * Receives the result of requesting new Google Drive file contents. On failure it logs and shows
 * an error dialog with an empty message. On success it passes the contents, together with the
 * target folder kept here, to a FileWriterThread. That thread copies the backup file away from the
 * callback.
 */
package com.selsaria.DataBackup;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;

final class CreateFileContentsCallback
	implements ResultCallback{

	final GoogleDriveBackupAct activity;

	final DriveFolder folder;

	CreateFileContentsCallback(GoogleDriveBackupAct googleDriveBackupAct,DriveFolder folder){
		super();
		this.activity=googleDriveBackupAct;
		this.folder=folder;
	}

	public final void onResult(@NonNull Result result){
		// The cast requires a DriveContentsResult. Any other Result type throws
		// ClassCastException.
		DriveApi.DriveContentsResult contentsResult=(DriveApi.DriveContentsResult)result;
		if(!contentsResult.getStatus().isSuccess()){
			Log.e("drive_backup","Error while trying to create new file contents");
			this.activity.showErrorDialog("");
			return;
		}
		DriveContents contents=contentsResult.getDriveContents();
		(new FileWriterThread(this,contents)).start();
	}
}
