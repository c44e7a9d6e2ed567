/*
 * A horizontal color picker: a rounded bar filled with an evenly spaced linear gradient of the
 * given colors, with a white, shadowed, circular thumb that the user drags along it. onSizeChanged
 * derives all geometry (radius, bar bounds, thumb start) from the view size, so setInitOffset must
 * be called before the first layout, and setColors before the first draw. Touch events clamp the
 * thumb to the bar and invalidate. Once the first touch switches drawState, every later onDraw
 * interpolates the color under the thumb and reports it, with the thumb's 0..1 position, to the
 * listener.
 */
package com.drarilia.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.drarilia.common.util.DisplayUtils;

public class ColorBar extends View {

    private int barHeight = 30;
    private int barWidth;
    private int barLeft;
    private int barTop;

    /**
     * After layout this is half the view height less padding. It serves as the thumb radius and as
     * the inset at each bar end, so the thumb centre can reach both ends of the bar without
     * leaving the view.
     */
    private int radius = barHeight;
    private int thumbCenter = radius;

    private int padding;

    private int shadowRadius;

    private int currentColor;

    /**
     * Fraction 0..1 of the bar where the thumb starts; it is read only in onSizeChanged.
     */
    private float initOffset;

    private int[] colors;

    Paint thumbPaint = new Paint();

    ColorChangeListener colorChangeListener;

    public ColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A software layer is used because the thumb's shadow layer on a non-text shape is not
        // rendered under hardware acceleration on older Android releases.
        ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, null);

        drawState = DRAW_BAR;

        padding = DisplayUtils.dpToPx(2);

        shadowRadius = DisplayUtils.dpToPx(1);

        invalidate();
    }

    /**
     * Halves the given height into barHeight and radius; onSizeChanged later overwrites both from
     * the real view height.
     */
    public void setHeight(int height) {
        barHeight = height / 2;
        radius = barHeight;
    }

    public void setInitOffset(float initOffset) {
        this.initOffset = initOffset;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // With w=300, h=60 and padding 4, this gives radius 26, barHeight 26, barWidth 248,
        // barLeft 28 and barTop 13. The bar is centred vertically, and the thumb centre travels
        // from 26 to 274.
        radius = (h - padding * 2) / 2;
        barHeight = radius;
        barWidth = w - radius * 2;
        barLeft = radius + padding / 2;
        barTop = radius - barHeight / 2;

        // With the sizes above, an initOffset of 0.5 puts the thumb at 248*0.5+26 = 150.
        thumbCenter = (int) (barWidth * initOffset + radius);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnColorChangerListener(ColorChangeListener colorChangeListener) {
        this.colorChangeListener = colorChangeListener;
    }

    /**
     * Builds a fresh Paint and gradient on each draw, so changes to colors or size show on the
     * next redraw. The gradient runs along the bar's vertical middle with evenly spaced stops
     * (null positions), and CLAMP keeps the end colors beyond the ends.
     */
    private void drawBar(Canvas canvas) {
        Paint paint = new Paint();
        // Rounds the rectangle's corners with a corner radius of barHeight/1.6.
        CornerPathEffect cornerPathEffect = new CornerPathEffect(barHeight / 1.6f);

        LinearGradient linearGradient = new LinearGradient(barLeft, barTop + barHeight / 2, barLeft + barWidth, barTop + barHeight / 2, colors, null, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);

        paint.setPathEffect(cornerPathEffect);
        paint.setAntiAlias(true);

        Path p = new Path();
        p.moveTo(barLeft, barTop);
        p.lineTo(barLeft + barWidth, barTop);
        p.lineTo(barLeft + barWidth, barTop + barHeight);
        p.lineTo(barLeft, barTop + barHeight);
        p.close();

        canvas.drawPath(p, paint);


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Raw x is clamped to [radius, barWidth + radius], the same range that the
                // reported fraction maps to 0..1.
                thumbCenter = (int) event.getX();
                if (thumbCenter <= radius) {
                    thumbCenter = radius;
                }
                if (thumbCenter >= barWidth + radius) {
                    thumbCenter = barWidth + radius;
                }

                // From the first press on, onDraw stays in DRAW_THUMB and computes and reports the
                // color on every redraw.
                drawState = DRAW_THUMB;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                thumbCenter = (int) event.getX();
                if (thumbCenter <= radius) {
                    thumbCenter = radius;
                }
                if (thumbCenter >= barWidth + radius) {
                    thumbCenter = barWidth + radius;
                }

                break;
            }
        }
        // The whole view is redrawn so the previous thumb position is cleared. Returning true keeps the MOVE events coming.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In DRAW_BAR, before any touch, no color is computed and the listener is not told about
        // the initial offset.
        switch (drawState) {
            case DRAW_BAR:
                drawBar(canvas);
                drawThumb(canvas);
                break;
            case DRAW_THUMB: {
                drawBar(canvas);
                currentColor = getCurrentColor();
                drawThumb(canvas);
                if (colorChangeListener != null) {
                    // The fraction is the thumb's distance from the bar start over barWidth, e.g.
                    // (150-26)/248 = 0.5.
                    colorChangeListener.onColorChanged(currentColor, (float) (thumbCenter - radius) / (float) (barWidth));
                }
                break;
            }
            default:
                break;
        }

        super.onDraw(canvas);

    }

    /**
     * Splits barWidth into colors.length-1 equal integer segments, finds the segment that holds
     * the thumb, and blends that segment's two end colors channel by channel. Example: barWidth
     * 248 and 3 colors give 124-px segments, so dx 186 falls in segment 1 at offset 62, halfway
     * from colors[1] to colors[2].
     */
    private int getCurrentColor() {
        int oneColorInterval = barWidth / (colors.length - 1);
        int dx = thumbCenter - radius;
        int startIndex = dx / oneColorInterval;
        int startToThumb = dx % oneColorInterval;

        // Reached when the thumb is at the far end (dx equal to barWidth) or in pixels left over
        // by the integer division; the last color is returned.
        if (startIndex >= colors.length - 1) {
            return colors[colors.length - 1];
        } else {
            int start = colors[startIndex];
            int end = colors[startIndex + 1];
            int alphaStart = Color.alpha(start);
            int redStart = Color.red(start);
            int greenStart = Color.green(start);
            int blueStart = Color.blue(start);

            int alphaEnd = Color.alpha(end);
            int redEnd = Color.red(end);
            int greenEnd = Color.green(end);
            int blueEnd = Color.blue(end);

            int alphaCurrent = interpolate(alphaStart, alphaEnd, oneColorInterval, startToThumb);
            int redCurrent = interpolate(redStart, redEnd, oneColorInterval, startToThumb);
            int greenCurrent = interpolate(greenStart, greenEnd, oneColorInterval, startToThumb);
            int blueCurrent = interpolate(blueStart, blueEnd, oneColorInterval, startToThumb);
            return Color.argb(alphaCurrent, redCurrent, greenCurrent, blueCurrent);
        }
    }

    private int getCurrentThumbOffset() {

        int numColor = colors.length;
        int width = barWidth / (colors.length - 1);

        for (int i = 0; i < numColor - 2; i++) {

            int start = colors[i];
            int end = colors[i + 1];
            for (int j = 0; j < width; j++) {
                int alphaStart = Color.alpha(start);
                int redStart = Color.red(start);
                int greenStart = Color.green(start);
                int blueStart = Color.blue(start);
                int alphaEnd = Color.alpha(end);
                int redEnd = Color.red(end);
                int greenEnd = Color.green(end);
                int blueEnd = Color.blue(end);
                int alphaCurrent = interpolate(alphaStart, alphaEnd, width, j);
                int redCurrent = interpolate(redStart, redEnd, width, j);
                int greenCurrent = interpolate(greenStart, greenEnd, width, j);
                int blueCurrent = interpolate(blueStart, blueEnd, width, j);
                int iCurrent = Color.argb(alphaCurrent, redCurrent, greenCurrent, blueCurrent);
                if (iCurrent == currentColor) {
                    return i * width + j;
                }
            }
        }

        return 0;
    }

    /**
     * Draws a white circle of radius radius-shadowRadius, centred on thumbCenter and the bar's
     * vertical middle, with a translucent black shadow offset 2px right and down.
     */
    private void drawThumb(Canvas canvas) {
        RectF rectF = getThumbRect();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(shadowRadius, 2, 2, 0x78000000);
        canvas.drawCircle(rectF.left + rectF.width() / 2, rectF.top + rectF.height() / 2, rectF.width() / 2, thumbPaint);
    }

    /**
     * Insetting by shadowRadius on every side leaves room for the shadow within the thumb's slot.
     */
    private RectF getThumbRect() {
        return new RectF(thumbCenter - radius + shadowRadius, barTop + barHeight / 2 - radius + shadowRadius, thumbCenter + radius - shadowRadius, barTop + barHeight / 2 + radius - shadowRadius);
    }

    /**
     * A linear blend truncated toward zero by the int cast; count 62 of 124 steps from 0 to 255
     * gives 127.
     */
    private int interpolate(int start, int end, int steps, int count) {
        float result = start + (end - start) * ((float) count / steps);
        return (int) result;
    }

    private final static int DRAW_BAR = 0;
    private final static int DRAW_THUMB = 1;
    /**
     * Per-instance, so each ColorBar keeps its own state.
     */
    private int drawState;


    /**
     * Called from onDraw, so on the UI thread, with the ARGB color under the thumb and its 0..1
     * position.
     */
    public interface ColorChangeListener {
        void onColorChanged(int color, float fraction);
    }
}
