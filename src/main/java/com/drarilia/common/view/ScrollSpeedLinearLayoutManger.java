/*
 * A LinearLayoutManager whose smoothScrollToPosition uses a smooth scroller with adjustable speed.
 * scrollSpeed feeds calculateSpeedPerPixel, which returns milliseconds per pixel, so a larger
 * value scrolls more slowly.
 */
package com.drarilia.common.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    private Context context;

    private float scrollSpeed = 0.03f;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // The direction to the target comes from this layout manager itself.
                        return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // The default 0.03 on a density-2 screen gives 0.015 ms per pixel. After
                        // updateScrollSpeed the density cancels out, so every screen gets 0.3 ms
                        // per pixel, twenty times slower on that screen.
                        return scrollSpeed / displayMetrics.density;
                    }
                };

        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);

    }

    public void updateScrollSpeed() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        scrollSpeed = 0.3f * displayMetrics.density;
    }

    /** Same as updateScrollSpeed (the name FilterPanel calls). */
    public void initScrollSpeed() {
        updateScrollSpeed();
    }
}
