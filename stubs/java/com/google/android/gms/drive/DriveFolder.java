// Stand-in for the Google Drive Android API of Google Play services (not served; this host has no Play services).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class DriveFolder extends DriveResource {

    DriveFolder(DriveId driveId) {
        super(driveId);
    }

    /** Stores the written contents as a new file of this folder with the given title and MIME type. */
    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
        // The client goes unused in this stub; the file is written straight into the folder's
        // directory, not through the connected client.
        DriveId id = new DriveId(new File(driveId.file, UUID.randomUUID().toString()));
        Properties meta = new Properties();
        meta.setProperty("title", changeSet.title);
        meta.setProperty("mimeType", changeSet.mimeType);
        try (OutputStream out = new FileOutputStream(id.metaFile())) {
            contents.commitTo(id.file);
            meta.store(out, null);
            return new PendingResult<>(new DriveFileResult(Status.RESULT_SUCCESS, id.asDriveFile()));
        } catch (IOException e) {
            id.metaFile().delete();
            return new PendingResult<>(new DriveFileResult(Drive.FAILED, null));
        }
    }

    /** The folder's files, newest first. */
    public PendingResult<DriveApi.MetadataBufferResult> listChildren(GoogleApiClient client) {
        List<Metadata> children = new ArrayList<>();
        File[] files = driveId.file.listFiles();
        try {
            for (File f : files == null ? new File[0] : files) {
                if (!f.getName().startsWith(".") && !f.getName().endsWith(".meta")) {
                    children.add(Metadata.of(new DriveId(f)));
                }
            }
        } catch (IOException e) {
            return new PendingResult<>(new DriveApi.MetadataBufferResult(Drive.FAILED, null));
        }
        // Newest-first order is this stub's own; the real listChildren does not promise any order.
        Collections.sort(children, (a, b) -> b.getModifiedDate().compareTo(a.getModifiedDate()));
        return new PendingResult<>(new DriveApi.MetadataBufferResult(Status.RESULT_SUCCESS, new MetadataBuffer(children)));
    }

    public static class DriveFileResult extends DriveResult {
        private final DriveFile file;

        DriveFileResult(Status status, DriveFile file) {
            super(status);
            this.file = file;
        }

        public DriveFile getDriveFile() {
            return file;
        }
    }
}
