package com.drarilia.photoeditorpro.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Drives a CropImageView: builds the crop area for a ratio, changes the ratio, rotates the picture
 * by quarter turns and cuts the chosen part out of a bitmap.
 * Ratios are given as (width, height): (0, 0) is free, (-1, -2) keeps the picture's own ratio,
 * anything else is width:height, e.g. (16, 9).
 */
public class CropController {
    public CropArea cropArea;
    private final Context context;
    private final CropImageView imageView;
    private Bitmap sourceBitmap;
    private int ratioWidth, ratioHeight;

    public CropController(Context context, CropImageView imageView) {
        this.context = context;
        this.imageView = imageView;
    }

    public CropImageView getImageView() {
        return imageView;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public void initCropArea(int ww, int hh) {
        ratioWidth = ww;
        ratioHeight = hh;
        RotateBitmap displayed = imageView.getBitmapDisplayed();
        int width = displayed.getWidth();
        int height = displayed.getHeight();
        RectF imageRect = new RectF(0, 0, width, height);
        float aspect = aspectFor(ww, hh, width, height);
        RectF crop;
        if (aspect <= 0) {
            crop = new RectF(imageRect);
        } else {
            // The largest centred rectangle of that ratio that fits the picture.
            float cw = width;
            float ch = cw / aspect;
            if (ch > height) {
                ch = height;
                cw = ch * aspect;
            }
            float left = (width - cw) / 2f;
            float top = (height - ch) / 2f;
            crop = new RectF(left, top, left + cw, top + ch);
        }
        cropArea = new CropArea(imageRect, crop, aspect, context.getResources().getDisplayMetrics().density);
        imageView.setCropArea(cropArea);
    }

    private static float aspectFor(int ww, int hh, int width, int height) {
        if (ww == -1 && hh == -2) {
            return height > 0 ? (float) width / height : 0;
        }
        if (ww <= 0 || hh <= 0) {
            return 0;
        }
        return (float) ww / hh;
    }

    public void changeAspectRatio(int ww, int hh) {
        initCropArea(ww, hh);
    }

    /** Turns the picture a quarter turn clockwise and rebuilds the crop area for the same ratio. */
    public void rotate() {
        imageView.rotateBy(90);
        initCropArea(ratioWidth, ratioHeight);
    }

    public int getRotation() {
        return imageView.getBitmapDisplayed().getRotation();
    }

    /**
     * Returns the part of bitmap inside the crop area, turned by the current rotation. The crop
     * area is in the displayed picture's pixels, so a bitmap of another size is scaled to match.
     * Without a crop area the whole (rotated) bitmap is returned.
     */
    public Bitmap crop(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        RotateBitmap displayed = imageView.getBitmapDisplayed();
        RotateBitmap source = new RotateBitmap(bitmap, displayed.getRotation());
        float scale = 1f;
        if (displayed.getWidth() > 0) {
            scale = (float) source.getWidth() / displayed.getWidth();
        }
        Rect rect;
        if (cropArea == null) {
            rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        } else {
            RectF r = cropArea.getCropRectF();
            rect = new Rect(Math.round(r.left * scale), Math.round(r.top * scale),
                    Math.round(r.right * scale), Math.round(r.bottom * scale));
            if (!rect.intersect(0, 0, source.getWidth(), source.getHeight())) {
                rect.set(0, 0, source.getWidth(), source.getHeight());
            }
        }
        int outWidth = Math.max(1, rect.width());
        int outHeight = Math.max(1, rect.height());
        Bitmap out = Bitmap.createBitmap(outWidth, outHeight,
                bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix matrix = source.getRotateMatrix();
        matrix.postTranslate(-rect.left, -rect.top);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
