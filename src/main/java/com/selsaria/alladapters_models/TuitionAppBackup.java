/*
 * Holds one backup entry for display or choice: the Drive API's DriveId that locates it, its
 * modified date and its size, all settable after construction. The Date is stored and returned by
 * reference, so a change made to it through one holder shows through the getter too.
 */
package com.selsaria.alladapters_models;

import com.google.android.gms.drive.DriveId;

import java.util.Date;

public class TuitionAppBackup {
    private DriveId driveId;
    private Date modifiedDate;
    private long backupSize;

    public TuitionAppBackup(DriveId driveId, Date modifiedDate, long backupSize) {
        this.driveId = driveId;
        this.modifiedDate = modifiedDate;
        this.backupSize = backupSize;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public void setDriveId(DriveId driveId) {
        this.driveId = driveId;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public long getBackupSize() {
        return backupSize;
    }

    public void setBackupSize(long backupSize) {
        this.backupSize = backupSize;
    }
}
