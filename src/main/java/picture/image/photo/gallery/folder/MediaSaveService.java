/*
 * Registers a photo file with the media store off the main thread and reports a PhotoItem for it
 * through a callback. The bound service only exposes itself through LocalBinder. The work is done
 * by the static saveCapturePhotoTask, which the instance method forwards to, so a caller holding a
 * ContentResolver can use it without binding. The background step looks the file up by its path
 * and inserts a row only when none matches. It then builds the item, and the listener receives it
 * on the main thread, or null when the file is absent, the resolver is null or a step throws.
 */
package picture.image.photo.gallery.folder;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.utils.AppConfig;

/**
 * Bound service that registers captured photos with the media store in the background.
 */
public class MediaSaveService extends Service {

    private static final String TAG = "MediaSaveService";

    /**
     * Called on the main thread from onPostExecute; the result can be null, so implementations
     * must check it.
     */
    public interface OnMediaSavedListener {
        void onMediaSaved(MediaItem result);
    }

    public class LocalBinder extends Binder {
        public MediaSaveService getService() {
            return MediaSaveService.this;
        }
    }

    /**
     * One binder per service instance; getService hands every bound client this same object.
     */
    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void saveCapturePhoto(File file, OnMediaSavedListener listener, ContentResolver resolver) {
        saveCapturePhotoTask(file, listener, resolver);
    }

    /**
     * Inserts the file into the media store (or finds its row when it is already there) and hands
     * the resulting item to the listener on the main thread; null when the file is missing.
     */
    public static void saveCapturePhotoTask(final File file, final OnMediaSavedListener listener,
                                            final ContentResolver resolver) {
        // Runs on the shared thread pool rather than the default serial executor, so several saves
        // can run at once and listeners fire in completion order, not call order.
        new AsyncTask<Void, Void, MediaItem>() {
            @Override
            protected MediaItem doInBackground(Void... params) {
                if (file == null || !file.exists() || resolver == null) return null;
                try {
                    long id = -1;
                    // Matching on the absolute path stops a second row from being added when the
                    // same file is saved twice; the first match's id is kept.
                    Cursor c = resolver.query(AppConfig.I_URI, new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
                    if (c != null) {
                        if (c.moveToFirst()) id = c.getLong(0);
                        c.close();
                    }
                    long now = System.currentTimeMillis();
                    // Still -1 means no row matched; if the insert also returns null, the item is
                    // built with id -1.
                    if (id == -1) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                        values.put(MediaStore.Images.Media.TITLE, file.getName());
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.Media.SIZE, file.length());
                        // Media store dates are in seconds, hence the division: a clock of 12345
                        // ms stores 12.
                        values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
                        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
                        Uri uri = resolver.insert(AppConfig.I_URI, values);
                        if (uri != null) id = ContentUris.parseId(uri);
                    }
                    File parent = file.getParentFile();
                    // A fixed number per folder, taken from the lower-cased parent path, so paths
                    // that differ only in letter case get the same album id; 0 when there is no
                    // parent.
                    long albumId = parent != null ? parent.getAbsolutePath().toLowerCase().hashCode() : 0;
                    PhotoItem item = new PhotoItem(id, file.getName(), file.getAbsolutePath(), albumId,
                            parent != null ? parent.getName() : null, file.length());
                    // The date token stays in milliseconds, unlike the seconds written to the row.
                    item.setDateToken(now);
                    return item;
                } catch (Exception e) {
                    Log.e(TAG, "saveCapturePhoto " + file, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(MediaItem item) {
                if (listener != null) listener.onMediaSaved(item);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
