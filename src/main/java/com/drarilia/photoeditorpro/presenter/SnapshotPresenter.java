/*
 * Second stage of the doodle load chain: on an io thread it renders the cell's image at the size
 * the first stage gave the DoodleView, and this becomes the base bitmap DoodlePresenter draws on.
 */
package com.drarilia.photoeditorpro.presenter;

import android.graphics.Bitmap;
import android.os.Handler;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.doodle.DoodleView;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.tools.BitmapUtils;
import com.drarilia.photoeditorpro.transform.decorate.BaseViewFunction;

public class SnapshotPresenter extends BaseViewFunction {

    private CellRef photoItem;

    public SnapshotPresenter(Handler handler, CellRef photoItem) {
        super(handler);
        this.photoItem = photoItem;
    }

    public Scheduler scheduler() {
        return Schedulers.io();
    }

    @Override
    public Object apply(Object input) {
        return snapshot((Optional<DoodleView>) input);
    }

    public Optional<Bitmap> snapshot(Optional<DoodleView> input) {
        if (!input.isPresent()) {
            return Optional.of(null);
        }
        DoodleView doodleView = input.get();
        // The size comes from the layout params LayerCreatorPresenter set, not from a measured
        // size. The image is named by getDisplayName, which can differ from the originalPath the
        // first stage read bounds from.
        int width = doodleView.getLayoutParams().width;
        int height = doodleView.getLayoutParams().height;
        Bitmap bitmap = BitmapUtils.getInstance().renderScaled(-1.0F, photoItem.getDisplayName(), photoItem.orientation, true, width, height);
        return Optional.of(bitmap);
    }
}
