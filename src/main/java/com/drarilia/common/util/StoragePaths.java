package com.drarilia.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import com.drarilia.common.app.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where pictures go.
 * <ul>
 * <li>Photo (save) directory: the folder the user picked in the settings, stored in the
 * preferences "storage_paths", else DCIM/SelfieCamera on the shared storage.</li>
 * <li>App directory: PhotoEditor on the shared storage, for working files in hidden
 * sub-folders (.Crop, .Doodle, .Layouts).</li>
 * <li>Private (temp) directory: the app's external files dir (internal files dir without one),
 * for camera shots not yet saved to the gallery.</li>
 * </ul>
 */
public class StoragePaths {
    /** Appended to the photo directory for grid-collage cells; emptied once per process. */
    public static final String TEMP_DIR_NAME = "/.temp";

    private static final String PREFS_NAME = "storage_paths";
    private static final String KEY_SAVE_DIR = "save_dir";
    private static final String KEY_LAST_SAVED = "last_saved";
    private static final String DEFAULT_PHOTO_FOLDER = "SelfieCamera";
    private static final String APP_FOLDER = "PhotoEditor";
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;
    private static final int DEFAULT_QUALITY = 95;

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : AppContext.getContext();
        return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    // ---- user-chosen save directory ----

    public static void setStoragePath(String path) {
        prefs(null).edit().putString(KEY_SAVE_DIR, path).apply();
    }

    public static void saveDirectory(String path) {
        setStoragePath(path);
    }

    public static String getStoragePath(Context context) {
        String path = prefs(context).getString(KEY_SAVE_DIR, null);
        if (path == null || path.isEmpty()) {
            path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    DEFAULT_PHOTO_FOLDER).getAbsolutePath();
        }
        return path;
    }

    public static String getPhotoDir(Context context) {
        return ensureDir(getStoragePath(context));
    }

    public static String getPhotoFolder(Context context) {
        return getPhotoDir(context);
    }

    public static String getPhotoDirectory(Context context) {
        return getPhotoDir(context);
    }

    public static String getSaveDir(Context context) {
        return getPhotoDir(context);
    }

    public static String getSaveDirectory(Context context) {
        return getPhotoDir(context);
    }

    /** The directory a camera opened from elsewhere in the app saves into. */
    public static String getCameraLink(Activity activity) {
        return getPhotoDir(activity);
    }

    // ---- app working directory ----

    public static String getAppDirectory(Context context) {
        return ensureDir(new File(Environment.getExternalStorageDirectory(), APP_FOLDER).getAbsolutePath());
    }

    public static String getStorageDir(Context context) {
        return getAppDirectory(context);
    }

    public static String getRootPath(Context context) {
        return getAppDirectory(context);
    }

    // ---- private directory ----

    public static String getPrivateDir(Context context) {
        Context c = context != null ? context : AppContext.getContext();
        File dir = c.getExternalFilesDir(null);
        if (dir == null) {
            dir = c.getFilesDir();
        }
        return ensureDir(dir.getAbsolutePath());
    }

    public static String getTempDir(Context context) {
        return getPrivateDir(context);
    }

    // ---- saved files ----

    /** Remembers the last file the app saved, in the preferences ("last_saved"). */
    public static void addSavedPath(String path) {
        if (path == null) return;
        prefs(null).edit().putString(KEY_LAST_SAVED, path).apply();
    }

    /**
     * Writes the bitmap as dir/name and returns the full path, or null. A failure is reported to
     * the controller (if any): 9 the directory cannot be made, 10 less than 10 MB free, 11 out of
     * memory, 12 an I/O error.
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String name, Bitmap.CompressFormat format,
                                    DialogController controller) {
        return save(bitmap, dir, name, format, DEFAULT_QUALITY, controller);
    }

    public static String saveBitmap(Bitmap bitmap, String dir, String name, Bitmap.CompressFormat format,
                                    int quality) {
        return save(bitmap, dir, name, format, quality, null);
    }

    private static String save(Bitmap bitmap, String dir, String name, Bitmap.CompressFormat format,
                               int quality, DialogController controller) {
        if (bitmap == null || dir == null || name == null) {
            return null;
        }
        File directory = new File(dir);
        if (!directory.exists() && !directory.mkdirs()) {
            report(controller, 9);
            return null;
        }
        if (!hasEnoughSpace(directory)) {
            report(controller, 10);
            return null;
        }
        File target = new File(directory, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
            return target.getAbsolutePath();
        } catch (OutOfMemoryError e) {
            report(controller, 11);
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            report(controller, 12);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static boolean hasEnoughSpace(File directory) {
        try {
            StatFs stat = new StatFs(directory.getAbsolutePath());
            long free = stat.getAvailableBytes();
            // Some file systems report 0 when the value is unknown.
            return free == 0 || free >= MIN_FREE_BYTES;
        } catch (Exception e) {
            return true;
        }
    }

    private static void report(DialogController controller, int what) {
        if (controller != null) {
            controller.onDialogMessage(what);
        }
    }
}
