/*
 * Stand-in for com.xw.repo.BubbleSeekBar (xw.repo BubbleSeekBar 1.x, not served by Maven Central).
 * Only the members the app calls: setProgress(float), setOnProgressChangedListener(...) with the 1.x
 * (int, float) listener, and the thumb hit test isThumbTouched(MotionEvent) (private upstream, called
 * by the app's own copy). A plain track-and-thumb bar; range from app:bsb_min / app:bsb_max
 * (default 0..100) and start value from app:bsb_progress.
 */
package com.xw.repo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);
    }

    private float min = 0f;
    private float max = 100f;
    private float progress;
    private OnProgressChangedListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint secondTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float thumbRadius;
    private boolean thumbDragging;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only bsb_min, bsb_max and bsb_progress are read here, and the track and thumb use fixed
     * colours and sizes with no bubble, whereas the library styles them from its other bsb_
     * attributes and shows a bubble over the thumb while it is dragged.
     */
    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.drarilia.photoeditorpro.R.styleable.BubbleSeekBar, defStyleAttr, 0);
            min = a.getFloat(com.drarilia.photoeditorpro.R.styleable.BubbleSeekBar_bsb_min, 0f);
            max = a.getFloat(com.drarilia.photoeditorpro.R.styleable.BubbleSeekBar_bsb_max, 100f);
            progress = a.getFloat(com.drarilia.photoeditorpro.R.styleable.BubbleSeekBar_bsb_progress, min);
            a.recycle();
        }
        if (max <= min) {
            max = min + 100f;
        }
        progress = clamp(progress);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(2 * density);
        secondTrackPaint.setColor(Color.rgb(0xff, 0x40, 0x81));
        secondTrackPaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(Color.rgb(0xff, 0x40, 0x81));
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public OnProgressChangedListener getOnProgressChangedListener() {
        return listener;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public float getProgressFloat() {
        return progress;
    }

    /** Sets the value, tells the listener (onProgressChanged, then getProgressOnFinally) and redraws. */
    public void setProgress(float value) {
        progress = clamp(value);
        if (listener != null) {
            listener.onProgressChanged(getProgress(), getProgressFloat());
            listener.getProgressOnFinally(getProgress(), getProgressFloat());
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth() + (int) (thumbRadius * 4), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float thumbX() {
        return trackLeft() + (trackRight() - trackLeft()) * (progress - min) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float x = thumbX();
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, trackPaint);
        canvas.drawLine(trackLeft(), cy, x, cy, secondTrackPaint);
        canvas.drawCircle(x, cy, thumbDragging ? thumbRadius * 1.3f : thumbRadius, thumbPaint);
    }

    /** True when the touch lands on the thumb (with its radius as slack). */
    public boolean isThumbTouched(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float dx = event.getX() - thumbX();
        float dy = event.getY() - getHeight() / 2f;
        return dx * dx + dy * dy <= (thumbRadius * 2) * (thumbRadius * 2);
    }

    private float valueAt(float x) {
        float width = trackRight() - trackLeft();
        if (width <= 0) {
            return progress;
        }
        return clamp(min + (x - trackLeft()) / width * (max - min));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            // A press anywhere on the view jumps the thumb to that x and starts a drag in this
            // stub, whereas the library drags only when the press hits the thumb and seeks on a
            // track press only when bsb_touch_to_seek is set.
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                thumbDragging = true;
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                thumbDragging = false;
                if (listener != null) {
                    listener.getProgressOnActionUp(getProgress(), getProgressFloat());
                    listener.getProgressOnFinally(getProgress(), getProgressFloat());
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x) {
        float value = valueAt(x);
        if (value != progress) {
            progress = value;
            if (listener != null) {
                listener.onProgressChanged(getProgress(), getProgressFloat());
            }
        }
        invalidate();
    }
}
