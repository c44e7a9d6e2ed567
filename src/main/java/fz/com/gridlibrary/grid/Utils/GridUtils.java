package fz.com.gridlibrary.grid.Utils;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.CCGUtils;

/**
 * Small helpers of the grid library: screen width and the media store row behind a picture uri.
 */
public class GridUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /** The gallery item behind a content (or file) uri, or null when the media store has no row. */
    public static MediaItem QueryPhoto(Context context, Uri uri) {
        return CCGUtils.QueryPhoto(context, uri);
    }
}
