// Stand-in for the Google Drive Android API of Google Play services (not served; this host has no Play services).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The bytes of a Drive file: a new file's are written to a pending file until createFile. */
public class DriveContents {

    private final File file;
    private OutputStream out;

    DriveContents(File file) {
        this.file = file;
    }

    public OutputStream getOutputStream() {
        try {
            if (out == null) {
                out = new FileOutputStream(file);
            }
            return out;
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public InputStream getInputStream() {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets go of these contents: closes what was being written, which is then not stored. */
    public void discard(GoogleApiClient client) {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
        }
    }

    /** Closes what was written and moves it to the Drive file (empty if nothing was written). */
    void commitTo(File target) throws IOException {
        if (out != null) {
            out.close();
        } else if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        if (!file.renameTo(target)) {
            throw new IOException("cannot store " + target);
        }
    }
}
