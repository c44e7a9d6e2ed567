package net.fenberex.android.xmlparser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.List;

/**
 * Loads promotion icons. Icons are cached in a folder under the package name of their app; a
 * cached icon is returned at once, otherwise it is downloaded in the background and, when a
 * callback is given, delivered to it on the main thread.
 */
public class AsyncGiftImageLoader {

    public interface ImageCallback {
        void imageLoaded(Bitmap bitmap, GiftEntity entity);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public Bitmap loadImage(final String dir, final GiftEntity entity, final ImageCallback callback) {
        if (dir == null || entity == null || entity.getPackagename() == null) {
            return null;
        }
        final File file = new File(dir, entity.getPackagename());
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        if (GiftEntity.resolve(entity.getIcon_url()) == null) {
            return null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(dir, entity);
                if (bitmap != null && callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.imageLoaded(bitmap, entity);
                        }
                    });
                }
            }
        }).start();
        return null;
    }

    /** Downloads and caches one icon; returns it decoded, or null. */
    static Bitmap download(String dir, GiftEntity entity) {
        String url = GiftEntity.resolve(entity.getIcon_url());
        if (dir == null || url == null || entity.getPackagename() == null) {
            return null;
        }
        byte[] data = PromotionHttp.get(url);
        if (data == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            PromotionHttp.save(data, new File(dir, entity.getPackagename()));
        }
        return bitmap;
    }

    /** Fetches the icons that are not cached yet (runs on the calling, background thread). */
    static void downloadIcons(String dir, List<GiftEntity> list) {
        if (dir == null || list == null) {
            return;
        }
        for (GiftEntity entity : list) {
            if (entity.getPackagename() != null && !new File(dir, entity.getPackagename()).exists()) {
                download(dir, entity);
            }
        }
    }
}
