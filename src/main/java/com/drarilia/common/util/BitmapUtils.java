/*
 * Loads and transforms Bitmaps. Both decoders first read only the image bounds, pick a subsampling
 * factor from them, then decode for real, returning null if memory runs out. computeSampleSize and
 * its helper turn a pixel budget and a minimum side into that factor. The other methods make
 * mirrored or rotated copies, draw corner text onto a mutable bitmap, and recycle a bitmap at most
 * once.
 */
package com.drarilia.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Decoding with a sample size, mirror/rotate, the text watermark and safe recycling.
 */
public class BitmapUtils {
    /**
     * Passed as minSideLength or maxNumOfPixels to lift that limit.
     */
    private static final int UNCONSTRAINED = -1;

    /**
     * Decodes a resource, subsampled so that the result has at most maxNumOfPixels pixels and its
     * shorter side is not much below minSideLength.
     */
    public static Bitmap decodeResource(Resources res, int resId, int minSideLength, int maxNumOfPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight without allocating pixels, so the sample
        // size can be computed before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeResource(res, resId, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Decodes a file subsampled to roughly reqWidth x reqHeight (never smaller). */
    public static Bitmap decode(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles while halving again still meets both requested sizes: a 4000x3000 file at
            // 1000x700 goes to 2, then to 4 (1000x750), and stops because 500 is below 1000.
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // Small factors round up to a power of two, e.g. 3 becomes 4; larger ones round up to a
        // multiple of 8, e.g. 10 becomes 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // Smallest factor that brings the pixel count within the budget: 4000x3000 with 1,000,000
        // gives ceil(sqrt(12)) = 4.
        int lowerBound = (maxNumOfPixels == UNCONSTRAINED) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == UNCONSTRAINED) ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        // When the budget needs more shrinking than the minimum side allows, the budget wins.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if (maxNumOfPixels == UNCONSTRAINED && minSideLength == UNCONSTRAINED) {
            return 1;
        } else if (minSideLength == UNCONSTRAINED) {
            return lowerBound;
        } else {
            // With both limits set, this is the largest factor that keeps the shorter side at
            // least minSideLength: 4000x3000 with 500 gives min(8, 6) = 6, which computeSampleSize
            // rounds to 8.
            return upperBound;
        }
    }

    /** A horizontally mirrored copy. */
    public static Bitmap mirrorBitmap(Bitmap src) {
        if (src == null) return null;
        Matrix matrix = new Matrix();
        matrix.postScale(-1f, 1f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /** A copy turned clockwise by the given degrees; the source itself for 0. */
    public static Bitmap rotateBitmap(Bitmap src, int degrees) {
        // Returns the same object for multiples of 360 and on OutOfMemoryError, so a caller must
        // check whether result and source are one bitmap before recycling both.
        if (src == null || degrees % 360 == 0) return src;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        try {
            return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return src;
        }
    }

    /**
     * Draws the text in the bottom-right corner of the bitmap, in place (the bitmap must be
     * mutable; an immutable one is left as it is). Returns the same bitmap.
     */
    public static Bitmap addWatermark(Bitmap bitmap, String text) {
        if (bitmap == null || text == null || text.isEmpty() || !bitmap.isMutable()) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAlpha(200);
        // Text size is a 24th of the shorter side but at least 12 px: a 1200x800 bitmap gets 33.3
        // px, and a margin of half that.
        paint.setTextSize(Math.max(12f, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 24f));
        paint.setShadowLayer(2f, 1f, 1f, Color.argb(160, 0, 0, 0));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float margin = paint.getTextSize() / 2f;
        // x puts the measured text width against the right margin; y is the baseline, so
        // descenders fall into the bottom margin.
        canvas.drawText(text, bitmap.getWidth() - bounds.width() - margin, bitmap.getHeight() - margin, paint);
        return bitmap;
    }

    public static void recycle(Bitmap bitmap) {
        // Skips null and already recycled bitmaps, so it can be called more than once on the same
        // bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
