// Stand-in for the Google Drive Android API of Google Play services (not served; this host has no Play services).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.io.File;

/**
 * Each Google account's Drive is a folder on the device: files/gms-drive/<account id>/. A Drive
 * file there is its content, named by a random id, and "<id>.meta" holding its title and MIME type.
 */
public final class Drive {

    public static final Api API = new Api("Drive.API");
    public static final Scope SCOPE_FILE = new Scope("drive.file");
    public static final DriveApi DriveApi = new DriveApi();

    /** The status of a call that could not read or write its files. */
    static final Status FAILED = new Status(8);

    private Drive() {
    }

    /** The Drive folder of the account the client is connected as. */
    static File folderOf(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        File dir = new File(client.getContext().getFilesDir(), "gms-drive/" + client.getAccount().getId());
        dir.mkdirs();
        return dir;
    }
}
