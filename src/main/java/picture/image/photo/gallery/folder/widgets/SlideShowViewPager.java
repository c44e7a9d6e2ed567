/*
 * Extends ViewPager with a timed slideshow that steps one page forward each period, driven by a
 * Handler. enableAutoScroll must be called before startAutoScroll or resumeScroll do anything.
 * After that, mState moves from IDLE to START, then to STOP on stopScroll or on any touch down,
 * and back to START on resumeScroll. Each step uses reflection to swap ViewPager's private
 * scroller for a SlideShowScroller and changes that scroller's factor around the page change.
 */
package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import com.eftimoff.viewpagertransformers.AccordionTransformer;
import com.eftimoff.viewpagertransformers.BackgroundToForegroundTransformer;
import com.eftimoff.viewpagertransformers.DefaultTransformer;
import com.eftimoff.viewpagertransformers.DepthPageTransformer;
import com.eftimoff.viewpagertransformers.DrawFromBackTransformer;
import com.eftimoff.viewpagertransformers.FlipHorizontalTransformer;
import com.eftimoff.viewpagertransformers.RotateDownTransformer;
import com.eftimoff.viewpagertransformers.RotateUpTransformer;
import com.eftimoff.viewpagertransformers.TabletTransformer;
import com.eftimoff.viewpagertransformers.ZoomInTransformer;
import com.eftimoff.viewpagertransformers.ZoomOutSlideTransformer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SlideShowViewPager extends ViewPager {
    private static final String TAG = "AutoScrollViewPager";
    private static final int SCROLL_PERIOD_DEFAULT = 3000;
    private long mScrollPeriod = SCROLL_PERIOD_DEFAULT;
    private boolean mAutoScrollable = false;
    private List<ViewPager.PageTransformer> mPageTransformerList;
    private SlideShowScroller mAutoScroller;
    /**
     * Created in setUp, so it posts to the looper of the thread that built the view.
     */
    private Handler mHandler;
    // advances one page and reschedules itself every scroll period
    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollSelf();
            // mScrollPeriod is read on each run, so changeScrollPeriod takes effect at the next
            // reschedule without a restart.
            mHandler.postDelayed(this, mScrollPeriod);
        }
    };
    private State mState = State.IDLE;
    private WeakReference<PageTransformer> mUserPageTransformer;

    public SlideShowViewPager(Context context) {
        super(context);
        setUp();
    }

    public SlideShowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    private void setUp() {
        mHandler = new Handler();
        mPageTransformerList = new ArrayList<>();
        mPageTransformerList.add(new AccordionTransformer());
        mPageTransformerList.add(new BackgroundToForegroundTransformer());
        mPageTransformerList.add(new DefaultTransformer());
        mPageTransformerList.add(new DepthPageTransformer());
        mPageTransformerList.add(new DrawFromBackTransformer());
        mPageTransformerList.add(new FlipHorizontalTransformer());
        mPageTransformerList.add(new RotateDownTransformer());
        mPageTransformerList.add(new RotateUpTransformer());
        mPageTransformerList.add(new TabletTransformer());
        mPageTransformerList.add(new ZoomInTransformer());
        mPageTransformerList.add(new ZoomOutSlideTransformer());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int action = MotionEventCompat.getActionMasked(ev);

        // Stopping here, before the pager handles the press, means no timed page change follows
        // once the user touches the pager. The slideshow comes back only through resumeScroll.
        if (action == MotionEvent.ACTION_DOWN) {
            stopScroll();
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, transformer);
        // Held weakly, so this reference alone does not keep the transformer alive.
        mUserPageTransformer = new WeakReference<PageTransformer>(transformer);
    }

    // auto scroll feature begin
    public void enableAutoScroll() {
        mAutoScrollable = true;
    }

    /**
     * Clears only the gate. A slideshow already in START keeps running until stopScroll.
     */
    public void disableAutoScroll() {
        mAutoScrollable = false;
    }

    public void startAutoScroll(int delayMillis) {
        if (mAutoScrollable) {
            // Returns early while START, so a second call cannot queue a second runnable. From
            // IDLE or STOP the first step runs at once. Example: startAutoScroll(3000) advances
            // now, then again at about 3000 and 6000 ms.
            if (mState == State.START) return;
            mState = State.START;
            mScrollPeriod = delayMillis;
            // Removing first keeps at most one pending runnable.
            mHandler.removeCallbacks(mScrollRunnable);
            mHandler.post(mScrollRunnable);
        }
    }

    public void resumeScroll() {
        if (mAutoScrollable) {
            // Acts only from STOP, so it cannot start a slideshow that was never started. The
            // first step waits a full period, and the earlier period is reused.
            if (mState != State.STOP) return;
            mState = State.START;
            mHandler.removeCallbacks(mScrollRunnable);
            mHandler.postDelayed(mScrollRunnable, mScrollPeriod);
        }
    }

    public void changeScrollPeriod(int delayMillis) {
        mScrollPeriod = delayMillis;
    }

    public void stopScroll() {
        // Does nothing unless running, so touches after the first one cost nothing.
        if (mState == State.START) {
            mHandler.removeCallbacks(mScrollRunnable);
            mState = State.STOP;
            try {
                if (mAutoScroller == null) {
                    mAutoScroller = new SlideShowScroller(getContext(),
                            new AccelerateInterpolator());
                }
                // Depends on ViewPager's private field named mScroller. If it cannot be found or
                // set, the error is logged and the state still becomes STOP.
                final Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                mScroller.set(this, mAutoScroller);
                mAutoScroller.setFactor(-1);
            } catch (Exception e) {
                Log.e(TAG, "scrollSelf(): Can't changed scroller, short.", e);
            }
        }
    }

    public boolean isAutoScrolling() {
        return mState == State.START;
    }

    protected void scrollSelf() {
        if (mAutoScroller == null) {
            mAutoScroller = new SlideShowScroller(getContext(),
                    new AccelerateInterpolator());
        }
        try {
            final Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(this, mAutoScroller);
            // Factor 6 is in place when setCurrentItem starts the smooth scroll below, so the
            // timed page change uses it.
            mAutoScroller.setFactor(6);
        } catch (Exception e) {
            Log.e(TAG, "scrollSelf(): Can't changed scroller, long.", e);
        }

        final int currentItem = getCurrentItem();
        // On the last page ViewPager clamps the index, so the pager stays where it is while the
        // runnable keeps rescheduling.
        setCurrentItem(currentItem + 1, true);

        try {
            final Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(this, mAutoScroller);
            // Set after the page change has started, so the scroller holds factor 2 for whatever
            // scroll comes next.
            mAutoScroller.setFactor(2);
        } catch (Exception e) {
            Log.e(TAG, "scrollSelf(): Can't changed scroller, short.", e);
        }
    }

    /**
     * IDLE applies only before the first start; after that the state alternates between START and
     * STOP.
     */
    private enum State {IDLE, START, STOP}
}
