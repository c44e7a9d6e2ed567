/*
 * Displays the bitmap held in bitmapDisplayed through one matrix, baseMatrix. The matrix first
 * turns the bitmap by its quarter-turn rotation, then scales it to fit the view and centres it.
 * The same matrix is handed to the CropArea, so the area is drawn and hit-tested in view
 * coordinates while its rectangle stays in picture pixels. baseMatrix is rebuilt after every
 * bitmap, rotation or layout change. A touch picks a handle on ACTION_DOWN, and later moves pass
 * finger deltas to the CropArea.
 */
package com.drarilia.photoeditorpro.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the picture being cropped, fitted into the view (with its rotation), and the crop area
 * over it. Touches move or resize the crop area.
 */
public class CropImageView extends ImageView {
    /**
     * One long-lived instance whose bitmap and rotation change in place. CropController reads its
     * sizes and rotation through getBitmapDisplayed.
     */
    private final RotateBitmap bitmapDisplayed = new RotateBitmap(null, 0);
    private final Matrix baseMatrix = new Matrix();
    private CropArea cropArea;
    /**
     * The handle grabbed at ACTION_DOWN. NONE means the current gesture does not steer the crop
     * area.
     */
    private int motionEdge = CropArea.NONE;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the ImageView draw with the matrix passed to setImageMatrix, which is what
        // lets baseMatrix rotate and fit the picture.
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Takes the bitmap as the displayed picture. With resetRotation the rotation goes back to 0;
     * otherwise the current rotation is kept.
     */
    public void initBitmap(Bitmap bitmap, boolean resetRotation) {
        bitmapDisplayed.setBitmap(bitmap);
        if (resetRotation) {
            bitmapDisplayed.setRotation(0);
        }
        updateBaseMatrix();
    }

    public RotateBitmap getBitmapDisplayed() {
        return bitmapDisplayed;
    }

    /** Turns the displayed picture by degrees (a multiple of 90) and refits it. */
    public void rotateBy(int degrees) {
        bitmapDisplayed.setRotation(bitmapDisplayed.getRotation() + degrees);
        updateBaseMatrix();
    }

    /** Maps picture coordinates (rotated frame) to view coordinates. */
    public Matrix getImageViewMatrix() {
        // A copy, so callers cannot change the matrix the view and crop area share.
        return new Matrix(baseMatrix);
    }

    /** The picture's bounds on screen. */
    public RectF getDisplayedRect() {
        RectF r = new RectF(0, 0, bitmapDisplayed.getWidth(), bitmapDisplayed.getHeight());
        baseMatrix.mapRect(r);
        return r;
    }

    public void setCropArea(CropArea cropArea) {
        this.cropArea = cropArea;
        if (cropArea != null) {
            // Gives an area set after layout the current mapping right away.
            cropArea.setMatrix(baseMatrix);
        }
        invalidate();
    }

    public CropArea getCropArea() {
        return cropArea;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateBaseMatrix();
        }
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        // Before the first layout getWidth() is 0, so the layout params size is used. MATCH_PARENT
        // or WRAP_CONTENT are negative, so they fail the > 0 check below and the matrix stays
        // identity.
        float viewWidth = getWidth() > 0 ? getWidth() : (getLayoutParams() != null ? getLayoutParams().width : 0);
        float viewHeight = getHeight() > 0 ? getHeight() : (getLayoutParams() != null ? getLayoutParams().height : 0);
        int w = bitmapDisplayed.getWidth();
        int h = bitmapDisplayed.getHeight();
        if (w > 0 && h > 0 && viewWidth > 0 && viewHeight > 0) {
            // Fit-inside scale for the rotated size. For example, 3000x2000 in a 1080x1920 view
            // gives min(0.36, 0.96) = 0.36, which draws 1080x720 with a vertical offset of 600.
            float scale = Math.min(viewWidth / w, viewHeight / h);
            // Rotation comes first because w and h are the rotated sizes that the scale and
            // centring use.
            baseMatrix.set(bitmapDisplayed.getRotateMatrix());
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
        }
        // Applied even when left as identity, so a matrix from an earlier bitmap is not kept.
        setImageMatrix(baseMatrix);
        if (cropArea != null) {
            cropArea.setMatrix(baseMatrix);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropArea != null) {
            cropArea.draw(canvas, getWidth(), getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropArea == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                motionEdge = cropArea.getHit(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                // Returning false on a miss means this view gets no further events of that
                // gesture.
                return motionEdge != CropArea.NONE;
            case MotionEvent.ACTION_MOVE:
                if (motionEdge != CropArea.NONE) {
                    // Deltas are taken from the previous event, not from ACTION_DOWN, so lastX and
                    // lastY must be updated after each move.
                    cropArea.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                motionEdge = CropArea.NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
