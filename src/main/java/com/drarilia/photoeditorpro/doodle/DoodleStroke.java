/*
 * Records one finger stroke as a list of points and a smoothed Path, and paints it with its
 * brush's Paint. Each new point extends the path by a quadratic curve that ends at the midpoint
 * between it and the previous point. The drawing methods add filled circles at the ends as round
 * caps before stroking the path. A colour of 0 switches the shared Paint to an erasing MULTIPLY
 * mode, which is reset after each draw.
 */
package com.drarilia.photoeditorpro.doodle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;

public class DoodleStroke {
    private ArrayList<PointF> points;
    private Path path;
    private PointF lastPoint;

    public Brush brush;
    public int color = Color.RED;
    public float width;

    public DoodleStroke(Brush brush, int color, float width) {
        points = new ArrayList<PointF>();
        path = new Path();
        lastPoint = null;

        this.brush = brush;
        this.color = color;
        this.width = width;
    }

    /**
     * Points equal to the last one are skipped, so consecutive stored points always differ.
     * Example: last (0,0) and new (10,4) give control (0,0) and end (5,2), so the path ends half a
     * segment behind the finger.
     */
    public synchronized void addPoint(PointF point) {
        if (points.size() == 0) {
            lastPoint = point;
            path.moveTo(lastPoint.x, lastPoint.y);
            points.add(point);
            return;
        }

        float dx = Math.abs(point.x - lastPoint.x);
        float dy = Math.abs(point.y - lastPoint.y);

        if (dx > 0 || dy > 0) {
            path.quadTo(lastPoint.x, lastPoint.y, (point.x + lastPoint.x) / 2, (point.y + lastPoint.y) / 2);
            points.add(point);
            lastPoint = point;
        }
    }

    public int getPointCount() {
        return points.size();
    }

    public void draw(Canvas canvas) {
        Paint paint = brush.mPaint;

        float width = this.width;

        // With a transparent source, MULTIPLY multiplies the destination by zero colour and alpha,
        // clearing the pixels under the stroke.
        if (color != 0) {
            paint.setColor(color);
        } else {
            paint.setColor(Color.TRANSPARENT);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        }

        if (points.size() > 1) {
            paint.setStyle(Paint.Style.FILL);

            PointF point = points.get(0);

            canvas.drawCircle(point.x, point.y, width / 2, paint);

            point = points.get(points.size() - 1);
            PointF lastPoint = points.get(points.size() - 2);

            // The path ends at the midpoint of the last two points, so the cap circle goes there
            // rather than on the last point.
            canvas.drawCircle((point.x + lastPoint.x) / 2, (point.y + lastPoint.y) / 2, width / 2, paint);

            paint.setStrokeWidth(width);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        } else if (points.size() == 1) {
            paint.setStyle(Paint.Style.FILL);

            PointF point = points.get(0);
            canvas.drawCircle(point.x, point.y, width / 2, paint);

            paint.setStrokeWidth(width);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }

        // The Paint belongs to the brush and is shared by every stroke made with it, so the
        // erasing mode must not leak into the next draw.
        paint.setXfermode(null);
    }

    /**
     * Rebuilds the path from scratch with every point scaled by x and y, while the width scales by
     * x alone. Unlike draw, it places a circle at every segment's end to round the joins.
     */
    public void drawScaled(Canvas canvas, float x, float y) {
        Paint paint = brush.mPaint;

        float width = this.width;

        if (color != 0) {
            paint.setColor(color);
        } else {
            paint.setColor(Color.TRANSPARENT);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        }

        ArrayList<PointF> pointsScaled = new ArrayList<PointF>();
        for (PointF pt : points) {
            pointsScaled.add(new PointF(pt.x * x, pt.y * y));
        }

        if (points.size() > 1) {
            Path path = new Path();
            PointF point = pointsScaled.get(0);
            path.moveTo(point.x, point.y);
            paint.setStyle(Paint.Style.FILL);

            PointF lastPoint = point;
            float dx, dy;

            canvas.drawCircle(point.x, point.y, width * x / 2, paint);

            for (int i = 1; i < pointsScaled.size(); i++) {
                point = pointsScaled.get(i);
                dx = Math.abs(point.x - lastPoint.x);
                dy = Math.abs(point.y - lastPoint.y);

                if (dx > 0 || dy > 0) {
                    path.quadTo(lastPoint.x, lastPoint.y, (point.x + lastPoint.x) / 2, (point.y + lastPoint.y) / 2);
                    canvas.drawCircle((point.x + lastPoint.x) / 2, (point.y + lastPoint.y) / 2, width * x / 2, paint);
                } else if (dx == 0 || dy == 0) {
                    path.quadTo(lastPoint.x, lastPoint.y, (point.x + lastPoint.x + 1) / 2, (point.y + lastPoint.y + 1) / 2);
                    canvas.drawCircle((point.x + lastPoint.x + 1) / 2, (point.y + lastPoint.y + 1) / 2, width * x / 2, paint);
                }
                lastPoint = point;
            }

            paint.setStrokeWidth(width * x);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        } else if (points.size() == 1) {
            Path singlePointPath = new Path();
            paint.setStyle(Paint.Style.FILL);

            PointF point = pointsScaled.get(0);
            singlePointPath.moveTo(point.x, point.y);
            // Same half-unit nudge as above, so a lone point still yields a short segment to
            // stroke.
            singlePointPath.quadTo(point.x, point.y, (point.x + point.x + 1) / 2, (point.y + point.y + 1) / 2);
            canvas.drawCircle((point.x + point.x + 1) / 2, (point.y + point.y + 1) / 2, width * x / 2, paint);

            paint.setStrokeWidth(width * x);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(singlePointPath, paint);
        }

        paint.setXfermode(null);
    }
}
