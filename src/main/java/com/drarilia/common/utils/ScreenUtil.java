package com.drarilia.common.utils;

import com.drarilia.common.util.DisplayUtils;

/**
 * dp to pixel conversion; the same measure as DisplayUtils.dpToPx.
 */
public class ScreenUtil {
    public static int dpToPx(float dp) {
        return DisplayUtils.dpToPx(dp);
    }
}
