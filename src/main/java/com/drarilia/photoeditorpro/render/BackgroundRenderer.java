/*
 * Paints a background into the incoming bitmap in place and returns the same optional. The
 * editor's TextState chooses the mode through its size field. A size of 1 floods the bitmap with
 * bgColor. A size of 3 decodes an image from the path in getText(), applies the configured opacity
 * and stretches the image to cover the whole bitmap. Any other value leaves the pixels untouched,
 * and an empty input is passed straight through.
 */
package com.drarilia.photoeditorpro.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;

import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.TextState;
import com.drarilia.photoeditorpro.tools.BitmapUtils;

public class BackgroundRenderer extends BaseSaver<Bitmap, Bitmap> {

    public BackgroundRenderer(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public Optional<Bitmap> apply(final Optional<Bitmap> input) {

        if (!input.isPresent()) {
            return input;
        }
        Bitmap output = input.get();
        TextState config = EditorHub.getInstance().getListenerHub();

        Canvas mCanvas = new Canvas(output);
        switch (config.size) {
            case 1: {
                mCanvas.drawColor(config.bgColor);
                break;
            }
            case 3: {
                int maxSize = 200;
                int parentW = output.getWidth();
                int parentH = output.getHeight();

                String blurred = config.getText();
                Bitmap tempBg = BitmapUtils.getBitmapPool().decodeScaled(1.f, blurred, 0, true, maxSize, maxSize);

                tempBg = BitmapUtils.applyOpacity(tempBg, config.opacity);
                Matrix canvasMatrix = new Matrix();
                // If the decoded image is null, no background is drawn and the input comes back
                // unchanged.
                if (tempBg == null) {
                    return input;
                } else {
                    int iw = tempBg.getWidth();
                    int ih = tempBg.getHeight();
                    float fitX = (float) parentW / (float) iw;
                    float fitY = (float) parentH / (float) ih;
                    // Taking the larger ratio makes the image cover the bitmap, so the overflowing
                    // axis is cropped. For a 1000 by 500 bitmap and a 200 by 150 image, fitX is 5
                    // and fitY is about 3.33, so fit is 5 and the image becomes 1000 by 750.
                    float fit = fitX > fitY ? fitX : fitY;
                    int cx = parentW / 2;
                    int cy = parentH / 2;

                    float ox = cx - iw / 2;
                    float oy = cy - ih / 2;

                    // The translate centres the unscaled image first, and the scale then pivots on
                    // the bitmap centre, so the image stays centred. In the example above, ox is
                    // 400 and oy is 175.
                    canvasMatrix.postTranslate(ox, oy);

                    canvasMatrix.postScale(fit, fit, cx, cy);
                }

                Paint temp = new Paint();
                temp.setAntiAlias(true);
                temp.setFilterBitmap(true);
                temp.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
                mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                mCanvas.drawBitmap(tempBg, canvasMatrix, temp);
                BitmapUtils.recycle(tempBg);

                break;
            }
        }
        return input;
    }
}
