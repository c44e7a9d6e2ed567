/*
 * Names the preference store "dpe" and defines three single-letter keys for softness, spacing and
 * opacity values. It also returns false from BasePrefs' isTransient hook.
 */
package com.drarilia.photoeditorpro.settings;

import com.drarilia.common.prefs.BasePrefs;

public class Settings extends BasePrefs {
    public static String KEY_SOFTNESS = "a";
    public static String KEY_SPACING = "b";
    public static String KEY_OPACITY = "c";

    @Override
    protected String getPrefsName() {
        return "dpe";
    }

    @Override
    protected boolean isTransient() {
        return false;
    }
}
