package com.drarilia.photoeditorpro.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions: hasPermission(s) checks and, when something is missing, asks for it with
 * REQUEST_CODE; the activity's onRequestPermissionsResult then passes the answer to isGranted.
 */
public class PermissionUtils {
    public static final int REQUEST_CODE = 0x50;
    public static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    public static final String[] GALLERY_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean hasPermission(Activity activity, String permission) {
        return hasPermissions(activity, new String[]{permission});
    }

    public static boolean hasPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return false;
            }
        }
        return true;
    }

    /** False only when our request came back with a refusal (or was cancelled). */
    public static boolean isGranted(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return true;
        }
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
