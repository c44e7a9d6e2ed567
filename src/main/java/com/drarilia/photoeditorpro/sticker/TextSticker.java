/*
 * A text sticker that lays its string out with a TextPaint and draws it onto a canvas, optionally
 * over a filled or bitmap background and on top of an outline copy drawn with a wider stroke.
 * rebuildLayout builds the paint and the layout and then calls updateSize, which sets the padded
 * box and the nine reference points that rotate and scale pivot on. Until rebuildLayout has run,
 * draw and drawScaled have no paint or layout to work with. textMatrix, bgMatrix and bitmapMatrix
 * follow the base matrix through translate, rotate and scale, and each of the three draw phases
 * uses its own matrix. Most style setters also write the new value to SharedPreferences obtained
 * from the PreferenceState, and the Context constructor reads the stored style back through
 * loadTextStyle.
 */
package com.drarilia.photoeditorpro.sticker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.DynamicLayout;
import android.text.Editable;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;

import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.PreferenceState;
import com.drarilia.photoeditorpro.tools.BitmapUtils;

import java.lang.reflect.Constructor;

public class TextSticker extends BaseSticker {
    public int strokeStyle;
    public float shadowDx;
    public float shadowDy;
    /**
     * Source of the SharedPreferences that the style setters write to. Only the Context
     * constructor sets it.
     */
    private PreferenceState preferenceState;
    private CharSequence text;
    public Layout layout;
    public Layout shadowLayout;
    private TextPaint paint;
    private TextPaint shadowPaint;
    protected Bitmap bgBitmap;
    public Matrix textMatrix;
    public Matrix bgMatrix;
    public Matrix bitmapMatrix;
    protected Bitmap bitmap;
    protected float baseline;
    private float density;
    public float textTop;
    public float textLeft;
    public float textSize;
    private float scaledDensity;
    public Layout.Alignment alignment;
    private float textWidth;
    private float dotWidth;
    public int textColor;
    public int outlineColor;
    public Typeface typeface = Typeface.DEFAULT;
    public String fontName;
    public float strokeWidth;
    public String placeholder;
    private Paint mPaint;
    private PaintFlagsDrawFilter drawFilter;
    /**
     * Horizontal nudge that depends on alignment. The draw methods add half of it to the text
     * origin.
     */
    public float alignOffset;
    public String tag2;
    public int extra;
    public int bgStyle;
    public int fillStyle;
    public int mode;
    public float initialPaddedWidth;
    public int bgMode;
    public int bgColor;
    public int shadowColor;
    public float shadowRadius;
    public float padding;
    public boolean flipped;
    public boolean dirty;
    public boolean visible;
    protected boolean locked;
    private boolean editable;
    private boolean editingText;
    public boolean shadowEnabled;
    public int alpha;
    public float lineSpacing;
    public float paragraphSpacing;
    public float charSpacing;
    /**
     * Scratch array that receives originalPoints mapped through bgMatrix, used to line the
     * background bitmap up.
     */
    float[] rotatedPoints;
    /**
     * Scratch array that receives originalPoints mapped through bitmapMatrix. It is compared
     * against rotatedPoints.
     */
    float[] basePoints;
    /**
     * When true, the shadow colour's alpha byte is replaced by the sticker alpha before the shadow
     * layer is set.
     */
    private boolean legacyShadow;
    /**
     * Stays -1 until drawScaled reads the canvas limit. While it is not positive, updateSize never
     * downscales.
     */
    private int maxBitmapWidth;
    /**
     * Factor applied when the padded box would exceed the bitmap limit. drawScaled scales its
     * offscreen canvas by it.
     */
    private float renderScale;
    private Paint selectionPaint;

    /**
     * Compared against bgMode. In this mode no background is drawn.
     */
    protected final int modeLayered;
    /**
     * Compared against bgMode. In this mode bgBitmap is drawn through bitmapMatrix.
     */
    protected final int modeFlat;

    @Override
    public BaseSticker copy() {
        return copyState();
    }

    /**
     * Sets only the defaults, with no Context, preferences, selection paint or text. copyState
     * relies on it and fills in the rest.
     */
    public TextSticker() {
        textSize = 25.0f;
        textColor = -16777216;
        outlineColor = -11;
        shadowEnabled = false;
        strokeWidth = 1.0f;
        padding = 0.0f;
        density = 1.5f;
        alpha = 255;
        flipped = false;
        dirty = false;
        visible = false;
        locked = false;
        bgColor = 1;
        initialPaddedWidth = 0;
        shadowColor = -16777216;
        shadowRadius = 2.5f;
        legacyShadow = false;
        maxBitmapWidth = -1;
        renderScale = 1.0f;
        modeLayered = 0x02;
        modeFlat = 0x01;
        this.bgMode = modeLayered;
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.alignOffset = 16;
    }

    public TextSticker(Context context, String text) {
        this(context, text, false);
    }

    /**
     * Sets the same defaults as the no-argument constructor, then reads display metrics and lets
     * loadTextStyle overwrite them from stored preferences. isEditor decides between an Editable
     * with a change watcher and a plain CharSequence.
     */
    public TextSticker(Context context, String text, boolean isEditor) {
        this.textSize = 25.0f;
        this.textColor = -16777216;
        this.outlineColor = -11;
        this.shadowEnabled = false;
        this.strokeWidth = 1.0f;
        this.padding = 0.0f;
        this.density = 1.5f;
        this.alpha = 255;
        this.flipped = false;
        this.dirty = false;
        this.visible = false;
        this.locked = false;
        this.bgColor = 1;
        this.initialPaddedWidth = 0;
        this.shadowColor = -16777216;
        this.shadowRadius = 2.5f;
        this.legacyShadow = false;
        this.maxBitmapWidth = -1;
        this.renderScale = 1.0f;
        this.modeLayered = 0x02;
        this.modeFlat = 0x01;
        this.bgMode = modeLayered;
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.alignOffset = 16;

        // Must be set before loadTextStyle and before any setter, because every preference write
        // goes through it.
        this.preferenceState = EditorHub.getInstance().getFragmentHost(context);

        this.selectionPaint = new Paint();
        this.selectionPaint.setStyle(Paint.Style.STROKE);
        // A 2dp stroke, for example 6px at density 3.
        this.selectionPaint.setStrokeWidth(2.f * context.getResources().getDisplayMetrics().density);
        this.selectionPaint.setAntiAlias(true);
        this.selectionPaint.setColor(0xfffffb00);

        editable = isEditor;
        density = context.getResources().getDisplayMetrics().density;
        // A top inset of 3dp, for example 9px at density 3. updateSize adds it twice to the
        // height.
        textTop = (density * 3.0f);
        textLeft = (density * 0.0f);
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        // Load Settings
        preferenceState.loadTextStyle(this, context);

        // Ensure that prior to Android 3.0, apply old shadow hack when rendering
        legacyShadow = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

        // Shared paint for both the background fill and the background bitmap.
        mPaint = new Paint();

        alignment = Layout.Alignment.ALIGN_CENTER;
        placeholder = "";
        if (editable) {
            // The watcher span is INCLUSIVE_INCLUSIVE across the whole text, so text typed at
            // either end stays covered and afterTextChanged keeps firing.
            this.text = Editable.Factory.getInstance().newEditable(text);
            ((Editable) (this.text)).setSpan(new TextChangeWatcher(), 0, this.text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            this.text = text;
        }
        // All three drawing matrices start as copies of the base matrix so that they begin in
        // step.
        this.bitmapMatrix = new Matrix(this.matrix);
        this.textMatrix = new Matrix(this.matrix);
        this.bgMatrix = new Matrix(this.matrix);
    }

    /**
     * First tries a DynamicLayout constructor that has an extra trailing boolean, passed as true,
     * through reflection. If that lookup or call throws any Exception, it falls back to the public
     * seven-argument constructor.
     */
    private DynamicLayout createLayout(CharSequence text, TextPaint paint,
                                       int width, Layout.Alignment align, float spacingMult,
                                       float spacingAdd, boolean includePad) {
        DynamicLayout inputLayout;
        try {
            Class<?> layoutClass = DynamicLayout.class;
            Constructor<?> cons = layoutClass.getConstructor(CharSequence.class,
                    TextPaint.class, int.class, Alignment.class, float.class, float.class, boolean.class, boolean.class);
            inputLayout = (DynamicLayout) cons.newInstance(text, paint, width, align,
                    spacingMult, spacingAdd, includePad, true);
        } catch (Exception ex) {
            inputLayout = new DynamicLayout(text, paint, width, align, spacingMult, spacingAdd, includePad);
        }
        return inputLayout;
    }

    /**
     * Builds a fresh paint, picks the wrapping width, sets alignOffset, rebuilds the outline
     * layout when an outline is in use, then builds the main layout and resizes the box. For
     * example, textSize 25 with scaledDensity 2 gives a 50px font.
     */
    public void rebuildLayout() {
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        paint.setTextSize(multiply(textSize, scaledDensity));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // The measured width of this two-character string is the unit for side margins, the
        // alignment nudge and the extra box width.
        dotWidth = paint.measureText("。.");

        if (editable) {
            // Editable text wraps to the view width minus one unit on each side. Fixed text takes
            // its widest line plus one unit, so it does not wrap.
            textWidth = viewWidth - 2 * dotWidth;
        } else {
            textWidth = measureMaxLineWidth(paint, text.toString()) + dotWidth;
        }

        if (alignment.equals(Alignment.ALIGN_NORMAL)) {
            alignOffset = dotWidth;
        } else if (alignment.equals(Alignment.ALIGN_CENTER)) {
            alignOffset = 0;
        } else if (alignment.equals(Alignment.ALIGN_OPPOSITE)) {
            alignOffset = -dotWidth;
        }

        // The value -11 marks "no outline". The outline layout is built only for any other colour.
        if (outlineColor != -11) {
            rebuildShadowLayout();
        }

        if (editable) {
            layout = createLayout(this.text, paint, Math.round(textWidth),
                    alignment, 1.0f, 0.0f, true);
        } else {
            layout = new StaticLayout(this.text, paint, Math.round(textWidth),
                    alignment, 1.0f, 0.0f, true);
        }

        updateSize();
    }

    /**
     * The outline uses the same text, size and width as the main layout, but is filled and stroked
     * at 2 × strokeWidth × density. With strokeWidth 1 at density 3, that is a 6px stroke behind
     * the text.
     */
    private void rebuildShadowLayout() {
        shadowPaint = new TextPaint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(outlineColor);
        shadowPaint.setTypeface(typeface);
        shadowPaint.setTextSize(multiply(textSize, scaledDensity));
        shadowPaint.setStrokeWidth(2 * strokeWidth * density);
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        if (editable) {
            shadowLayout = createLayout(text, shadowPaint,
                    Math.round(textWidth), alignment, 1.0f, 0.0f, true);
        } else {
            shadowLayout = new StaticLayout(text, shadowPaint,
                    Math.round(textWidth), alignment, 1.0f, 0.0f, true);
        }
    }

    /**
     * Nine points: four corners, four edge midpoints, and the centre at indices 16–17. Indices 0,
     * 4, 8 and 12 are top-left, top-right, bottom-right and bottom-left. These are what rotate,
     * scale and the border path read.
     */
    private void resetPoints() {
        originalPoints = new float[]{
                0, 0,
                paddedWidth / 2, 0,
                paddedWidth, 0,
                paddedWidth, paddedHeight / 2,
                paddedWidth, paddedHeight,
                paddedWidth / 2, paddedHeight,
                0, paddedHeight,
                0, paddedHeight / 2,
                paddedWidth / 2, paddedHeight / 2
        };

        mappedPoints = originalPoints.clone();
        matrix.mapPoints(mappedPoints, originalPoints);

        rotatedPoints = originalPoints.clone();
        basePoints = originalPoints.clone();
        // initialPaddedWidth takes the padded width only while it is still 0, so a later resize
        // never moves it.
        if (this.mode == 0x01 && this.initialPaddedWidth == 0) {
            this.initialPaddedWidth = paddedWidth;
        }
    }

    /**
     * Draws in three isolated save/restore phases: background, then outline, then text. Each phase
     * sets up its own matrix, so none inherits another's transform.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        canvas.save();

        if (bgMode == modeFlat) {
            bgMatrix.mapPoints(rotatedPoints, originalPoints);
            bitmapMatrix.mapPoints(basePoints, originalPoints);
            // Shifts bitmapMatrix so that the bitmap's top-left lands on the background's mapped
            // top-left. Once they line up, the difference is zero and later draws do not drift.
            bitmapMatrix.postTranslate(rotatedPoints[0] - basePoints[0], rotatedPoints[1] - basePoints[1]);
            if ((bgBitmap != null) && (!bgBitmap.isRecycled())) {
                mPaint.setAlpha(getAlpha());
                canvas.drawBitmap(bgBitmap, bitmapMatrix, mPaint);
            }
        } else {
            // Any mode other than layered or flat fills a rectangle. When bgColor is left at 1,
            // the bgMode value itself is used as the fill colour.
            if (bgMode != modeLayered) {
                canvas.concat(bgMatrix);
                if (this.bgColor != 1) {
                    mPaint.setColor(this.bgColor);
                } else {
                    mPaint.setColor(this.bgMode);

                }
                mPaint.setAlpha(getAlpha());
                // The rectangle is the padded box minus padding on both sides. bgMatrix already
                // carries a padding offset from setTransform.
                canvas.drawRect(0, 0, this.paddedWidth - 2 * this.padding, this.paddedHeight - 2 * this.padding, mPaint);
            }
        }
        canvas.restore();
        canvas.save();

        canvas.concat(this.textMatrix);
        if (outlineColor != -11) {
            if (shadowLayout == null) {
                rebuildShadowLayout();
            }

            if (shadowEnabled) {
                if (legacyShadow) {
                    // Puts the sticker alpha in the top byte. For example, alpha 128 over an
                    // opaque shadow colour gives a shadow at about half opacity.
                    int shadowToColor = (alpha << 24) | (shadowColor & 0xFFFFFF);
                    shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowToColor);
                } else {
                    shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                }
            } else {
                // A radius of 0 clears the shadow layer, so a shadow that was turned off does not
                // linger on the reused paint.
                shadowPaint.setShadowLayer(0.0f, shadowDx, shadowDy, shadowColor);
            }

            // Text origin: left inset plus padding plus half alignOffset plus a quarter unit. With
            // dotWidth 20 and ALIGN_NORMAL, that is 10 + 5 = 15px right of the inset. The text
            // pass repeats this offset so the two layers coincide.
            canvas.translate(this.textLeft + this.padding + this.alignOffset / 2 + dotWidth / 4, this.textTop + this.padding);
            shadowPaint.setAlpha(alpha);
            shadowLayout.draw(canvas);

        }
        canvas.restore();
        canvas.save();

        canvas.concat(this.textMatrix);

        // The text casts the shadow only when there is no outline. When an outline exists, the
        // outline carries the shadow and the text's own shadow is cleared.
        if (shadowEnabled) {
            if (outlineColor == -11) {
                if (legacyShadow) {
                    int shadowToColor = (alpha << 24) | (0x00FFFFFF & shadowColor);
                    paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowToColor);
                } else {
                    paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                }
            } else {
                paint.setShadowLayer(0.0f, shadowDx, shadowDy, shadowColor);
            }
        } else {
            paint.setShadowLayer(0.0f, shadowDx, shadowDy, shadowColor);
        }

        canvas.translate(this.textLeft + this.padding + this.alignOffset / 2 + dotWidth / 4, this.textTop + this.padding);
        paint.setAlpha(alpha);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * Same three layers as draw, but the outline and the text are rendered into an offscreen
     * ARGB_8888 bitmap scaled by renderScale, which is then drawn through textMatrix. The
     * selection border can also be drawn.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void drawScaled(Canvas cnv) {

        // Reads the canvas bitmap limit only once. updateSize uses the cached value from then on
        // to decide renderScale.
        if (this.maxBitmapWidth < 0) {
            this.maxBitmapWidth = cnv.getMaximumBitmapWidth();
        }

        cnv.setDrawFilter(drawFilter);
        cnv.save();

        if (bgMode == modeFlat) {
            bgMatrix.mapPoints(rotatedPoints, originalPoints);
            bitmapMatrix.mapPoints(basePoints, originalPoints);
            bitmapMatrix.postTranslate(rotatedPoints[0] - basePoints[0], rotatedPoints[1] - basePoints[1]);
            if ((bgBitmap != null) && (!bgBitmap.isRecycled())) {
                mPaint.setAlpha(getAlpha());
                cnv.drawBitmap(bgBitmap, bitmapMatrix, mPaint);
            }
        } else {
            if (bgMode != modeLayered) {
                cnv.concat(bgMatrix);
                if (this.bgColor != 1) {
                    mPaint.setColor(this.bgColor);
                } else {
                    mPaint.setColor(this.bgMode);
                }
                mPaint.setAlpha(getAlpha());
                cnv.drawRect(0, 0, this.paddedWidth - 2 * this.padding, this.paddedHeight - 2 * this.padding, mPaint);
            }
        }

        cnv.restore();
        cnv.save();

        cnv.concat(textMatrix);

        Bitmap textBm = null;
        // On OutOfMemoryError, it asks for garbage collection and tries once more. If the retry
        // also fails, its error propagates. A null result is turned into an OutOfMemoryError.
        try {
            textBm = BitmapUtils.getInstance().createBitmap(paddedWidth, paddedHeight,
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            System.gc();
            System.gc();
            textBm = BitmapUtils.getInstance().createBitmap(paddedWidth, paddedHeight,
                    Bitmap.Config.ARGB_8888);
        }

        if (textBm == null) {
            throw new OutOfMemoryError("text oom");
        }

        Canvas textCnv = new Canvas(textBm);

        Matrix m = new Matrix();
        // The offscreen canvas is scaled down by renderScale so that text laid out at full size
        // fits the downscaled padded box.
        m.postScale(this.renderScale, this.renderScale);
        textCnv.concat(m);
        textCnv.setDrawFilter(drawFilter);

        if (outlineColor != -11) {
            if (shadowLayout == null) {
                rebuildShadowLayout();
            }
            shadowPaint.setAlpha(alpha);
            textCnv.save();
            if (shadowEnabled) {
                if (legacyShadow) {
                    int shadowToColor = (alpha << 24) | (shadowColor & 0xFFFFFF);
                    shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowToColor);
                } else {
                    shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                }
            } else {
                shadowPaint.setShadowLayer(0.0f, shadowDx, shadowDy, shadowColor);
            }
            textCnv.translate(this.textLeft + this.padding + this.alignOffset / 2 + dotWidth / 4, this.textTop + this.padding);
            shadowLayout.draw(textCnv);
            textCnv.restore();
        }

        // Unlike draw, alpha is applied to the text paint before the shadow is set up. Each text
        // layer still receives the sticker alpha.
        paint.setAlpha(alpha);
        textCnv.save();

        if (shadowEnabled) {
            if (outlineColor == -11) {
                if (legacyShadow) {
                    int shadowToColor = (alpha << 24) | (0x00FFFFFF & shadowColor);
                    paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowToColor);
                } else {
                    paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                }
            } else {
                paint.setShadowLayer(0.0f, shadowDx, shadowDy, shadowColor);
            }
        } else {
            paint.setShadowLayer(0.0f, shadowDx, shadowDy, shadowColor);
        }

        textCnv.translate(this.textLeft + this.padding + alignOffset / 2 + dotWidth / 4, this.textTop + this.padding);
        layout.draw(textCnv);

        textCnv.restore();

        cnv.drawBitmap(textBm, 0, 0, null);
        cnv.translate(-10, 0);

        cnv.restore();

        // Refreshes mappedPoints from the base matrix so that the border follows the sticker's
        // current transform.
        matrix.mapPoints(mappedPoints, originalPoints);
        if (this.showBorder) {
            cnv.save();
            Path path = new Path();
            // The border joins the four corners in order: top-left, top-right, bottom-right,
            // bottom-left.
            path.moveTo(mappedPoints[0], mappedPoints[1]);
            path.lineTo(mappedPoints[4], mappedPoints[5]);
            path.lineTo(mappedPoints[8], mappedPoints[9]);
            path.lineTo(mappedPoints[12], mappedPoints[13]);
            path.close();
            cnv.drawPath(path, selectionPaint);
            cnv.restore();
        }
        // The offscreen bitmap is recycled on every call, so each call allocates a new one.
        textBm.recycle();
    }

    public void recycleBitmap(Bitmap bmp) {
        if ((bmp != null) && (!bmp.isRecycled())) {
            bmp.recycle();
        }
    }

    /**
     * Frees both owned bitmaps and nulls the fields, so later draws skip them through their null
     * checks.
     */
    @Override
    public void recycle() {
        if ((bitmap != null) && (!bitmap.isRecycled())) {
            bitmap.recycle();
            bitmap = null;
        }

        if ((bgBitmap != null) && (!bgBitmap.isRecycled())) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
    }

    public void refreshLayout() {
        rebuildLayout();
    }

    public void refreshBitmaps() {
        invalidateCache(false);
    }

    /**
     * Recycles the cached bitmap only when not delayed. scale and setTypeface pass true, so they
     * leave it alive.
     */
    private void invalidateCache(boolean delayed) {
        if (!delayed) {
            recycleBitmap(bitmap);
        }
        onDirty(false);
    }

    public void invalidateAll() {
        onDirty(true);
    }

    public void invalidateView() {
        onDirty(true);
    }

    /**
     * Applies the same offset to all three drawing matrices so that background, outline and text
     * stay aligned with the base transform.
     */
    @Override
    public void translate(float x, float y) {
        super.translate(x, y);
        textMatrix.postTranslate(x, y);
        bgMatrix.postTranslate(x, y);
        bitmapMatrix.postTranslate(x, y);
    }

    /**
     * The pivot is the centre point (indices 16–17) as mappedPoints holds it at call time.
     */
    @Override
    public void rotate(float r) {
        super.rotate(r);
        bgMatrix.postRotate(r, mappedPoints[16], mappedPoints[17]);
        textMatrix.postRotate(r, mappedPoints[16], mappedPoints[17]);
        bitmapMatrix.postRotate(r, mappedPoints[16], mappedPoints[17]);
    }

    /**
     * Grow requests are refused once the larger side of the would-be box passes 90% of the larger
     * view side. For a 1080x1920 view that limit is 1728px. A degenerate box (longerEdge <= 0)
     * may only shrink. bitmapMatrix is not scaled here.
     */
    @Override
    public boolean scale(float scale) {

        // The width and height before scaling, including padding. Their change is used below to
        // adjust translateX and translateY.
        int oldWidth = (int) (getWidth() + padding), oldHeight = (int) (getHeight() + padding);

        // The scale is tried on a copy first, so a refused request leaves every real matrix
        // untouched.
        Matrix newm = new Matrix(matrix);

        newm.postScale(scale, scale, mappedPoints[16], mappedPoints[17]);

        float[] newp = originalPoints.clone();
        newm.mapPoints(newp, originalPoints);

        boolean scaled = true;
        float leftEdge = distance(newp[0], newp[1], newp[12], newp[13]); // Top left to bottom left.
        float topEdge = distance(newp[0], newp[1], newp[4], newp[5]); // Top left to top right.
        float longerEdge = (leftEdge > topEdge) ? leftEdge : topEdge;

        if (longerEdge > 0) {
            if (longerEdge > 0.9f * (viewHeight >= viewWidth ? viewHeight : viewWidth) && (scale >= 1)) {
                scaled = false;
            } else {
                this.scale *= scale;
                matrix.postScale(scale, scale, mappedPoints[16], mappedPoints[17]);
                this.textMatrix.postScale(scale, scale, mappedPoints[16], mappedPoints[17]);
                this.bgMatrix.postScale(scale, scale, mappedPoints[16], mappedPoints[17]);
                invalidateCache(true);
            }
        } else {
            if (scale < 1) {
                this.scale *= scale;
                matrix.postScale(scale, scale, mappedPoints[16], mappedPoints[17]);
                this.textMatrix.postScale(scale, scale, mappedPoints[16], mappedPoints[17]);
                this.bgMatrix.postScale(scale, scale, mappedPoints[16], mappedPoints[17]);
                invalidateCache(true);
            } else {
                scaled = false;
            }
        }

        // Moves the translation by half the size change. For example, if getWidth() grows from 200
        // to 240, translateX drops by 20.
        translateX += ((oldWidth - (getWidth() + padding)) / 2);
        translateY += ((oldHeight - (getHeight() + padding)) / 2);

        return scaled;
    }

    /**
     * Rebuilds the transform from scratch. The base and text matrices become a pure scale,
     * bitmapMatrix becomes identity, and bgMatrix is scale plus a padding offset. For example,
     * scale 2 with padding 5 offsets it by (10, 10). Rotation runs before translation so that it
     * pivots on the untranslated centre.
     */
    public void setTransform(float scale, float r, float x, float y) {
        this.scale = scale;
        this.matrix.setScale(this.scale, this.scale);
        // mappedPoints must be refreshed before rotate, because rotate takes its pivot from index
        // 16–17.
        this.matrix.mapPoints(this.mappedPoints, this.originalPoints);

        this.bitmapMatrix = new Matrix(this.matrix);
        // setScale replaces the whole matrix, so the copy made above ends up as identity.
        this.bitmapMatrix.setScale(1f, 1f);
        this.textMatrix.setScale(this.scale, this.scale);
        this.bgMatrix.setScale(this.scale, this.scale);
        this.bgMatrix.postTranslate(this.padding * this.scale, this.padding * this.scale);

        this.rotation = 0;
        this.rotate(r);
        this.translate(x, y);
    }

    /**
     * The option value is stored as bgMode as well, so it is compared against modeFlat and
     * modeLayered, and it also serves as the fill colour when bgColor is 1. Any value other than 1
     * also sets bgStyle to 0x02 before both are written.
     */
    public void setBgColor(int bgOpt) {
        if (bgOpt != 1) {
            bgStyle = 0x02;
        }
        bgMode = bgOpt;
        SharedPreferences prefs = this.preferenceState.getPrefs();
        Editor editor = prefs.edit();
        editor.putInt("te", bgStyle);
        editor.putInt("td", bgOpt);
        editor.apply();
    }

    /**
     * Stores and persists the name only. The layout changes only through setTypeface.
     */
    public void setFontName(String s) {
        fontName = s;

        SharedPreferences prefs = this.preferenceState.getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tb", s);
        editor.apply();
    }

    public String getFontName() {
        return fontName;
    }

    /**
     * Compares by reference, so only a different Typeface object triggers a layout rebuild.
     */
    public void setTypeface(Typeface face) {
        if (typeface == face) {
            return;
        }

        typeface = face;
        rebuildLayout();
        invalidateCache(true);
    }

    public Alignment getAlignment() {
        return alignment;
    }

    /**
     * Recomputes alignOffset with the same rule as rebuildLayout. The layouts are rebuilt only if
     * one already exists, and the outline layout only if it exists too.
     */
    public void setAlignment(Alignment align) {
        if (alignment == align) {
            return;
        }

        alignment = align;
        if (alignment.equals(Alignment.ALIGN_NORMAL)) {
            alignOffset = dotWidth;
        } else if (alignment.equals(Alignment.ALIGN_CENTER)) {
            alignOffset = 0;
        } else if (alignment.equals(Alignment.ALIGN_OPPOSITE)) {
            alignOffset = -dotWidth;
        }

        if (layout != null) {
            if (editable) {
                // The width is truncated here, while rebuildLayout rounds it: a textWidth of 100.6
                // gives 100 here and 101 there.
                layout = createLayout(text, paint, (int) textWidth,
                        alignment, 1.0f, 0.0f, true);
            } else {
                layout = new StaticLayout(text, paint, (int) textWidth,
                        alignment, 1.0f, 0.0f, true);
            }

            if (shadowLayout != null) {
                if (editable) {
                    shadowLayout = createLayout(text, shadowPaint, (int) textWidth,
                            alignment, 1.0f, 0.0f, true);
                } else {
                    shadowLayout = new StaticLayout(text, shadowPaint, (int) textWidth,
                            alignment, 1.0f, 0.0f, true);
                }
            }
        }
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * Values outside 0–255 are ignored and the previous alpha is kept.
     */
    public void setAlpha(int alpha) {
        if (alpha < 0 || alpha > 255) {
            return;
        }

        this.alpha = alpha;
    }

    public String getText() {
        return text.toString();
    }

    /**
     * Editable text is replaced in place, which fires the watcher to resize and recentre. Fixed
     * text gets new bitmaps, a new layout and a new size immediately.
     */
    public void setText(String txt) {
        if (editable) {
            ((Editable) text).replace(0, text.length(), txt);
        } else {
            text = txt;
            recycle();
            refreshLayout();
            refreshBitmaps();
        }
    }

    /**
     * Copies style and geometry into a sticker built with the no-argument constructor. The text,
     * paint, mPaint and layout are shared by reference. The matrices start as fresh identity
     * matrices, and preferenceState, selectionPaint and the outline paint and layout are not set
     * on the copy.
     */
    public TextSticker copyState() {
        TextSticker sticker = new TextSticker();

        sticker.text = text;

        sticker.matrix = new Matrix();
        sticker.bgMatrix = new Matrix(sticker.matrix);
        sticker.textMatrix = new Matrix(sticker.matrix);
        sticker.bitmapMatrix = new Matrix(sticker.matrix);

        sticker.editable = editable;
        sticker.tag = tag;
        sticker.translateX = translateX;
        sticker.translateY = translateY;
        sticker.rotation = rotation;
        // Base size is taken from the current width and height, so the copy starts at the source's
        // present size.
        sticker.baseHeight = getHeight();
        sticker.baseWidth = getWidth();
        sticker.scale = scale;
        sticker.centerPoint = mapCenter();
        sticker.paddedWidth = paddedWidth;
        sticker.paddedHeight = paddedHeight;
        sticker.viewWidth = viewWidth;
        sticker.viewHeight = viewHeight;

        sticker.paint = paint;
        sticker.mPaint = mPaint;
        sticker.bgMode = bgMode;
        sticker.fillStyle = fillStyle;
        sticker.strokeStyle = strokeStyle;

        sticker.layout = layout;
        sticker.baseline = baseline;

        sticker.textTop = textTop;
        sticker.textLeft = textLeft;
        sticker.textSize = textSize;
        sticker.scaledDensity = scaledDensity;
        sticker.alignment = alignment;
        sticker.textColor = textColor;
        sticker.outlineColor = outlineColor;
        sticker.typeface = typeface;
        sticker.fontName = fontName;
        sticker.strokeWidth = strokeWidth;
        sticker.alignOffset = alignOffset;
        sticker.tag2 = tag2;
        sticker.extra = extra;
        sticker.bgStyle = bgStyle;

        sticker.bgColor = bgColor;
        sticker.mode = mode;
        sticker.initialPaddedWidth = initialPaddedWidth;
        sticker.shadowColor = shadowColor;
        sticker.shadowDx = shadowDx;
        sticker.shadowDy = shadowDy;
        sticker.alpha = alpha;
        sticker.shadowRadius = shadowRadius;
        sticker.shadowEnabled = shadowEnabled;

        sticker.paragraphSpacing = paragraphSpacing;
        sticker.lineSpacing = lineSpacing;
        sticker.charSpacing = charSpacing;
        return sticker;
    }

    /**
     * Skips work when the colour is unchanged. Otherwise it persists the colour and rebuilds the
     * paint and layout, because the colour lives in the paint.
     */
    public void setTextColor(int color) {
        if (textColor == color) {
            return;
        }

        textColor = color;

        SharedPreferences prefs = this.preferenceState.getPrefs();
        Editor editor = prefs.edit();
        editor.putInt("ta", textColor);
        editor.apply();

        rebuildLayout();
    }

    /**
     * Turns the shadow on and persists that even when the colour is unchanged. The colour itself
     * is written only when it differs.
     */
    public void setShadowColor(int newColor) {
        if (!shadowEnabled) {
            shadowEnabled = true;

            SharedPreferences prefs = this.preferenceState.getPrefs();
            Editor editor = prefs.edit();
            editor.putBoolean("to", true);
            editor.apply();
        }

        if (shadowColor == newColor) {
            return;
        }

        shadowColor = newColor;

        SharedPreferences prefs = this.preferenceState.getPrefs();
        Editor editor = prefs.edit();
        editor.putInt("tl", newColor);
        editor.apply();
    }

    /**
     * The enable flag and the radius go into one editor and are committed with a single apply.
     */
    public void setShadowRadius(float newRadius) {
        SharedPreferences prefs = this.preferenceState.getPrefs();
        Editor editor = prefs.edit();

        if (!shadowEnabled) {
            shadowEnabled = true;
            editor.putBoolean("to", true);
        }
        editor.putFloat("tm", newRadius);
        editor.apply();

        shadowRadius = newRadius;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    /**
     * Only dx is written to preferences. dy is kept in memory only.
     */
    public void setShadowOffset(float dx, float dy) {
        SharedPreferences prefs = this.preferenceState.getPrefs();
        Editor editor = prefs.edit();

        if (!shadowEnabled) {
            shadowEnabled = true;
            editor.putBoolean("to", true);
        }
        editor.putFloat("tn", dx);
        editor.apply();

        shadowDx = dx;
        shadowDy = dy;
    }

    /**
     * On other API levels the stroke is ratio × baseWidth; for example, 3 × 2 = 6. On API 19 with
     * scale 3, ceil(3 × 2 × 3) = 18 ≥ 15, so the stroke becomes floor(3 / 2) = 1.
     */
    public void setStrokeWidthFromRatio(float ratio, float baseWidth) {
        // On API 19 a thick scaled stroke is replaced by the ratio quotient
        int sdkVersion = Build.VERSION.SDK_INT;
        if ((sdkVersion == Build.VERSION_CODES.KITKAT) && (Math.ceil(ratio * baseWidth * scale) >= 15)) {
            strokeWidth = (float) Math.floor(ratio / baseWidth);
        } else {
            strokeWidth = (ratio * baseWidth);
        }
    }

    /**
     * Returns the widest line in pixels, splitting on the system line separator with "\n" as the
     * fallback. Empty text gives one empty line, so the result is 0.
     */
    private float measureMaxLineWidth(TextPaint paint, String text) {
        float maxLineWidth = 0;

        String[] lines = text.split(System.getProperty("line.separator", "\n"));
        for (String line : lines) {
            if (line != null) {
                float lineWidth = paint.measureText(line);
                if (lineWidth > maxLineWidth) {
                    maxLineWidth = lineWidth;
                }
            }
        }
        return maxLineWidth;
    }

    /**
     * The layout size plus insets forms the padded box. (int)dotWidth / 2 is integer division, so
     * a dotWidth of 21.6 adds 10.
     */
    private void updateSize() {
        paddedWidth = layout.getWidth() + (int) dotWidth / 2;
        paddedWidth += (int) ((textLeft + padding) * 2);
        paddedHeight = layout.getHeight() + (int) ((textTop + padding) * 2);

        // For example, with a limit of 4096 and a 5000px-wide box, renderScale is 4086 / 5000 ≈
        // 0.817 and the width becomes 4086.
        if (((paddedWidth > maxBitmapWidth - 10) || (paddedHeight > maxBitmapWidth - 10))
                && (maxBitmapWidth > 0)) {
            float maxDim = (paddedWidth > paddedHeight) ? paddedWidth : paddedHeight;
            renderScale = ((float) (maxBitmapWidth - 10)) / maxDim;
            paddedWidth = (int) (paddedWidth * renderScale);
            paddedHeight = (int) (paddedHeight * renderScale);
        } else {
            renderScale = 1.0f;
        }
        resetPoints();
    }

    public boolean isEditing() {
        return editingText;
    }

    public void startEditing() {
        editingText = true;
    }

    public void stopEditing() {
        editingText = false;
    }

    /**
     * Translates by the negative of the drag delta, then remaps the points so that the centre used
     * by rotate and scale is current.
     */
    public void shiftByPoints(PointF down, PointF move) {
        translate(-(move.x - down.x), -(move.y - down.y));
        matrix.mapPoints(mappedPoints, originalPoints);
    }

    /**
     * Attached as a span on the Editable. On each edit it resizes the box and shifts the sticker
     * so that the centre x stays where it was.
     */
    private class TextChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Takes the centre and height before the resize, because updateSize recomputes
            // mappedPoints from the new box.
            float[] pt = mapCenter();
            float h = getHeight();
            // Only the size is recomputed here, since the DynamicLayout reflows itself as the
            // Editable changes.
            updateSize();
            refreshBitmaps();
            // Moves the sticker back by the horizontal shift of the centre and up by the height
            // growth. For example, a height growth of 40 moves it up 40.
            shiftByPoints(new PointF(pt[0], h), new PointF(mappedPoints[16],
                    getHeight()));
        }
    }

    public void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;

        SharedPreferences prefs = this.preferenceState.getPrefs();
        Editor editor = prefs.edit();
        editor.putBoolean("to", enabled);
        editor.apply();
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    /**
     * Stored and persisted only. The layouts built in this class always use multiplier 1 and extra
     * 0, so this value does not affect drawing here.
     */
    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;

        SharedPreferences prefs = this.preferenceState.getPrefs();
        Editor editor = prefs.edit();
        editor.putFloat("tq", lineSpacing);
        editor.apply();
    }

    public float getParagraphSpacing() {
        return paragraphSpacing;
    }

    /**
     * Stored and persisted only. Nothing in this class reads it when building layouts.
     */
    public void setParagraphSpacing(float paragraphSpacing) {
        this.paragraphSpacing = paragraphSpacing;

        SharedPreferences prefs = this.preferenceState.getPrefs();
        Editor editor = prefs.edit();
        editor.putFloat("tp", paragraphSpacing);
        editor.apply();
    }

    public float getCharSpacing() {
        return charSpacing;
    }

    /**
     * Stored and persisted only. The text paints built here are not given this value.
     */
    public void setCharSpacing(float charSpacing) {
        this.charSpacing = charSpacing;

        SharedPreferences prefs = this.preferenceState.getPrefs();
        Editor editor = prefs.edit();
        editor.putFloat("tr", charSpacing);
        editor.apply();
    }

    private void onDirty(boolean delayed) {

    }

    public float multiply(float a, float b) {
        return a * b;
    }
}
