/*
 * Stand-in for Android's media provider (authority "media"), used under Robolectric by the run command
 * and the tests. It plays the device's part: it answers ContentResolver queries on the media store with
 * the rows and columns the app asks for, computed from the image files that lie in the emulated external
 * storage (each file keeps its row id while the device runs). Each query loads those rows into an in-memory SQLite table and runs the caller's projection,
 * selection, arguments and sort order on it. As the device's media store, it tells the app's observers of
 * a change when a picture is added (insert, with a new file under Pictures/ when no path is given, as
 * MediaStore.Images.Media.insertImage asks), deleted, or scanned (the ACTION_MEDIA_SCANNER_SCAN_FILE
 * broadcast, or the scanner's scan_file call, which answers the file's row uri), and opens a row's file for
 * reading or writing. A file keeps its row id while the provider lives.
 */
package com.drarilia.device;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
            + " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
            + " width INTEGER, height INTEGER, orientation INTEGER, bucket_id TEXT, bucket_display_name TEXT,"
            + " media_type INTEGER, duration INTEGER, latitude REAL, longitude REAL";
    /** A file keeps its row id, as on the device, when files are added or removed. */
    private final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        // The media scanner: a scanned file is in the store (rows come from the files), so only observers are told.
        IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.addDataScheme("file");
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changed(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
        }, scan);
        return true;
    }

    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (" + COLUMNS + ")");
        boolean video = uri.toString().contains("/video/");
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
            v.put("_id", id(file.getAbsolutePath()));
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
        Cursor cursor = db.query("files", projection, where, args, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** The row id of a file: the one it was first given (queries come from several threads). */
    private synchronized long id(String path) {
        return ids.computeIfAbsent(path, p -> ids.size() + 1L);
    }

    private static List<File> mediaFiles(File dir) {
        List<File> out = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return out;
        }
        Arrays.sort(files);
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
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        if (path == null) {
            String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    name.contains(".") ? name : name + ".jpg");
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
            path = file.getAbsolutePath();
        }
        Cursor c = query(uri, new String[]{"_id"}, "_data = ?", new String[]{path}, null);
        Uri row = c.moveToFirst() ? ContentUris.withAppendedId(uri, c.getLong(0)) : null;
        c.close();
        changed(uri);
        return row;
    }

    /** The media scanner's call (MediaStore.scanFile, MediaScannerConnection): the file's row uri, observers told. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!MediaStore.SCAN_FILE_CALL.equals(method)) {
            return null;
        }
        String mime = mimeType(arg);
        Uri table = mime != null && mime.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor c = query(table, new String[]{"_id"}, "_data = ?", new String[]{arg}, null);
        Bundle out = new Bundle();
        if (c.moveToFirst()) {
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(table, c.getLong(0)));
        }
        c.close();
        changed(table);
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor c = query(uri, new String[]{"_data"}, null, null, null);
        String path = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor c = query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        int n = 0;
        while (c.moveToNext()) {
            if (new File(c.getString(0)).delete()) n++;
        }
        c.close();
        changed(uri);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
