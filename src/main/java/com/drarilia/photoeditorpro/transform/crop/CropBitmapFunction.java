/*
 * Decodes the photo to crop, as the background step that runs after the crop view exists. It reads
 * the crop view's layout size and asks BitmapUtils for the image at settings.path with
 * settings.rotation, passing that size. An empty input or a null decode gives an empty result.
 */
package com.drarilia.photoeditorpro.transform.crop;

import android.graphics.Bitmap;
import android.os.Handler;

import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.crop.CropImageView;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.tools.BitmapUtils;
import com.drarilia.photoeditorpro.transform.decorate.BaseViewFunction;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class CropBitmapFunction extends BaseViewFunction<CropImageView, Bitmap> {

    private CellRef settings;

    public CropBitmapFunction(Handler handler, CellRef settings) {
        super(handler);
        this.settings = settings;
    }


    public Scheduler subscribeScheduler() {
        // Decoding a file is I/O work, so this step runs on the io scheduler, off the main thread.
        return Schedulers.io();
    }

    public Optional<Bitmap> cropBitmap(Optional<CropImageView> animationViewOptional) {
        if (!animationViewOptional.isPresent()) {
            return Optional.ofNullable(null);
        }
        CropImageView cropView = animationViewOptional.get();
        // These are the width and height that CreateCropViewFunction gave the view.
        int deviceWidth = cropView.getLayoutParams().width;
        int deviceHeight = cropView.getLayoutParams().height;
        Bitmap bitmap = BitmapUtils.getInstance().decodeBitmap(-1, settings.path, settings.rotation, false, deviceWidth, deviceHeight);
        return Optional.ofNullable(bitmap);
    }

    @Override
    public Optional<Bitmap> apply(Optional<CropImageView> objects) {
        return cropBitmap(objects);
    }
}
