/*
 * Converts dp to pixels for the activity's display density, rounded to the nearest pixel.
 */
package com.drarilia.selfiecamera.app.gallery.util;

import android.app.Activity;

public class ScreenUtils {
    public static int dpToPx(Activity activity, int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
