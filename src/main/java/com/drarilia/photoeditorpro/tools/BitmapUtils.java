/*
 * Decodes image files and drawables into bitmaps sized for a target, and makes scaled, mosaic and
 * blurred copies. Decoding reads only the bounds first and picks a power-of-two inSampleSize so
 * the full-size picture is never loaded. A Matrix then scales and rotates the result. An
 * intermediate bitmap is recycled only when a distinct new one replaced it, because several
 * platform calls can hand back their input unchanged. Out-of-memory failures are caught inside the
 * methods.
 */
package com.drarilia.photoeditorpro.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Bitmap decoding and processing for the editor. Every method answers null (never throws) when the
 * input is missing or memory runs out; callers check for null.
 * getInstance() and getBitmapPool() give the same shared object.
 */
public class BitmapUtils {
    /**
     * A single shared instance created eagerly; it holds no state, so both accessors can return
     * it.
     */
    private static final BitmapUtils INSTANCE = new BitmapUtils();

    public static BitmapUtils getInstance() {
        return INSTANCE;
    }

    public static BitmapUtils getBitmapPool() {
        return INSTANCE;
    }

    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        // Non-positive sizes return early, because Bitmap.createBitmap rejects them with an
        // exception.
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Decodes the picture at path, turned by rotation degrees, to fit inside width x height (times
     * scale when scale is positive; -1 means no extra scale). With sampleOnly the power-of-two
     * sampled decode is returned as it is; otherwise it is scaled down to fit exactly.
     */
    public Bitmap createBitmap(float scale, String path, int rotation, boolean sampleOnly, int width, int height) {
        if (path == null) {
            return null;
        }
        // For example, scale 0.5 with width 1080 targets 540 pixels; -1 or any value of zero or
        // less leaves width as given.
        int targetW = scale > 0 ? Math.round(width * scale) : width;
        int targetH = scale > 0 ? Math.round(height * scale) : height;
        BitmapFactory.Options bounds = readBounds(path);
        // A file that can't be read as an image leaves no usable size in the bounds.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        // A rotation of 90 or 270 (or -90) swaps the axes, so the source is measured as it will
        // appear after turning.
        boolean turned = (rotation % 180) != 0;
        int srcW = turned ? bounds.outHeight : bounds.outWidth;
        int srcH = turned ? bounds.outWidth : bounds.outHeight;
        // A non-positive target means the picture is decoded at its full size.
        if (targetW <= 0 || targetH <= 0) {
            targetW = srcW;
            targetH = srcH;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving still covers the target on both sides.
        // For example, a 4000x3000 source with a 1000x1000 target stops at 2, because at 4 the
        // height would be 750 and fall short.
        while (srcW / (options.inSampleSize * 2) >= targetW && srcH / (options.inSampleSize * 2) >= targetH) {
            options.inSampleSize *= 2;
        }
        try {
            Bitmap decoded = BitmapFactory.decodeFile(path, options);
            if (decoded == null) {
                return null;
            }
            // Measured against the decoded size, with axes swapped when turned. In the 4000x3000
            // example it decodes to 2000x1500, and fit is min(1000/2000, 1000/1500) = 0.5, giving
            // 1000x750.
            float fit = Math.min((float) targetW / (turned ? decoded.getHeight() : decoded.getWidth()),
                    (float) targetH / (turned ? decoded.getWidth() : decoded.getHeight()));
            Matrix matrix = new Matrix();
            // Only ever shrinks (fit below 1); a smaller picture is left at its size, and
            // sampleOnly skips this step entirely.
            if (!sampleOnly && fit < 1f) {
                matrix.postScale(fit, fit);
            }
            if (rotation % 360 != 0) {
                // Rotation is applied after scaling, so the scale factor computed against the
                // turned axes stays correct.
                matrix.postRotate(rotation);
            }
            if (matrix.isIdentity()) {
                // With no scale and no rotation, the decode is returned as is, with no copy.
                return decoded;
            }
            Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            // createBitmap may return its source unchanged, and recycling it then would destroy
            // the result.
            if (result != decoded) {
                decoded.recycle();
            }
            return result;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    // Names the other callers use for the same decode.
    public Bitmap decodeBitmap(float scale, String path, int rotation, boolean sampleOnly, int width, int height) {
        return createBitmap(scale, path, rotation, sampleOnly, width, height);
    }

    public Bitmap decodeScaled(float scale, String path, int rotation, boolean sampleOnly, int width, int height) {
        return createBitmap(scale, path, rotation, sampleOnly, width, height);
    }

    public Bitmap renderScaled(float scale, String path, int rotation, boolean sampleOnly, int width, int height) {
        return createBitmap(scale, path, rotation, sampleOnly, width, height);
    }

    /**
     * Decodes a drawable so that its longer side is size pixels.
     */
    public Bitmap decodeResource(Context context, int resId, float size) {
        // Only the resource's dimensions are read in this first pass; no pixels are allocated.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        options.inSampleSize = 1;
        // This uses the same halving rule on the longer side. For example, a 512-pixel side with
        // size 100 gives inSampleSize 4 (a 128 decode), and the scale becomes 100/128, about 0.78.
        while (size > 0 && longer / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        try {
            Bitmap decoded = BitmapFactory.decodeResource(context.getResources(), resId, options);
            // A non-positive size returns the sampled decode unscaled.
            if (decoded == null || size <= 0) {
                return decoded;
            }
            // When the source is smaller than size, the scale is above 1 and the picture is
            // enlarged.
            float scale = size / Math.max(decoded.getWidth(), decoded.getHeight());
            Bitmap result = scaleBitmap(decoded, scale);
            if (result != decoded) {
                decoded.recycle();
            }
            return result;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // Returns the same object here, which is why callers compare the result to their input
        // before recycling.
        if (scale == 1f) {
            return bitmap;
        }
        // Each side is at least 1 pixel; for example, 100 pixels times 0.001 would round to 0 and
        // becomes 1.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        try {
            return Bitmap.createScaledBitmap(bitmap, w, h, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The picture at scale times its size as a mosaic: square blocks, 1/40 of the longer side across, each of one
     * colour taken from the picture. The mosaic brush paints with it.
     */
    public static Bitmap mosaicBitmap(Bitmap bitmap, float scale) {
        Bitmap scaled = scaleBitmap(bitmap, scale);
        if (scaled == null) {
            return null;
        }
        // For example, 800x600 gives a block of 20, so the picture is shrunk to 40x30 (the ceiling
        // division counts a partial edge block) and stretched back with filtering off, which makes
        // the 20-pixel squares.
        int block = Math.max(1, Math.max(scaled.getWidth(), scaled.getHeight()) / 40);
        try {
            Bitmap blocks = Bitmap.createScaledBitmap(scaled, (scaled.getWidth() + block - 1) / block,
                    (scaled.getHeight() + block - 1) / block, false);
            return Bitmap.createScaledBitmap(blocks, scaled.getWidth(), scaled.getHeight(), false);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Bounds only (outWidth/outHeight/outMimeType); nothing is decoded. */
    public static BitmapFactory.Options readBounds(String path) {
        // With a null path, outWidth and outHeight keep their defaults, which callers treat as no
        // image.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path != null) {
            BitmapFactory.decodeFile(path, options);
        }
        return options;
    }

    public static BitmapFactory.Options decodeBounds(String path) {
        return readBounds(path);
    }

    public static void recycle(Bitmap bitmap) {
        // Callers may pass null or an already recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * A blurred copy (box blur, three passes each way, which is close to a gaussian). radius is
     * in pixels, at most 25; 0 gives an unblurred copy.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // Keeps the radius in the range 0 to 25; a negative radius acts as 0.
        radius = Math.max(0, Math.min(25, radius));
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        try {
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            if (radius > 0) {
                int[] temp = new int[w * h];
                // Each pass blurs rows from pixels into temp, then columns from temp back into
                // pixels, so after the loop the finished result is in pixels.
                for (int pass = 0; pass < 3; pass++) {
                    boxBlur(pixels, temp, w, h, radius, true);
                    boxBlur(temp, pixels, w, h, radius, false);
                }
            }
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            result.setPixels(pixels, 0, w, 0, 0, w, h);
            return result;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * A sliding-window mean along each row or column. It keeps per-channel sums of the 2*radius+1
     * samples around i and updates them by one sample leaving and one entering, so the cost does
     * not grow with the radius. Indices past either end are clamped to the edge pixel.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = in[index(line, clamp(i, length), w, horizontal)];
                // >>> keeps the alpha byte from being sign-extended for opaque pixels.
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates each channel mean; with radius 2 the window is 5, so
                // channel sums of 1000 give 200.
                out[index(line, i, w, horizontal)] = (int) ((a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window));
                // cOut is the sample at i-radius, which drops out, and cIn is the one at
                // i+radius+1, which enters, leaving the sums ready for position i+1.
                int cOut = in[index(line, clamp(i - radius, length), w, horizontal)];
                int cIn = in[index(line, clamp(i + radius + 1, length), w, horizontal)];
                a += (cIn >>> 24) - (cOut >>> 24);
                r += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                b += (cIn & 0xff) - (cOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        // Out-of-range positions repeat the first or last pixel, so edges are not darkened by
        // missing samples.
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // line is a row when horizontal and a column otherwise; i walks along it.
        return horizontal ? line * w + i : i * w + line;
    }

    /**
     * The blurred background of the final render: the same blur the preview (BgDisplayView) draws
     * with blurBitmap for this amount.
     */
    public static Bitmap applyOpacity(Bitmap bitmap, int amount) {
        // amount is passed on as the blur radius, so it is clamped to the range 0 to 25 in the
        // same way.
        return blurBitmap(bitmap, amount);
    }

    /**
     * A pixelated copy: blocks of about a 30th of the shorter side, times scale.
     */
    public static Bitmap mosaic(Bitmap bitmap, float scale) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The block is at least 2 pixels. For example, a 600x400 picture at scale 1 gives
        // round(400/30) = 13, so the small copy is 46x30.
        int block = Math.max(2, Math.round(Math.min(w, h) / 30f * scale));
        try {
            // Integer division drops a partial edge block; the matrix below stretches the small
            // copy to exactly w x h.
            Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / block), Math.max(1, h / block), false);
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Matrix matrix = new Matrix();
            matrix.setScale((float) w / small.getWidth(), (float) h / small.getHeight());
            canvas.drawBitmap(small, matrix, null);
            // createScaledBitmap can return the input itself when the size is unchanged, and that
            // must not be recycled.
            if (small != bitmap) {
                small.recycle();
            }
            return result;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
