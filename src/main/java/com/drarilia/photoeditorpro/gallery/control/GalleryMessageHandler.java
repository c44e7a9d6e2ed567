/*
 * Dispatches messages posted to it, on its looper's thread, to a refresh listener and to four load
 * callbacks injected through setters. Loaded results travel in the message's obj field and
 * progress values in arg1, and every load result is followed by a host refresh. No field is
 * null-checked, so the setters must run before any matching message is handled. Messages whose
 * what matches no case are dropped silently.
 */
package com.drarilia.photoeditorpro.gallery.control;

import android.os.Handler;
import android.os.Message;

import com.drarilia.photoeditorpro.gallery.data.GalleryPhoto;

/**
 * Routes messages by what. 1, 3, 5 and 7 pass the GalleryPhoto in obj to the album list, month,
 * favourite and folder callbacks, and 2, 4, 6 and 8 report an empty load to the same four. Each
 * of these is followed by a host refresh.
 */
public class GalleryMessageHandler extends Handler {
    /**
     * Every handled case calls this listener, so it must be set before the first handled message
     * arrives.
     */
    private RefreshListener host;
    /**
     * Each callback serves only its own pair of codes, and the folder callback also serves 10089.
     */
    private ActionCallback albumListCallback, monthCallback, favoriteCallback, folderCallback;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10087:
                // 刷新Gallery
                host.refresh();
                break;
            case 10086:
                // arg1 is forwarded unchanged as the progress value, and obj is not read.
                host.onProgress(msg.arg1);
                break;
            case 1:
                albumListCallback.onLoaded((GalleryPhoto) msg.obj);
                host.refresh();
                break;
            case 3:
                monthCallback.onLoaded((GalleryPhoto) msg.obj);
                host.refresh();
                break;
            case 5:
                favoriteCallback.onLoaded((GalleryPhoto) msg.obj);
                host.refresh();
                break;
            case 7:
                folderCallback.onLoaded((GalleryPhoto) msg.obj);
                host.refresh();
                break;
            case 10089:
                // 与7相同
                folderCallback.onLoaded((GalleryPhoto) msg.obj);
                host.refresh();
                break;
            case 2:
                albumListCallback.onLoadEmpty();
                host.refresh();
                break;
            case 4:
                monthCallback.onLoadEmpty();
                host.refresh();
                break;
            case 6:
                favoriteCallback.onLoadEmpty();
                host.refresh();
                break;
            case 8:
                folderCallback.onLoadEmpty();
                host.refresh();
                break;
        }
    }

    public void setHost(RefreshListener host) {
        this.host = host;
    }

    public void setMonthCallback(ActionCallback monthCallback) {
        this.monthCallback = monthCallback;
    }

    public void setAlbumListCallback(ActionCallback albumListCallback) {
        this.albumListCallback = albumListCallback;
    }

    public void setFolderCallback(ActionCallback folderCallback) {
        this.folderCallback = folderCallback;
    }

    public void setFavoriteCallback(ActionCallback favoriteCallback) {
        this.favoriteCallback = favoriteCallback;
    }

    public interface RefreshListener {
        void refresh();
        void onProgress(int progress);
    }

    /**
     * onLoaded receives the message's obj cast to GalleryPhoto, so a sender of a load code must
     * put a GalleryPhoto or null there, or the cast throws ClassCastException.
     */
    public interface ActionCallback {
        void onLoaded(GalleryPhoto gp);
        void onLoadEmpty();
    }
}
