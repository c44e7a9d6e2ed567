package com.drarilia.common.utils;

import android.content.Context;

import com.drarilia.common.util.LanguageUtils;

/**
 * Re-applies the language stored by LanguageUtils, e.g. after a configuration change reset it.
 */
public class LocaleUtils {
    public static void refreshLocale(Context context) {
        LanguageUtils.applyLanguage(context, LanguageUtils.getLanguage(context));
    }
}
