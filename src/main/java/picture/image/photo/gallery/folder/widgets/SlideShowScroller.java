package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scroll durations are stretched by a factor; a factor of 0 or less keeps the
 * normal duration.
 */
public class SlideShowScroller extends Scroller {

    private double mFactor = 1;

    public SlideShowScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setFactor(double factor) {
        mFactor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mFactor > 0 ? (int) (duration * mFactor) : duration);
    }
}
