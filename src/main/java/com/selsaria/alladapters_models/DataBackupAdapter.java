/*
 * Lists Drive backups, showing each one's modified date and human-readable size. Tapping a row
 * opens a dialog that repeats those values and offers restore or cancel. Restore casts the
 * adapter's context to GoogleDriveBackupAct and calls downloadFromDrive with the row's DriveId as
 * a file, so the adapter only works inside that activity.
 */
package com.selsaria.alladapters_models;

import android.app.Dialog;
import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selsaria.DataBackup.GoogleDriveBackupAct;
import com.selsaria.tutionutil.MyFunctions;
import com.google.android.gms.drive.DriveId;

import epic.education.tuitionapp.R;

import java.util.List;

public class DataBackupAdapter extends ArrayAdapter<TuitionAppBackup> {

    public Context context;
    public DataBackupAdapter(Context context,
                                      int resource, List<TuitionAppBackup> items) {
        super(context, resource, items);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView,
                        @NonNull ViewGroup parent) {
        View currView =convertView;
        // A recycled row is reused as is. Without a holder, its views are found again on every
        // bind.
        if (convertView == null) {
            currView= LayoutInflater.from(getContext()).inflate(
                    R.layout.act_backup_drive_restore_item, parent, false);
        }
        TuitionAppBackup item = getItem(position);
        // A null item leaves the row unbound and without a click listener.
        if (item != null) {
            // The values are final so the click listeners created below can capture them.
            final DriveId driveId = item.getDriveId();
            final String formattedDate = MyFunctions.formatDate(item.getModifiedDate(),context);
            // Formatter turns the byte count into a short string with a unit, such as kB or MB.
            final String formattedSize = Formatter.formatFileSize(getContext(), item.getBackupSize());
            TextView type = (TextView) currView.findViewById(R.id.item_history_type);
            TextView time = (TextView) currView.findViewById(R.id.item_history_time);
            time.setText(formattedDate);
            type.setText(formattedSize);
            // The listener is replaced on every bind, so a recycled row always opens the dialog
            // for its current item.
            currView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("BACKUP","C"+context+"filesize"+formattedSize+"drievid"+driveId);
                    // A new dialog is built on each tap, showing the date and size captured for
                    // this row.
                    final Dialog dialog=new Dialog(context);
                    dialog.setContentView(R.layout.popup_backup_restore);


                    TextView size=(TextView)dialog.findViewById(R.id.dialog_backup_restore_size);
                    Button restore=(Button)dialog.findViewById(R.id.dialog_backup_restore_button_restore);
                    Button cancel=(Button)dialog.findViewById(R.id.dialog_backup_restore_button_cancel);
                    TextView created=(TextView)dialog.findViewById(R.id.dialog_backup_restore_created);
                    created.setText(formattedDate);
                    size.setText(formattedSize);

                    // Starting the restore does not dismiss the dialog; only cancel does.
                    restore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((GoogleDriveBackupAct)context).downloadFromDrive(driveId.asDriveFile());
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

        }
        return currView;
    }
}
