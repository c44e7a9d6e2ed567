/*
 * Surface that lets the user paint strokes over a bitmap, with undo, redo, cancel and confirm. A
 * touch is mapped through the active brush's inverse matrix into texture space and collected into
 * a DoodleStroke; on release the stroke is appended to the committed and session lists. Redraws
 * paint strokes onto a mutable copy of the base bitmap, which is then drawn scaled to fit the
 * view. setCallback and setBrushType must run before edits arrive, and a textured brush also needs
 * setBaseBitmap first; setCanEdit(true) snapshots the strokes so cancel can restore them.
 */
package com.drarilia.photoeditorpro.doodle;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import com.drarilia.common.util.DisplayUtils;

public class DoodleView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Every committed stroke, replayed in order on a full repaint.
     */
    protected ArrayList<DoodleStroke> doodles;
    /**
     * Undone strokes, with the most recently undone at index 0.
     */
    protected ArrayList<DoodleStroke> redoDoodles;
    protected ArrayList<DoodleStroke> backupDoodles;
    /**
     * Strokes added since editing began or since setDoodleList. Undo pops only from here, so
     * strokes outside it stay put.
     */
    protected ArrayList<DoodleStroke> currentDoodles;
    /**
     * Stroke being drawn by the finger, or the stroke just restored by redo.
     */
    protected DoodleStroke currentStroke;

    private Bitmap baseBitmap;
    private Context context;
    private int viewWidth, viewHeight;

    private Bitmap paintBitmap;
    private Canvas paintCanvas;
    private SurfaceHolder holder;
    private Matrix matrix;
    private Paint paint;
    private Brush brush;

    /**
     * Pixels in 2dp. setLineWeight multiplies weights by it, though the initial weight of 12 is
     * used unscaled.
     */
    private int density;
    private float weight;
    private int color;

    private boolean canEdit;

    public interface Listener {
        public void onInteractionChanged(boolean show);
        public void onUndoChanged(boolean enabled);
        public void onDoodleCountChanged(boolean more);
        public void onCanEditChanged(boolean canEdit);
        public void onFinished(boolean applied);
    }

    public boolean idle;

    private Listener listener;

    @TargetApi(5)
    public DoodleView(Context context, int width, int height) {
        super(context);

        doodles = new ArrayList<DoodleStroke>();
        redoDoodles = new ArrayList<DoodleStroke>();
        backupDoodles = new ArrayList<DoodleStroke>();
        currentDoodles = new ArrayList<DoodleStroke>();

        weight = 12;
        color = Color.RED;
        canEdit = false;
        idle = true;

        this.context = context;
        viewWidth = width;
        viewHeight = height;

        int version = Build.VERSION.SDK_INT;
        if (version > 10) {
            // Hardware layer
            ViewCompat.setLayerType(this, 2, null);
        }

        setZOrderOnTop(true);
        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(this);

        density = DisplayUtils.dpToPx(2);

        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    /**
     * The fit scale keeps the whole bitmap inside the view. A 1080x1920 view and a 2000x1000
     * bitmap give ratios 0.5625 and 2, so scale = 1080/2000 = 0.54. Strokes go into a mutable
     * ARGB_8888 copy, leaving the passed bitmap untouched.
     */
    public void setBaseBitmap(Bitmap baseBitmap) {
        this.baseBitmap = baseBitmap;

        float scale;
        if ((float)viewWidth / (float)viewHeight > (float)baseBitmap.getWidth() / (float)baseBitmap.getHeight()) {
            scale = (float)viewHeight / (float)baseBitmap.getHeight();
        } else {
            scale = (float)viewWidth / (float)baseBitmap.getWidth();
        }

        matrix.setScale(scale, scale);
        paintBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        paintCanvas = new Canvas(paintBitmap);
    }

    @Deprecated
    public ArrayList<DoodleStroke> getDoodleList(){
        return doodles;
    }

    public void setDoodleList(ArrayList<DoodleStroke> doodleList) {
        doodles.clear();
        doodles.addAll(doodleList);

        redoDoodles.clear();
        currentDoodles.clear();
        currentDoodles.addAll(doodleList);
    }

    public ArrayList<DoodleStroke> getRedoDoodleList() {
        return redoDoodles;
    }

    public ArrayList<DoodleStroke> getCurrentDoodleList() {
        return currentDoodles;
    }

    public boolean isCanEdit(){
        return canEdit;
    }

    public void setCallback(Listener l) {
        listener = l;
    }

    /**
     * The listener must already be set. Enabling edits appends the committed strokes to the backup
     * that cancel restores.
     */
    public void setCanEdit(boolean editable) {
        canEdit = editable;
        listener.onCanEditChanged(canEdit);

        if (canEdit) {
            backupDoodles.addAll(doodles);
        }
    }

    public Bitmap getPaintBitmap() {
        return paintBitmap;
    }

    /**
     * lockCanvas returns null while the surface is not ready, and then nothing is drawn. Clearing
     * first removes pixels that undo has taken away.
     */
    public void redraw(boolean autoFlushRedo) {
        Canvas canvas = holder.lockCanvas();

        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawTo(canvas, autoFlushRedo);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Strokes are baked into paintBitmap. With autoFlushRedo the base bitmap is repainted and
     * every stroke replayed, which undo and cancel need in order to erase removed strokes;
     * otherwise only currentStroke is drawn on top of the pixels already there. Without a base
     * bitmap, paintBitmap stays null and all strokes are drawn straight to the target canvas each
     * time.
     */
    public void drawTo(Canvas canvas, boolean autoFlushRedo) {
        synchronized (this) {
            Canvas dc;
            if (baseBitmap != null) {
                dc = paintCanvas;
            } else {
                dc = canvas;
            }

            if (autoFlushRedo) {
                if (baseBitmap != null) {
                    dc.drawBitmap(baseBitmap, 0, 0, paint);
                }

                drawDoodles(dc);
            } else {
                if (paintBitmap == null) {
                    drawDoodles(dc);
                }

                if (currentStroke != null) {
                    dc.save();
                    // Points are in texture space; the brush matrix scales them into base-bitmap
                    // space.
                    dc.concat(currentStroke.brush.matrix);
                    currentStroke.draw(dc);
                    dc.restore();
                }
            }

            if (paintBitmap != null) {
                canvas.drawBitmap(paintBitmap, matrix, paint);
            }
        }
    }

    private void drawDoodles(Canvas canvas) {
        for (int i = 0; i < doodles.size(); i++) {
            DoodleStroke doodle = doodles.get(i);
            canvas.save();
            canvas.concat(doodle.brush.matrix);
            doodle.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The undone stroke's pixels are already in paintBitmap, so a full repaint is needed. The
     * listener hears onDoodleCountChanged(false) once no strokes remain.
     */
    public synchronized void undo() {
        currentStroke = null;

        if (currentDoodles.size() > 0) {
            DoodleStroke removedStroke = currentDoodles.get(currentDoodles.size() - 1);
            redoDoodles.add(0, removedStroke);
            currentDoodles.remove(removedStroke);
            doodles.remove(removedStroke);

            if (doodles.size() == 0) {
                listener.onDoodleCountChanged(false);
            }

            redraw(true);
        }
    }

    /**
     * Returns false when nothing is left to redo. Setting currentStroke lets the incremental
     * redraw paint only the restored stroke over the existing pixels.
     */
    public synchronized boolean redo() {
        if (redoDoodles.size() > 0) {
            DoodleStroke addedStroke = redoDoodles.get(0);
            currentDoodles.add(addedStroke);
            doodles.add(addedStroke);
            listener.onDoodleCountChanged(true);
            redoDoodles.remove(0);
            currentStroke = addedStroke;
            redraw(false);
            return true;
        } else {
            currentStroke = null;
            return false;
        }
    }

    public boolean canUndo() {
        return currentDoodles.size() > 0;
    }

    public boolean canRedo() {
        return redoDoodles.size() > 0;
    }

    /**
     * Restores the strokes saved by setCanEdit(true), resets the weight to 6 scaled by density,
     * and repaints everything before reporting the edit as not applied.
     */
    public void cancel() {
        doodles.clear();
        redoDoodles.clear();
        currentDoodles.clear();

        doodles.addAll(backupDoodles);
        backupDoodles.clear();

        setLineWeight(6);
        redraw(true);
        listener.onFinished(false);
    }

    /**
     * Keeps the current strokes but ends the session, so they can no longer be undone or redone;
     * no repaint is needed.
     */
    public void confirm() {
        backupDoodles.clear();
        currentDoodles.clear();
        redoDoodles.clear();

        setLineWeight(6);
        listener.onFinished(true);
    }

    /**
     * Brush width is stored before the brush matrix scales it. Example: weight 6 with density 3
     * gives 18 px, and a brush scale of 2 stores width 9, which the matrix draws back as 18 px in
     * the base bitmap.
     */
    public void setLineWeight(float weight) {
        this.weight = weight * density;

        if (brush != null) {
            brush.width = this.weight / brush.scale;
        }
    }

    /**
     * Types 1 to 4 choose the default, mosaic, blur or original brush. Any other type keeps the
     * current brush, and only type 1 changes the colour.
     */
    public void setBrushType(int type, int color, Bitmap texture) {
        switch (type) {
            case 1:
                brush = BrushFactory.getInstance().getDefaultBrush();
                this.color = color;
                break;
            case 2:
                brush = BrushFactory.getInstance().getMosaicBrush(texture);
                break;
            case 3:
                brush = BrushFactory.getInstance().getBlurBrush(texture);
                break;
            case 4:
                brush = BrushFactory.getInstance().getOriginalBrush(texture);
                break;
            default:
                break;
        }

        // Example: a 1000x500 texture in a 1080x1920 view gives scale 1.08, so the inverse maps a
        // touch at (540,270) to texture point (500,250). With a 2000-wide base bitmap, brushScale
        // is 2.
        if (texture != null) {
            float scale;
            if ((float)viewWidth / (float)viewHeight > (float)texture.getWidth() / (float)texture.getHeight()) {
                scale = (float)viewHeight / (float)texture.getHeight();
            } else {
                scale = (float)viewWidth / (float)texture.getWidth();
            }

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.invert(brush.inverseMatrix);
            float brushScale = (float)baseBitmap.getWidth() / (float)texture.getWidth();
            brush.matrix.setScale(brushScale, brushScale);
            brush.width = weight / brushScale;
            brush.scale = brushScale;
        } else {
            // postScale(1, 1) leaves the matrix unchanged, and the inverse matrix is not touched,
            // so a brush never given a texture maps touches one to one.
            brush.matrix.postScale(1, 1);
            brush.width = weight / 1;
            brush.scale = 1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canEdit) {
            return false;
        }

        listener.onInteractionChanged(false);

        float x = event.getX();
        float y = event.getY();

        float[] point = new float[2];
        float[] preal = new float[2];
        preal[0] = x;
        preal[1] = y;
        // Touch coordinates become brush (texture) space here, before any action is handled.
        brush.inverseMatrix.mapPoints(point, preal);

        x = point[0];
        y = point[1];

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                idle = true;

                if ((currentStroke != null) && (currentStroke.getPointCount() > 0)) {
                    currentStroke.addPoint(new PointF(x, y));

                    if (redoDoodles.size() == 0) {
                        listener.onUndoChanged(true);
                    }

                    listener.onDoodleCountChanged(true);
                    currentDoodles.add(currentStroke);
                    doodles.add(currentStroke);
                    currentStroke = null;
                    redraw(false);
                    return true;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                idle = false;

                // Starting a stroke discards redo history. The stroke takes the brush's current
                // width and the view's colour.
                currentStroke = new DoodleStroke(brush, color, brush.width);
                if (redoDoodles.size() > 0) {
                    redoDoodles.clear();
                }

                currentStroke.addPoint(new PointF(x, y));
                return true;

            case MotionEvent.ACTION_MOVE:
                if (canEdit && currentStroke != null) {
                    currentStroke.addPoint(new PointF(x, y));
                    redraw(false);
                }
                return true;

            default:
                break;
        }

        // Unhandled actions, and an up with no stroke in progress, fall through to the default
        // handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        redraw(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        redraw(false);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
