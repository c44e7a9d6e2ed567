/*
 * An image view that can recolor its drawn image. When color is non-zero, onDraw renders the image
 * into an offscreen layer and fills that layer with the color using SRC_IN, so the color replaces
 * the image's pixels while keeping their alpha. A color of 0 (fully transparent) means no tint,
 * and the image is drawn plainly.
 */
package com.drarilia.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;

public class ColorfulImageView extends android.support.v7.widget.AppCompatImageView {

    private int color;

    private Paint mPaint;

    public ColorfulImageView(Context context) {
        super(context);
        init();
    }

    public ColorfulImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorfulImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_HARDWARE, null);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // SRC_IN keeps the paint color only where the layer already has pixels, so transparent
        // parts of the image stay transparent.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mPaint.setColor(0x00000000);
    }

    /**
     * Only stores the color, which shows on the next redraw; setColorAndRefresh invalidates at
     * once.
     */
    public void setColor(int color) {
        this.color = color;
        mPaint.setColor(color);
    }

    public void setColorAndRefresh(int color) {
        setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (color == 0x00000000) {
            super.onDraw(canvas);
        } else {
            // The separate layer limits SRC_IN to the image just drawn; drawing straight onto the
            // canvas would also color whatever lies beneath the view.
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            super.onDraw(canvas);
            canvas.drawPaint(mPaint);
            canvas.restoreToCount(count);
        }

    }
}
