package com.drarilia.photoeditorpro.tools;

import android.app.Activity;
import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * Sharing of a saved photo from the camera's share panel.
 */
public class ImageTools {
    /** The share panel's second button sends straight to Instagram. */
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    public static void shareImage(Activity activity, int requestCode, Uri uri, String filePath) {
        ShareHelper.share(activity, requestCode, uri, getMimeType(filePath));
    }

    /**
     * @param packageName the app to send to; null means Instagram.
     */
    public static void shareImageTo(Activity activity, int requestCode, Uri uri, String filePath, String packageName) {
        ShareHelper.share(activity, requestCode, uri, getMimeType(filePath),
                packageName == null ? INSTAGRAM_PACKAGE : packageName);
    }

    private static String getMimeType(String filePath) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "image/*" : type;
    }
}
