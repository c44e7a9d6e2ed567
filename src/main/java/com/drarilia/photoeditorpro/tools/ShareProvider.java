package com.drarilia.photoeditorpro.tools;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.drarilia.common.app.AppContext;

import java.io.File;

/**
 * Content Uris for files the app shares. When the manifest declares this provider under
 * AUTHORITY the Uri is a content:// one; without it, a file:// Uri is returned.
 */
public class ShareProvider extends FileProvider {

    private static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static Uri getUriForFile(File file) {
        Context context = AppContext.getContext();
        try {
            return FileProvider.getUriForFile(context, getAuthority(context), file);
        } catch (RuntimeException e) {
            // No provider declared for this authority (or the file lies outside its paths).
            return Uri.fromFile(file);
        }
    }

    public static Uri getShareUri(File file) {
        return getUriForFile(file);
    }
}
