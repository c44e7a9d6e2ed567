package com.drarilia.common.util;

/**
 * Darker shade of a colour, as used for the status bar (see ColorUtils).
 */
public class ColorHelper {
    public static int darken(int color) {
        return ColorUtils.darken(color);
    }
}
