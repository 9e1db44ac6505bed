/*
 * An activity with two click handlers that move the app database to and from a server. Upload
 * writes a local backup to the same LocalBackup/TuitionApp.db file that the local backup list
 * shows, asks for confirmation, then posts it as a multipart request with the stored tuition_id.
 * The server's reply comes back through responseListener, which shows its message in a toast.
 * Restore builds a download URL from the same tuition_id, and DownloadBackupTask saves the file to
 * .StudentData/backup.db on a background thread. It then imports that file on the UI thread. The
 * static file1 and uri fields carry the download location from the background step to
 * onPostExecute.
 */
package com.selsaria.DataBackup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsaria.databasemanager.DatabaseHelper;
import com.selsaria.tuitionclassmanagementsystem.NetworkCall;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.retrofit.ApiUtils;

import epic.education.tuitionapp.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class UploadBackup extends AppCompatActivity {

    public static SharedPreferences profilePrefs;

    public static String tuitionid;
    public static String studentid;
    /**
     * Supplies tuition_id to both the upload parameters and the restore URL.
     */
    public static SharedPrefHelper dataprocessor;
    ProgressDialog downloadDialog;
    ProgressDialog updateDialog;
    public static File file1;
    /**
     * Set on the background thread in downloadFile and read in onPostExecute for logging.
     */
    public static Uri uri;
    /**
     * Identifier for the managed download dialog; showDialog and dismissDialog pass it to
     * onCreateDialog.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_backup);

        updateDialog = new ProgressDialog(this);
        updateDialog.setMessage("Please Wait While We Are Updating....");
        updateDialog.setCancelable(false);
        profilePrefs = getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(this);
    }
    /*Call back method of http call*/
    NetworkCall.MultiPartRequest responseListener = new NetworkCall.MultiPartRequest() {
        @Override
        public void myResponseMethod(String ref, String response) {
            System.out.println("responce===" + response);
            try {
                // Only replies for the DatabaseSave URL are handled. Both status branches show the
                // server's message, and a malformed body or a missing key is caught and printed
                // instead of crashing.
                if (ref.equalsIgnoreCase(ApiUtils.getBaseUrl() + "DatabaseSave")) {
                    JSONObject jo1 = new JSONObject(response);
                    int status = jo1.getInt("status");
                    if (status == 1) {
                        Toast.makeText(UploadBackup.this, jo1.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(UploadBackup.this, jo1.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Takes a View so it can be wired as a click handler.
     */
    public void onUploadBackup(View view) {

        // The same folder chain as LocalBackupList, so an upload also refreshes the local backup
        // file.
        String path = String.valueOf(getExternalFilesDir("/TuitionApp"));
        File folder = new File("" + path);
        folder.mkdir();

        path = String.valueOf(getExternalFilesDir("/TuitionApp/Backup"));
        folder = new File("" + path);
        folder.mkdir();

        path = String.valueOf(getExternalFilesDir("/TuitionApp/Backup/LocalBackup"));
        folder = new File("" + path);
        folder.mkdir();

        Date currentDate = new Date();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd");

        File exportDir = folder;
        final File file = new File(exportDir, "TuitionApp" + ".db");

        DatabaseHelper databaseHelper = new DatabaseHelper(this);

        // The backup is written before the confirmation dialog, so tapping "No" still leaves a
        // refreshed TuitionApp.db on disk.
        databaseHelper.backup(file.getAbsolutePath());
        databaseHelper.close();

        // The prompt appears only if the backup file was actually produced.
        if(file.exists()){

            new AlertDialog.Builder(this)
                    .setTitle("Upload Database")
                    .setMessage("Do you really want to upload Database ?")
                    .setIcon(R.drawable.ic_logo)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            String filepath = file.getAbsolutePath();
                            Log.e("TAG", "file path" + "file:/" + filepath);

                            CallUploadDB(file);

                        }
                    })
                    .setNegativeButton("No", null).show();



        }

    }

    public void onRestoreBackup(View view) {
        // The ID is appended unencoded; for example, a stored tuition_id of 42 gives base URL +
        // "TuitionLiveDB.db?tuition_id=42".
        String url = ApiUtils.getBaseUrl() + "TuitionLiveDB.db?tuition_id=" + dataprocessor.getString("tuition_id");
        new UploadBackup.DownloadBackupTask().execute(url);
    }


    /**
     * Showing Dialog
     */
    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        // The dialog is shown here as well as returned, and keeping the returned instance lets
        // dismissDialog close it later.
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
                downloadDialog = new ProgressDialog(this);
                downloadDialog.setMessage("Downloading And Restoring Backup ..");
                downloadDialog.setCancelable(false);
                downloadDialog.show();
                return downloadDialog;
            default:
                return null;
        }
    }


    /**
     * AsyncTask class to download the backup database and restore it
     */
    final class DownloadBackupTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The blocking dialog goes up on the UI thread before the download starts.
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... sUrl) {
            return downloadFile(sUrl);
        }


        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
        }

        @Override
        protected void onPostExecute(String downloaded) {
            // The dialog is dismissed for both outcomes before the result is checked.
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);

            // null: the download failed, and nothing is imported
            if (downloaded == null) {
                Toast.makeText(UploadBackup.this, "Unable to download backup. Retry", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("PATH", "Post DOWN PATH...... " + uri.toString());

            DatabaseHelper databaseHelper = new DatabaseHelper(UploadBackup.this);
            // The downloaded file's path is handed to importStudentDB, and the helper is closed
            // right after.
            databaseHelper.importStudentDB(downloaded);
            databaseHelper.close();

            Toast.makeText(UploadBackup.this, "Backup Restored Successfully", Toast.LENGTH_SHORT).show();

        }

        private String downloadFile(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(sUrl[0]);
                // This first connection is used only to read the content length; url.openStream
                // below opens a second connection for the body.
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + fileLength);

                // download the file
                input = new BufferedInputStream(url.openStream());


                File folder = new File(getExternalFilesDir(null), ".StudentData/");
                if (!folder.exists()) {
                    if (!folder.exists()) {
                        boolean success = folder.mkdirs();
                        if (!success) {
                            Toast.makeText(UploadBackup.this, "Folder is not created,,Please try again!!!",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }


                }

                // Any earlier download is removed first, so a partial write never mixes with old
                // bytes.
                file1 = new File(folder, "backup.db");
                if (file1.exists()) {
                    file1.delete();
                }
                output = new FileOutputStream(file1);

                Log.e("down", "Log down uri " + Uri.fromFile(file1));

                uri = Uri.fromFile(file1);
                Log.e("PATH", "back ground DOWN PATH...... " + uri.toString());
                byte data[] = new byte[1024];

                long total = 0;

                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress, only when the length is known
                    if (fileLength > 0) {
                        // Percent uses long arithmetic: 512 bytes of 2048 gives (512*100)/2048 =
                        // 25, and large files cannot overflow an int here.
                        publishProgress("" + (int) ((total * 100) / fileLength));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // Success returns the saved file's absolute path, which onPostExecute imports.
                return file1.getAbsolutePath();

            } catch (Exception e) {
                // Any failure is only logged and the method falls through to return null, which
                // onPostExecute treats as a failed download.
                Log.e("ANDRO_ASYNC", "Backup download failed", e);
            } finally {
                // Streams still open after a failure are closed here; after success they were
                // already closed, and errors from a second close are swallowed.
                try {
                    if (output != null) output.close();
                } catch (Exception ignored) {
                }
                try {
                    if (input != null) input.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
    }


    /**
     * The file goes under the "fileUpload" part only when it is not null, and the reply reaches
     * responseListener with the DatabaseSave URL as its ref.
     */
    public void CallUploadDB(File uploadFile) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tuition_id", dataprocessor.getString("tuition_id"));
        HashMap<String, File> files= new HashMap<>();
        if (uploadFile!=null) {
            files.put("fileUpload", uploadFile);
        }

        new NetworkCall(this, ApiUtils.getBaseUrl() + "DatabaseSave", params,files,
                true, responseListener);
    }

}
