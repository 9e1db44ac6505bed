// Stand-in for the Google Drive Android API of Google Play services (not served; this host has no Play services).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

public abstract class DriveResource {

    final DriveId driveId;

    DriveResource(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public PendingResult<MetadataResult> getMetadata(GoogleApiClient client) {
        // The client is unused in this stub; metadata comes from files on the device, not through
        // the client.
        try {
            return new PendingResult<>(new MetadataResult(Status.RESULT_SUCCESS, Metadata.of(driveId)));
        } catch (IOException e) {
            return new PendingResult<>(new MetadataResult(Drive.FAILED, null));
        }
    }

    public static class MetadataResult extends DriveResult {
        private final Metadata metadata;

        MetadataResult(Status status, Metadata metadata) {
            super(status);
            this.metadata = metadata;
        }

        public Metadata getMetadata() {
            return metadata;
        }
    }
}
