/*
 * Static helpers for saved photos: build a time-stamped JPEG name, delete a file only when it
 * exists, and ask the media scanner to index a file so galleries show it.
 */
package com.drarilia.photoeditorpro.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ImageUtil {

    public static final String MY_APP_IMAGE_DESCRIPTION = "Made by examplesoft.";

    /**
     * get new image name
     */
    public static String getPhotoFileName() {
        // Names come from the millisecond clock, so two calls in the same millisecond return the
        // same name.
        return "kx_" + System.currentTimeMillis() + ".jpg";
    }

    public static void delFile(String imgUrl) {
        File file = new File(imgUrl);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Refresh gallery
     *
     * @param fileName picture file name with absolute address
     */
    public static void scanPhotos(String fileName, Context mContext) {
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(fileName));
        i.setData(uri);
        mContext.sendBroadcast(i);
    }
}
