/*
 * Final stage of the render pipeline: it takes the rendered bitmap, writes it as a JPEG into the
 * save directory and wraps what StoragePaths.saveBitmap returns in an Optional.
 */
package com.drarilia.photoeditorpro.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.drarilia.common.util.Optional;
import com.drarilia.common.util.StoragePaths;
import com.drarilia.photoeditorpro.listener.EditorManager;

public class BitmapSaver extends BaseSaver {

    @Override
    public Object apply(Object o) {
        return saveBitmap((Optional<Bitmap>) o);
    }

    public BitmapSaver(Context context, Handler mHandler) {
        super(context, mHandler);
    }

    public Optional<String> saveBitmap(Optional<Bitmap> optional) {
        // An absent bitmap passes its error code on unchanged, so an earlier stage's failure
        // reaches the retry check in SaveTask.
        if (!optional.isPresent())
            return Optional.of(null).withErrorCode(optional.getErrorCode());

        Bitmap bitmap = optional.get();
        // The millisecond timestamp keeps file names distinct between saves.
        return Optional.of(StoragePaths.saveBitmap(bitmap, StoragePaths.getSaveDirectory(context),
                "SC_Time_" + System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG,
                EditorManager.getInstance().getDialogListener()));
    }
}
