/*
 * Draws every collage cell of the editor into the output bitmap in place. For each item, apply
 * derives a cell rectangle from percentages of the padded area and decodes the photo for that
 * size. It runs the photo through a GPUImage filter chain, then builds a transform from flip,
 * rotation, fit scale, user offset and edge snapping. The photo is drawn into a cell-sized bitmap,
 * either straight through the transform or masked by the cell outline with rounded corners in
 * drawClipped. That bitmap is then composited at the cell's offset. The transform and paint fields
 * are shared across items, and drawClipped relies on apply setting them first.
 */
package com.drarilia.photoeditorpro.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Handler;

import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.filter.FilterConfig;
import com.drarilia.photoeditorpro.filter.FilterFactory;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.FilterState;
import com.drarilia.photoeditorpro.model.GridCell;
import com.drarilia.photoeditorpro.model.LayoutInfo;
import com.drarilia.photoeditorpro.tools.BitmapUtils;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.Rotation;

public class ItemRenderer extends BaseSaver<Bitmap, Bitmap> {
    /**
     * Built in apply for the current item and read by drawBitmapWithMatrix and drawClipped.
     * drawClipped may post-scale it by 0.5.
     */
    private Matrix transform;
    private Paint paint;
    /**
     * When non-null, drawClipped draws it with maskMatrix in DST_IN mode, keeping cell pixels only
     * where the mask has alpha.
     */
    private Bitmap maskBitmap;
    private Matrix maskMatrix;

    /**
     * Pixel padding on each side of the output, recomputed on every apply call.
     */
    private float paddingX;
    private float paddingY;

    private ShapeDrawable shapeDrawable;
    private Path clipPath;

    private int bitmapWidth;
    private int bitmapHeight;
    private PaintFlagsDrawFilter drawFilter;

    /**
     * Corner radius for the CornerPathEffect, read from layout.opacity on each call. A non-zero
     * value forces the clipped drawing path for every cell.
     */
    private float cornerRadius = 0f;

    public ItemRenderer(Context context, Handler handler) {
        super(context, handler);
        shapeDrawable = new ShapeDrawable();
        clipPath = new Path();
        transform = new Matrix();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint = new Paint();

    }

    @Override
    public Optional<Bitmap> apply(final Optional<Bitmap> input) {
        if (!input.isPresent()) {
            return input;
        }
        LayoutInfo layout = EditorHub.getInstance().getCanvasEditor();
        Bitmap output = input.get();

        bitmapWidth = output.getWidth();
        bitmapHeight = output.getHeight();

        cornerRadius = layout.opacity;

        float base;
        // Padding is a percentage of one side: the width when scale is below 1, the height
        // otherwise. The same value is used on both axes.
        if (layout.scale < 1.0f) {
            base = bitmapWidth;
        } else {
            base = bitmapHeight;
        }

        paddingX = paddingY = layout.spacing / 100 * base;

        List<CellRef> items = EditorHub.getInstance().getItems();

        Canvas globalCanvas = new Canvas(output);

        float horizontalPadding = paddingX * 2;
        float verticalPadding = paddingY * 2;

        // Cell percentages are measured against this area, which excludes the padding on both
        // sides.
        float pathWidth = bitmapWidth - horizontalPadding;
        float pathHeight = bitmapHeight - verticalPadding;

        try {
            for (CellRef item : items) {
                // Sizes round up and positions round down, so a cell never covers less than its
                // share. With pathWidth 990 and a cell at x 25 with width 25, the exact value is
                // 247.5, so clipX is 247 and clipWidth is 248.
                int clipWidth = (int) Math.ceil(item.filter.width / 100f * pathWidth);
                int clipHeight = (int) Math.ceil(item.filter.height / 100f * pathHeight);

                int clipX = (int) Math.floor((item.filter.x * pathWidth) / 100f);
                int clipY = (int) Math.floor((item.filter.y * pathHeight) / 100f);
                // Adding one side's padding places the cell inside the padded border.
                int offsetX = (int) (clipX + horizontalPadding / 2);
                int offsetY = (int) (clipY + verticalPadding / 2);
                Bitmap bitmap = BitmapUtils.getBitmapPool()
                        .decodeScaled(layout.scale, item.getOriginalPath(), item.orientation, false, clipWidth, clipHeight);

                if (bitmap == null) {
                    return Optional.<Bitmap>ofNullable(null);
                }

                Bitmap source = bitmap;
                // applyFilter recycles its input only on success, so after a failed filter this
                // branch still has to recycle source.
                bitmap = applyFilter(bitmap, item.layers);

                if (bitmap == null) {
                    BitmapUtils.recycle(source);
                    return Optional.<Bitmap>ofNullable(null);
                }

                // Reset for each item because drawClipped can install a DST_IN xfermode on this
                // shared paint.
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

                float trueRatio = computeFitScale(item, clipWidth, clipHeight, bitmap);

                transform.reset();

                // Post calls apply in call order. The bitmap is first scaled by layerIndex and
                // zOrder about its centre, then rotated about the centre. It is then scaled
                // uniformly by item.scale times the fit ratio about the origin, and finally
                // translated.
                transform.postScale(item.layerIndex, item.zOrder, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                transform.postRotate(item.rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                transform.postScale(item.scale * trueRatio, item.scale * trueRatio);
                // offsetX is scaled by clipWidth over placedWidth. The remaining terms centre
                // the scaled bitmap in the cell. A zero placedWidth gives Infinity.
                float translateX = (item.offsetX * clipWidth) / item.placedWidth - (bitmap.getWidth() / 2f * item.scale)
                        * trueRatio + clipWidth / 2f;
                // The vertical term mirrors translateX, using clipHeight over placedHeight. A zero
                // placedHeight gives Infinity.
                float translateY = (item.offsetY * clipHeight) / item.placedHeight - (bitmap.getHeight() / 2f * item.scale)
                        * trueRatio + clipHeight / 2f;

                transform.postTranslate(translateX, translateY);
                // 避免图片缩放之后的边界溢出
                float[] matrix = new float[]{
                        0f, 0f,
                        bitmap.getWidth(), 0f,
                        bitmap.getWidth(), bitmap.getHeight(),
                        0f, bitmap.getHeight(),
                };

                float[] result = new float[8];
                // The bounds come from all four mapped corners.
                transform.mapPoints(result, matrix);
                float left = Math.min(Math.min(result[0], result[2]), Math.min(result[4], result[6]));
                float top = Math.min(Math.min(result[1], result[3]), Math.min(result[5], result[7]));
                float right = Math.max(Math.max(result[0], result[2]), Math.max(result[4], result[6]));
                float bottom = Math.max(Math.max(result[1], result[3]), Math.max(result[5], result[7]));

                // snappedLeft or snappedRight pin that edge to the cell edge, and snappedTop or
                // snappedBottom pin the top or bottom. Left wins over right, and top over bottom.
                float dx = item.snappedLeft ? -left : item.snappedRight ? clipWidth - right : 0f;
                float dy = item.snappedTop ? -top : item.snappedBottom ? clipHeight - bottom : 0f;

                // When item.filter.closed is false and the corner radius is zero, no outline mask
                // is needed, so the transformed bitmap is drawn as is.
                boolean rotateOnly = !item.filter.closed && cornerRadius == 0f;

                // Snapping is applied last, after the bounds were measured, so it shifts the whole
                // transformed image.
                transform.postTranslate(dx, dy);

                Bitmap clipBitmap = BitmapUtils.getBitmapPool().createBitmap((int) Math.ceil(clipWidth),
                        (int) Math.ceil(clipHeight), Bitmap.Config.ARGB_8888);

                // Earlier cells are already drawn into output, so the partly drawn bitmap is
                // returned with error code 2.
                if (clipBitmap == null) {
                    BitmapUtils.recycle(bitmap);
                    return Optional.ofNullable(output).withErrorCode(2);
                }

                Canvas floatCanvas = new Canvas(clipBitmap);
                if (rotateOnly) {
                    drawBitmapWithMatrix(floatCanvas, bitmap);
                } else {
                    drawClipped(floatCanvas, bitmap, item, clipWidth, clipHeight, pathWidth, pathHeight);
                }

                BitmapUtils.recycle(bitmap);

                // The cell bitmap is composited at its padded offset with no paint.
                globalCanvas.drawBitmap(clipBitmap, Math.round(offsetX), Math.round(offsetY), null);

                BitmapUtils.recycle(clipBitmap);

            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return Optional.ofNullable(output).withErrorCode(2);
        }
        return input;
    }

    /**
     * 绘制矩形图块
     */
    private void drawBitmapWithMatrix(Canvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, transform, paint);

    }

    /**
     * Draws the current item into the cell canvas with rounded corners, using the transform that
     * apply set. Quality 1 with an open filter rounds the bitmap's own rectangle, then draws it
     * through the transform. Every other case renders the transformed bitmap into a cell-sized
     * bitmap, optionally masks it, and fills the cell outline from buildPath with it through a
     * shader. If the cell-sized allocation fails, a half-size bitmap is used, the transform is
     * halved and the outline is built at half size. If that fails too, an OutOfMemoryError reaches
     * apply.
     */
    private void drawClipped(Canvas canvas, Bitmap bitmap, CellRef element, int clipWidth, int clipHeight, float pathWidth, float pathHeight) {
        CornerPathEffect cornerPathEffect = new CornerPathEffect(cornerRadius);
        int type = element.quality;
        boolean useCellPath = false;

        Bitmap tempBitmap;
        if (type == 1 && !element.filter.closed) {
            // The shader paints the photo inside the rectangle path, and the CornerPathEffect
            // rounds that rectangle's corners by cornerRadius.
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            tempBitmap = BitmapUtils.getBitmapPool().createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (tempBitmap == null) {
                throw new OutOfMemoryError();
            }
            Canvas holder = new Canvas(tempBitmap);
            clipPath.reset();
            clipPath.moveTo(0, 0);
            clipPath.lineTo(bitmap.getWidth(), 0);
            clipPath.lineTo(bitmap.getWidth(), bitmap.getHeight());
            clipPath.lineTo(0, bitmap.getHeight());
            clipPath.close();
            shapeDrawable.setShape(new PathShape(clipPath, bitmap.getWidth(), bitmap.getHeight()));
            shapeDrawable.getPaint().setPathEffect(cornerPathEffect);
            shapeDrawable.getPaint().setShader(bitmapShader);
            shapeDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            shapeDrawable.draw(holder);
            canvas.drawBitmap(tempBitmap, transform, null);
        } else {
            tempBitmap = BitmapUtils.getBitmapPool().createBitmap(clipWidth, clipHeight, Bitmap.Config.ARGB_8888);
            int width;
            int height;
            if (tempBitmap == null) {
                width = clipWidth / 2;
                height = clipHeight / 2;
                tempBitmap = BitmapUtils.getBitmapPool().createBitmap(width, height, Bitmap.Config.ARGB_8888);
                if (tempBitmap == null) {
                    throw new OutOfMemoryError();
                }
                useCellPath = true;
            } else {
                width = clipWidth;
                height = clipHeight;
            }
            Canvas holder = new Canvas(tempBitmap);
            holder.setDrawFilter(drawFilter);
            if (useCellPath) {
                // Halving keeps the transformed image aligned with the half-size bitmap.
                transform.postScale(0.5f, 0.5f);
            }
            holder.drawBitmap(bitmap, transform, paint);

            holder.save();
            if (maskBitmap != null) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                holder.drawBitmap(maskBitmap, maskMatrix, paint);
            }
            BitmapShader bitmapShader = new BitmapShader(tempBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Path elementPath = buildPath(element.filter, pathWidth, pathHeight);
            if (useCellPath) {
                shapeDrawable.setShape(new PathShape(buildPath(element.filter, pathWidth / 2, pathHeight / 2), width, height));
            } else {
                shapeDrawable.setShape(new PathShape(elementPath, width, height));
            }

            shapeDrawable.getPaint().setPathEffect(cornerPathEffect);
            shapeDrawable.getPaint().setShader(bitmapShader);
            // The bounds are the full cell size, and PathShape scales its path from the given
            // standard size to these bounds.
            shapeDrawable.setBounds(0, 0, clipWidth, clipHeight);
            shapeDrawable.draw(canvas);

        }

        BitmapUtils.recycle(tempBitmap);

    }

    /**
     * Turns the cell's points, given as percentages, into a closed polygon in pixels. With width
     * 800 and height 600, the point (50, 100) maps to (400, 600). The list must hold at least one
     * point, because the first one is read unconditionally.
     */
    private Path buildPath(GridCell cellPath, float width, float height) {
        Path path = new Path();
        List<PointF> points = cellPath.points;
        path.moveTo(points.get(0).x * width / 100F, points.get(0).y * height / 100F);
        int l = points.size();
        for (int i = 1; i < l; i++) {
            PointF point = points.get(i);
            path.lineTo(point.x * width / 100F, point.y * height / 100F);
        }
        path.close();
        return path;
    }

    /**
     * Quality 1 fits the bitmap inside the cell, quality 2 makes it cover the cell, and any other
     * value keeps a scale of 1. Take a 400 by 300 cell and an 800 by 800 bitmap: the cell is
     * relatively wider. Quality 1 then gives 300/800 = 0.375, which is 300 by 300. Quality 2 gives
     * 400/800 = 0.5, which is 400 by 400.
     */
    private float computeFitScale(CellRef element, int clipWidth, int clipHeight, Bitmap bitmap) {
        float scale;
        float baseScale = (float) clipWidth / (float) clipHeight;
        float bitmapBase = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        switch (element.quality) {
            case 1:
                if (baseScale > bitmapBase) {
                    scale = clipHeight / (float) bitmap.getHeight();
                } else {
                    scale = clipWidth / (float) bitmap.getWidth();
                }
                break;
            case 2:
                if (baseScale > bitmapBase) {
                    scale = clipWidth / (float) bitmap.getWidth();
                } else {
                    scale = clipHeight / (float) bitmap.getHeight();
                }
                break;
            default:
                scale = 1.f;
        }
        return scale;
    }

    /**
     * Runs src through the filter chain that FilterFactory builds from the item's FilterState and
     * returns the new bitmap. src is recycled only when a result comes back, so on null the caller
     * still owns src.
     */
    private Bitmap applyFilter(Bitmap src, FilterState state) {
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setImage(src);
        gpuImage.setRotation(Rotation.ROTATION_180, false, true);
        FilterConfig config = new FilterConfig();

        config.offsetX = state.type;
        config.width = src.getWidth();
        config.height = src.getHeight();

        config.zoom = 0f;
        config.quality = state.intensity;
        config.offsetY = state.defaultLevel;
        // Alpha is inverted, so a state alpha of 0.3 becomes 0.7.
        config.alpha = 1.0f - state.alpha;
        config.flipped = true;

        config.settings.brightness = state.brightness;
        config.settings.contrast = state.contrast;
        config.settings.saturation = state.saturation;
        config.settings.hue = state.hue;
        config.settings.warmth = state.warmth;
        config.settings.grain = state.grain;
        config.settings.blur = state.blur;
        config.settings.tint = state.tint;
        config.settings.sharpness = state.sharpness;
        config.settings.noise = state.noise;
        config.settings.edge = state.edge;

        gpuImage.setFilter(FilterFactory.buildFilterChain(context, config));
        Bitmap output = gpuImage.getBitmapWithFilterApplied(Rotation.ROTATION_180);
        if (output == null) {
            return null;
        }
        src.recycle();
        return output;
    }
}
