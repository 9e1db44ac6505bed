/*
 * Shows the title of a Drive folder's metadata in the activity's folderTextView. A failed metadata
 * request shows an error dialog with an empty message instead.
 */
package com.selsaria.DataBackup;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.Metadata;

final class ShowFolderTitleCallback implements ResultCallback{

	final GoogleDriveBackupAct activity;

	ShowFolderTitleCallback(GoogleDriveBackupAct activity){this.activity=activity;}

	public final void onResult(@NonNull Result result){
		Metadata metadata;
		// The cast requires a MetadataResult. Any other Result type throws ClassCastException.
		DriveResource.MetadataResult metadataResult=(DriveResource.MetadataResult)result;
		if(!metadataResult.getStatus().isSuccess()){
			this.activity.showErrorDialog("");
			return;
		}
		metadata=metadataResult.getMetadata();
		this.activity.folderTextView.setText(metadata.getTitle());
	}
}
