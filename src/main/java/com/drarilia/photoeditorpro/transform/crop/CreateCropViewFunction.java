/*
 * Builds the crop view inside the editor container as one step of an Rx chain. Given the
 * container, it adds a CropImageView of the configured size, tagged "civ" so that later steps can
 * find it, and returns that view. An empty input gives an empty result.
 */
package com.drarilia.photoeditorpro.transform.crop;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.crop.CropImageView;
import com.drarilia.photoeditorpro.transform.decorate.BaseViewFunction;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CreateCropViewFunction extends BaseViewFunction<ViewGroup, CropImageView> {

    private int width, height;

    public CreateCropViewFunction(Handler handler, int width, int height) {
        super(handler);
        this.width = width;
        this.height = height;
    }


    public Scheduler subscribeScheduler() {
        // This step runs on the main thread because it creates a view and adds it to the
        // container.
        return AndroidSchedulers.mainThread();
    }

    public Optional<CropImageView> createCropView(Optional<ViewGroup> containerOptional) {
        if (!containerOptional.isPresent()) {
            return Optional.ofNullable(null);
        }
        ViewGroup container = containerOptional.get();
        CropImageView cropView = new CropImageView(container.getContext());

        int w = width;
        int h = height;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        // Both margins work out to 0, so the view sits at the top-left corner of the container.
        params.setMargins((w - w) / 2, (h - h) / 2, 0, 0);
        cropView.setLayoutParams(params);
        cropView.setTag("civ");
        container.addView(cropView);
        return Optional.ofNullable(cropView);
    }

    @Override
    public Optional<CropImageView> apply(Optional<ViewGroup> objects) {
        return createCropView(objects);
    }
}
