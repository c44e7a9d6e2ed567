package com.drarilia.common.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Small shared helpers: showing a tool fragment and logging a screen's action.
 */
public class CommonUtils {
    public static void showFragment(FragmentManager manager, int containerId, Fragment fragment, String tag) {
        FragmentUtils.showFragment(manager, containerId, fragment, tag);
    }

    public static void trackEvent(Activity activity, String action) {
        EventTracker.logEvent(activity != null ? activity.getClass().getSimpleName() : "App", action);
    }
}
