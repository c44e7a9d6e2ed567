/*
 * Replays the editor's doodle strokes onto the output bitmap. Each stroke is scaled from the size
 * held in the PenState offsetX and offsetY fields to the bitmap size. Nothing is drawn when the
 * stroke list is null or empty.
 */
package com.drarilia.photoeditorpro.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;

import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.doodle.DoodleStroke;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.PenState;

import java.util.List;

public class StickerRenderer extends BaseSaver<Bitmap, Bitmap> {

    public StickerRenderer(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public Optional<Bitmap> apply(final Optional<Bitmap> input) {
        if (!input.isPresent()) {
            return input;
        }
        PenState doodleConfig = EditorHub.getInstance().getDecorations();
        List<DoodleStroke> effects = doodleConfig.strokes;
        if (effects != null && !effects.isEmpty()) {
            Bitmap result = input.get();
            int maskWidth = result.getWidth();
            int maskHeight = result.getHeight();
            // With offsetX 1080 and a 2160-wide bitmap, scaleX is 2. A zero offsetX or offsetY
            // gives Infinity.
            float scaleX = (float) maskWidth / (float) doodleConfig.offsetX;
            float scaleY = (float) maskHeight / (float) doodleConfig.offsetY;

            Canvas mCanvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG |
                    Paint.FILTER_BITMAP_FLAG |
                    Paint.DITHER_FLAG);
            paint.setAntiAlias(true);
            // All strokes are drawn into one offscreen layer, which is blended onto the photo at
            // the final restore.
            mCanvas.saveLayer(null, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                    | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            int l = effects.size();
            for (int i = 0; i < l; i++) {
                DoodleStroke graffitiEffect = effects.get(i);
                // Each stroke's brush matrix is concatenated inside its own save and restore, so
                // matrices never build up from one stroke to the next.
                mCanvas.save();
                mCanvas.concat(graffitiEffect.brush.matrix);
                graffitiEffect.drawScaled(mCanvas, scaleX, scaleY);
                mCanvas.restore();
            }
            mCanvas.restore();
        }
        return input;
    }
}
