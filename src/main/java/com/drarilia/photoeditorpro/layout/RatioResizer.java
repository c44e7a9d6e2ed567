/*
 * Fits the group into a fixed area at a target aspect ratio, then insets and centres it, running
 * on the main thread. The area and ratio come from the constructor. A ratio of -1 with a single
 * cell is replaced by that image's aspect, read from its decoded bounds. applyRatioLayout picks
 * the largest size of that ratio that fits the area, and applyMargins trims a small border from it
 * and sets centring margins.
 */
package com.drarilia.photoeditorpro.layout;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.LayoutInfo;
import com.drarilia.photoeditorpro.tools.BitmapUtils;
import com.drarilia.photoeditorpro.transform.decorate.BaseViewFunction;

import java.util.List;

public class RatioResizer extends BaseViewFunction {

    /**
     * Pixel size of the area the group is fitted into; also used to centre it.
     */
    private int groupWidth;

    private int groupHeight;

    private float ratio;

    public RatioResizer(Handler handler, int groupWidth, int groupHeight, float groupRatio) {
        super(handler);
        this.groupWidth = groupWidth;
        this.groupHeight = groupHeight;
        this.ratio = groupRatio;
    }

    @Override
    public Object apply(Object viewOpt) {
        return applyRatioLayout((Optional) viewOpt);
    }

    @Override
    public Scheduler getScheduler() {
        return AndroidSchedulers.mainThread();
    }

    public Optional<ViewGroup> applyRatioLayout(Optional<ViewGroup> viewOpt) {
        if (!viewOpt.isPresent()) return Optional.ofNullable(null);

        ViewGroup group = viewOpt.get();
        List<CellRef> cells = EditorHub.getInstance().getItems();

        LayoutInfo layout = EditorHub.getInstance().getCanvasEditor();

        float ratio = this.ratio;
        if (cells.size() == 1 && ratio == -1) {
            CellRef cell = cells.get(0);

            BitmapFactory.Options bitmapOptions = BitmapUtils.decodeBounds(cell.getOriginalPath());

            int width = bitmapOptions.outWidth;
            int height = bitmapOptions.outHeight;

            // Zero or negative bounds mean the image could not be read, and the pass ends with an
            // empty Optional.
            if (width <= 0 || height <= 0) return Optional.ofNullable(null);

            // the image has been rotated
            if (cell.orientation % 180 != 0) {
                // A 90 or 270 degree orientation swaps the sides: a 4000x3000 image at 90 gives
                // 0.75.
                ratio = (float) height / width;
            } else {
                ratio = (float) width / height;
            }

        }



        int currentW=0, currentH=0;

        // A ratio narrower than the area fills the height, otherwise the width. For a 1080x1920
        // area and ratio 0.75, 0.75 is above 0.5625, so the size is 1080 by ceil(1080/0.75) =
        // 1440.
        if (ratio < (float) groupWidth/groupHeight) {
            currentH = groupHeight;
            currentW = (int) Math.ceil(currentH * ratio);
        } else {
            currentW = groupWidth;
            currentH = (int) Math.ceil(currentW / ratio);
        }

        applyMargins(currentW, currentH, group, cells, ratio, layout);

        return viewOpt;
    }


    private void applyMargins(int currentW, int currentH, ViewGroup group, List<CellRef> cells, float ratio, LayoutInfo layoutInfo) {

        float paddingX = 0;

        // paddingX ends up as the shorter side; it stays 0 only for a NaN ratio.
        if (ratio < 1) {
            paddingX = currentW;
        } else if (ratio > 1) {
            paddingX = currentH;
        } else if (ratio == 1) {
            paddingX = currentW;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) group.getLayoutParams();

        float padding = 0.655f;

        // The same inset, 0.655 percent of the shorter side, is taken on both axes: 1080 gives
        // round(7.07) = 7, leaving 1066x1426.
        int offsetX = Math.round(paddingX * padding / 100f);
        int offsetY = Math.round(paddingX * padding / 100f);

        currentW -= offsetX * 2;
        currentH -= offsetY * 2;

        if (params == null) {
            params = new RelativeLayout.LayoutParams(currentW, currentH);
        } else {
            params.width  = currentW;
            params.height = currentH;
        }

        // The margins centre the trimmed group in the area: (1080-1066)/2 = 7 and (1920-1426)/2 =
        // 247.
        params.setMargins((groupWidth-currentW) / 2, (groupHeight-currentH) / 2, 0, 0);

        group.setLayoutParams(params);
    }

}
