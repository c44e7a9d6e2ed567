package com.drarilia.common.util;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * Deletes picture files and their media-store rows.
 */
public class FileDeleter {
    private final Context context;

    public FileDeleter(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Returns whether the file is gone afterwards. */
    public boolean deleteFile(String path) {
        if (path == null) return false;
        File file = new File(path);
        boolean deleted = !file.exists() || file.delete();
        try {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
        } catch (Exception ignored) {
            // No media provider (or no permission): the file itself is what matters.
        }
        if (deleted) {
            FileUtils.scanFile(context, file);
        }
        return deleted;
    }
}
