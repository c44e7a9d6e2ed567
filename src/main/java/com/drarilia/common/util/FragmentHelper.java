/*
 * Forwards an activity's fragment add and remove calls to FragmentUtils unchanged.
 */
package com.drarilia.common.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Adds and removes an activity's fragments by tag (see FragmentUtils).
 */
public class FragmentHelper {
    public static void addFragment(FragmentActivity activity, int containerId, Fragment fragment, String tag) {
        // Adds without replacing, so a fragment already in the container stays beneath the new
        // one.
        FragmentUtils.addFragment(activity, containerId, fragment, tag);
    }

    public static boolean removeFragment(FragmentActivity activity, String tag) {
        return FragmentUtils.removeFragment(activity, tag);
    }
}
