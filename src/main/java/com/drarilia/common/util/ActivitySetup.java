package com.drarilia.common.util;

import android.app.Activity;

import com.drarilia.common.utils.LocaleUtils;

/**
 * Common setup of every screen at creation: the chosen app language is applied to it.
 */
public class ActivitySetup {
    public static void apply(Activity activity) {
        LocaleUtils.refreshLocale(activity);
    }
}
