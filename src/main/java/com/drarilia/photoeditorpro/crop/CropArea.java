/*
 * Keeps a crop rectangle in picture coordinates and draws it through a view matrix as a dimmed
 * surround, an outline, a rule-of-thirds grid and corner handles. getHit first classifies a touch
 * in screen space into edge flags or MOVE. handleMotion then maps the screen drag back through the
 * inverse matrix and either shifts the rectangle inside the picture or resizes it, keeping the
 * aspect and a minimum size. The matrix starts as identity, so drawing and hit tests follow the
 * view only after setMatrix has been called.
 */
package com.drarilia.photoeditorpro.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The crop rectangle shown over a CropImageView. The rectangle is kept in picture coordinates
 * (the rotated bitmap frame); the view matrix maps it to the screen. A positive aspect (width /
 * height) is kept while the rectangle is resized; 0 means free.
 */
public class CropArea {
    /**
     * Edge flags are bits, so a corner touch combines two (GROW_LEFT | GROW_TOP = 5); MOVE is
     * returned only when no edge was hit.
     */
    public static final int NONE = 0;
    public static final int GROW_LEFT = 1;
    public static final int GROW_RIGHT = 2;
    public static final int GROW_TOP = 4;
    public static final int GROW_BOTTOM = 8;
    public static final int MOVE = 16;

    private final RectF imageRect;
    private final RectF cropRect;
    private float aspect;
    /**
     * setMatrix stores a copy, so later changes to the caller's matrix do not reach this one.
     */
    private Matrix matrix = new Matrix();
    private final Paint outsidePaint = new Paint();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * handleRadius and hitSlop are pixel sizes scaled by density: at density 2 the handles have a
     * 10 px radius and a touch within 40 px of an edge takes hold of it.
     */
    private final float handleRadius;
    private final float hitSlop;

    public CropArea(RectF imageRect, RectF cropRect, float aspect, float density) {
        // Both rectangles are copied, so later drags never change the caller's RectF objects.
        this.imageRect = new RectF(imageRect);
        this.cropRect = new RectF(cropRect);
        this.aspect = aspect;
        outsidePaint.setColor(0x99000000);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * density);
        outlinePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
        handleRadius = 5 * density;
        hitSlop = 20 * density;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = new Matrix(matrix);
    }

    public float getAspect() {
        return aspect;
    }

    public RectF getImageRect() {
        return new RectF(imageRect);
    }

    public RectF getCropRectF() {
        return new RectF(cropRect);
    }

    /** The crop rectangle in whole picture pixels. */
    public Rect getCropRect() {
        // Each side is rounded on its own, e.g. 10.4..99.6 becomes 10..100.
        return new Rect(Math.round(cropRect.left), Math.round(cropRect.top),
                Math.round(cropRect.right), Math.round(cropRect.bottom));
    }

    /** The crop rectangle on screen. */
    public RectF getDrawRect() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        return r;
    }

    public void draw(Canvas canvas, int viewWidth, int viewHeight) {
        RectF r = getDrawRect();
        Path outside = new Path();
        outside.addRect(0, 0, viewWidth, viewHeight, Path.Direction.CW);
        // Under the default winding fill, the outer rectangle drawn clockwise and the crop drawn
        // counter-clockwise leave a hole, so only the area outside the crop is dimmed.
        outside.addRect(r, Path.Direction.CCW);
        canvas.drawPath(outside, outsidePaint);
        canvas.drawRect(r, outlinePaint);
        float thirdW = r.width() / 3f;
        float thirdH = r.height() / 3f;
        // The grid reuses the outline paint at lower alpha; alpha is set back to 255 so the next
        // outline is drawn opaque.
        outlinePaint.setAlpha(120);
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(r.left + thirdW * i, r.top, r.left + thirdW * i, r.bottom, outlinePaint);
            canvas.drawLine(r.left, r.top + thirdH * i, r.right, r.top + thirdH * i, outlinePaint);
        }
        outlinePaint.setAlpha(255);
        canvas.drawCircle(r.left, r.top, handleRadius, handlePaint);
        canvas.drawCircle(r.right, r.top, handleRadius, handlePaint);
        canvas.drawCircle(r.left, r.bottom, handleRadius, handlePaint);
        canvas.drawCircle(r.right, r.bottom, handleRadius, handlePaint);
    }

    /** Which edges (or the whole rectangle) a touch at screen point (x, y) takes hold of. */
    public int getHit(float x, float y) {
        RectF r = getDrawRect();
        // An edge counts only if the touch also lies within the slop-widened span along it. When
        // the rectangle is narrower than twice hitSlop, both opposite edges can be flagged
        // together.
        boolean vertical = y >= r.top - hitSlop && y < r.bottom + hitSlop;
        boolean horizontal = x >= r.left - hitSlop && x < r.right + hitSlop;
        int edges = NONE;
        if (vertical && Math.abs(r.left - x) < hitSlop) {
            edges |= GROW_LEFT;
        }
        if (vertical && Math.abs(r.right - x) < hitSlop) {
            edges |= GROW_RIGHT;
        }
        if (horizontal && Math.abs(r.top - y) < hitSlop) {
            edges |= GROW_TOP;
        }
        if (horizontal && Math.abs(r.bottom - y) < hitSlop) {
            edges |= GROW_BOTTOM;
        }
        if (edges == NONE && r.contains(x, y)) {
            edges = MOVE;
        }
        return edges;
    }

    /** Applies a screen-space drag (dx, dy) to the part of the rectangle taken hold of. */
    public void handleMotion(int edge, float dx, float dy) {
        float[] d = new float[] {dx, dy};
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        // mapVectors ignores translation, so at a zoom of 2 a 20 px drag moves the rectangle 10
        // picture pixels.
        inverse.mapVectors(d);
        if (edge == MOVE) {
            moveBy(d[0], d[1]);
        } else if (edge != NONE) {
            growBy(edge, d[0], d[1]);
        }
    }

    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        // Any overshoot is pushed back: if the crop's left ends at -15 with the picture starting
        // at 0, the rectangle moves right by 15.
        cropRect.offset(
                Math.max(0, imageRect.left - cropRect.left) - Math.max(0, cropRect.right - imageRect.right),
                Math.max(0, imageRect.top - cropRect.top) - Math.max(0, cropRect.bottom - imageRect.bottom));
    }

    private void growBy(int edge, float dx, float dy) {
        // The smallest allowed side is a tenth of the picture's shorter side, e.g. 300 for a
        // 4000x3000 picture.
        float minSize = Math.min(imageRect.width(), imageRect.height()) / 10f;
        RectF r = new RectF(cropRect);
        if ((edge & GROW_LEFT) != 0) {
            r.left += dx;
        }
        if ((edge & GROW_RIGHT) != 0) {
            r.right += dx;
        }
        if ((edge & GROW_TOP) != 0) {
            r.top += dy;
        }
        if ((edge & GROW_BOTTOM) != 0) {
            r.bottom += dy;
        }
        if (aspect > 0) {
            // The dragged side leads; the other side follows about the rectangle's centre.
            boolean horizontal = (edge & (GROW_LEFT | GROW_RIGHT)) != 0;
            boolean verticalEdge = (edge & (GROW_TOP | GROW_BOTTOM)) != 0;
            // On a corner drag the larger movement leads. The other side is derived from the
            // aspect about the old centre: a width of 400 at aspect 4/3 gives a height of 300.
            if (horizontal && (!verticalEdge || Math.abs(dx) >= Math.abs(dy))) {
                float h = r.width() / aspect;
                float cy = cropRect.centerY();
                r.top = cy - h / 2f;
                r.bottom = cy + h / 2f;
            } else {
                float w = r.height() * aspect;
                float cx = cropRect.centerX();
                r.left = cx - w / 2f;
                r.right = cx + w / 2f;
            }
        }
        // A resize below the minimum size is ignored entirely, not clamped.
        if (r.width() < minSize || r.height() < minSize) {
            return;
        }
        if (r.left < imageRect.left || r.top < imageRect.top || r.right > imageRect.right || r.bottom > imageRect.bottom) {
            // With a fixed aspect, a resize past the picture is dropped, since clipping would
            // change the aspect; a free rectangle is clipped to the picture instead.
            if (aspect > 0) {
                return;
            }
            r.intersect(imageRect);
        }
        cropRect.set(r);
    }
}
