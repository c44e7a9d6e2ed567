package com.drarilia.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.drarilia.common.app.AppContext;

import java.util.Locale;

/**
 * The app language chosen in the settings. It is stored in the preferences "language" and applied
 * to the Application's and the activity's resources; callers restart the screen afterwards.
 * A language is given by its name in that language, as the settings list shows it ("Español"), or
 * by a code: "en", "pt_BR", "zh-CN"; "" or "auto" follows the system.
 */
public class LanguageUtils {
    private static final String PREFS_NAME = "language";
    private static final String KEY_LANGUAGE = "lang";

    public static void setLanguage(Activity activity, String language) {
        Context app = activity.getApplicationContext();
        app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply();
        applyLanguage(app, language);
        applyLanguage(activity, language);
    }

    public static String getLanguage(Context context) {
        Context c = context != null ? context : AppContext.getContext();
        return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, "");
    }

    public static Locale toLocale(String language) {
        if (language == null || language.isEmpty() || "auto".equalsIgnoreCase(language)) {
            return Locale.getDefault();
        }
        for (Locale locale : Locale.getAvailableLocales()) {
            if (language.equalsIgnoreCase(locale.getDisplayLanguage(locale))) {
                return new Locale(locale.getLanguage());
            }
        }
        String[] parts = language.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    @SuppressWarnings("deprecation")
    public static void applyLanguage(Context context, String language) {
        Locale locale = toLocale(language);
        if (language == null || language.isEmpty() || "auto".equalsIgnoreCase(language)) {
            locale = Resources.getSystem().getConfiguration().locale;
            // Resources that already follow the system are left as they are.
            if (locale.equals(context.getResources().getConfiguration().locale)) {
                return;
            }
        }
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
