/*
 * Draws the editor's image and text stickers onto the output bitmap, converting each from the
 * on-screen view size to the bitmap size. The list is walked from its end to its start, so the
 * first entry is drawn last and ends on top. Each sticker's copy() result is rescaled, so the list
 * entries' own fields are not written here. Everything is drawn onto a canvas over the input
 * bitmap, which is returned as given.
 */
package com.drarilia.photoeditorpro.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

import com.drarilia.common.app.AppContext;
import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.sticker.BaseSticker;
import com.drarilia.photoeditorpro.sticker.ImageSticker;
import com.drarilia.photoeditorpro.sticker.TextSticker;

import java.util.List;

/**
 * 贴纸
 */
public class OverlayRenderer extends BaseSaver<Bitmap, Bitmap> {

    public OverlayRenderer(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public Optional<Bitmap> apply(final Optional<Bitmap> input) {
        if (!input.isPresent()) {
            return input;
        }
        Bitmap result = input.get();

        Canvas mCanvas = new Canvas(result);
        int maskWidth = result.getWidth();
        int maskHeight = result.getHeight();

        List<BaseSticker> stickers = EditorHub.getInstance().getViewport().items;
        // A null sticker list means nothing to draw, so the bitmap is returned unchanged.
        if (stickers == null) {
            return input;
        }
        mCanvas.save();
        int l = stickers.size();
        BaseSticker sticker;
        for (int i = l - 1; i >= 0; i--) {
            sticker = stickers.get(i).copy();
            // Horizontal values use scaleX and vertical values use scaleY. For example, a
            // 1080-wide view drawn onto a 2160-wide bitmap gives 2. A zero view size gives
            // Infinity.
            float scaleX = (float) maskWidth / (float) sticker.viewWidth;
            float scaleY = (float) maskHeight / (float) sticker.viewHeight;
            if (sticker instanceof ImageSticker) {
                ImageSticker image = (ImageSticker) sticker;
                image.translateX *= scaleX;
                image.translateY *= scaleY;
                // The view size is replaced by the bitmap size, matching the translations just
                // rescaled.
                image.viewWidth = maskWidth;
                image.viewHeight = maskHeight;
                image.load(AppContext.getApplication().getApplicationContext());
                image.draw(mCanvas);
            } else if (sticker instanceof TextSticker) {
                TextSticker text = (TextSticker) sticker;
                // Text with a zero base width or height is skipped and not drawn.
                if (text.baseWidth == 0 || text.baseHeight == 0) {
                    continue;
                }
                // Text size, stroke, padding, alignment offset and horizontal offsets scale by
                // scaleX. Vertical offsets scale by scaleY. So the text's own proportions follow
                // the width ratio alone.
                text.textSize *= scaleX;
                text.setStrokeWidthFromRatio(text.strokeWidth, scaleX);
                text.textLeft *= scaleX;
                text.textTop *= scaleY;
                text.padding *= scaleX;
                text.shadowDx *= scaleX;
                text.shadowDy *= scaleY;
                text.alignOffset *= scaleX;
                text.translateX *= scaleX;
                text.translateY *= scaleY;
                text.viewWidth = maskWidth;
                text.viewHeight = maskHeight;
                // Layout is refreshed after all fields are rescaled and before the matrices are
                // adjusted below.
                text.refreshLayout();
                text.invalidateAll();

                // All three matrices are scaled by text.scale about the same pivot,
                // mappedPoints[16] and mappedPoints[17], before the rotation.
                text.matrix.postScale(text.scale, text.scale, text.mappedPoints[16], text.mappedPoints[17]);
                text.textMatrix.postScale(text.scale, text.scale, text.mappedPoints[16], text.mappedPoints[17]);
                text.bgMatrix.postScale(text.scale, text.scale, text.mappedPoints[16], text.mappedPoints[17]);
                text.rotate(text.rotation);
                float[] center = text.mapCenter();
                // The background and text matrices are shifted so the mapped centre lands on
                // centerPoint scaled into bitmap coordinates.
                text.bgMatrix.postTranslate(text.centerPoint[0] * scaleX - center[0], text.centerPoint[1] * scaleY - center[1]);
                text.textMatrix.postTranslate(text.centerPoint[0] * scaleX - center[0], text.centerPoint[1] * scaleY - center[1]);
                text.draw(mCanvas);
            }
        }
        mCanvas.restore();
        return input;
    }
}
