package picture.image.photo.gallery.folder.utils;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Settings of the gallery library: intent actions, fragment tags, folders, colours and the ad keys
 * the host app copies in at run time.
 */
public class AppConfig {

    /** Implicit actions; the album/grid pick ones get the "intent_detailIndex" appended. */
    public static final String ACTION_GALLERY = "picture.image.photo.gallery.folder.action.GALLERY";
    public static final String ACTION_GALLERY_PICK = "picture.image.photo.gallery.folder.action.GALLERY_PICK";
    public static final String ACTION_GALLERY_ALBUM_PICK = "picture.image.photo.gallery.folder.action.ALBUM_PICK";
    public static final String ACTION_GRID_PICK = "picture.image.photo.gallery.folder.action.GRID_PICK";
    public static final String ACTION_GALLERY_DETAIL = "picture.image.photo.gallery.folder.action.DETAIL";

    /** Intent extra: whether a grid pick needs at least two items. */
    public static final String ALBUM_PICK_LIMIT = "ALBUM_PICK_LIMIT";

    /** Fragment tags of the gallery pages. */
    public static final String TIME_ALL = "Time_all";
    public static final String TIME_PHOTO = "Time_photo";
    public static final String ALBUM_ALL = "Album_all";
    public static final String ALBUM_PHOTO = "Album_photo";

    /** External storage root; new albums are made directly under it. */
    public static final String EXTERNAL_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    /** The camera folder shown by the all-media time line. */
    public static final String DEFAULT_CAMERA_DIR = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").getAbsolutePath();
    /** Folder where the app saves its pictures (GridConfig.getPath()); the photo time line shows it by default. */
    public static final String DIRECTORY = DEFAULT_CAMERA_DIR;

    public static final Uri I_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri V_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    public static final boolean HAS_SCENE_TRANSITION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public static int PRIMARY_COLOR = Color.parseColor("#212121");
    public static int STATEBAR_COLOR = Color.parseColor("#1A1A1A");
    public static int RECYCLE_COLOR_BLACK = Color.parseColor("#000000");

    /** Set by the host app. */
    public static boolean IS_CAMERA = false;
    public static boolean USE_ADOMBE = false;

    public static String BANNER_AD_KEY = "";
    public static String BANNER_AD_HIGHT_KEY = "";
    public static String FULL_AD_KEY = "";
    public static String FULL_AD_HIGHT_KEY = "";
}
