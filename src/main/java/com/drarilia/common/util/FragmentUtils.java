package com.drarilia.common.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Finds, adds, shows and removes support fragments by tag. Transactions are committed allowing
 * state loss, so a call made after onSaveInstanceState does not throw.
 */
public class FragmentUtils {
    public static Fragment findFragment(FragmentActivity activity, String tag) {
        if (activity == null) return null;
        return findFragment(activity.getSupportFragmentManager(), tag);
    }

    public static Fragment findFragment(FragmentManager manager, String tag) {
        if (manager == null) return null;
        return manager.findFragmentByTag(tag);
    }

    public static boolean hasFragment(FragmentActivity activity, String tag) {
        return findFragment(activity, tag) != null;
    }

    public static boolean isFragmentAdded(FragmentActivity activity, String tag) {
        Fragment fragment = findFragment(activity, tag);
        return fragment != null && fragment.isAdded();
    }

    public static void addFragment(FragmentActivity activity, int containerId, Fragment fragment, String tag) {
        addFragment(activity.getSupportFragmentManager(), containerId, fragment, tag);
    }

    public static void addFragment(FragmentManager manager, int containerId, Fragment fragment, String tag) {
        manager.beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
    }

    /** Shows the fragment already held under the tag, or adds the given one. */
    public static void showFragment(FragmentManager manager, int containerId, Fragment fragment, String tag) {
        Fragment existing = manager.findFragmentByTag(tag);
        if (existing != null) {
            manager.beginTransaction().show(existing).commitAllowingStateLoss();
        } else {
            addFragment(manager, containerId, fragment, tag);
        }
    }

    /** Returns whether a fragment with the tag was there to remove. */
    public static boolean removeFragment(FragmentActivity activity, String tag) {
        if (activity == null) return false;
        return removeFragment(activity.getSupportFragmentManager(), tag);
    }

    public static boolean removeFragment(FragmentManager manager, String tag) {
        if (manager == null) return false;
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) return false;
        manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        return true;
    }
}
