/*
 * Abstract base for a photo or video row: it holds the store id, title, file path, album id and
 * name, size and media type, all fixed at construction, plus a mutable date token that drives
 * display order and formatting. compareTo, like AlbumItem's sorted list, puts newer tokens first.
 */
package picture.image.photo.gallery.folder.models;

import android.content.Context;
import android.os.Parcelable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class MediaItem extends DataItem implements Parcelable {

    public static final int MEDIA_TYPE_PHOTO = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_YTPE_UNKNOWN = 0;

    private final int mMediaType;
    private final long mId;
    private final long mAlbumId;
    private final String mAlbumName;
    private final String mTitle;
    private final String mFilePath;
    /**
     * The only mutable field; set it before the item is put into an AlbumItem, whose SortedList
     * places items by this value when they are added.
     */
    private long mDateToken;
    private final long mSize;

    public MediaItem(int mediaType, long id, String title, String filePath, long albumId, String albumName, long size) {
        super(TYPE_MEDIA);
        this.mMediaType = mediaType;
        this.mId = id;
        this.mTitle = title;
        this.mAlbumId = albumId;
        this.mAlbumName = albumName;
        this.mFilePath = filePath;
        this.mSize = size;
    }

    /**
     * Lets a subclass give a data type other than TYPE_MEDIA.
     */
    public MediaItem(int dataType, int mediaType, long id, String title, String filePath, long albumId, String albumName, long size) {
        super(dataType);
        this.mMediaType = mediaType;
        this.mId = id;
        this.mTitle = title;
        this.mAlbumId = albumId;
        this.mAlbumName = albumName;
        this.mFilePath = filePath;
        this.mSize = size;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public long getId() {
        return mId;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getFloderPath() {
        // Parent directory of the file: /sdcard/DCIM/a.jpg gives /sdcard/DCIM, and a bare file
        // name with no directory gives null.
        File temp = new File(mFilePath);
        return temp.getParent();
    }

    public long getSize() {
        return mSize;
    }

    public void setDateToken(long dateModified) {
        mDateToken = dateModified;
    }

    public long getDateToken() {
        return mDateToken;
    }

    public String getDateFormatted() {
        // The token is read as milliseconds since the epoch; LLLL gives the full month name in the
        // default locale.
        Date date = new Date(mDateToken);
        SimpleDateFormat sdf = new SimpleDateFormat("LLLL dd, yyyy", Locale.getDefault());
        return sdf.format(date);
    }

    public String getDateFormatted(String format) {
        Date date = new Date(mDateToken);
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(date);
    }

    public void delete(Context context) {
        // Subclasses that support deletion must override this; the base call always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public int compareTo(Object another) {
        // A null or non-MediaItem argument throws IllegalArgumentException instead of comparing.
        if (another == null || (another != null && !(another instanceof MediaItem))) {
            throw new IllegalArgumentException("another can't null, or must instanceof MediaItem");
        }
        MediaItem comp = (MediaItem) another;
        long oDateModified = comp.getDateToken();
        if (mDateToken > oDateModified) {
            return -1;
        } else if (mDateToken < oDateModified) {
            return 1;
        } else {
            return 0;
        }
    }

    /*****
     * Parcelable Method
     */

    @Override
    public int describeContents() {
        return 0;
    }


}
