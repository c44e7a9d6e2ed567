package net.fenberex.android.xmlparser;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Plain HTTP GET used by the list tasks and the icon loader, and the download/parse/cache part
 * the two list tasks share.
 */
class PromotionHttp {

    /** Returns the body of a 200 answer, or null on any failure. */
    static byte[] get(String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setInstanceFollowRedirects(true);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Downloads the list at params[0], checks that it parses, caches it as files/cacheName and
     * fetches the missing icons into iconDir; null on any failure.
     */
    static ArrayList<GiftEntity> fetchList(Context context, String iconDir, boolean isDialog,
                                           String cacheName, String[] params) {
        if (params == null || params.length == 0 || params[0] == null) {
            return null;
        }
        byte[] data = get(params[0]);
        if (data == null) {
            return null;
        }
        ArrayList<GiftEntity> list;
        try {
            list = new GiftXmlParser(context, isDialog).parse(new ByteArrayInputStream(data));
        } catch (Exception e) {
            return null;
        }
        save(data, new File(context.getFilesDir(), cacheName));
        AsyncGiftImageLoader.downloadIcons(iconDir, list);
        return list;
    }

    /** Writes the bytes through a temporary file, so a reader never sees half a file. */
    static boolean save(byte[] data, File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            File tmp = new File(file.getPath() + ".tmp");
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return tmp.renameTo(file);
        } catch (Exception e) {
            return false;
        }
    }
}
