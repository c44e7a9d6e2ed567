/*
 * A round indicator dot: onDraw fills one circle centred in the view, grey by default, or the
 * main_selected resource color after setDotSelected(true). The radius is the value from setRadius
 * or, while that is -1, half the view's shorter side.
 */
package com.drarilia.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drarilia.common.R;

public class DotView extends View {

    private Paint paint = new Paint();
    private int selectedColor;
    private int radius = -1;

    public DotView(Context context) {
        super(context);
        initPaint(context);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);

    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    /**
     * Does not invalidate, so the new radius applies at the next draw; passing -1 restores the
     * automatic size.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    private void initPaint(Context context) {
        selectedColor = context.getResources().getColor(R.color.main_selected);

        paint.setColor(0xffd8d8d8);
        paint.setAntiAlias(true);
    }

    public void setDotSelected(boolean isSelected) {
        if (isSelected) {
            paint.setColor(selectedColor);
        } else {
            paint.setColor(0xffd8d8d8);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int width = getWidth();
        int height = getHeight();

        int radius = this.radius;
        // For example, a 20x30 view gets radius 10, so the dot touches its left and right edges.
        if (radius == -1) {
            int min = Math.min(width, height);
            radius = min / 2;
        }

        canvas.drawCircle(width / 2, height / 2, radius, paint);
    }
}
