/*
 * Image view that blurs bitmaps on a background thread before showing them and can cut a bordered
 * circular hole in the picture. setImageBitmap starts a BlurTask when none is running; otherwise
 * it keeps only the newest bitmap through a weak reference. onPostExecute shows the blurred result
 * and then starts one more task for that pending bitmap. The doingTask flag and taskTempRef link
 * the view and its tasks and are changed in AsyncTask's main-thread callbacks. setImageDrawable
 * tells RecyclingBitmapDrawable instances when they start or stop being displayed.
 */
package com.drarilia.photoeditorpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.drarilia.photoeditorpro.R;

import java.lang.ref.WeakReference;

public class BlurImageView extends RecyclingImageView {

    private boolean mClipCircleCentre;
    private int mClipCircleRadius;
    private int mOffsetCentreX;
    private int mOffsetCentreY;
    private int mBorderWidth;
    private int mBorderColor;

    private boolean doingTask;

    private Paint mPaint;
    private Paint mBorderPaint;
    private Path path;
    private PorterDuffXfermode mXmode;

    private WeakReference<Bitmap> taskTempRef;

    private Paint mAlphaFillPaint;

    public BlurImageView(Context context) {
        super(context);
        // API 23 and up cuts the hole with an XOR transfer mode; older versions use a software
        // layer for the clipPath XOR branch of onDraw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Values are read by index, so 0 to 5 must follow the styleable order: clip flag, radius,
        // border width, border colour (white by default), x offset, y offset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BlurImageView, defStyleAttr, 0);
        mClipCircleCentre = typedArray.getBoolean(0, false);
        mClipCircleRadius = typedArray.getDimensionPixelSize(1, 0);
        mOffsetCentreX = typedArray.getDimensionPixelSize(4, 0);
        mOffsetCentreY = typedArray.getDimensionPixelSize(5, 0);
        mBorderWidth = typedArray.getDimensionPixelSize(2, 0);
        mBorderColor = typedArray.getColor(3, Color.WHITE);
        typedArray.recycle();
        doingTask = false;

        mAlphaFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAlphaFillPaint.setColor(Color.WHITE);
        mAlphaFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

    }

    /**
     * Clearing the drawable marks the old one as not displayed and, via notifyDrawable's null
     * branch, drops any bitmap waiting to be blurred.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This has been detached from Window, so clear the drawable
        setImageDrawable(null);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // onPreExecute sets doingTask inside executeOnExecutor, so a call made right after this
        // one already takes the else branch. Example: A, B, C in a row blur A, C replaces B in the
        // pending slot, and C is blurred when A ends; B is never shown.
        if (!doingTask) {
            BlurTask task = new BlurTask(getContext());
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bm);
        } else {
            clearTemp();
            // If the pending bitmap is garbage-collected before the running task ends, the request
            // is dropped.
            taskTempRef = new WeakReference<>(bm);
        }
    }

    private void setImageBitmapInner(final Bitmap bm) {
        final Drawable d = new RecyclingBitmapDrawable(getResources(), bm);
        setImageDrawable(d);
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        // Keep hold of previous Drawable
        final Drawable previousDrawable = getDrawable();
        // Call super to set new Drawable
        super.setImageDrawable(drawable);
        // Notify new Drawable that it is being displayed
        notifyDrawable(drawable, true);
        // Notify old Drawable so it is no longer being displayed
        notifyDrawable(previousDrawable, false);
    }

    private void notifyDrawable(final Drawable drawable, final boolean isDisplayed) {
        if (drawable instanceof RecyclingBitmapDrawable) {
            // The drawable is a RecyclingBitmapDrawable, so notify it
            ((RecyclingBitmapDrawable) drawable).setIsDisplayed(isDisplayed);
        } else if (drawable instanceof LayerDrawable) {
            // The drawable is a LayerDrawable, so recurse on each layer
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int z = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < z; i++) {
                notifyDrawable(layerDrawable.getDrawable(i), isDisplayed);
            }
        } else if (drawable == null) {
            clearTemp();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // View middle plus offsets, e.g. a view 400 wide with offset 20 gives x = 220.
        int centreX = getWidth() / 2 + mOffsetCentreX;
        int centreY = getHeight() / 2 + mOffsetCentreY;
        int saveCount = canvas.getSaveCount();
        canvas.save();

        if (mClipCircleCentre && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Built once from the first draw's centre and radius and reused even if the view is
            // resized.
            if (path == null) {
                path = new Path();
                path.addCircle(centreX, centreY, mClipCircleRadius, Path.Direction.CCW);
            }
            // XOR with the full clip leaves only the area outside the circle drawable, so the
            // white fill and the image skip the circle.
            canvas.clipPath(path, Region.Op.XOR);
            if (mPaint == null) {
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setColor(Color.WHITE);
            }
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);

        if (mClipCircleCentre) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mPaint == null) {
                    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    mXmode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
                    mPaint.setColor(Color.WHITE);
                    mPaint.setXfermode(mXmode);

                }
                // Opaque white drawn with XOR clears pixels where the image is opaque, cutting the
                // hole after the image is drawn.
                canvas.drawCircle(centreX, centreY, mClipCircleRadius, mPaint);
            }
            if (mBorderPaint == null) {
                mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mBorderPaint.setColor(mBorderColor);
                mBorderPaint.setStyle(Paint.Style.STROKE);
                mBorderPaint.setStrokeWidth(mBorderWidth);
            }
            // The clip was restored, so the border stroke straddles the circle's edge on every
            // version.
            canvas.drawCircle(centreX, centreY, mClipCircleRadius, mBorderPaint);
        }
    }

    private class BlurTask extends AsyncTask<Bitmap, Void, Bitmap> {

        private Context context;

        public BlurTask(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            doingTask = true;
        }

        protected Bitmap doInBackground(final Bitmap... params) {
            final Bitmap srcBitmap = params[0];
            Bitmap result = null;
            // A null or recycled source gives null, and onPostExecute then keeps the current
            // image.
            if (srcBitmap != null && !srcBitmap.isRecycled() && context != null && srcBitmap != null) {
                result = Blur.doBlur(context, srcBitmap, 19, false);
            }
            return result;
        }

        protected void onCancelled() {
            super.onCancelled();
            // Clearing the flag lets the next setImageBitmap start a task; a stored pending bitmap
            // waits for a later task to finish.
            doingTask = false;
        }

        protected void onPostExecute(final Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                setImageBitmapInner(result);
            }
            doingTask = false;

            if (taskTempRef != null) {
                BlurTask task = new BlurTask(getContext());
                Bitmap temp = taskTempRef.get();
                if (temp != null && !temp.isRecycled()) {
                    Bitmap copy = Bitmap.createBitmap(taskTempRef.get());
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, copy);
                }
                // The pending slot is emptied whether or not a follow-up started, so each finished
                // task picks up at most one queued bitmap.
                clearTemp();
            }
        }

    }

    /**
     * onPostExecute tests the field for null, so the field is nulled as well as the reference
     * cleared.
     */
    private void clearTemp() {
        if (taskTempRef != null) {
            taskTempRef.clear();
            taskTempRef = null;
        }
    }
}
