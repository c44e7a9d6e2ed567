package com.drarilia.photoeditorpro.tools;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.drarilia.common.app.AppContext;

import java.io.File;

/**
 * content:// Uris for files the app shares, from the FileProvider the manifest declares under
 * the authority "<package>.fileprovider".
 */
public class ShareProvider extends FileProvider {

    private static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static Uri getUriForFile(File file) {
        Context context = AppContext.getContext();
        return FileProvider.getUriForFile(context, getAuthority(context), file);
    }

    public static Uri getShareUri(File file) {
        return getUriForFile(file);
    }
}
