/*
 * Copies files and creates or deletes directories on disk. After each successful change, scanFile
 * sends a media-scanner broadcast for the affected path. Errors are reported as a false result
 * rather than thrown.
 */
package com.drarilia.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy and directory create/delete, telling the media scanner about the change.
 */
public class FileUtils {
    /** Copies src to dst (creating dst's folder) and has the new file scanned. */
    public static boolean copyFile(Context context, String src, String dst) {
        File source = new File(src);
        File target = new File(dst);
        // A missing source or a directory fails here, before the target is touched.
        if (!source.isFile()) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if the folder cannot be made, opening the output
            // stream throws and the copy returns false.
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // The finally block below still closes both streams before this return.
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        // Reached only after a full copy, so a failed copy is never announced to the scanner.
        scanFile(context, target);
        return true;
    }

    public static boolean createDirectory(Context context, File dir) {
        if (dir.exists()) {
            // A plain file already at the path counts as failure, not success.
            return dir.isDirectory();
        }
        boolean made = dir.mkdirs();
        if (made) {
            scanFile(context, dir);
        }
        return made;
    }

    /** Deletes the directory with everything in it. */
    public static boolean deleteDirectory(Context context, File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Recursion empties subfolders first; a child that cannot be deleted is
                    // skipped, and dir.delete below then fails, so the result is false.
                    deleteDirectory(context, child);
                } else if (child.delete()) {
                    scanFile(context, child);
                }
            }
        }
        boolean deleted = dir.delete();
        if (deleted) {
            scanFile(context, dir);
        }
        return deleted;
    }

    /**
     * A null context skips the broadcast instead of throwing.
     */
    static void scanFile(Context context, File file) {
        if (context == null) return;
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
