/*
 * Models one video from the media store on top of MediaItem and adds a duration. It can build the
 * video's content URI, look up its stored thumbnail path, and delete it from both the media store
 * and the disk. It formats date and size texts for display and writes itself to a Parcel and reads
 * itself back, always in one fixed field order.
 */
package picture.image.photo.gallery.folder.models;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;

/**
 * 每个 VideoItem 对应一个视频。
 */
public class VideoItem extends MediaItem {

    private static final String TAG = "VideoItem";

    private final long mDuration;

    public VideoItem(long id, String title, String filePath, long albumId, String albumName,
                     long duration, long size) {
        // MEDIA_TYPE_VIDEO is passed here, so callers never choose the media type of a VideoItem.
        super(MEDIA_TYPE_VIDEO, id, title, filePath, albumId, albumName, size);
        this.mDuration = duration;
    }

    /**
     * Read order matches writeToParcel: data type, media type, id, title, path, album id, album
     * name, size, date token, duration.
     */
    private VideoItem(Parcel parcel) {
        // Java evaluates these reads left to right, which is what keeps them in step with the
        // order in which writeToParcel writes.
        super(parcel.readInt(), parcel.readInt(), parcel.readLong(), parcel.readString(),
                parcel.readString(), parcel.readLong(), parcel.readString(), parcel.readLong());
        // The date token is not a constructor argument, so it is restored after the super call and
        // just before the duration, which was written last.
        setDateToken(parcel.readLong());
        mDuration = parcel.readLong();
    }

    public long getDuration() {
        return mDuration;
    }

    public Uri getContentUri() {
        // Appends the id as the last path segment of the video media store URI, which gives the
        // URI of this single video row.
        return AppConfig.V_URI.buildUpon().appendPath(String.valueOf(getId())).build();
    }

    /**
     * Path of the media store's thumbnail for this video, or null when none is recorded.
     */
    public String getThumbnailPath(Context context) {
        if (context == null) return null;
        String path = null;
        Cursor cursor = null;
        try {
            // Matches thumbnail rows by VIDEO_ID and asks only for the DATA column, so column 0 of
            // the first row holds the path.
            cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Thumbnails.DATA},
                    MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                    new String[]{String.valueOf(getId())}, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            // A failed query is logged and the method still returns null.
            Log.e(TAG, "getThumbnailPath id = " + getId(), e);
        } finally {
            // The cursor is closed in finally, so it is released even after an exception.
            if (cursor != null) cursor.close();
        }
        return path;
    }

    @Override
    public void delete(Context context) {
        if (context == null) return;
        ContentResolver contentResolver = context.getContentResolver();
        // Removes the media store row first, and a count of 0 only gets logged. The file is
        // deleted from disk whatever that count was.
        int delete = contentResolver.delete(AppConfig.V_URI, MediaStore.Video.VideoColumns._ID + "=?",
                new String[]{String.valueOf(getId())});
        if (delete <= 0) Log.e(TAG, "database: " + getFilePath() + "delete() failed!");
        File file = new File(getFilePath());
        File parentfile = file.getParentFile();
        if (file.exists()) {
            if (!file.delete()) {
                Log.e(TAG, "File: " + getId() + "delete() failed!");
            }
        }
        // Removes the parent folder only when it lists zero entries. listFiles returns null when
        // the folder cannot be read, and in that case the folder is kept.
        if (parentfile != null && parentfile.listFiles() != null && parentfile.listFiles().length == 0) {
            parentfile.delete();
        }
    }

    /**
     * Same keys as PhotoItem.getTimeInfo: "title" and "summery".
     */
    public Map<String, Object> getTimeInfo() {
        Map<String, Object> timeMap = new HashMap<>();
        // new Date(long) reads the token as milliseconds since the epoch.
        Date date = new Date(getDateToken());
        // "LLLL" is the full standalone month name, and "EEEE, h:mm, a" below gives the weekday,
        // the 12-hour time and the AM/PM marker in the default locale.
        SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy, LLLL dd", Locale.getDefault());
        timeMap.put("title", titleFormat.format(date));
        SimpleDateFormat summeryFormat = new SimpleDateFormat("EEEE, h:mm, a", Locale.getDefault());
        timeMap.put("summery", summeryFormat.format(date));
        return timeMap;
    }

    /**
     * "title" is the file path, "summery" the duration and the size.
     */
    public Map<String, Object> getVideoInfo() {
        Map<String, Object> videoMap = new HashMap<>();
        StringBuilder summery = new StringBuilder();
        summery.append(CCGUtils.timeFormat(mDuration)).append("  ");
        // Integer division in both steps, e.g. a size of 3,670,016 bytes gives k_count 3584. That
        // is 1024 or more, so m_count becomes 3, 3584 % 1024 = 512 becomes 0.5 after rounding to
        // two decimals, and the text reads "3.5m".
        long k_count = getSize() / 1024;
        if (k_count < 1024) {
            summery.append(k_count).append("k");
        } else {
            float m_count = k_count / 1024;
            float k = Math.round((k_count % 1024) / 1024f * 100) / 100f;
            summery.append(m_count + k).append("m");
        }
        videoMap.put("title", getFilePath());
        videoMap.put("summery", summery.toString());
        return videoMap;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both the data type and the media type are written, because the Parcel constructor passes
        // both to the super constructor.
        dest.writeInt(getDataType());
        dest.writeInt(getMediaType());
        dest.writeLong(getId());
        dest.writeString(getTitle());
        dest.writeString(getFilePath());
        dest.writeLong(getAlbumId());
        dest.writeString(getAlbumName());
        dest.writeLong(getSize());
        dest.writeLong(getDateToken());
        dest.writeLong(mDuration);
    }

    /**
     * Android needs this static CREATOR field to rebuild a VideoItem from a Parcel.
     */
    public static final Parcelable.Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel parcel) {
            return new VideoItem(parcel);
        }

        @Override
        public VideoItem[] newArray(int i) {
            return new VideoItem[i];
        }
    };
}
