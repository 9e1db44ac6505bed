// Stand-in for the Google Drive Android API of Google Play services (not served; this host has no Play services).
package com.google.android.gms.drive;

import java.io.File;

/** Points at a Drive file or folder (its file or folder on the device). */
public class DriveId {

    final File file;

    DriveId(File file) {
        this.file = file;
    }

    /** The file holding the title and MIME type of a Drive file. */
    File metaFile() {
        return new File(file.getPath() + ".meta");
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DriveId && ((DriveId) o).file.equals(file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

    @Override
    public String toString() {
        return "DriveId:" + file.getName();
    }
}
