/*
 * Grid cell image whose picture is moved, rotated, scaled and mirrored by posting changes onto the
 * image matrix, and whose drawing is clipped to the shape of a FixedItemParam. onDraw rebuilds
 * mPath on every draw, so getHintArea returns null until the first draw. For polygon cells the
 * path is in the view's own coordinates, and getHintArea shifts a copy by the view's left and top.
 * Other cells store a rectangle already in parent coordinates.
 */
package fz.com.gridlibrary.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Picture controls class
 *
 *
 */
public class EditImageView extends ImageView implements ItemController {
    private static final String TAG = EditImageView.class.getSimpleName();
    private Matrix mMatrix;

    private Matrix mOriginalMatrix;
    private FixedItemParam mParam;
    private Path mPath;
    private final int type = 1;
    private int width = 0;
    private int height = 0;
    //Horizontal translation distance
    private float moveXCount = 0;
    //Y's translation distance
    private float moveYCount = 0;
    //Scale factor
    private float mScaleTimes = 1.0f;
    private Rect mHintRect = new Rect();

    public EditImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParam(FixedItemParam param) {
        this.mParam = param;
    }

    public Path getHintArea() {
        // A copy of the path is moved by the view's position, so repeated calls give the same area.
        if (mParam != null && "polygon".equals(mParam.getShader())) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(getLeft(), getTop());
            Path path = new Path();
            mPath.transform(matrix, path);
            return path;
        }
        return mPath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mParam != null && "polygon".equals(mParam.getShader())) {
            mPath = new Path();
            mPath = mParam.getClipPath(getWidth(), getHeight());
            if (mParam.isModeInner()) {
                // Inner mode clips with XOR, hiding the polygon and drawing the image only outside
                // it.
                canvas.clipPath(mPath, Region.Op.XOR);
            } else {
                canvas.clipPath(mPath);
            }

        } else {
            mPath = new Path();
            RectF rectF = new RectF();
            // Uses getLeft and getTop, so this rectangle is in parent coordinates, matching what
            // getHintArea returns for polygons.
            rectF.left = getLeft();
            rectF.top = getTop();
            rectF.right = rectF.left + getWidth();
            rectF.bottom = rectF.top + getHeight();
            mPath.addRect(rectF, Path.Direction.CW);
        }
        super.onDraw(canvas);

        if (mOriginalMatrix == null) {
            mOriginalMatrix = new Matrix(getImageMatrix());
        }
    }

    @Override
    public void translate(View parent, float moveX, float moveY) {
        mMatrix = getImageMatrix();
        mMatrix.postTranslate(moveX, moveY);
        moveXCount += moveX;
        moveYCount += moveY;
        invalidate();
    }

    @Override
    public void rotate(View parent, float degrees) {
        this.width = getWidth();
        this.height = getHeight();
        // A NaN angle is ignored; otherwise the image turns about the view centre with integer
        // halves, e.g. a view 301 by 200 pivots at 150, 100.
        if (!Float.isNaN(degrees)) {
            mMatrix = getImageMatrix();
            mMatrix.postRotate(degrees, width / 2, height / 2);
            invalidate();
        }
    }

    @Override
    public void scale(View parent, float scale) {
        // Running product of all scale calls, e.g. 1.2 then 0.5 gives 0.6.
        mScaleTimes *= scale;
        this.width = getWidth();
        this.height = getHeight();
        mMatrix = getImageMatrix();
        mMatrix.postScale(scale, scale, width / 2, height / 2);
        invalidate();
    }

    @Override
    public float getScaleTimes() {
        return mScaleTimes;
    }

    public void mirror() {
        width = getWidth();
        height = getHeight();
        mMatrix = getImageMatrix();
        // Flipping about x = 0 moves content to negative x; translating by the width brings it
        // back, e.g. x = 10 in a 200-wide view ends at 190.
        mMatrix.postScale(-1, 1);
        mMatrix.postTranslate(width, 0);
        moveXCount += width;
        moveYCount += 0;
        invalidate();
    }

    @Override
    public Rect getExHintRect() {
        // The same Rect instance is refilled and returned each call, so a held result changes on
        // the next call.
        getHitRect(mHintRect);
        return mHintRect;
    }

    @Override
    public int getType() {
        return type;
    }
}
