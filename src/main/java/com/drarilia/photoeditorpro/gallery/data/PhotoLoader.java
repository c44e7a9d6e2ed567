/*
 * Answers gallery queries by reading MediaStore image rows, or the favourite table, on one
 * background thread and grouping the paths into Album objects. Each load first posts 10086 from
 * the calling thread and then queues the query. When it finishes, the worker posts the result
 * and/or a cancel code to the handler, unless destroy has been called in the meantime. Media store
 * rows arrive newest first, and LinkedHashMap grouping keeps that order, so every group and each
 * group's paths are newest first.
 */
package com.drarilia.photoeditorpro.gallery.data;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.db.RepositoryLocator;
import com.drarilia.photoeditorpro.db.entity.Favorite;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads photos through ContentResolver queries on MediaStore (and the favourites table) on a
 * background thread and posts each result to the handler as a GalleryPhoto in Message.obj.
 * Message 10086 (arg1 = 0) announces a load. The result's "what" follows the query type, so that
 * GalleryMessageHandler routes it to the page that asked: album list (3) 1, month (1) 3,
 * favourites (5) 5, folder (4) 7, recent (2) 10089. An empty result is followed by the matching
 * cancel code (2, 4, 6, 8), and so is a query the media store could not answer (no result then).
 */
public class PhotoLoader {

    /** How many of the newest photos make up the "recent" group. */
    private static final int RECENT_LIMIT = 100;

    /**
     * Only the file path and the time added are read. The path is used for grouping by folder and
     * the time for grouping by month.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED
    };

    private final Context context;
    private final Handler handler;
    /**
     * One worker thread, so loads run one at a time in the order load was called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Written by destroy on the caller's thread and read on the worker thread, so it must be
     * volatile.
     */
    private volatile boolean destroyed;

    public PhotoLoader(Activity activity, Handler handler) {
        // Keeps the application context, not the activity, for resources and the content resolver.
        this.context = activity.getApplicationContext();
        this.handler = handler;
    }

    public void load(final GalleryQuery query) {
        if (destroyed) {
            return;
        }
        // Posted before the query is queued, so the page hears of the load before any result.
        handler.obtainMessage(10086, 0, 0).sendToTarget();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GalleryPhoto result = runQuery(query);
                // Checked after the query because destroy may arrive while it runs.
                if (destroyed) {
                    return;
                }
                if (result != null) {
                    handler.obtainMessage(resultCode(query.type), result).sendToTarget();
                }
                // A non-null but empty result posts both its result and the cancel code. A null
                // result, when the cursor is missing, posts only the cancel code.
                if (result == null || result.isEmpty()) {
                    handler.sendEmptyMessage(cancelCode(query.type));
                }
            }
        });
    }

    /**
     * Results still running are dropped; no message is posted after this.
     */
    public void destroy() {
        destroyed = true;
        executor.shutdownNow();
    }

    private static int resultCode(int type) {
        switch (type) {
            case 3: return 1;
            case 1: return 3;
            case 5: return 5;
            case 4: return 7;
            // Type 2 (recent) and any unknown type share 10089.
            default: return 10089;
        }
    }

    private static int cancelCode(int type) {
        switch (type) {
            case 3: return 2;
            case 1: return 4;
            case 5: return 6;
            // Type 4 (folder), type 2 (recent) and unknown types all cancel with 8.
            default: return 8;
        }
    }

    private GalleryPhoto runQuery(GalleryQuery query) {
        switch (query.type) {
            case 1:
                return queryMonths();
            case 2:
                return queryRecent();
            case 3:
                return queryAlbums();
            case 4:
                return queryFolder(query.path);
            case 5:
                return queryFavorites();
        }
        // An unknown type yields an empty result, so 10089 and then 8 are posted.
        return new GalleryPhoto(query.type);
    }

    /**
     * Newest first. Returns null when the media store gives no cursor.
     */
    private Cursor queryImages(String selection, String[] selectionArgs) {
        ContentResolver resolver = context.getContentResolver();
        return resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    private static String parentOf(String path) {
        // A bare file name has no parent and is grouped under the empty string.
        File parent = new File(path).getParentFile();
        return parent == null ? "" : parent.getPath();
    }

    private GalleryPhoto queryMonths() {
        Cursor cursor = queryImages(null, null);
        if (cursor == null) {
            return null;
        }
        GalleryPhoto result = new GalleryPhoto(1);
        // One key per month name and year in the default locale. Rows are newest first, so
        // sections appear newest month first.
        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        Map<String, Album> months = new LinkedHashMap<>();
        try {
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int dateColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                if (path == null) continue;
                // DATE_ADDED is in seconds, while Date takes milliseconds, hence the
                // multiplication by 1000.
                String month = format.format(new Date(cursor.getLong(dateColumn) * 1000L));
                Album section = months.get(month);
                if (section == null) {
                    section = new Album(month, month);
                    months.put(month, section);
                }
                section.addPath(path);
            }
        } finally {
            cursor.close();
        }
        result.albums.addAll(months.values());
        return result;
    }

    /**
     * Reads from wherever the cursor stands and stops once 100 paths are collected, leaving the
     * cursor there. Null paths are skipped and do not count toward the limit.
     */
    private Album readRecent(Cursor cursor, int dataColumn) {
        String recent = context.getString(R.string.recent);
        Album album = new Album(recent, recent);
        while (album.count < RECENT_LIMIT && cursor.moveToNext()) {
            String path = cursor.getString(dataColumn);
            if (path != null) {
                album.addPath(path);
            }
        }
        return album;
    }

    private GalleryPhoto queryRecent() {
        Cursor cursor = queryImages(null, null);
        if (cursor == null) {
            return null;
        }
        GalleryPhoto result = new GalleryPhoto(2);
        try {
            Album album = readRecent(cursor, cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            if (album.count > 0) {
                result.albums.add(album);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * The recent group first, then one album per folder in the order of each folder's newest
     * photo.
     */
    private GalleryPhoto queryAlbums() {
        Cursor cursor = queryImages(null, null);
        if (cursor == null) {
            return null;
        }
        GalleryPhoto result = new GalleryPhoto(3);
        Map<String, Album> folders = new LinkedHashMap<>();
        try {
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            Album recent = readRecent(cursor, dataColumn);
            // No recent photo means no row had a path, so the result stays empty. The finally
            // block still closes the cursor, and load then posts result 1 followed by cancel 2.
            if (recent.count == 0) {
                return result;
            }
            result.albums.add(recent);
            // Rewinds to before the first row so the folder pass sees every photo, including the
            // ones already put in the recent group.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                if (path == null) continue;
                String folder = parentOf(path);
                Album album = folders.get(folder);
                if (album == null) {
                    // The album title is the folder's last path segment, and the key is the full
                    // folder path.
                    album = new Album(folder, new File(folder).getName());
                    folders.put(folder, album);
                }
                album.addPath(path);
            }
        } finally {
            cursor.close();
        }
        result.albums.addAll(folders.values());
        return result;
    }

    /**
     * Photos directly inside folderPath (not in its subfolders).
     */
    private GalleryPhoto queryFolder(String folderPath) {
        GalleryPhoto result = new GalleryPhoto(4);
        if (folderPath == null) {
            return result;
        }
        Cursor cursor = queryImages(MediaStore.Images.Media.DATA + " LIKE ?",
                new String[]{folderPath + File.separator + "%"});
        if (cursor == null) {
            return null;
        }
        Album album = new Album(folderPath, new File(folderPath).getName());
        try {
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                // new File(folderPath).getPath() drops a trailing separator, so a folder path
                // given with or without one compares equal to parentOf.
                if (path != null && parentOf(path).equals(new File(folderPath).getPath())) {
                    album.addPath(path);
                }
            }
        } finally {
            cursor.close();
        }
        if (album.count > 0) {
            result.albums.add(album);
        }
        return result;
    }

    /**
     * The stored favourites, newest first, as one group.
     */
    private GalleryPhoto queryFavorites() {
        GalleryPhoto result = new GalleryPhoto(5);
        // Sorting a new list leaves the repository's list unchanged. This read runs on the worker
        // thread.
        List<Favorite> favorites = new ArrayList<>(RepositoryLocator.getFavoriteRepository().getAll());
        Collections.sort(favorites, new Comparator<Favorite>() {
            @Override
            public int compare(Favorite a, Favorite b) {
                // b before a gives descending time, so the newest favourite comes first and
                // becomes the cover.
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        String title = context.getString(R.string.favourite);
        Album album = new Album(title, title);
        for (Favorite favorite : favorites) {
            if (favorite.getPath() != null) {
                album.addPath(favorite.getPath());
            }
        }
        if (album.count > 0) {
            result.albums.add(album);
        }
        return result;
    }
}
