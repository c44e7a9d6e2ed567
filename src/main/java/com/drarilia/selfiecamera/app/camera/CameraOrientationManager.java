/*
 * Shares one process-wide listener that turns raw device angles into rounded orientations through
 * DisplayUtils.roundOrientation and forwards them to a single callback. start registers the
 * callback and enables sensor updates, and stop disables them. Both do nothing on large-screen
 * devices, so no callback ever fires there.
 */
package com.drarilia.selfiecamera.app.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

import com.drarilia.common.util.DisplayUtils;

public class CameraOrientationManager {
    private static final String TAG = "c";
    /**
     * volatile so that threads which skip the lock in getInstance still see a fully built
     * instance.
     */
    private static volatile CameraOrientationManager instance;
    private OrientationListener orientationListener;
    private OrientationCallback callback;
    private boolean enabled = false;

    /**
     * Previous rounded value, fed back into roundOrientation; -1 matches ORIENTATION_UNKNOWN until
     * the first reading arrives.
     */
    private int lastOrientation = -1;
    private boolean isTablet;

    private CameraOrientationManager(final Context context) {
        orientationListener = new OrientationListener(context);
        isTablet = isLargeScreen(context);
    }

    /**
     * Only the first caller's context builds the instance; contexts passed in later calls are
     * ignored.
     */
    public static CameraOrientationManager getInstance(final Context context) {
        if (instance == null) { // pre-check
            synchronized (CameraOrientationManager.class) {
                if (instance == null) { // 双重判断
                    instance = new CameraOrientationManager(context);
                }
            }
        }
        return instance;
    }

    public void start(OrientationCallback orientationCallback) {
        if(isTablet) return;

        // While updates are already enabled, a new callback is ignored, so stop must be called
        // first to swap it; stop itself keeps the old callback.
        if (!enabled) {
            this.callback = orientationCallback;
            enabled = true;
            orientationListener.enable();
        }
    }

    public void stop() {
        if(isTablet) return;

        enabled = false;
        orientationListener.disable();
    }

    public static boolean isLargeScreen(final Context context) {
        // Masks out the size bucket, so both large and xlarge layouts count as large screens.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int angle) {
            // Unknown angles are reported when the device lies flat; skipping them keeps
            // lastOrientation at its last known value.
            if (angle == OrientationEventListener.ORIENTATION_UNKNOWN) return;

            lastOrientation = DisplayUtils.roundOrientation(angle, lastOrientation);
            if (angle != OrientationEventListener.ORIENTATION_UNKNOWN && lastOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                callback.onOrientationChanged(lastOrientation);
            }
        }
    }

    public interface OrientationCallback {
        void onOrientationChanged(int orientation);
    }
}
