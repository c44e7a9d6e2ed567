/*
 * Reads images and, unless only photos are asked for, videos from the MediaStore through a
 * ContentResolver, turning each row whose file lies under a given folder into a PhotoItem or
 * VideoItem carrying its date token. getData picks between the photo-only query and a merge of
 * both queries, and callers reach it through the shared instance from getInstance. Each cursor is
 * walked once from its first row to its last.
 */
package picture.image.photo.gallery.folder.models;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;

public class MediaDataProvider {

    private static MediaDataProvider instance;

    public static MediaDataProvider getInstance() {
        // Lazily creates the shared instance under the class lock, so concurrent first calls build
        // only one.
        synchronized (MediaDataProvider.class) {
            if (instance == null) {
                instance = new MediaDataProvider();
            }
        }
        return instance;
    }

    /**
     * Merges the photo and video queries, both newest first, into one list in date order, keeping
     * only rows whose path lies under the folder floder_path.
     */
    public ArrayList<MediaItem> getDataAll(ContentResolver resolver, String floder_path) {


        ArrayList<MediaItem> dataSet = new ArrayList<>();
        Cursor mPhotoCur = null;
        Cursor mVideoCur = null;

        try {
            // Both queries sort by date_modified descending, which the merge below relies on.
            mPhotoCur = resolver.query(AppConfig.I_URI, CCGUtils.getPhotoDataTimeProject(), null, null, "date_modified DESC");
            mVideoCur = resolver.query(AppConfig.V_URI, CCGUtils.getVideoDataTimeProject(), null, null, "date_modified DESC");

            // If only one cursor is null, it is replaced below by an empty cursor; this guard covers
            // both being null.
            if ((mPhotoCur == null) && (mVideoCur == null)) {
                return dataSet;
            }
            if (mPhotoCur == null) {
                mPhotoCur = new MatrixCursor(CCGUtils.getPhotoDataTimeProject());
            }
            if (mVideoCur == null) {
                mVideoCur = new MatrixCursor(CCGUtils.getVideoDataTimeProject());
            }

            // Each pass of the loop below advances exactly one cursor, so this total is the number
            // of passes that walks both cursors to their ends.
            int mediaItemCount = mPhotoCur.getCount() + mVideoCur.getCount();

            int pIdCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media._ID);
            int pTitleCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media.TITLE);
            int pAlbumIdCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int pDataCol = mPhotoCur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int pDateLongCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
            int pSizeCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media.SIZE);

            int vIdCol = mVideoCur.getColumnIndex(MediaStore.Video.Media._ID);
            int vTitleCol = mVideoCur.getColumnIndex(MediaStore.Video.Media.TITLE);
            int vAlbumIdCol = mVideoCur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int vDataCol = mVideoCur.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
            int vDurationCol = mVideoCur.getColumnIndex(MediaStore.Video.Media.DURATION);
            int vDateLongCol = mVideoCur.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
            int vSizeCol = mVideoCur.getColumnIndex(MediaStore.Video.Media.SIZE);


            // An empty cursor counts as after its last row at once, so the loop then reads only
            // the other.
            mPhotoCur.moveToFirst();
            mVideoCur.moveToFirst();

            for (int i = 0; i < mediaItemCount; i += 1) {
                boolean isPhotoProir;
                long pDateLong = 0;
                long vDateLong = 0;

                // Two-way merge of two newest-first lists: when one cursor is exhausted the other
                // supplies the row, otherwise the newer row wins and a tie goes to the photo.
                // Photo dates 30 and 20 with video date 25 give photo 30, video 25, photo 20.
                if (mVideoCur.isAfterLast()) {
                    isPhotoProir = true;
                    pDateLong = CCGUtils.getSecondLong(mPhotoCur, pDateLongCol);
                } else if (mPhotoCur.isAfterLast()) {
                    isPhotoProir = false;
                    vDateLong = CCGUtils.getSecondLong(mVideoCur, vDateLongCol);
                } else {
                    pDateLong = CCGUtils.getSecondLong(mPhotoCur, pDateLongCol);
                    vDateLong = CCGUtils.getSecondLong(mVideoCur, vDateLongCol);
                    if (pDateLong >= vDateLong) {
                        isPhotoProir = true;
                    } else {
                        isPhotoProir = false;
                    }
                }
                if (isPhotoProir) {
                    int photoId = mPhotoCur.getInt(pIdCol);
                    long albumId = mPhotoCur.getLong(pAlbumIdCol);
                    String title = mPhotoCur.getString(pTitleCol);
                    String path = mPhotoCur.getString(pDataCol);
                    long size = mPhotoCur.getLong(pSizeCol);
                    // Only files under the folder itself, not under a sibling that shares its name
                    // as a prefix.
                    if (path != null && path.startsWith(floder_path + "/")) {
                        PhotoItem mi = new PhotoItem(photoId, title, path, albumId, null, size);
                        mi.setDateToken(pDateLong);
                        dataSet.add(mi);
                    }
                    // The cursor advances whether or not the row was kept, which keeps the pass
                    // count in step with the rows read.
                    mPhotoCur.moveToNext();
                } else {
                    int videoId = mVideoCur.getInt(vIdCol);
                    String title = mVideoCur.getString(vTitleCol);
                    long albumId = mVideoCur.getLong(vAlbumIdCol);
                    String videoPath = mVideoCur.getString(vDataCol);
                    long duration = mVideoCur.getLong(vDurationCol);
                    long size = mVideoCur.getLong(vSizeCol);
                    // Subfolders match too: with folder /sdcard/DCIM, /sdcard/DCIM/Camera/a.mp4 is
                    // kept and /sdcard/DCIM2/b.mp4 is not.
                    if (videoPath != null && videoPath.startsWith(floder_path + "/")) {
                        VideoItem mi = new VideoItem(videoId, title, videoPath, albumId, null, duration, size);
                        mi.setDateToken(vDateLong);
                        dataSet.add(mi);
                    }
                    mVideoCur.moveToNext();
                }
            }

        } finally {
            // Also runs on the early return, and closes an empty MatrixCursor put in for a null
            // query result.
            if (mPhotoCur != null) {
                mPhotoCur.close();
            }
            if (mVideoCur != null) {
                mVideoCur.close();
            }
        }

        return dataSet;
    }

    public ArrayList<MediaItem> getDataPhoto(ContentResolver resolver, String floder_path) {

        ArrayList<MediaItem> list = null;
        // A null resolver or folder gives null, while a null query result gives an empty list, so
        // callers must handle both.
        if (resolver == null) {
            return null;
        }
        if (floder_path == null) {
            return null;
        }

        list = new ArrayList<>();
        Cursor mPhotoCur = resolver.query(AppConfig.I_URI, CCGUtils.getPhotoDataTimeProject(), null, null, "date_modified DESC");
        if (mPhotoCur == null) {
            return list;
        }

        int mediaItemCount = mPhotoCur.getCount();
        int pIdColumn = mPhotoCur.getColumnIndex(MediaStore.Images.Media._ID);
        int pTitleCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media.TITLE);
        int pAlbumIdCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
        int pDataColumn = mPhotoCur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        int pDateColumn = mPhotoCur.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
        int pSizeCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media.SIZE);
        // moveToFirst fails on an empty cursor, which skips the loop and returns the empty list.
        if (mPhotoCur.moveToFirst()) {
            for (int i = 0; i < mediaItemCount; i += 1) {

                // Rows follow the query's date_modified DESC order, so this list is newest first
                // like the merged one.
                long pDateLong = CCGUtils.getSecondLong(mPhotoCur, pDateColumn);
                int photoId = mPhotoCur.getInt(pIdColumn);
                String title = mPhotoCur.getString(pTitleCol);
                long albumId = mPhotoCur.getLong(pAlbumIdCol);
                String path = mPhotoCur.getString(pDataColumn);
                long size = mPhotoCur.getLong(pSizeCol);
                if (path != null && path.startsWith(floder_path + "/")) {
                    PhotoItem mi = new PhotoItem(photoId, title, path, albumId, null, size);
                    mi.setDateToken(pDateLong);
                    list.add(mi);
                }
                mPhotoCur.moveToNext();
            }
        }
        if (mPhotoCur != null) {
            mPhotoCur.close();
        }
        return list;
    }

    public ArrayList<MediaItem> getData(ContentResolver resolver, String floder_path, boolean onlyPhoto) {

        // True reads images only; false merges images and videos by date.
        if (onlyPhoto) {
            return getDataPhoto(resolver, floder_path);
        } else {
            return getDataAll(resolver, floder_path);
        }

    }

}
