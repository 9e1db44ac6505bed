/*
 * Runs on its own thread and copies the file at the activity's backupFilePath into the Drive
 * contents, 1024 bytes at a time. It then creates a file named "TuitionApp.zip" in the callback's
 * folder, and CreateFileResultCallback reports the outcome.
 */
package com.selsaria.DataBackup;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.MetadataChangeSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

final class FileWriterThread extends Thread{

	final CreateFileContentsCallback callback;

	final DriveContents contents;

	FileWriterThread(CreateFileContentsCallback contentsCallback,DriveContents driveContents){
		super();
		this.callback=contentsCallback;
		this.contents=driveContents;
	}

	public final void run(){
		OutputStream outputStream=this.contents.getOutputStream();
		FileInputStream fileInputStream=null;
		try{
			// A missing file is reported to Firebase and shown in a dialog, but the thread keeps
			// going. The copy loop is skipped and file creation still runs with empty contents.
			fileInputStream=new FileInputStream(new File(this.callback.activity.backupFilePath));
		}catch(FileNotFoundException notFound){
			this.callback.activity.reportToFirebase(notFound,"Error uploading backup from drive, file not found");
			this.callback.activity.showErrorDialog("Error uploading backup from drive, file not found");
			notFound.printStackTrace();
		}

		byte[] buffer=new byte[1024];
		if(fileInputStream!=null)
			while(true){
				try{
					int read=fileInputStream.read(buffer);
					// read returns -1 at end of file. A count of 0 is also treated as the end.
					if(read<=0)
						break;
					outputStream.write(buffer,0,read);
				}catch(IOException ioException){
					this.callback.activity.showErrorDialog(ioException.toString());
					ioException.printStackTrace();
					break;
				}
			}
		if(fileInputStream!=null)
			try{
				fileInputStream.close();
			}catch(IOException closeException){
				closeException.printStackTrace();
			}

		// Title and MIME type are fixed, so every upload produces a file with the same name.
		MetadataChangeSet metadataChangeSet=(new MetadataChangeSet.Builder())
			.setTitle("TuitionApp.zip")
			.setMimeType("application/zip")
			.build();
		this.callback.folder.createFile(this.callback.activity.mGoogleApiClient,metadataChangeSet,this.contents)
			.setResultCallback(new CreateFileResultCallback(this));
	}
}
