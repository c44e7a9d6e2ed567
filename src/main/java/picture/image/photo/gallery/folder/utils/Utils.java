/*
 * Holds small shared helpers: a cached application context that showToast falls back on,
 * converting a selection map to a list, a delete confirmation that hands work to an ISelector,
 * status bar and version checks, EXIF location reading, toasts and dp conversion. initialize must
 * run before showToast can show anything when it is given a null context.
 */
package picture.image.photo.gallery.folder.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;

import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.ctrls.ISelector;
import picture.image.photo.gallery.folder.models.MediaItem;

/**
 * General helpers of the gallery library.
 */
public class Utils {

    /**
     * Set only by initialize. It stays null until then.
     */
    private static Context sAppContext;

    /** Keeps the application context for later helpers. */
    public static void initialize(Context context) {
        // The application context is kept instead of the given one, so no activity is held by this
        // static field.
        if (context != null) sAppContext = context.getApplicationContext();
    }

    public static ArrayList<MediaItem> MediaMapToList(ArrayMap<Integer, MediaItem> map) {
        ArrayList<MediaItem> list = new ArrayList<>();
        if (map != null) {
            // Values come out in the map's index order. ArrayMap keeps entries sorted by key hash,
            // and an Integer's hash is its value, so this is ascending key order.
            for (int i = 0; i < map.size(); i++) {
                list.add(map.valueAt(i));
            }
        }
        return list;
    }

    /**
     * Asks before deleting the selected items; on OK the selector deletes them.
     */
    public static void ShowDeleteDialog(Activity activity, final ISelector selector) {
        if (activity == null || selector == null) return;
        // The count is read once, when the dialog is built, and serves both to pick the plural
        // form and to fill its placeholder.
        int count = selector.getSelectedCount();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.delete)
                .setMessage(activity.getResources().getQuantityString(R.plurals.delete_selection, count, count))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion happens only on OK. Cancel has no listener and only closes the
                        // dialog.
                        selector.actionDeleteSelected();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Asks for dark status bar icons over a light status bar. Returns 3 when the system (API 23+)
     * took the request, 0 otherwise.
     */
    public static int StatusBarLightMode(Activity activity, boolean dark) {
        if (activity == null) return 0;
        // Below API 23 nothing changes and 0 is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                // Only the light-status-bar bit is set or cleared, so the other system UI flags on
                // the decor view are kept.
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
            return 3;
        }
        return 0;
    }

    public static void clearImageMemoryCache(Context context) {
        try {
            // Any failure is swallowed, so clearing the memory cache never breaks the caller.
            Glide.get(context).clearMemory();
        } catch (Exception ignored) {
        }
    }

    public static String ensureNotNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Latitude and longitude from the photo's EXIF data; {0, 0} when it has none.
     */
    public static double[] getlocation(String path) {
        double[] location = new double[]{0, 0};
        if (path == null) return location;
        try {
            ExifInterface exif = new ExifInterface(path);
            float[] latLong = new float[2];
            // getLatLong returns false when the latitude and longitude tags are absent, which
            // leaves {0, 0}. An unreadable file ends the same way through the IOException catch,
            // so a real position of exactly 0, 0 cannot be told apart.
            if (exif.getLatLong(latLong)) {
                location[0] = latLong[0];
                location[1] = latLong[1];
            }
        } catch (IOException ignored) {
        }
        return location;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Lollipop or later: the status bar can be drawn behind by a view of our own. */
    public static boolean isLoppli() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void showToast(Context context, String msg) {
        // A null context falls back to the one saved by initialize. Without either, no toast is
        // shown.
        if (context == null) context = sAppContext;
        if (context == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** A toast near the top of the given view. */
    public static void showTopToast(View anchor, int resId) {
        if (anchor == null) return;
        Toast toast = Toast.makeText(anchor.getContext(), resId, Toast.LENGTH_SHORT);
        int[] pos = new int[2];
        anchor.getLocationOnScreen(pos);
        // The vertical offset is the anchor's top edge on screen, so the toast appears at the
        // anchor's height instead of at the very top.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, pos[1]);
        toast.show();
    }

    public static int dp2px(Resources res, int dp) {
        // Example: 16 dp at a density of 2.0 gives 32 px. The cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }
}
