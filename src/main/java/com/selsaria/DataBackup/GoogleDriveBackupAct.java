/*
 * Backs the app's data up to Google Drive and restores it, using a GoogleApiClient that connects
 * in onCreate and disconnects in onDestroy. On connection, onConnected keeps the Drive root folder
 * in the folder field. It then requests that folder's title and its list of children through
 * callbacks. If the connection fails and the result has a resolution, sign-in is started, and
 * onActivityResult connects again after RESULT_OK. An upload requires a connection: it builds the
 * zip, stores its path in backupFilePath and asks Drive for new contents, which the callback fills
 * from that path. downloadFromDrive copies a chosen Drive file to a local zip, then unzips and
 * restores it.
 */
package com.selsaria.DataBackup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.selsaria.tuitionclassmanagementsystem.Tools;

import epic.education.tuitionapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Backs the database, with the students', staff and academy pictures (ZipCreator), up to the Google
 * Drive folder of the signed-in account, lists the backups there, and restores a chosen one.
 * Upload: CreateFileContentsCallback → FileWriterThread → CreateFileResultCallback.
 */
public class GoogleDriveBackupAct extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * This code is matched in onActivityResult to recognise the answer from the sign-in
     * resolution.
     */
    static final int REQUEST_CODE_SIGN_IN = 1;

    /**
     * The client is built once in onCreate and shared by the upload, the listing and the download.
     * Each Drive call needs it connected.
     */
    GoogleApiClient mGoogleApiClient;
    /** The zip to upload, set just before the upload starts. */
    String backupFilePath;
    TextView folderTextView;
    ListView backupListView;
    /**
     * This field is null until onConnected runs. It is passed to CreateFileContentsCallback as the
     * upload target.
     */
    DriveFolder folder;
    /**
     * The dialog is shown while a backup file opens, and the open callback dismisses it before
     * checking the result.
     */
    ProgressDialog mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_google_drive_backup);
        setTitle("Google Drive Backup");
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException npe) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        folderTextView = findViewById(R.id.folderTextView);
        backupListView = findViewById(R.id.backupListView);

        mProgress = new ProgressDialog(this);
        mProgress.setTitle(getResources().getString(R.string.loading_info));
        mProgress.setMessage(getResources().getString(R.string.please_wait));

        // SCOPE_FILE is the Drive scope requested, and this activity receives both connection and
        // failure callbacks.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onDestroy() {
        // Disconnecting before super.onDestroy releases the client along with the screen.
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The root folder is kept before the two callbacks are started, because the upload needs
        // it later.
        folder = Drive.DriveApi.getRootFolder(mGoogleApiClient);
        folder.getMetadata(mGoogleApiClient).setResultCallback(new ShowFolderTitleCallback(this));
        folder.listChildren(mGoogleApiClient).setResultCallback(new BackupListCallback(this));
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i("drive_backup", "GoogleApiClient connection suspended: " + cause);
    }

    /** No account yet: the user signs in, and the client connects again on the answer. */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        if (result.hasResolution()) {
            try {
                // The resolution starts sign-in for a result. Its answer comes back through
                // onActivityResult with REQUEST_CODE_SIGN_IN.
                result.startResolutionForResult(this, REQUEST_CODE_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                showErrorDialog("Unable to connect to Google Drive");
            }
        } else {
            showErrorDialog("Unable to connect to Google Drive");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                // Connecting again leads to onConnected, which loads the folder title and the
                // backup list.
                mGoogleApiClient.connect();
            } else {
                showErrorDialog("Sign in to Google to back up to Google Drive");
                // A declined sign-in closes the screen. The error Toast still shows because it
                // uses the application context.
                finish();
            }
        }
    }

    /** The layout's "Back Up Now" button. */
    public void onBackupToDrive(View view) {
        if (!mGoogleApiClient.isConnected()) {
            showErrorDialog("Not connected to Google Drive yet");
            return;
        }
        // The zip is built only after the user confirms, so cancelling creates no file.
        new AlertDialog.Builder(this)
                .setTitle("Google Drive Backup")
                .setMessage("Do you really want to backup?")
                .setIcon(R.drawable.ic_logo)
                .setPositiveButton("okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // An empty path from ZipFile means the zip could not be created, and the
                        // upload stops here.
                        backupFilePath = new ZipCreator(GoogleDriveBackupAct.this).ZipFile();
                        if (backupFilePath.isEmpty()) {
                            showErrorDialog("Unable to create the backup file");
                            return;
                        }
                        // The callback receives the root folder. Writing the contents and creating
                        // the file happen in the chain described in the class comment.
                        Drive.DriveApi.newDriveContents(mGoogleApiClient)
                                .setResultCallback(new CreateFileContentsCallback(GoogleDriveBackupAct.this, folder));
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }

    /** Saves the Drive file as a local zip, extracts it into TuitionApp and imports its database. */
    public void downloadFromDrive(DriveFile file) {
        mProgress.show();
        file.open(mGoogleApiClient, DriveFile.MODE_READ_ONLY, null)
                .setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                    @Override
                    public void onResult(DriveApi.DriveContentsResult result) {
                        mProgress.dismiss();
                        if (!result.getStatus().isSuccess()) {
                            showErrorDialog("Error while trying to open the backup");
                            return;
                        }
                        // The zip goes into the app-specific external files directory under a
                        // fixed name, so each restore overwrites the last download.
                        File zip = new File(getExternalFilesDir(null), "TuitionApp.zip");
                        try (InputStream in = result.getDriveContents().getInputStream();
                             OutputStream out = new FileOutputStream(zip)) {
                            // The copy moves up to 1024 bytes at a time. read returns -1 at end of
                            // stream, which ends the loop.
                            byte[] buffer = new byte[1024];
                            int read;
                            while ((read = in.read(buffer)) > 0) {
                                out.write(buffer, 0, read);
                            }
                        } catch (IOException e) {
                            reportToFirebase(e, "Error downloading backup from drive");
                            showErrorDialog("Error downloading backup from drive");
                            return;
                        } finally {
                            // The finally block discards the contents whether the copy succeeded
                            // or failed, including after the return in the catch.
                            result.getDriveContents().discard(mGoogleApiClient);
                        }
                        // A restore happens only after the whole zip has been written locally;
                        // unzip runs before restoreBackup.
                        ZipCreator zipCreator = new ZipCreator(GoogleDriveBackupAct.this);
                        zipCreator.unzip(zip);
                        zipCreator.restoreBackup();
                    }
                });
    }

    /**
     * Called from the upload's worker thread too, and just before finish(): the message is a Toast
     * on the application, shown from the UI thread, so it outlives the screen.
     */
    void showErrorDialog(final String message) {
        // runOnUiThread lets callers on other threads use this method, and the Toast itself is
        // created on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(),
                        message.isEmpty() ? "Google Drive error" : message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The Toast is shown directly, not through runOnUiThread, so this method must be called on the
     * UI thread.
     */
    void showSuccessDialog() {
        Toast.makeText(getApplicationContext(), "Backup uploaded to Google Drive", Toast.LENGTH_LONG).show();
    }

    /**
     * The error is only written to the log, with its message and stack trace.
     */
    void reportToFirebase(Throwable e, String message) {
        Log.e("drive_backup", message, e);
    }
}
