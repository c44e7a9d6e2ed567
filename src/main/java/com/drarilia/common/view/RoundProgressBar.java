/*
 * A circular progress view. onDraw strokes a full ring in roundColor, then draws a progress arc: a
 * stroke for style 0, or a filled pie slice for style 1. For style 0 it also draws a centred
 * percent label. Progress comes either from setProgress or from start(), which turns the view into
 * a timer. While running, each onDraw sets progress to the milliseconds elapsed plus any paused
 * offset and invalidates again, so max acts as the duration in milliseconds. When a frame sees 100
 * percent or more, the run ends, progress resets to 0 and the finish listener is called.
 */
package com.drarilia.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.drarilia.common.R;

public class RoundProgressBar extends View {
    private Paint paint;

    private int roundColor;

    private int roundProgressColor;

    private int textColor;

    private float textSize;

    private float roundWidth;

    private int max;

    private int progress;

    private boolean textIsDisplayable;

    /**
     * Style 0 draws a stroked arc and the percent text, style 1 draws a filled sector and no text,
     * and other values draw only the ring.
     */
    private int style;

    /**
     * startTime is the uptime at start or resume. progressOffset is the progress saved by pause.
     * finished stays true until start() and becomes true again after a completed run.
     */
    private long startTime;
    private int progressOffset = 0;
    private long pausedTime = 0;
    private boolean finished = true;
    private boolean running = false;

    private OnFinishListener onFinishListener;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();

        // Missing attributes fall back to a red ring, green progress and text, text size 15 and
        // ring width 5 pixels, max 100, text shown and style 0.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

        roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor,
                0xFFFF0000);
        roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor,
                0xFF00FF00);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, 0xFF00FF00);
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = mTypedArray.getBoolean(
                R.styleable.RoundProgressBar_textIsDisplayable, true);
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centre = getWidth() / 2;
        // Geometry uses the width only, centring the circle at (centre, centre), and the radius is
        // pulled in by half the stroke so the ring stays inside. Width 200 with roundWidth 10
        // gives centre 100 and radius 95.
        int radius = (int) (centre - roundWidth / 2);
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);
        Log.e("log", centre + "");
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // With max 0 no arc is drawn, since the arc sweep below uses integer division by max.
        int percent = (int) (((float) progress / (float) max) * 100);

        float textWidth = paint.measureText(percent + "%");

        // The label is skipped at 0 percent; its baseline at centre + textSize/2 roughly centres
        // the digits vertically.
        if (textIsDisplayable && percent != 0 && style == 0) {
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);
        }

        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundProgressColor);
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);

        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // The sweep starts at 3 o'clock and runs clockwise for 360*progress/max degrees in
                // integer math; for example, progress 25 of 100 gives 90.
                if (max > 0)
                    canvas.drawArc(oval, 0, 360 * progress / max, false, paint);
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0 && max > 0)
                    canvas.drawArc(oval, 0, 360 * progress / max, true, paint);
                break;
        }
        if (running) {
            // while running, progress advances by the milliseconds elapsed since start
            progress = (int) ((SystemClock.uptimeMillis() - startTime)) + progressOffset;
            // percent was computed from the progress before this frame's update, so the finish is
            // noticed on the frame after the threshold is passed.
            if (percent >= 100) {
                finished = true;
                running = false;
                progress = 0;
                progressOffset = 0;
                if (onFinishListener != null) {
                    onFinishListener.onFinish();
                }
            } else {
                // Requesting the next frame is what keeps the timer advancing; without it,
                // progress would stay where it is.
                invalidate();
            }
        }

    }

    public void setOnProgressFinishLiestenr(OnFinishListener finishListener) {
        this.onFinishListener = finishListener;
    }

    /**
     * Makes the view visible, restarts the timer from zero, and posts the first timed frame.
     */
    public void start() {
        setVisibility(View.VISIBLE);
        finished = false;
        progress = 0;
        progressOffset = 0;
        running = true;
        startTime = SystemClock.uptimeMillis();
        postInvalidate();
    }

    public boolean isInProgress() {
        int percent = (int) (((float) progress / (float) max) * 100);
        return percent > 0 && percent < 100;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isStopped() {
        return !running;
    }

    /**
     * Stops the timer and zeroes progress without requesting a redraw; progressOffset and finished
     * keep their values.
     */
    public void reset() {
        progress = 0;
        running = false;
    }

    /**
     * Saves the progress reached, so that resume continues from it rather than from zero.
     */
    public void pause() {
        progressOffset = progress;
        running = false;
    }

    /**
     * Restarts the elapsed-time clock, so time spent paused is not counted.
     */
    public void resume() {
        startTime = SystemClock.uptimeMillis();
        running = true;
        postInvalidate();
    }

    public interface OnFinishListener {
        void onFinish();
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        // Negative values throw and values above max are clamped to max; postInvalidate lets
        // callers off the UI thread request the redraw.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    /**
     * The color, size and width setters only store their value, which shows at the next draw.
     */
    public int getCricleColor() {
        return roundColor;
    }

    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
