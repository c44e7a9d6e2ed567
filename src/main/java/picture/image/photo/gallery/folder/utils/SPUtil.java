/*
 * Reads and writes booleans, ints and lists of longs in the app's default SharedPreferences. Every
 * write goes through apply, which updates memory at once and writes to disk in the background.
 */
package picture.image.photo.gallery.folder.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers over the default shared preferences.
 */
public class SPUtil {

    private static SharedPreferences sp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void puInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * A list of longs stored as one comma separated string; missing key gives an empty list.
     */
    public static List<Long> getList(Context context, String key) {
        List<Long> list = new ArrayList<>();
        // A missing key reads as the empty string, which gives an empty list.
        String value = sp(context).getString(key, "");
        if (!TextUtils.isEmpty(value)) {
            // Each comma-separated piece is trimmed and parsed on its own. Example: "3, 7,x" gives
            // [3, 7], because a piece that is not a number is skipped.
            for (String s : value.split(",")) {
                try {
                    list.add(Long.parseLong(s.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return list;
    }

    public static void putList(Context context, String key, List<Long> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // A comma goes only between entries, so [3, 7] is stored as "3,7".
                if (i > 0) sb.append(',');
                sb.append(list.get(i));
            }
        }
        // A null or empty list stores "", which getList reads back as an empty list.
        sp(context).edit().putString(key, sb.toString()).apply();
    }
}
