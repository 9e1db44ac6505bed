/*
 * Downloads an APK over HTTP into the app's external files directory and hands it to the system
 * package installer. On Android O and later it first sends the user to this package's
 * unknown-sources settings page whenever installs are not yet allowed, both on creation and on
 * each button tap. The work runs in an AsyncTask: the dialog is shown before, the file is streamed
 * in the background, and the installer is launched afterwards.
 */
package com.selsaria.tuitionclassmanagementsystem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class InstallApp extends AppCompatActivity {

    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_install_app);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        // canRequestPackageInstalls exists only from API 26, so older versions skip the permission
        // check entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())));
            }
        }
    }

    /**
     * When permission is missing, a tap opens settings instead of downloading, so the user has to
     * tap again after granting it.
     */
    public void installotherapp(View view){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())));
            } else {
                new DownloadTask().execute();
            }
        } else {
            new DownloadTask().execute();
        }
    }

    /**
     * Raw AsyncTask, so parameters and the result are plain Object.
     */
    class DownloadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            Void unused = null;
            try {
                // The URL can be overridden with the system property "tuition.installapp.url";
                // otherwise the built-in default is used.
                URL url = new URL(System.getProperty("tuition.installapp.url", "https://drive.google.com/uc?export=download&id=1RQKXrXEmbMrLnKK_B26SHP8fx1wT8Kzc"));

                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();

                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                // App-specific external storage needs no storage permission; mkdir creates only
                // the last level of the path.
                File myDir = new File(String.valueOf(getExternalFilesDir("Tuitionapp")));
                if (!myDir.exists()) {
                    myDir.mkdir();
                    Log.e("TAG", "Directory Created.");
                }
                // The same fixed name is reused, and the FileOutputStream truncates any earlier
                // download.
                File pdfFile = new File(myDir, "Tuitionapp.apk");
                if (!pdfFile.exists()) {
                    pdfFile.createNewFile();
                    Log.e("TAG", "File Created");
                }
                FileOutputStream fos = new FileOutputStream(pdfFile);

                InputStream is = c.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;
                // read returns -1 at end of stream, which ends the loop; the data is copied 1024
                // bytes at a time.
                while ((len1 = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len1);
                }

                fos.close();

            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            }
            return unused;
        }

        @Override
        protected void onPostExecute(Object obj) {
            progressDialog.dismiss();
            Log.e("TAG", "instalapp");
            // reset the VM policy so the file:// URI can be handed to the installer
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The path is rebuilt from the same directory and file names used in doInBackground;
            // the two must match.
            intent.setDataAndType(Uri.fromFile(new File(getExternalFilesDir("Tuitionapp"), "Tuitionapp.apk")), "application/vnd.android.package-archive");
            startActivity(intent);


        }
    }
}
