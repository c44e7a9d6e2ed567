/*
 * Reports two device facts: formatted free space on the shared external storage, and whether one
 * specific package is installed.
 */
package com.drarilia.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

/**
 * Device facts for feedback mails.
 */
public class DeviceUtils {
    /** Free space on the shared storage, formatted ("1.2 GB"), or "" when unknown. */
    public static String getFreeCapacity(Activity activity) {
        // Any failure, such as unavailable storage, yields an empty string instead of an
        // exception.
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            return Formatter.formatFileSize(activity, stat.getAvailableBytes());
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isGmailInstalled(Context context) {
        // Looks the package up by name; NameNotFoundException means it is not installed.
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
