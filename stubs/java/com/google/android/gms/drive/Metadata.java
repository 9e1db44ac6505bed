// Stand-in for the Google Drive Android API of Google Play services (not served; this host has no Play services).
package com.google.android.gms.drive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

/** Title, MIME type, size and modified date of a Drive file, or of a folder. */
public class Metadata {

    private final DriveId driveId;
    private final String title;
    private final String mimeType;

    private Metadata(DriveId driveId, String title, String mimeType) {
        this.driveId = driveId;
        this.title = title;
        this.mimeType = mimeType;
    }

    static Metadata of(DriveId id) throws IOException {
        if (id.file.isDirectory()) {
            return new Metadata(id, "My Drive", "application/vnd.google-apps.folder");
        }
        Properties meta = new Properties();
        try (InputStream in = new FileInputStream(id.metaFile())) {
            meta.load(in);
        }
        return new Metadata(id, meta.getProperty("title"), meta.getProperty("mimeType"));
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getFileSize() {
        return driveId.file.isFile() ? driveId.file.length() : 0;
    }

    public Date getModifiedDate() {
        return new Date(driveId.file.lastModified());
    }
}
