// Stand-in for the Google Drive Android API of Google Play services (not served; this host has no Play services).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.util.UUID;

public class DriveApi {

    DriveApi() {
    }

    /** Empty contents for a new file, to be written and then passed to DriveFolder.createFile. */
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        File pending = new File(Drive.folderOf(client), ".new-" + UUID.randomUUID());
        return new PendingResult<>(new DriveContentsResult(Status.RESULT_SUCCESS, new DriveContents(pending)));
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder(new DriveId(Drive.folderOf(client)));
    }

    public static class DriveContentsResult extends DriveResult {
        private final DriveContents contents;

        DriveContentsResult(Status status, DriveContents contents) {
            super(status);
            this.contents = contents;
        }

        public DriveContents getDriveContents() {
            return contents;
        }
    }

    public static class MetadataBufferResult extends DriveResult {
        private final MetadataBuffer buffer;

        MetadataBufferResult(Status status, MetadataBuffer buffer) {
            super(status);
            this.buffer = buffer;
        }

        public MetadataBuffer getMetadataBuffer() {
            return buffer;
        }
    }
}
