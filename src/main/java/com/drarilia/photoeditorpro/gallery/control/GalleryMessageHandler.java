package com.drarilia.photoeditorpro.gallery.control;

import android.os.Handler;
import android.os.Message;

import com.drarilia.photoeditorpro.gallery.data.GalleryPhoto;

/**
 * Routes messages by what. 1, 3, 5 and 7 pass the GalleryPhoto in obj to callbacks A to D, and 2,
 * 4, 6 and 8 cancel on A to D. Each of these is followed by a host refresh.
 */
public class GalleryMessageHandler extends Handler {
    private RefreshListener host;
    private ActionCallback callbackA, callbackB, callbackC, callbackD;

    @Override
    public void handleMessage(Message msg) {
        // Every handler a message needs must be set beforehand or that message throws; unknown
        // codes are ignored.
        switch (msg.what) {
            case 10087:
                // 刷新Gallery
                host.refresh();
                break;
            case 10086:
                // arg1 carries the progress value.
                host.onProgress(msg.arg1);
                break;
            case 1:
                callbackA.onItemChosen((GalleryPhoto) msg.obj);
                host.refresh();
                break;
            case 3:
                callbackB.onItemChosen((GalleryPhoto) msg.obj);
                host.refresh();
                break;
            case 5:
                callbackC.onItemChosen((GalleryPhoto) msg.obj);
                host.refresh();
                break;
            case 7:
                callbackD.onItemChosen((GalleryPhoto) msg.obj);
                host.refresh();
                break;
            case 10089:
                // 与7相同
                callbackD.onItemChosen((GalleryPhoto) msg.obj);
                host.refresh();
                break;
            case 2:
                callbackA.onCancel2();
                host.refresh();
                break;
            case 4:
                callbackB.onCancel2();
                host.refresh();
                break;
            case 6:
                callbackC.onCancel2();
                host.refresh();
                break;
            case 8:
                callbackD.onCancel2();
                host.refresh();
                break;
        }
    }

    public void setHost(RefreshListener host) {
        this.host = host;
    }

    public void setCallbackB(ActionCallback callbackB) {
        this.callbackB = callbackB;
    }

    public void setCallbackA(ActionCallback callbackA) {
        this.callbackA = callbackA;
    }

    public void setCallbackD(ActionCallback callbackD) {
        this.callbackD = callbackD;
    }

    public void setCallbackC(ActionCallback callbackC) {
        this.callbackC = callbackC;
    }

    public interface RefreshListener {
        void refresh();
        void onProgress(int progress);
    }

    public interface ActionCallback {
        void onItemChosen(GalleryPhoto gp);
        void onCancel2();
    }
}
