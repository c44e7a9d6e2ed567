/*
 * First stage of the doodle load chain: on the main thread it sizes a DoodleView to the photo's
 * aspect ratio within the given width and height, centers it with margins and adds it to the
 * container with tag "dd". Only the image bounds are read, from the cell's originalPath.
 */
package com.drarilia.photoeditorpro.presenter;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.doodle.DoodleView;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.tools.BitmapUtils;
import com.drarilia.photoeditorpro.transform.decorate.BaseViewFunction;

public class LayerCreatorPresenter extends BaseViewFunction {

    private CellRef photoItem;
    private int width;
    private int height;

    public LayerCreatorPresenter(Handler handler, CellRef photoItem, int width, int height) {
        super(handler);
        this.photoItem = photoItem;
        this.width = width;
        this.height = height;
    }

    public Scheduler scheduler() {
        // Main thread, because createLayer adds a view to the container.
        return AndroidSchedulers.mainThread();
    }

    @Override
    public Object apply(Object input) {
        return createLayer((Optional<ViewGroup>) input);
    }

    public Optional<DoodleView> createLayer(Optional<ViewGroup> input) {
        if (!input.isPresent()) {
            return Optional.of(null);
        }
        DoodleView doodleView;
        RelativeLayout.LayoutParams layoutParams;

        ViewGroup container = input.get();
        BitmapFactory.Options options = BitmapUtils.readBounds(photoItem.getOriginalPath());
        int w_image = options.outWidth;
        int h_image = options.outHeight;
        if (w_image <= 0 || h_image <= 0) {
            return Optional.of(null);
        }

        int endW, endH;
        float ratio;
        // An orientation that is an odd multiple of 90 swaps the axes, so a 2000x3000 file at 90
        // is treated as 3000 wide.
        if (photoItem.orientation % 180 != 0) {
            ratio = h_image / (float) w_image;
        } else {
            ratio = w_image / (float) h_image;
        }


        // Example: a 2000x3000 image has ratio 0.667, and in a 1080x1000 box (ratio 1.08) it is
        // the narrower, so height stays 1000 and width is ceil(666.67)=667; the margins below then
        // give 206 on the left and 0 on top.
        if (ratio < width / (float) height) {
            endH = height;
            endW = (int) Math.ceil(endH * ratio);
        } else {
            endW = width;
            endH = (int) Math.ceil(endW / ratio);
        }

        doodleView = new DoodleView(container.getContext(), endW, endH);
        layoutParams = new RelativeLayout.LayoutParams(endW, endH);
        layoutParams.setMargins((width - endW) / 2, (height - endH) / 2, 0, 0);
        doodleView.setLayoutParams(layoutParams);
        doodleView.setTag("dd");
        container.addView(doodleView);

        return Optional.of(doodleView);
    }
}
