/*
 * Draws and drives a fast-scroll thumb on the right edge of the host's RecyclerView, together with
 * a title popup. As a scroll listener, onScrolled shows the thumb, moves it down in proportion to
 * the scroll offset, and asks the host and the index adapter for the label of the item at the
 * thumb's centre. handleTouchEvent turns a press on an enlarged thumb area, followed by a drag
 * past the touch slop, into scrollBy calls. draw paints the track, the popup and the thumb. show
 * and hide animate a shared horizontal shift through offsetX, and a runnable posted on the host
 * hides the thumb after a delay unless a scroll or a drag reposts it.
 */
package picture.image.photo.gallery.folder.widgets.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.utils.Utils;

public class FastScroller extends RecyclerView.OnScrollListener {

    /**
     * Callbacks into the view that owns the scroller. They supply the RecyclerView that is
     * measured and scrolled, and a map from thumb-centre Y to an adapter position, where -1 means
     * none. They also carry show and hide notifications and a redraw request used on every
     * animation frame and touch change.
     */
    public interface ScrollHost {
        RecyclerView getHost();
        int scrollToPositionInProcess(float y);
        void onThumbHide();
        void onThumbShowed();
        void reDrawByScroller();
    }


    private static final String TAG = "FastScroller";

    /**
     * Milliseconds the thumb stays visible after the last scroll or drag when no fs_autoHideDelay
     * is set.
     */
    private static final int DEFAULT_AUTO_HIDE_DELAY = 2000;

    //region 属性
    private float fs_thumbPaddingRight;
    private float fs_titleTextTopPadding;
    private int fs_trackColor;

    private Drawable fs_thumb;

    private boolean fs_autoHide;
    private int fs_autoHideDelay;

    private ColorStateList mThumbColorState;
    private int mThumbColor;

    /**
     * 自定义动画移动控件的偏移量值
     */
    private int mAnimOffsetX;

    private int mThumbWidth;
    private int mThumbHeight;
    private int mTrackWidth;

    /**
     * How far the touch area is widened on each side so that it reaches 48 dp. It is zero or
     * negative when the thumb is already that large, and then it is not applied.
     */
    private int mTouchInsetX;
    private int mTouchInsetY;

    private boolean mIsDragging;
    /**
     * Starts false, so the thumb counts as visible until the first hide runs. show animates only
     * while it is set.
     */
    private boolean mIsHide;
    private boolean mIsShowing;
    private boolean mIsHiding;
    private boolean mIsThumbPressed;

    /**
     * Y of the previous event, so each move scrolls by the finger's step rather than by the total
     * distance from the down point.
     */
    private int mLastY;
    private int mDownY;

    private int mHostWidth;
    private int mHostHeight;
    //endregion

    private ScrollHost mScrollHost;
    private FastScrollTitlePopup mTitlePopup;
    private FastScrollRecyclerView.ScrollIndexAdapter mScrollIndexAdapter;

    private RectF mThumbBound;
    private RectF mThumbBoundDraw;
    private RectF mThumbTouchBound;

    private Paint mMainPaint;

    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mHideAnimator;
    private Runnable mHideRunnable;

    public FastScroller(@NonNull ScrollHost scrollHost, Context context, AttributeSet attrs) {

        mScrollHost = scrollHost;
        mMainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMainPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FastScrollRecyclerView, 0, 0);

        try {
            fs_autoHide = a.getBoolean(R.styleable.FastScrollRecyclerView_fs_autoHide, true);
            fs_autoHideDelay = a.getInteger(R.styleable.FastScrollRecyclerView_fs_autoHideDelay, DEFAULT_AUTO_HIDE_DELAY);

            fs_trackColor = a.getColor(R.styleable.FastScrollRecyclerView_fs_trackColor, Color.parseColor("#1F000000"));

            // 默认滑块颜色
            if (mThumbColorState == null) {
                mThumbColorState = context.getResources().getColorStateList(R.color.scroller_thumb_default_color);
            }

            fs_thumb = a.getDrawable(R.styleable.FastScrollRecyclerView_fs_thumb);
            fs_thumbPaddingRight = a.getDimension(R.styleable.FastScrollRecyclerView_fs_thumb_paddingRight, 0f);

            int titleBackgroundColor = a.getColor(R.styleable.FastScrollRecyclerView_fs_titleBackgroundColor, Color.BLACK);
            int titleTextColor = a.getColor(R.styleable.FastScrollRecyclerView_fs_titleTextColor, Color.WHITE);
            float fs_titleTextSize = a.getDimension(R.styleable.FastScrollRecyclerView_fs_titleTextSize, 15);
            float fs_titleTextPadding = a.getDimension(R.styleable.FastScrollRecyclerView_fs_titleTextPadding, 40);
            // Reuses the text padding attribute at three times its value. The popup text is
            // shifted down by this amount.
            fs_titleTextTopPadding = 3 * a.getDimension(R.styleable.FastScrollRecyclerView_fs_titleTextPadding, 40);
            float fs_thumb_titleSpace = a.getDimension(R.styleable.FastScrollRecyclerView_fs_thumb_title_space, 0);

            Drawable fs_titleBackground = a.getDrawable(R.styleable.FastScrollRecyclerView_fs_titleBackground);

            mTitlePopup = new FastScrollTitlePopup(mScrollHost, titleTextColor,fs_titleTextSize, fs_titleTextPadding, fs_thumb_titleSpace, fs_titleTextTopPadding);
            mTitlePopup.setPopupBackground(titleBackgroundColor);

            if (fs_titleBackground != null) {
                mTitlePopup.setBackgroundDrawable(fs_titleBackground);
            }

        } finally {
            // Recycled in finally so the typed array is returned even if reading an attribute
            // throws. The popup is built before this, while the values can still be read.
            a.recycle();
        }

        // A zero size makes the first afterOnMeasure count as a change, which places the thumb.
        mHostWidth = 0;
        mHostHeight = 0;

        mThumbBound = new RectF();
        mThumbBoundDraw = new RectF();
        mThumbTouchBound = new RectF();

        if (fs_thumb != null) {
            mThumbWidth = fs_thumb.getIntrinsicWidth();
            mThumbHeight = fs_thumb.getIntrinsicHeight();
        } else {
            // 默认尺寸
            mThumbWidth = Utils.dp2px(mScrollHost.getHost().getResources(), 10);
            mThumbHeight = Utils.dp2px(mScrollHost.getHost().getResources(), 30);
        }

        mTrackWidth = Utils.dp2px(mScrollHost.getHost().getResources(), 10);
        // With no drawable the thumb is 10x30 dp. The touch area then grows by 38 dp on each side
        // horizontally and 18 dp on each side vertically, about 86x66 dp in total.
        mTouchInsetX = Utils.dp2px(mScrollHost.getHost().getResources(), 48) - mThumbWidth;
        mTouchInsetY = Utils.dp2px(mScrollHost.getHost().getResources(), 48) - mThumbHeight;


        // 自动隐藏
        mHideRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };
        // The first hide is posted after a fixed 500 ms, not the configured delay.
        if (fs_autoHide) {
            mScrollHost.getHost().postDelayed(mHideRunnable, 500);
        }
    }

    public void afterOnMeasure(int hostWidth, int hostHeight) {

        // A change in either width or height repositions the thumb at the right edge.
        // The popup handles its own size changes.
        boolean isSizeChanged = mHostWidth != hostWidth || mHostHeight != hostHeight;
        if (isSizeChanged) {
            mHostWidth = hostWidth;
            mHostHeight = hostHeight;
            // The thumb starts at the top, and onScrolled moves it down.
            mThumbBound.set(mHostWidth - mThumbWidth - fs_thumbPaddingRight, 0, mHostWidth - fs_thumbPaddingRight, mThumbHeight);
        }

        mTitlePopup.afterOnMeasure(hostWidth, hostHeight);
    }

    public void onDetachedFromWindow() {
        // Drops any pending auto-hide so the runnable does not fire after the view leaves the
        // window.
        mScrollHost.getHost().removeCallbacks(mHideRunnable);
    }

    public void setScrollIndexAdapter(FastScrollRecyclerView.ScrollIndexAdapter scrollIndexAdapter) {
        mScrollIndexAdapter = scrollIndexAdapter;
    }

    /**
     * 处理滑块的触摸事件
     */
    public boolean handleTouchEvent(MotionEvent event, final ViewConfiguration configuration) {

        int action = event.getAction();
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.mLastY = eventY;
                this.mDownY = eventY;
                // A press counts only inside the enlarged touch area. The redraw lets the thumb
                // show its pressed state.
                if (isThumbTouch(eventX, eventY)) {
                    mIsThumbPressed = true;
                    mScrollHost.reDrawByScroller();
                } else {
                    mIsThumbPressed = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:

                // Dragging starts only after a thumb press has moved more than the touch slop from
                // the down point. Until then, moves only update mLastY.
                if (!mIsDragging && mIsThumbPressed && Math.abs(eventY - mDownY) > configuration.getScaledTouchSlop()) {
                    mIsDragging = true;
                }
                if (mIsDragging) {

                    int verticalScrollRange = mScrollHost.getHost().computeVerticalScrollRange();
                    int recyclerViewHeight = mScrollHost.getHost().computeVerticalScrollExtent();

                    // 滚动速度的处理
                    int deltaY = (eventY - mLastY) * verticalScrollRange / recyclerViewHeight;
                    // The finger's step is scaled by range over extent, so dragging across the
                    // visible height scrolls the whole content. For example, with range 5000 and
                    // extent 1000, a 10 px move scrolls 50 px. Any running fling is stopped first
                    // so it does not fight the drag.
                    mScrollHost.getHost().stopScroll();
                    mScrollHost.getHost().scrollBy(0, deltaY);
                }

                this.mLastY = eventY;

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real drag reposts the auto-hide, because hide returns early while
                // dragging.
                if (mIsDragging && fs_autoHide) {
                    postAutoHideDelayed();
                }
                mIsDragging = false;
                mIsThumbPressed = false;
                mScrollHost.reDrawByScroller();
                break;
        }

        // Consumes the event while the thumb is pressed or dragged. On up or cancel both flags are
        // cleared, so false is returned.
        return mIsThumbPressed | mIsDragging;
    }

    /**
     * 是否触摸到滚动的控制点
     */
    private boolean isThumbTouch(int x, int y) {
        boolean touchResult = false;
        if (mThumbTouchBound != null) {
            // Rebuilt from the unshifted thumb bound on each call, not from the drawn, slid
            // position.
            mThumbTouchBound.set(mThumbBound);
            mThumbTouchBound.inset(
                    mTouchInsetX > 0 ? -mTouchInsetX : 0,
                    mTouchInsetY > 0 ? -mTouchInsetY : 0);
            touchResult = mThumbTouchBound.contains(x, y);
        }
        return touchResult;
    }

    /**
     * 是否正在拖动滑块
     */
    public boolean isDragging() {
        return this.mIsDragging;
    }

    // 显示
    public void show() {

        // Animates only when hidden and not already showing. Otherwise the call just refreshes the
        // auto-hide timer below.
        if (!mIsShowing && mIsHide) {

            if (mIsHiding) {
                // Cancelling clears mIsHiding through its listener.
                mHideAnimator.cancel();
            }

            if (mShowAnimator == null) {
                // getOffsetX returns 0, so the animation runs from 0 to minus the thumb width.
                // setOffsetX turns that into a shift that falls from the width to 0.
                mShowAnimator = ObjectAnimator.ofInt(this, "offsetX", -(int) mThumbBound.width());
                mShowAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                mShowAnimator.setDuration(150);
                mShowAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        mIsShowing = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mIsShowing = false;
                    }
                });
            }

            this.mIsHide = false;
            this.mIsShowing = true;
            mShowAnimator.start();
            // The popup slides in together with the thumb.
            mTitlePopup.show();
            mScrollHost.onThumbShowed();
        }

        // Every call ends here, so repeated scrolling keeps pushing the hide back.
        if (fs_autoHide) {
            postAutoHideDelayed();
        } else {
            cancelAutoHide();
        }
    }

    // 隐藏
    private void hide() {

        // Never hides mid-drag. The pending hide is dropped, and releasing the drag reposts it.
        if (mIsDragging || mIsHiding) {
            return;
        }

        if (mIsShowing) {
            // Stops the show animation part-way, and its listener clears mIsShowing.
            mShowAnimator.cancel();
        }

        if (mHideAnimator == null) {
            // Runs from 0 up to the thumb width, which setOffsetX uses directly as a shift to the
            // right.
            mHideAnimator = ObjectAnimator.ofInt(this, "offsetX", (int) mThumbBound.width());
            mHideAnimator.setInterpolator(new FastOutLinearInInterpolator());
            mHideAnimator.setDuration(200);
            mHideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    mIsHiding = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mIsHiding = false;
                }
            });
        }
        mHideAnimator.start();
        mTitlePopup.hide();
        mIsHiding = true;
        // Set at once, so a show arriving during the hide animation can reverse it.
        mIsHide = true;
        mScrollHost.onThumbHide();
    }

    /**
     * Take a 30 px wide thumb with 8 px right padding. show passes -1 down to -30, giving 29+8
     * down to 0. hide passes 1 up to 30, giving 9 up to 38, which moves the thumb past the right
     * edge. Padding is added to any nonzero shift.
     */
    public void setOffsetX(int offsetX) {
        if (offsetX < 0) {
            mAnimOffsetX = (int) mThumbBound.width() + offsetX;
        } else if (offsetX > 0) {
            mAnimOffsetX = offsetX;
        }

        if (mAnimOffsetX != 0) {
            mAnimOffsetX += this.fs_thumbPaddingRight;
        }

        mScrollHost.reDrawByScroller();
    }

    public int getOffsetX() {
        // Start value read by both animators.
        return 0;
    }

    protected void postAutoHideDelayed() {

        // Removing before posting leaves a single pending hide, so the delay counts from the
        // latest call.
        if (mScrollHost.getHost() != null) {
            cancelAutoHide();
            mScrollHost.getHost().postDelayed(mHideRunnable, fs_autoHideDelay);
        }
    }

    protected void cancelAutoHide() {
        if (mScrollHost.getHost() != null) {
            mScrollHost.getHost().removeCallbacks(mHideRunnable);
        }
    }

    /**
     * 画布前进行绘制
     */
    public void draw(Canvas canvas) {

        // 绘制滚动条背景
        mMainPaint.setColor(fs_trackColor);
        // The track spans the host's full height at the right edge and slides by the same shift as
        // the thumb.
        canvas.drawRect(
                mScrollHost.getHost().getWidth() - mTrackWidth + mAnimOffsetX,
                0,
                mScrollHost.getHost().getWidth() + mAnimOffsetX,
                mScrollHost.getHost().getHeight(),
                mMainPaint);

        // 绘制滚动条的滚动标题
        mTitlePopup.draw(canvas);

        // Only the drawn copy is shifted. mThumbBound keeps the resting position used for touch
        // and for the popup.
        mThumbBoundDraw.set(mThumbBound);
        mThumbBoundDraw.offset(mAnimOffsetX, 0);


        // 绘制滚动条控点
        if (fs_thumb != null) {
            if (mIsThumbPressed) {
                // The drawable's state follows the press, so a state-list thumb can show a pressed
                // look.
                fs_thumb.setState(new int[]{android.R.attr.state_pressed});
            } else {
                fs_thumb.setState(new int[]{android.R.attr.state_enabled});
            }
            // The thumb drawable is drawn at the thumb bound, matching its touch area.
            fs_thumb.setBounds((int) mThumbBoundDraw.left,
                    (int) mThumbBoundDraw.top,
                    (int) mThumbBoundDraw.right,
                    (int) mThumbBoundDraw.bottom);
            fs_thumb.draw(canvas);
        } else {

            if (mIsThumbPressed) {
                // The pressed colour comes from the state list, or 0 if it has no pressed entry.
                // Otherwise the list's default colour is used.
                mMainPaint.setColor(mThumbColorState.getColorForState(new int[]{android.R.attr.state_pressed}, 0));
            } else {
                mMainPaint.setColor(mThumbColorState.getDefaultColor());
            }

            // 绘制rect
            canvas.drawRect(mThumbBoundDraw, mMainPaint);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Each scroll callback shows the thumb and restarts its hide timer.
        show();

        int verticalScrollRange = mScrollHost.getHost().computeVerticalScrollRange();
        int verticalScrollExtent = mScrollHost.getHost().computeVerticalScrollExtent();
        int verticalScrollOffset = mScrollHost.getHost().computeVerticalScrollOffset();

        // The thumb is positioned only when the content is taller than the visible area.
        if (verticalScrollRange > verticalScrollExtent && mThumbBound != null) {

            int[] location = new int[2];
            mScrollHost.getHost().getLocationOnScreen(location);
            int adaptGridViewTopChange = location[1];

            // Range and extent are measured in the list's own coordinates.
            int realRange = verticalScrollRange - verticalScrollExtent;
            int realExtent = verticalScrollExtent - (int) mThumbBound.height();

            // Maps the scroll offset onto the free track height. With range 5000, extent 1000 and
            // a 30 px thumb, realRange is 4000 and realExtent is 970, so an offset of 2000 puts
            // the thumb top at 485.
            int top = realRange == 0 ? 0 : verticalScrollOffset * realExtent / realRange;

            mThumbBound.offsetTo(mThumbBound.left, top);

            // The host converts the thumb's centre Y into an adapter position. A result of -1, or
            // a missing index adapter, skips the title update.
            int pos = mScrollHost.scrollToPositionInProcess(mThumbBound.centerY());

            if (pos != -1 && mScrollIndexAdapter != null) {
                String indexName = mScrollIndexAdapter.getIndexName(pos);

                // Both calls re-lay the popup. The bound goes first so that an empty title, which
                // returns early, still leaves the popup at the new place.
                mTitlePopup.setThumbBound(mThumbBound);
                mTitlePopup.setTitle(indexName);
            }
        }
    }
}
