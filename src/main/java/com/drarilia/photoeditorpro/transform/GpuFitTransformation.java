/*
 * Fits a bitmap into a fixed output size and then passes it through a GPU filter chain, as a Glide
 * bitmap transformation. transform first draws the source, scaled to cover the target, onto a
 * pooled or new ARGB_8888 bitmap, with the vertical position taken from offsetFor. It then renders
 * that bitmap off screen through a PixelBuffer whose renderer holds the filter that FilterFactory
 * builds for the variant. getId supplies the key Glide uses to tell transformations apart.
 */
package com.drarilia.photoeditorpro.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.drarilia.photoeditorpro.filter.FilterConfig;
import com.drarilia.photoeditorpro.filter.FilterFactory;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.Rotation;

public class GpuFitTransformation extends BitmapTransformation {

    private Context context;
    /**
     * A width or height of 0 means the source bitmap's own size is used; transform writes the
     * chosen size back into the field, so later calls keep the size of the first bitmap.
     */
    private int height;
    private int width;
    private int variant;
    private GpuFitTransformation.Alignment alignment;

    public enum Alignment {
        TOP,
        CENTER,
        BOTTOM
    }

    public GpuFitTransformation(Context context, int width, int height, int variant) {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
        // Alignment starts as CENTER here, and offsetFor is the only reader of it.
        this.alignment = GpuFitTransformation.Alignment.CENTER;
        this.variant = variant;
    }

    // Scales the bitmap to cover the target size, then renders it through the configured GPU filter.
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = toTransform;

        if (bitmap == null) {
            return null;
        }

        width = width == 0 ? bitmap.getWidth() : width;
        height = height == 0 ? bitmap.getHeight() : height;


        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // The output size comes from the width and height fields, not from outWidth and outHeight.
        Bitmap result = pool.get(width, height, config);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, config);
        }

        // Taking the larger ratio makes the scaled bitmap cover the whole target and crops the
        // overflow: a 400x200 bitmap into 300x300 gives scale max(0.75, 1.5) = 1.5, a 600x300
        // image, left (300 - 600) / 2 = -150 and, when centred, top 0.
        float scale = Math.max((float) width / bitmap.getWidth(),
                (float) height / bitmap.getHeight());
        float scaledWidth = scale * bitmap.getWidth();
        float scaledHeight = scale * bitmap.getHeight();
        float left = (width - scaledWidth) / 2;
        float top = offsetFor(scaledHeight);
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, null, targetRect, null);

        FilterConfig filterConfig = new FilterConfig();
        // The variant reaches the filter chain as its offsetX.
        filterConfig.offsetX = variant;
        filterConfig.flipped = true;
        GPUImageFilter filter = FilterFactory.buildFilterChain(context, filterConfig);
        GPUImageRenderer renderer = new GPUImageRenderer(new GPUImageFilter());
        renderer.setFilter(filter);
        renderer.setRotation(Rotation.NORMAL, false, true);
        renderer.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        renderer.dZG = true;
        PixelBuffer pixelBuffer = new PixelBuffer(width,height);
        pixelBuffer.setRenderer(renderer);
        // The renderer is attached to the PixelBuffer before the image is set, and getBitmap
        // returns the rendered result at width x height.
        renderer.setImageBitmap(result, false);
        Bitmap filtered = pixelBuffer.getBitmap();
        // The filter, the uploaded image and the off-screen buffer are released on each call once
        // the filtered bitmap has been read back.
        filter.destroy();
        renderer.deleteImage();
        pixelBuffer.destroy();
        return filtered;
    }

    // Vertical offset of the scaled bitmap for the current alignment.
    private float offsetFor(float scaledHeight) {
        switch (alignment) {
            case TOP:
                return 0;
            case CENTER:
                // Centred: with height 300 and scaledHeight 500 the top is -100, so 100 px are cut
                // from the top and from the bottom.
                return (height - scaledHeight) / 2;
            case BOTTOM:
                // BOTTOM lines up the lower edges, so all of the overflow is cut from the top.
                return height - scaledHeight;
        }
        return 0;
    }

    @Override
    public String getId() {
        // The id depends only on variant, so two instances with the same variant and different
        // sizes give the same id.
        return String.valueOf(variant);
    }
}
