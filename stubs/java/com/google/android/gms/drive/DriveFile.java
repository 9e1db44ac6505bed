// Stand-in for the Google Drive Android API of Google Play services (not served; this host has no Play services).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class DriveFile extends DriveResource {

    public static final int MODE_READ_ONLY = 1;

    public interface DownloadProgressListener {
        void onProgress(long bytesDownloaded, long bytesExpected);
    }

    DriveFile(DriveId driveId) {
        super(driveId);
    }

    /** The file's contents to read (getInputStream); the listener, if any, hears of the whole size. */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener) {
        if (!driveId.file.isFile()) {
            return new PendingResult<>(new DriveApi.DriveContentsResult(Drive.FAILED, null));
        }
        if (listener != null) {
            listener.onProgress(driveId.file.length(), driveId.file.length());
        }
        return new PendingResult<>(new DriveApi.DriveContentsResult(Status.RESULT_SUCCESS, new DriveContents(driveId.file)));
    }
}
