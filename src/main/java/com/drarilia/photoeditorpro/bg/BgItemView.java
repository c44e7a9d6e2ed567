package com.drarilia.photoeditorpro.bg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drarilia.common.util.DisplayUtils;

/**
 * Swatch view: paints a white base, then the indicator paint as a rectangle covering the view.
 */
public class BgItemView extends View {
    private int color;
    private Paint paint = new Paint();

    public BgItemView(Context context) {
        super(context);
    }

    public BgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BgItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only updates the paint and does not invalidate, so the new colour shows on the next draw.
     */
    public void setIndicatorColor(int color) {
        this.color = color;
        if (color == Color.WHITE) {
            // White swatches get a grey outline so they stay visible on the white background
            paint.setColor(0xff8f8f8f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DisplayUtils.dpToPx(1.0F));
        } else {
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The white base goes first so the indicator paint is drawn on top of it.
        canvas.drawColor(Color.WHITE);
        float inset = paint.getStyle() == Paint.Style.STROKE ? paint.getStrokeWidth() / 2 : 0;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }
}
