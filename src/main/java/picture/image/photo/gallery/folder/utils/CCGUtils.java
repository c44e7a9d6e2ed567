/*
 * Gathers the gallery's shared MediaStore and EventBus plumbing: the sendHomeEvent overloads post
 * a HomeEvent on the default bus, the projection builders feed the QueryPhoto and QueryVideo
 * look-ups, and CopyFileToFloder copies a file on disk, inserts a matching media store row and
 * returns a fresh PhotoItem or VideoItem. Dates read from the media store pass through
 * getSecondLong, so each item built here carries its date token in milliseconds, and
 * getDateFormatted and timeFormat turn such milliseconds into display text. The class keeps no
 * state of its own. The last helpers build intents for the system app-details page and for picking
 * media.
 */
package picture.image.photo.gallery.folder.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import picture.image.photo.gallery.folder.event.HomeEvent;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;

/**
 * Gallery helpers: EventBus messages, MediaStore projections and look-ups, copying media into a
 * folder and small formatters.
 */
public class CCGUtils {

    private static final String TAG = "CCGUtils";

    // ---------------------------------------------------------------- events

    public static void sendHomeEvent(String tag) {
        // Each overload posts a fresh HomeEvent that carries the tag plus only the payloads it is
        // given, set through HomeEvent's chained setters; every other field keeps HomeEvent's
        // default.
        EventBus.getDefault().post(new HomeEvent(tag));
    }

    public static void sendHomeEvent(String tag, boolean flag) {
        EventBus.getDefault().post(new HomeEvent(tag).setFlag(flag));
    }

    public static void sendHomeEvent(String tag, boolean flag, int index) {
        // The flag and the index travel together in one event, so a subscriber reads both from the
        // same post.
        EventBus.getDefault().post(new HomeEvent(tag).setFlag(flag).setIndex(index));
    }

    public static void sendHomeEvent(String tag, String message) {
        EventBus.getDefault().post(new HomeEvent(tag).setMessage(message));
    }

    public static void sendHomeEvent(String tag, AlbumItem album) {
        EventBus.getDefault().post(new HomeEvent(tag).setAlbum(album));
    }

    public static void sendHomeEvent(String tag, File file) {
        EventBus.getDefault().post(new HomeEvent(tag).setFile(file));
    }

    public static void sendHomeEvent(String tag, Uri uri) {
        EventBus.getDefault().post(new HomeEvent(tag).setUri(uri));
    }

    public static void sendHomeEvent(String tag, ArrayList<MediaItem> list) {
        EventBus.getDefault().post(new HomeEvent(tag).setTempList(list));
    }

    public static void sendHomeEvent(String tag, ArrayList<MediaItem> list, String message) {
        // The list and the message are set on the same event, so a subscriber gets both in one
        // delivery.
        EventBus.getDefault().post(new HomeEvent(tag).setTempList(list).setMessage(message));
    }

    public static void sendHomeEvent(String tag, ArrayList<MediaItem> list, ArrayList<Uri> uriList) {
        // Pairs the item list with a parallel list of Uris in a single event.
        EventBus.getDefault().post(new HomeEvent(tag).setTempList(list).setUriList(uriList));
    }

    // ---------------------------------------------------------------- projections

    public static String[] getPhotoDataTimeProject() {
        // Time-line projection for photos: it has no BUCKET_DISPLAY_NAME, unlike
        // getPhotoDataBaseProject, so a row read through it carries no album name.
        return new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE};
    }

    public static String[] getVideoDataTimeProject() {
        // Same as the photo time-line projection plus DURATION, which only videos have.
        return new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.SIZE};
    }

    public static String[] getPhotoDataBaseProject() {
        // Adds the bucket display name that QueryPhoto passes on as the album name. QueryPhoto
        // looks up every column by name, so the order here does not matter to it.
        return new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.SIZE};
    }

    public static String[] getVideoDataBaseProject() {
        // The video counterpart used by QueryVideo, with DURATION between the date and the bucket
        // columns.
        return new String[]{MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.TITLE,
                MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DATE_MODIFIED,
                MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.SIZE};
    }

    /**
     * MediaStore keeps DATE_MODIFIED in seconds; the gallery's date tokens are milliseconds.
     */
    public static long getSecondLong(Cursor cursor, int column) {
        // getColumnIndex gives -1 for a column the cursor lacks, and that case lands here and
        // yields 0 instead of throwing.
        if (cursor == null || column < 0) return 0;
        // Example: 1500000000 seconds becomes 1500000000000 ms, the unit that Date and the date
        // grouping expect.
        return cursor.getLong(column) * 1000L;
    }

    /**
     * Same pattern as TimePoint.getDateFormatted, so date groups match their titles.
     */
    public static String getDateFormatted(long dateToken) {
        Date date = new Date(dateToken);
        // A formatter is built on each call, so no SimpleDateFormat is shared between threads.
        // LLLL is the stand-alone full month name in the device locale, and dd pads the day to two
        // digits.
        SimpleDateFormat format = new SimpleDateFormat("LLLL dd, yyyy", Locale.getDefault());
        return format.format(date);
    }

    /**
     * Duration in ms as m:ss, or h:mm:ss from one hour on.
     */
    public static String timeFormat(long duration) {
        // Example: 3725000 ms gives 3725 s, so seconds 5, minutes 62 % 60 = 2, hours 1, and the
        // result is "1:02:05". 65000 ms gives "1:05". Anything under a second shows as "0:00".
        long totalSeconds = duration / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Hours are not wrapped, so 26 hours shows as "26:00:00".
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    // ---------------------------------------------------------------- queries

    /**
     * The photo behind a content Uri (or a file Uri), or null when the media store has no row.
     */
    public static MediaItem QueryPhoto(Context context, Uri uri) {
        if (context == null || uri == null) return null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // A file Uri has no media store row of its own, so the row is found by matching its
            // path against the DATA column of the external images table.
            if ("file".equals(uri.getScheme())) {
                cursor = resolver.query(AppConfig.I_URI, getPhotoDataBaseProject(),
                        MediaStore.Images.ImageColumns.DATA + "=?", new String[]{uri.getPath()}, null);
            } else {
                // A content Uri is queried directly and is expected to point at a single image
                // row.
                cursor = resolver.query(uri, getPhotoDataBaseProject(), null, null, null);
            }
            // Only the first row is read; an empty cursor or a null one falls through to the null
            // return.
            if (cursor != null && cursor.moveToFirst()) {
                // If the provider's answer lacks a projected column, getColumnIndex gives -1 and
                // the getter throws; the catch below turns that into a null result.
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                PhotoItem item = new PhotoItem(id, title, path, albumId, albumName, size);
                item.setDateToken(getSecondLong(cursor, cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)));
                return item;
            }
        } catch (Exception e) {
            Log.e(TAG, "QueryPhoto " + uri, e);
        } finally {
            // Runs on every path, including the early return of the item, so the cursor is always
            // closed.
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Works like QueryPhoto against the video table and also reads DURATION for the VideoItem.
     */
    public static MediaItem QueryVideo(Context context, Uri uri) {
        if (context == null || uri == null) return null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            if ("file".equals(uri.getScheme())) {
                cursor = resolver.query(AppConfig.V_URI, getVideoDataBaseProject(),
                        MediaStore.Video.VideoColumns.DATA + "=?", new String[]{uri.getPath()}, null);
            } else {
                cursor = resolver.query(uri, getVideoDataBaseProject(), null, null, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
                String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
                VideoItem item = new VideoItem(id, title, path, albumId, albumName, duration, size);
                item.setDateToken(getSecondLong(cursor, cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED)));
                return item;
            }
        } catch (Exception e) {
            Log.e(TAG, "QueryVideo " + uri, e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    // ---------------------------------------------------------------- copy

    /**
     * Copies the item's file into folder (a full directory path), registers the copy in the media
     * store and returns it as a new item. albumId is the target album's bucket id; -1 (a new
     * album) lets it be worked out from the folder path the way the media store does. index
     * keeps names of several copies made in one go apart. Returns null when the copy fails.
     */
    public static MediaItem CopyFileToFloder(Context context, MediaItem item, long albumId, String folder,
                                             int index, boolean isNewAlbum) {
        // item.getFilePath() must name a readable file; the method returns null early only for
        // null arguments.
        if (context == null || item == null || folder == null) return null;
        File src = new File(item.getFilePath());
        File dir = new File(folder);
        // The target folder is created with any missing parents. If it cannot be created, nothing
        // is copied and the result is null.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "CopyFileToFloder: can't make " + folder);
            return null;
        }
        File dst = new File(dir, src.getName());
        // When the name is taken, the copy gets a prefix of the current millis and the index, for
        // example "<millis>_2_IMG_1.jpg". The index keeps copies made within the same millisecond
        // apart.
        if (dst.exists()) {
            dst = new File(dir, System.currentTimeMillis() + "_" + index + "_" + src.getName());
        }
        // A failed copy ends here, before any media store row is written.
        if (!copyFile(src, dst)) return null;

        // The given album id is replaced by the hash of the lowercased absolute folder path
        // whenever the album is new or the id is -1.
        if (isNewAlbum || albumId == -1) {
            albumId = dir.getAbsolutePath().toLowerCase().hashCode();
        }
        String albumName = dir.getName();
        long now = System.currentTimeMillis();
        long size = dst.length();
        String title = dst.getName();
        int dot = title.lastIndexOf('.');
        // The extension is stripped only when a dot follows the first character, so "IMG_1.jpg"
        // becomes "IMG_1" while ".nomedia" stays whole.
        if (dot > 0) title = title.substring(0, dot);

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        boolean isVideo = item.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO;
        values.put(MediaStore.MediaColumns.DATA, dst.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, dst.getName());
        values.put(MediaStore.MediaColumns.SIZE, size);
        // The media store stores dates in seconds, while the returned item's token set below stays
        // in milliseconds, matching getSecondLong.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000);
        values.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000);
        // The MIME type is fixed by media type alone and is not read from the source file.
        values.put(MediaStore.MediaColumns.MIME_TYPE, isVideo ? "video/mp4" : "image/jpeg");
        long id = -1;
        try {
            Uri uri = resolver.insert(isVideo ? AppConfig.V_URI : AppConfig.I_URI, values);
            // If the insert fails or returns no Uri, id stays -1 and the copy is still returned,
            // because the file already exists on disk.
            if (uri != null) id = ContentUris.parseId(uri);
        } catch (Exception e) {
            Log.e(TAG, "CopyFileToFloder: media store insert failed for " + dst, e);
        }

        MediaItem copy;
        if (isVideo) {
            // A video item must be a VideoItem here, since its duration is read through the cast.
            copy = new VideoItem(id, title, dst.getAbsolutePath(), albumId, albumName,
                    ((VideoItem) item).getDuration(), size);
        } else {
            copy = new PhotoItem(id, title, dst.getAbsolutePath(), albumId, albumName, size);
        }
        // The date token is the copy time and not the source's date, so the copy sorts as new on
        // the time line.
        copy.setDateToken(now);
        return copy;
    }

    /**
     * Streams the file in 8 KB chunks and returns true only after the whole source has been
     * written. An IOException is logged and gives false, which CopyFileToFloder turns into null.
     */
    private static boolean copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFile " + src + " -> " + dst, e);
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---------------------------------------------------------------- intents

    public static Intent getAppDetailSettingsIntent(Context context, String packageName) {
        // A package: Uri makes the settings screen open the details page of packageName. The
        // context is not read.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Opens this app's gallery in pick mode; the album name travels through the picker and comes
     * back in the result's "ALBUM_NAME" extra. onlyPhoto limits the pick to images.
     */
    public static void pickImageFromGallery(Fragment fragment, int requestCode, String albumName, boolean onlyPhoto) {
        Intent intent = new Intent(AppConfig.ACTION_GALLERY);
        // Limiting the intent to this app's own package keeps the pick inside this gallery when
        // one of its activities handles ACTION_GALLERY. The fragment must be attached, since its
        // context supplies the package name.
        intent.setPackage(fragment.getContext().getPackageName());
        intent.setType(onlyPhoto ? "image/*" : "*/*");
        intent.putExtra("ALBUM_NAME", albumName);
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (android.content.ActivityNotFoundException e) {
            // When no activity of this app matches, the pick falls back to the system ACTION_PICK
            // with the same type and album name extra.
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setType(onlyPhoto ? "image/*" : "*/*");
            pick.putExtra("ALBUM_NAME", albumName);
            fragment.startActivityForResult(pick, requestCode);
        }
    }
}
