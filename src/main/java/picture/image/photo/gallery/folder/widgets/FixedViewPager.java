/*
 * Adds a switch to the slideshow pager that turns off paging by touch. While enableScroll is
 * false, both touch handlers return false without calling ViewPager, so swipes are neither
 * intercepted nor consumed. Exceptions thrown by ViewPager's handlers are swallowed and reported
 * as not handled.
 */
package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FixedViewPager extends SlideShowViewPager {


    private boolean enableScroll = true;

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScroll(boolean enable) {
        enableScroll = enable;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        try {
            // The parent's dispatchTouchEvent still runs first, so a touch down stops auto scroll
            // even while scrolling is disabled here.
            if (enableScroll) {
                intercepted = super.onInterceptTouchEvent(ev);
            }
        } catch (Exception e) {

        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        try {
            if (enableScroll) {
                intercepted = super.onTouchEvent(ev);
            }
        } catch (Exception e) {

        }
        return intercepted;
    }
}
