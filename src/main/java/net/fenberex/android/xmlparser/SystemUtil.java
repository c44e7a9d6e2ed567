/*
 * Holds one static helper that sets the status bar per API level and keeps no state between calls.
 */
package net.fenberex.android.xmlparser;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window helpers for the promotion screens.
 */
public class SystemUtil {

    /** Makes the status bar transparent so the splash content draws behind it. */
    public static void initSystemBar(Activity activity) {
        Window window = activity.getWindow();
        // On API 21 and up, content is laid out under a transparent status bar. On 19 and 20 only
        // the translucent flag is available. Below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= 21) {
            // The translucent flag is cleared because it would override the colour set through
            // setStatusBarColor.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor takes effect only with this flag.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
