package picture.image.photo.gallery.folder.utils;

import android.util.Log;

/**
 * Log wrapper of the gallery library.
 */
public class LogUtils {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
