package com.drarilia.common.util;

/**
 * dp to pixel conversion; the same measure as DisplayUtils.dpToPx.
 */
public class Units {
    public static int dpToPx(float dp) {
        return DisplayUtils.dpToPx(dp);
    }
}
