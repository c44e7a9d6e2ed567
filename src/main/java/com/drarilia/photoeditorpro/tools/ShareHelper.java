package com.drarilia.photoeditorpro.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Sends one picture to another app through the system share sheet.
 */
public class ShareHelper {

    /**
     * @param requestCode -1 starts the share sheet without expecting a result.
     * @param packageName target app, or null to let the user choose.
     */
    public static void share(Activity activity, int requestCode, Uri uri, String mimeType, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType == null ? "image/*" : mimeType);
        // A file leaves the app as a content Uri of its provider, which the grant below lets the other app read.
        intent.putExtra(Intent.EXTRA_STREAM, "file".equals(uri.getScheme()) ? ShareProvider.getUriForFile(new File(uri.getPath())) : uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent launch;
        if (packageName != null) {
            intent.setPackage(packageName);
            launch = intent;
        } else {
            launch = Intent.createChooser(intent, null);
        }
        try {
            if (requestCode == -1) {
                activity.startActivity(launch);
            } else {
                activity.startActivityForResult(launch, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (packageName != null) {
                share(activity, requestCode, uri, mimeType, null);
            }
        }
    }

    public static void share(Activity activity, int requestCode, Uri uri, String mimeType) {
        share(activity, requestCode, uri, mimeType, null);
    }
}
