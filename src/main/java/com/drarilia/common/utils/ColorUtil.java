package com.drarilia.common.utils;

import com.drarilia.common.util.ColorUtils;

/**
 * Status bar shade of a colour (see ColorUtils).
 */
public class ColorUtil {
    public static int toStatusBarColor(int color) {
        return ColorUtils.toStatusBarColor(color);
    }
}
