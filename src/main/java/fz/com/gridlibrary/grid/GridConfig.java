/*
 * Shared constants for the grid screens: request and result codes, intent extra and preference key
 * names, ad unit id strings, and the camera photo folder path.
 */
package fz.com.gridlibrary.grid;

import android.os.Environment;

import java.io.File;

public class GridConfig {
    public static final String MIME_TYPE_IMAGE = "image/*";
    public static final String EXTRA_MULTI_MAX_PICK = "max_pick";
    /**
     * Result codes 1 to 6 and the two permission request codes are all distinct, so each request
     * can be identified by its code.
     */
    public static final int RESULT_CAPTURE_IMAGE = 1;
    public static final int RESULT_OPEN_GALLERY = 2;
    public static final int RESULT_EDIT_PIC = 3;
    public static final int RESULT_PICK_MULTI_IMAGE = 4;
    public static final int RESULT_EDIT_GRID = 5;
    public static final int RESULT_PICK_CHANGE = 6;
    public static final int REQUEST_PERMISSION_STORAGE = 0x65;
    public static final int REQUEST_PERMISSION_CAMERA = 0x66;
    public static final String MY_APP_IMAGE_DESCRIPTION = "Made by examplesoft.";
    public static final String KEY_INFO_LAYOUT_TITLE = "title";
    public static final String KEY_INFO_LAYOUT_SUMMERY = "summery";
    public static final String KEY_SROTAGE_PATH = "pref_camera_storage_key";
    public static final String KEY_BANNER_AD_ID = "banner_ad_id";
    public static final String KEY_BANNER_AD_ID_HIGH = "banner_ad_id_high";

    /**
     * These four are not final, so code can replace them at runtime.
     */
    public static String AD_BANNER_KEY_LOW = "ca-app-pub-4/9";
    public static String AD_BANNER_KEY_HIGH = "ca-app-pub-4/9";
    public static String AD_FULL_KEY_HIGH = "ca-app-pub-4/9";
    public static String AD_FULL_KEY_LOW = "ca-app-pub-4/9";

    /**
     * Photo storage path
     */
    public static String getPath() {
        // Returns the public DCIM folder with /Camera appended; it does not create the folder.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        file = new File(file.toString() + "/Camera");
        return file.toString();
    }

}
