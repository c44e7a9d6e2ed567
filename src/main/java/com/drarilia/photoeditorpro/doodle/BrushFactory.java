/*
 * Lazily builds and caches one Brush per kind in a shared singleton, so every caller asking for a
 * kind gets the same Brush and Paint. The three textured kinds wrap the given bitmap in a clamped
 * BitmapShader when they are first built. destroy drops the cached brushes and the singleton, so
 * the next getInstance starts afresh.
 */
package com.drarilia.photoeditorpro.doodle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;

public class BrushFactory {
    private static BrushFactory instance = null;

    private Brush mosaicBrush, blurBrush, originalBrush, defaultBrush;

    public static BrushFactory getInstance() {
        if (instance == null) {
            synchronized (BrushFactory.class) {
                if (instance == null) {
                    instance = new BrushFactory();
                }
            }
        }

        return instance;
    }

    public Brush getDefaultBrush() {
        if (defaultBrush == null) {
            defaultBrush = createBrush();
        }

        return defaultBrush;
    }

    /**
     * The texture is read only on first creation. Later calls return the cached brush and ignore
     * their argument, and a null texture before then yields null. The blur and original getters
     * follow the same rule.
     */
    public Brush getMosaicBrush(Bitmap texture) {
        if (mosaicBrush == null) {
            if (texture == null) {
                return null;
            }

            mosaicBrush = createBrush();
            // CLAMP repeats the edge pixels past the bitmap's bounds instead of tiling it.
            BitmapShader shader = new BitmapShader(texture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mosaicBrush.mPaint.setShader(shader);
        }

        return mosaicBrush;
    }

    public Brush getBlurBrush(Bitmap texture) {
        if (blurBrush == null) {
            if (texture == null) {
                return null;
            }

            blurBrush = createBrush();
            BitmapShader shader = new BitmapShader(texture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            blurBrush.mPaint.setShader(shader);
        }

        return blurBrush;
    }

    public Brush getOriginalBrush(Bitmap texture) {
        if (originalBrush == null) {
            if (texture == null) {
                return null;
            }

            originalBrush = createBrush();
            BitmapShader shader = new BitmapShader(texture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            originalBrush.mPaint.setShader(shader);
        }

        return originalBrush;
    }

    private Brush createBrush() {
        Brush brush = new Brush();

        // FILL is only a starting style; DoodleStroke switches this paint between FILL and STROKE
        // each time it draws.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);

        brush.mPaint = p;

        return brush;
    }

    private void release() {
        mosaicBrush = null;
        blurBrush = null;
        originalBrush = null;
        defaultBrush = null;
    }

    public static void destroy() {
        if (instance != null) {
            instance.release();
        }

        instance = null;
    }
}
