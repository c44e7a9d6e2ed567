package com.drarilia.common.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.HashMap;

/**
 * Event logging (through EventTracker) plus the fragment helpers of FragmentUtils, which the
 * editor screens call under this name.
 */
public class Analytics {
    public static void logEvent(String category, String action) {
        EventTracker.logEvent(category, action);
    }

    public static void logEventWithParams(String category, String action, HashMap<String, String> params) {
        EventTracker.logEvent(category, action, params);
    }

    /** Closes (removes) the fragment shown under the tag, e.g. a finished progress dialog. */
    public static boolean logEvent(FragmentActivity activity, String tag) {
        return FragmentUtils.removeFragment(activity, tag);
    }

    public static Fragment findFragment(FragmentActivity activity, String tag) {
        return FragmentUtils.findFragment(activity, tag);
    }

    public static Fragment findFragment(FragmentManager manager, String tag) {
        return FragmentUtils.findFragment(manager, tag);
    }

    public static Fragment findDialog(FragmentActivity activity, String tag) {
        return FragmentUtils.findFragment(activity, tag);
    }

    public static boolean isFragmentAdded(FragmentActivity activity, String tag) {
        return FragmentUtils.isFragmentAdded(activity, tag);
    }

    /** Shows the fragment in the container in place of the one there: the editor's bars and panels hold one each. */
    public static void addFragment(FragmentActivity activity, int containerId, Fragment fragment, String tag) {
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
    }

    public static void addFragment(FragmentManager manager, int containerId, Fragment fragment, String tag) {
        FragmentUtils.addFragment(manager, containerId, fragment, tag);
    }

    public static void showDialog(FragmentManager manager, int containerId, Fragment fragment, String tag) {
        FragmentUtils.showFragment(manager, containerId, fragment, tag);
    }

    public static boolean removeFragment(FragmentActivity activity, String tag) {
        return FragmentUtils.removeFragment(activity, tag);
    }
}
