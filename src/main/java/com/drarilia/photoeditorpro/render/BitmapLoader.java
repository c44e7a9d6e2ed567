/*
 * Allocates the blank ARGB_8888 bitmap that later drawing fills, sized from targetSize and the
 * editor's aspect ratio. With exactly one item and a canvas scale of -1, the size and the ratio
 * come from the image bounds at the given path. Otherwise the path is not read at all. Sizes of
 * 4096 or more are halved. An allocation that runs out of memory is retried once at half size, and
 * a second failure gives an empty result.
 */
package com.drarilia.photoeditorpro.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.tools.BitmapUtils;

import java.util.List;

/**
 * 根据图片尺寸和布局比例创建目标位图
 */
public class BitmapLoader extends BaseSaver<String, Bitmap> {

    private int targetSize;

    public BitmapLoader(Context context, Handler handler, int targetSize) {
        super(context, handler);
        this.targetSize = targetSize;

    }

    @Override
    public Optional<Bitmap> apply(final Optional<String> input) {
        if (!input.isPresent()) {
            // An empty input keeps its error code on the empty result.
            return Optional.<Bitmap>ofNullable(null).withErrorCode(input.getErrorCode());
        }
        Bitmap res;
        String path = input.get();
        List<CellRef> elements = EditorHub.getInstance().getItems();
        float scale = EditorHub.getInstance().getCanvasEditor().scale;

        int bias = 1;

        int w;
        int h;
        if (elements.size() == 1 && scale == -1f) {
            BitmapFactory.Options options = BitmapUtils.readBounds(path);
            w = options.outWidth;
            h = options.outHeight;

            CellRef element = elements.get(0);

            if (w > 0 && h > 0) {
                // Orientations not divisible by 180 swap the image sides. A 3000 by 4000 file with
                // orientation 90 gives a scale of 4000/3000, about 1.333.
                if ((element.orientation % 180) != 0) {
                    scale = (float) h / w;
                } else {
                    scale = (float) w / h;
                }
                if (targetSize == 720) {
                    w /= 2;
                    h /= 2;
                }

            } else {
                // Unreadable bounds give an empty result with no error code.
                return Optional.ofNullable(null);
            }
        } else {
            w = targetSize;
            h = targetSize;
        }

        // scale is width over height. With targetSize 1080 and scale 0.75, w becomes 810 and h
        // stays 1080. With scale 1.5, h becomes 720 and w stays 1080.
        if (scale < 1) {
            w = (int) Math.ceil(h * scale);
        } else {
            h = (int) Math.ceil(w / scale);
        }

        if (w >= 4096 || h >= 4096) {
            w /= 2;
            h /= 2;
        }

        // bias goes 1, 2, 4. The first out-of-memory error halves both sides and retries. The
        // second raises bias to 4, and the loop then ends with a null result.
        while (true) {
            if (bias == 4) {
                BitmapUtils.recycle(null);
                res = null;
            } else {
                try {
                    res = BitmapUtils.getBitmapPool().createBitmap(w, h, Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    w /= 2;
                    h /= 2;
                    bias *= 2;
                    continue;
                }
            }
            break;
        }
        return Optional.ofNullable(res);
    }

}
