/*
 * Draws a text label beside the fast-scroll thumb, on a rounded or drawable background, and slides
 * it in from and out to the host's right edge. The owning scroller supplies the host size through
 * afterOnMeasure, then the thumb rectangle and the title on each scroll. Both of these recompute
 * the text origin and the background rectangle, and draw paints them shifted by the current
 * animation offset. show and hide run ObjectAnimators on the offsetX property, whose setter turns
 * the animated value into that shift and asks the host to redraw.
 */
package picture.image.photo.gallery.folder.widgets.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;

/**
 * FastScroller 滑块上提示
 */
public class FastScrollTitlePopup implements Runnable {

    private static final String TAG = "FastScrollTitlePopup";
    private String mTitle;
    private PointF mTextStartPoint;
    private int mPopupBackground;
    private int mTextColor;
    private int mAnimOffsetX;
    /**
     * Distance from the background's left edge to the host's right edge, recomputed at each show
     * or hide. It is the slide length.
     */
    private int mAnimOffsetXValue;

    private float mTextPadding;
    private float mThumbTitleSpace;

    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mHideAnimator;
    private boolean isShowing;
    private boolean isHiding;

    private Rect mTitleBound;
    private Path mBackgroundPath = new Path();
    private RectF mBackgroundRect = new RectF();
    private RectF mBackgroundRectDraw = new RectF();
    private RectF mThumbBound;
    private Paint mMainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private FastScroller.ScrollHost mScrollHost;
    /**
     * False after a null or empty title, which stops drawing while the last text is kept.
     */
    private boolean mNeedDraw;
    private float mTextTopPadding;

    private int mHostHeight;
    private int mHostWidth;
    private Drawable mBackgroundDrawable;

    public FastScrollTitlePopup(FastScroller.ScrollHost scrollHost, int textColor, float textSize, float textPadding, float thumbTitleSpace, float titleTextTopPadding) {
        mMainPaint.setTextSize(textSize);
        this.mTextColor = textColor;
        this.mTextPadding = textPadding;
        this.mTextTopPadding = titleTextTopPadding;
        this.mThumbTitleSpace = thumbTitleSpace;
        this.mScrollHost = scrollHost;
        mThumbBound = new RectF();
        mTitleBound = new Rect();
        mTextStartPoint = new PointF(0, 0);
    }

    public void afterOnMeasure(int hostWidth, int hostHeight) {
        // The stored size updates when either the width or the height differs.
        boolean isSizeChanged = mHostWidth != hostWidth || mHostHeight != hostHeight;
        if (!isSizeChanged) {
            return;
        }
        mHostWidth = hostWidth;
        mHostHeight = hostHeight;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setPopupBackground(int popupBackground) {
        mPopupBackground = popupBackground;
    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        mBackgroundDrawable = backgroundDrawable;
    }

    public void setTitle(String title) {
        if (title == null || title.equals("")) {
            mNeedDraw = false;
            return;
        }
        mNeedDraw = true;
        // Titles longer than 15 characters are cut to their first 15 plus an ellipsis, so 20
        // characters become 18. The text is measured after cutting, so the background fits what is
        // drawn.
        int titleLength = 15;
        mTitle = title.length() > titleLength ? title.substring(0, titleLength) + "..." : title;
        mMainPaint.getTextBounds(mTitle, 0, mTitle.length(), mTitleBound);
        updateBounds();
    }

    private void updateBounds() {
        // Places the text so that the padded background ends mThumbTitleSpace left of the thumb:
        // right edge = startX + width + padding = thumb.left - space.
        float startX = mThumbBound.left - mTitleBound.width() - mTextPadding - mThumbTitleSpace;
        // Centres the text baseline on the thumb vertically, then shifts it down by the top
        // padding.
        float startY = mThumbBound.bottom - (mThumbBound.height() - mTitleBound.height()) / 2 + mTextTopPadding;
        mTextStartPoint.set(startX, startY);
        mBackgroundRect.set(startX, startY - mTitleBound.height(), startX + mTitleBound.width(), startY);
        // A negative inset grows the rectangle by the padding on every side.
        mBackgroundRect.inset(-mTextPadding, -mTextPadding);
    }

    public void setThumbBound(RectF thumbBound) {
        mThumbBound.set(thumbBound);
        updateBounds();
    }

    public void show() {

        if (isShowing) {
            return;
        }

        // Cancelling fires the hide listener, which clears isHiding, so only one animation drives
        // the offset.
        if (isHiding) {
            mHideAnimator.cancel();
        }

        mAnimOffsetXValue = (int) (mHostWidth - mBackgroundRect.left);

        if (mShowAnimator == null) {
            // With a single value the animator reads its start through getOffsetX, which returns
            // 0, so it runs from 0 to minus the slide length.
            mShowAnimator = ObjectAnimator.ofInt(this, "offsetX", -mAnimOffsetXValue);
            mShowAnimator.setInterpolator(new LinearOutSlowInInterpolator());
            mShowAnimator.setDuration(150);
            mShowAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    isShowing = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isShowing = false;
                }
            });
        } else {
            // Later shows keep the animator and only swap the target, because the slide length
            // moves with the thumb.
            mShowAnimator.setIntValues(-mAnimOffsetXValue);
        }
        mShowAnimator.start();
        isShowing = true;
    }

    public void hide() {

        if (isHiding) {
            return;
        }

        if (isShowing) {
            mShowAnimator.cancel();
        }

        mAnimOffsetXValue = (int) (mHostWidth - mBackgroundRect.left);

        if (mHideAnimator == null) {
            // Runs from 0 up to the slide length: 200 ms on an accelerating curve, against 150 ms
            // decelerating for show.
            mHideAnimator = ObjectAnimator.ofInt(this, "offsetX", mAnimOffsetXValue);
            mHideAnimator.setInterpolator(new FastOutLinearInInterpolator());
            mHideAnimator.setDuration(200);
            mHideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    isHiding = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isHiding = false;
                }
            });
        } else {
            mHideAnimator.setIntValues(mAnimOffsetXValue);
        }
        mHideAnimator.start();
        isHiding = true;
    }

    /**
     * Negative values come from show. With a slide length of 380, -1 gives 379 and -380 gives 0,
     * so the label moves from just past the right edge back into place. Positive values come from
     * hide and also add the gap from the thumb's left edge to the host edge, plus the thumb-title
     * space. For example, with host 1080, thumb left 1040 and space 0, 380 becomes 420.
     */
    public void setOffsetX(int offsetX) {
        if (offsetX < 0) {
            mAnimOffsetX = mAnimOffsetXValue + offsetX;
        } else if (offsetX > 0) {
            mAnimOffsetX = offsetX;
            if (mAnimOffsetX != 0 && mThumbBound != null) {
                mAnimOffsetX += mHostWidth - this.mThumbBound.left + mThumbTitleSpace;
            }
        }
        mScrollHost.reDrawByScroller();
    }

    public int getOffsetX() {
        // Constant start value read by both animators.
        return 0;
    }


    public void draw(Canvas canvas) {

        if (!mNeedDraw || mThumbBound == null) {
            return;
        }

        int count = canvas.save(Canvas.MATRIX_SAVE_FLAG);

        mMainPaint.setColor(mPopupBackground);

        mBackgroundRectDraw.set(mBackgroundRect);
        mBackgroundRectDraw.offset(mAnimOffsetX, 0);

        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.setBounds((int) mBackgroundRectDraw.left, (int) mBackgroundRectDraw.top, (int) mBackgroundRectDraw.right, (int) mBackgroundRectDraw.bottom);
            mBackgroundDrawable.draw(canvas);
        } else {
            // Rounds only the left corners. The radii pairs are top-left, top-right, bottom-right
            // and bottom-left, so the left end is a half-circle and the side facing the thumb
            // stays square.
            float radius = mBackgroundRectDraw.height() / 2;
            float[] radii = new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
            mBackgroundPath.reset();
            mBackgroundPath.addRoundRect(mBackgroundRectDraw, radii, Path.Direction.CW);

            canvas.drawPath(mBackgroundPath, mMainPaint);
        }

        mMainPaint.setColor(mTextColor);

        // The text gets the same horizontal shift as the background, so the two slide together.
        canvas.drawText(mTitle, mTextStartPoint.x + mAnimOffsetX, mTextStartPoint.y, mMainPaint);

        canvas.restoreToCount(count);
    }

    @Override
    public void run() {
        hide();
    }
}
