package com.selsaria.DataBackup;

import androidx.annotation.NonNull;

import com.selsaria.alladapters_models.DataBackupAdapter;
import com.selsaria.alladapters_models.TuitionAppBackup;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;

import java.util.ArrayList;
import java.util.Date;

import epic.education.tuitionapp.R;

/**
 * Fills the activity's list view with Drive backups, skipping empty files.
 */
final class BackupListCallback implements ResultCallback{

	final GoogleDriveBackupAct activity;

	private ArrayList<TuitionAppBackup> backups;

	BackupListCallback(GoogleDriveBackupAct activity){
		this.activity=activity;
		backups=new ArrayList<>();
	}

	public final void onResult(@NonNull Result result){
		// The cast assumes registration on a query that returns a metadata buffer.
		MetadataBuffer metadataBuffer=((DriveApi.MetadataBufferResult)result).getMetadataBuffer();
		int length=metadataBuffer.getCount();
		for(int i=0;i<length;++i){
			Metadata m=metadataBuffer.get(i);
			DriveId driveId=m.getDriveId();
			Date lastModifiedDate=m.getModifiedDate();
			long fileSize=m.getFileSize();

			// Zero-byte entries are left out of the list.
			if(fileSize>0)
				backups.add(new TuitionAppBackup(driveId,lastModifiedDate,fileSize));
		}
		// An empty result still installs an adapter, clearing any earlier list.
		activity.backupListView.setAdapter(new DataBackupAdapter(activity,R.layout.act_backup_drive_restore_item,backups));
	}
}
