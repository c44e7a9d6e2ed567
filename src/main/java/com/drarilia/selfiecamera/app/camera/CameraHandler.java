/*
 * Runs camera-screen events on the handler's thread by mapping integer message codes to actions on
 * a weakly held CameraPreviewActivity. Codes 1, 2, 4 and 6 drive UI steps: the countdown, a saved
 * photo, the zoom panel and the focus view. Codes 3, 9, 10, 11 and 12 show a toast and cancel the
 * countdown, while 7 and 8 only show a toast. ImageUtils.saveBitmapToFile posts 9, 10 and 12 when
 * saving fails.
 */
package com.drarilia.selfiecamera.app.camera;

import android.os.Handler;
import android.os.Message;

import com.drarilia.common.util.ToastUtils;
import com.drarilia.photoeditorpro.R;

import java.lang.ref.WeakReference;

public class CameraHandler extends Handler {

    /**
     * Held weakly so queued messages do not keep a finished activity alive; once it is collected,
     * later messages are dropped.
     */
    private WeakReference<CameraPreviewActivity> contextWeakReference;

    public CameraHandler(CameraPreviewActivity activity) {
        super();
        contextWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {

        if(contextWeakReference == null) {
            return;
        }

        CameraPreviewActivity activity = contextWeakReference.get();
        if(activity == null) {
            return;
        }

        switch (msg.what) {
            case 1: {
                activity.startCountdown();
                break;
            }

            case 4: {
                activity.animateOut(activity.zoomPanel);
                break;
            }

            case 2: {
                // msg.obj must be a String or null here; any other type throws ClassCastException.
                activity.onPhotoSaved((String) msg.obj);
                break;
            }

            // Posted by ImageUtils.saveBitmapToFile when less than 10 MB of external storage is
            // free.
            case 10: {
                ToastUtils.showToast(activity, R.string.d5);
                activity.cancelCountdown();
                break;
            }

            // Posted by ImageUtils.saveBitmapToFile when external storage is not mounted.
            case 9: {
                ToastUtils.showToast(activity, R.string.d7);
                activity.cancelCountdown();
                break;
            }

            // Posted by ImageUtils.saveBitmapToFile when creating or writing the image file throws
            // IOException.
            case 12: {
                ToastUtils.showToast(activity, R.string.d4);
                activity.cancelCountdown();
                break;
            }

            case 6: {
                activity.focusView.hide();
                break;
            }

            case 8: {
                ToastUtils.showToast(activity, R.string.i1);
                break;
            }

            case 7: {
                ToastUtils.showToast(activity, R.string.i0);
                break;
            }

            case 3: {
                ToastUtils.showToast(activity, R.string.d6);
                activity.cancelCountdown();
                break;
            }

            case 11: {
                ToastUtils.showToast(activity, R.string.d6);
                activity.cancelCountdown();
                break;
            }

            default:
                super.handleMessage(msg);
                break;
        }
    }

}
