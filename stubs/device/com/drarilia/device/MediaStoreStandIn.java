/*
 * Stand-in for Android's media provider (authority "media"), used under Robolectric by the run command
 * and the tests. It plays the device's part: it answers ContentResolver queries on the media store with
 * the rows and columns the app asks for, computed from the image files that lie in the emulated external
 * storage. Each query loads those rows into an in-memory SQLite table and runs the caller's projection,
 * selection, arguments and sort order on it.
 */
package com.drarilia.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaStoreStandIn extends ContentProvider {
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
            + " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
            + " width INTEGER, height INTEGER, orientation INTEGER, bucket_id TEXT, bucket_display_name TEXT,"
            + " media_type INTEGER, duration INTEGER, latitude REAL, longitude REAL";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (" + COLUMNS + ")");
        boolean video = uri.toString().contains("/video/");
        long id = 1;
        for (File file : mediaFiles(Environment.getExternalStorageDirectory())) {
            String mime = mimeType(file.getName());
            if (mime == null || mime.startsWith("video/") != video) {
                continue;
            }
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), o);
            File dir = file.getParentFile();
            ContentValues v = new ContentValues();
            v.put("_id", id++);
            v.put("_data", file.getAbsolutePath());
            v.put("_display_name", file.getName());
            v.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
            v.put("mime_type", mime);
            v.put("_size", file.length());
            v.put("date_added", file.lastModified() / 1000);
            v.put("date_modified", file.lastModified() / 1000);
            v.put("datetaken", file.lastModified());
            v.put("width", o.outWidth);
            v.put("height", o.outHeight);
            v.put("orientation", 0);
            v.put("bucket_id", String.valueOf(dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
            v.put("bucket_display_name", dir.getName());
            v.put("media_type", video ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            v.put("duration", 0);
            db.insert("files", null, v);
        }
        String where = selection;
        String[] args = selectionArgs;
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            where = "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
            args = new String[(selectionArgs == null ? 0 : selectionArgs.length) + 1];
            args[0] = last;
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
        }
        return db.query("files", projection, where, args, null, null, sortOrder);
    }

    private static List<File> mediaFiles(File dir) {
        List<File> out = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return out;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                out.addAll(mediaFiles(f));
            } else {
                out.add(f);
            }
        }
        return out;
    }

    private static String mimeType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor c = query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        int n = 0;
        while (c.moveToNext()) {
            if (new File(c.getString(0)).delete()) n++;
        }
        c.close();
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
