/*
 * Handles the final step of a Drive upload: it reports whether creating the file in the folder
 * succeeded. The activity is reached through the writer thread's contents callback. Either outcome
 * finishes the activity after showing its dialog.
 */
package com.selsaria.DataBackup;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveFolder;

final class CreateFileResultCallback
	implements ResultCallback{

	final FileWriterThread writerThread;

	CreateFileResultCallback(FileWriterThread fileWriterThread){
		this.writerThread=fileWriterThread;
	}

	public final void onResult(@NonNull Result result){
		DriveFolder.DriveFileResult fileResult=(DriveFolder.DriveFileResult)result;
		if(!fileResult.getStatus().isSuccess()){
			Log.d("drive_backup","Error while trying to create the file");
			// Finishing right after showing the dialog makes the error and the success branches
			// end the same way.
			this.writerThread.callback.activity.showErrorDialog("Error while trying to create the file");
			this.writerThread.callback.activity.finish();
		}else{
			this.writerThread.callback.activity.showSuccessDialog();
			this.writerThread.callback.activity.finish();
		}
	}
}
