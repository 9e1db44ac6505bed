/*
 * An activity that keeps database backups in the app's external files folder
 * TuitionApp/Backup/LocalBackup and lets the user create, restore, delete or share them. It can
 * also be opened by a shared file: an ACTION_SEND stream whose path looks like a TuitionApp .db
 * file is copied into the cache and offered for restore. Each change to the folder re-runs
 * LoadData, which rescans the folder and rebinds the list. The adapter is rebuilt on the shared
 * backupList on each reload, so search filtering always works on the latest scan. A row click
 * reads the row's ID text and passes it as a file path to restore, delete or share.
 */
package com.selsaria.DataBackup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.selsaria.alladapters_models.LocalDataBackupListModel;
import com.selsaria.alladapters_models.LocalDataBackupListViewAdapter;
import com.selsaria.databasemanager.DatabaseHelper;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import epic.education.tuitionapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LocalBackupList extends AppCompatActivity implements AdapterView.OnItemClickListener {


    ListView listView;
    /**
     * onActivityResult reloads the list only for results carrying this code.
     */
    final int requestCode = 10;
    LocalDataBackupListViewAdapter listAdapter;
    public ProgressDialog mProgress;

    SharedPreferences prefs;

    /**
     * LoadData clears and refills this list in place, and each adapter is built on it.
     */
    ArrayList<LocalDataBackupListModel> backupList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_local_backup_list);
        setTitle("Local Backup List");
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Shares are accepted only with a MIME type containing "application/" and a URI path
        // containing both "TuitionApp" and ".db", so a path ending in ".../TuitionApp.db"
        // qualifies while ".../notes.pdf" gets the toast.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.contains("application/")) {
                Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);

                if(uri.getPath().toString().contains("TuitionApp") && uri.getPath().toString().contains(".db")) {

                    // The content URI has no usable file path, so the bytes are copied to a cache
                    // file first and the restore prompt gets that copy's path.
                    performRestore(copySharedBackup(uri));
                }else{
                    Toast.makeText(getApplicationContext(), "Invalid File Type", Toast.LENGTH_LONG).show();
                }
            }
        }

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(LocalBackupList.this)
                        .setTitle("Local Back")
                        .setMessage("Do you really want to backup?")
                        .setIcon(R.drawable.ic_logo)
                        .setPositiveButton("okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                performBackup();

                            }
                        })
                        .setNegativeButton("Cancel", null).show();
            }
        });


        prefs = getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);

        mProgress = new ProgressDialog(this);
        mProgress.setTitle(getResources().getString(R.string.loading_info));
        mProgress.setMessage(getResources().getString(R.string.please_wait));

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        } catch (NullPointerException npe) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        listView = findViewById(R.id.localBackupListview);
        listAdapter = new LocalDataBackupListViewAdapter(this, backupList);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        new LoadData().execute();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the search menu action bar.
        getMenuInflater().inflate(R.menu.search_batches, menu);
        // The first menu item's icon is tinted; mutate() gives this drawable its own state so the
        // tint does not spread to other uses of the same resource.
        Drawable drawable = menu.getItem(0).getIcon();
        drawable.mutate();
        drawable.setColorFilter(getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);


        // Get the search menu action item.
        MenuItem searchItem = menu.findItem(R.id.search_patient);

        SearchView searchView = (SearchView) searchItem.getActionView();


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The list is re-filtered on every keystroke; returning false leaves the
                // SearchView's default handling in place.
                listAdapter.getFilter().filter(newText);

                return false;
            }
        });


        return super.onCreateOptionsMenu(menu);
    }


    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                new LoadData().execute();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The values are read from the clicked row's views rather than from backupList, so they
        // match what the adapter shows, including after filtering.
        final TextView backupIdView = (TextView) view.findViewById(R.id.backupIdTextView);
        final TextView backupNameView = (TextView) view.findViewById(R.id.backupNameTextView);
        final TextView backupDateView = (TextView) view.findViewById(R.id.backupDateTextView);

        CharSequence[] option;
        // Option indexes are 0 restore, 1 delete, 2 share and 3 cancel; index 3 matches no branch
        // below, so the dialog just closes.
        option = new CharSequence[]{"Restore Backup","Delete Backup","Share Backup", "Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        TextView titleTextView=new TextView(this);
        titleTextView.setText("Select option");
        titleTextView.setTextColor(getResources().getColor(R.color.indigo_500));
        titleTextView.setTextSize(20);
        titleTextView.setPadding(20,10,0,0);

        builder.setCustomTitle(titleTextView);
        builder.setItems(option, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Log.e("TAG","file name"+backupIdView.getText().toString());

                if (which == 0) {
                    Log.e("TAG","file name"+backupIdView.getText().toString());
                    performRestore(backupIdView.getText().toString());

                } else if (which==1) {
                    performDelete(backupIdView.getText().toString());

                } else if (which==2) {
                    Log.i("ROBIN T",backupIdView.getText().toString());
                    shareBackup(backupIdView.getText().toString());

                }
            }
        });
        builder.show();
    }

    /**
     * The argument is an absolute file path taken from the list row, not just a file name.
     */
    public void shareBackup(String backupFileName) {
        File myFile = new File(backupFileName);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        Uri uri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "epic.education.tuitionapp.provider", myFile);
        }else{
            uri = Uri.fromFile(myFile);
        }


        // If the file is gone, nothing is shared and the user gets no message.
        if (myFile.exists()) {
            sendIntent.setType("application/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "TuitionApp Backup");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
            startActivity(Intent.createChooser(sendIntent, "Share File"));        }

    }








    public void performBackup(){

        // Builds TuitionApp/Backup/LocalBackup one level at a time; mkdir returns false when a
        // level already exists, and that result is ignored.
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
        // The name is fixed, so each backup replaces the previous one and this method never adds a
        // second file to the list.
        File file = new File(exportDir, "TuitionApp" + ".db");

        DatabaseHelper databaseHelper = new DatabaseHelper(this);

        // DatabaseHelper writes the current database to this path; the helper is closed straight
        // after so it stays open no longer than needed.
        databaseHelper.backup(file.getAbsolutePath());
        databaseHelper.close();

        // The folder is rescanned so the new or replaced file shows up with its new modified time.
        new LoadData().execute();
    }

    /**
     * A shared stream (a FileProvider content:// URI) has no file path: its bytes are copied to a
     * file first. A stream that can't be read leaves no file, so the import reports the failure.
     */
    String copySharedBackup(Uri uri) {
        // A fixed cache name means each incoming share overwrites the last copy.
        File copy = new File(getCacheDir(), "SharedBackup.db");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[1024];
            int len;
            // The stream is copied 1024 bytes at a time until read returns no more data.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            copy.delete();
        }
        return copy.getPath();
    }

    /**
     * The argument is a file path, either from a list row or from copySharedBackup.
     */
    public void performRestore(final String backup){

        new AlertDialog.Builder(this)
                .setTitle("Local Back")
                .setMessage("Do you really want to restore backup ?")
                .setIcon(R.drawable.ic_logo)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        DatabaseHelper databaseHelper = new DatabaseHelper(LocalBackupList.this);
                        // The import runs only after the user taps "Yes"; "No" leaves the current
                        // database untouched.
                        databaseHelper.importDB(backup);
                        databaseHelper.close();


                    }
                })
                .setNegativeButton("No", null).show();

    }

    public void performDelete(final String backup){

        new AlertDialog.Builder(this)
                .setTitle("Local Back")
                .setMessage("Do you really want to delete backup ?")
                .setIcon(R.drawable.ic_logo)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        File backupFile = new File(backup);

                        // The result of delete is ignored; the reload that follows shows whether
                        // the file is actually gone.
                        backupFile.delete();

                        new LoadData().execute();

                    }
                })
                .setNegativeButton("no", null).show();
    }


    /**
     * The constructor runs on the calling (UI) thread and shows the progress dialog.
     * doInBackground does nothing, and the whole folder scan happens in onPostExecute on the UI
     * thread.
     */
    public class LoadData extends AsyncTask<Void, Void, Boolean> {
        LoadData() {
            mProgress.show();
        }

        @Override
        public Boolean doInBackground(Void... voids) {

            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {

            backupList.clear();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String path = String.valueOf(getExternalFilesDir("/TuitionApp/Backup/LocalBackup"));
            File folder = new File("" + path);
            if (folder.exists()) {
                // Every entry in the folder is listed, whatever its extension.
                File[] listFile = folder.listFiles();

                for (File file : listFile) {
                    // Each model holds the full path, the file name and the last-modified time
                    // formatted as yyyy-MM-dd HH:mm:ss.
                    backupList.add(new LocalDataBackupListModel(file.getPath(), file.getName(), "" + sdf.format(file.lastModified())));
                }

            }
            listAdapter = new LocalDataBackupListViewAdapter(LocalBackupList.this, backupList);
            listView.setAdapter(listAdapter);
            mProgress.dismiss();

            // The empty-list alert is shown only after the progress dialog has been dismissed.
            if(backupList.size() == 0){
                listEmptyAlert();
            }
        }
    }

    /**
     * The alert cannot be cancelled by tapping outside it; only OK closes it.
     */
    public void listEmptyAlert(){
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage("No Backup Found")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {}
                        });

        AlertDialog alert11 = alertDialogBuilder.create();
        alert11.show();
    }



}
