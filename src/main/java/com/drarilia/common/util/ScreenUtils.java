package com.drarilia.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.drarilia.common.app.AppContext;

/**
 * Tall ("full-screen", taller than 16:9) displays. On those the camera uses the real display
 * height, including the area of the system bars, instead of the app window height.
 */
public class ScreenUtils {
    private static final float STANDARD_RATIO = 16f / 9f;

    private static DisplayMetrics realMetrics() {
        Context context = AppContext.getContext();
        DisplayMetrics metrics = new DisplayMetrics();
        if (context == null) {
            return android.content.res.Resources.getSystem().getDisplayMetrics();
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm != null ? wm.getDefaultDisplay() : null;
        if (display != null) {
            display.getRealMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    public static boolean isFullScreen() {
        DisplayMetrics metrics = realMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return shortSide > 0 && (float) longSide / shortSide > STANDARD_RATIO + 0.01f;
    }

    /** The real display height on a tall display, else the given height. */
    public static int getFullScreenHeight(int height) {
        if (!isFullScreen()) {
            return height;
        }
        DisplayMetrics metrics = realMetrics();
        return Math.max(height, Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    public static int adjustHeight(int height) {
        return getFullScreenHeight(height);
    }
}
