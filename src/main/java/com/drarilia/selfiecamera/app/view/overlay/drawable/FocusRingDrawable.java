/*
 * Draws the focus ring, the exposure slider, its knob and its label from a few fields. setCenter
 * moves everything to the touch point and updateSlider moves the knob and changes the label. Each
 * setter invalidates so the host redraws. setAlpha and setColorFilter apply to all four paints
 * together.
 */
package com.drarilia.selfiecamera.app.view.overlay.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.drarilia.selfiecamera.app.view.ViewCameraFocus;

/**
 * The tap-to-focus overlay of ViewCameraFocus: a ring of ViewCameraFocus.ringSize around the touch
 * point and, beside it, the exposure slider whose knob sits at the slider position (from ringSize/2 at
 * the top to -ringSize/2 - ringMargin at the bottom) with the exposure value shown next to it.
 */
public class FocusRingDrawable extends Drawable {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sliderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Screen density, used to turn the stroke widths, gaps and text size below from dp into
     * pixels.
     */
    private final float density;
    private int centerX;
    private int centerY;
    private int sliderPosition;
    private float sliderValue;
    private int alpha = 255;

    public FocusRingDrawable(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(1.5f * density);
        sliderPaint.setStyle(Paint.Style.STROKE);
        sliderPaint.setColor(0xCCFFFFFF);
        sliderPaint.setStrokeWidth(1f * density);
        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setColor(0xFFFFD54F);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11f * density);
    }

    public void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
        invalidateSelf();
    }

    /** position: knob offset above the ring centre in px; value: the exposure it stands for. */
    public void updateSlider(int position, float value) {
        sliderPosition = position;
        sliderValue = value;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float radius = ViewCameraFocus.ringSize / 2f;
        canvas.drawCircle(centerX, centerY, radius, ringPaint);
        // The slider runs 12 dp to the right of the ring. With ringSize 100 and density 2, the
        // ring radius is 50 and the slider sits 74 px right of the centre.
        float sliderX = centerX + radius + 12f * density;
        float top = centerY - radius;
        // The track extends ringMargin below the ring, so it is longer below the centre than
        // above.
        float bottom = centerY + radius + ViewCameraFocus.ringMargin;
        canvas.drawLine(sliderX, top, sliderX, bottom, sliderPaint);
        // Positive positions put the knob above the centre, because canvas y grows downward.
        float knobY = centerY - sliderPosition;
        canvas.drawCircle(sliderX, knobY, 5f * density, knobPaint);
        // No label is drawn at zero exposure.
        if (sliderValue != 0f) {
            // Locale.US keeps a dot as the decimal separator and %+ forces a sign, so 1 prints as
            // +1.0. The baseline is lowered by a third of the text size to centre the label on the
            // knob.
            canvas.drawText(String.format(java.util.Locale.US, "%+.1f", sliderValue),
                    sliderX + 8f * density, knobY + textPaint.getTextSize() / 3f, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        ringPaint.setAlpha(alpha);
        sliderPaint.setAlpha(alpha);
        knobPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        ringPaint.setColorFilter(colorFilter);
        sliderPaint.setColorFilter(colorFilter);
        knobPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
