package com.drarilia.common.util;

import android.graphics.Color;

/**
 * Colour shades for the system bars.
 */
public class ColorUtils {
    private static final float STATUS_BAR_FACTOR = 0.85f;

    /** The colour darkened to 85 % brightness, alpha kept. */
    public static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= STATUS_BAR_FACTOR;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static int toStatusBarColor(int color) {
        return darken(color);
    }
}
