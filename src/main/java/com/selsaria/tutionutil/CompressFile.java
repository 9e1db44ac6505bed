/*
 * Shrinks a photo in place. It reads the image size without decoding the pixels, decodes at a
 * power-of-two sample size, then scales so the longer side is at most 1024 pixels and writes an
 * 80-quality JPEG. The new image goes to a .tmp file, which replaces the original only when both
 * compression and rename succeed.
 */
package com.selsaria.tutionutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shrinks a photo in place: at most MAX_SIDE pixels on its longer side, saved again as a JPEG. */
public class CompressFile {

    private static final int MAX_SIDE = 1024;
    private static final int QUALITY = 80;

    private final Context context;

    public CompressFile(Context context) {
        this.context = context;
    }

    /** Leaves a missing or unreadable file as it is. */
    public void compressImageFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while half of the current step still reaches MAX_SIDE. For
        // 4000x3000: 4000/2=2000 continues, 4000/4=1000 stops, so the sample size is 2, about
        // 2000x1500 is decoded, and the scaling step makes it 1024x768.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > MAX_SIDE) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / longer,
                    bitmap.getHeight() * MAX_SIDE / longer, true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File tmp = new File(file.getPath() + ".tmp");
        boolean written = false;
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException ignored) {
            // the original stays when it cannot be written
            written = false;
        } finally {
            bitmap.recycle();
        }
        // A failed write or rename removes the temp file and leaves the original untouched.
        if (!written || !tmp.renameTo(file)) {
            tmp.delete();
        }
    }
}
