/*
 * Stand-in for com.afollestad:drag-select-recyclerview:1.0.0 (DragSelectRecyclerView), which is not
 * served here. Only the members the app calls, with the library's names and selection behaviour:
 * after setDragSelectActive(true, index) a finger drag selects the range from the first index to
 * the item under the finger (items left behind are deselected again), and the list scrolls by
 * itself while the finger rests in the top or bottom hotspot. Lifting the finger ends the drag.
 */
package com.afollestad.dragselectrecyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DragSelectRecyclerView extends RecyclerView {

    private static final int AUTO_SCROLL_DELAY = 25;

    private IDragSelectAdapter adapter;
    private int lastDraggedIndex = -1;
    private int initialSelection;
    private boolean dragSelectActive;
    private int minReached;
    private int maxReached;

    private int hotspotHeight;
    private boolean inTopHotspot;
    private boolean inBottomHotspot;
    private int autoScrollVelocity;

    private final Handler autoScrollHandler = new Handler(Looper.getMainLooper());
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (inTopHotspot) {
                scrollBy(0, -autoScrollVelocity);
                autoScrollHandler.postDelayed(this, AUTO_SCROLL_DELAY);
            } else if (inBottomHotspot) {
                scrollBy(0, autoScrollVelocity);
                autoScrollHandler.postDelayed(this, AUTO_SCROLL_DELAY);
            }
        }
    };

    public DragSelectRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 56dp hotspots at the top and bottom edge, as in the library's default.
        hotspotHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The adapter must implement IDragSelectAdapter.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter != null && !(adapter instanceof IDragSelectAdapter)) {
            throw new IllegalArgumentException("Adapter must implement IDragSelectAdapter.");
        }
        this.adapter = (IDragSelectAdapter) adapter;
        super.setAdapter(adapter);
    }

    /**
     * Starts (or stops) drag selection with initialSelection as the anchor. Returns false when
     * already active or when the anchor cannot be selected.
     */
    public boolean setDragSelectActive(boolean active, int initialSelection) {
        if (active && dragSelectActive) {
            return false;
        }
        lastDraggedIndex = -1;
        minReached = -1;
        maxReached = -1;
        if (!active) {
            dragSelectActive = false;
            return true;
        }
        if (adapter == null || !adapter.isIndexSelectable(initialSelection)) {
            dragSelectActive = false;
            this.initialSelection = -1;
            return false;
        }
        adapter.setSelected(initialSelection, true);
        dragSelectActive = true;
        this.initialSelection = initialSelection;
        lastDraggedIndex = initialSelection;
        return true;
    }

    private int getItemPosition(MotionEvent e) {
        View v = findChildViewUnder(e.getX(), e.getY());
        if (v == null) {
            return NO_POSITION;
        }
        return getChildAdapterPosition(v);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (adapter == null || adapter.getItemCount() == 0 || !dragSelectActive) {
            return super.dispatchTouchEvent(e);
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragSelectActive = false;
            inTopHotspot = false;
            inBottomHotspot = false;
            autoScrollHandler.removeCallbacks(autoScrollRunnable);
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float y = e.getY();
            if (hotspotHeight > 0 && y <= hotspotHeight) {
                inBottomHotspot = false;
                autoScrollVelocity = Math.max(1, (int) ((hotspotHeight - y) / 2));
                if (!inTopHotspot) {
                    inTopHotspot = true;
                    autoScrollHandler.removeCallbacks(autoScrollRunnable);
                    autoScrollHandler.postDelayed(autoScrollRunnable, AUTO_SCROLL_DELAY);
                }
            } else if (hotspotHeight > 0 && y >= getHeight() - hotspotHeight) {
                inTopHotspot = false;
                autoScrollVelocity = Math.max(1, (int) ((y - (getHeight() - hotspotHeight)) / 2));
                if (!inBottomHotspot) {
                    inBottomHotspot = true;
                    autoScrollHandler.removeCallbacks(autoScrollRunnable);
                    autoScrollHandler.postDelayed(autoScrollRunnable, AUTO_SCROLL_DELAY);
                }
            } else if (inTopHotspot || inBottomHotspot) {
                inTopHotspot = false;
                inBottomHotspot = false;
                autoScrollHandler.removeCallbacks(autoScrollRunnable);
            }

            int itemPosition = getItemPosition(e);
            if (itemPosition != NO_POSITION && lastDraggedIndex != itemPosition) {
                lastDraggedIndex = itemPosition;
                if (minReached == -1) minReached = lastDraggedIndex;
                if (maxReached == -1) maxReached = lastDraggedIndex;
                if (lastDraggedIndex > maxReached) maxReached = lastDraggedIndex;
                if (lastDraggedIndex < minReached) minReached = lastDraggedIndex;
                selectRange(initialSelection, lastDraggedIndex, minReached, maxReached);
                if (initialSelection == lastDraggedIndex) {
                    minReached = lastDraggedIndex;
                    maxReached = lastDraggedIndex;
                }
            }
            return true;
        }
        return super.dispatchTouchEvent(e);
    }

    private void setSelected(int index, boolean selected) {
        if (index >= 0 && index < adapter.getItemCount() && adapter.isIndexSelectable(index)) {
            adapter.setSelected(index, selected);
        }
    }

    /**
     * Selects from..to and deselects what was reached earlier (min..max) but lies outside it.
     */
    private void selectRange(int from, int to, int min, int max) {
        if (from == to) {
            for (int i = min; i <= max; i++) {
                if (i == from) continue;
                setSelected(i, false);
            }
            setSelected(from, true);
            return;
        }
        if (to < from) {
            for (int i = to; i <= from; i++) {
                setSelected(i, true);
            }
            if (min > -1 && min < to) {
                for (int i = min; i < to; i++) {
                    if (i == from) continue;
                    setSelected(i, false);
                }
            }
            if (max > -1) {
                for (int i = from + 1; i <= max; i++) {
                    setSelected(i, false);
                }
            }
        } else {
            for (int i = from; i <= to; i++) {
                setSelected(i, true);
            }
            if (max > -1 && max > to) {
                for (int i = to + 1; i <= max; i++) {
                    if (i == from) continue;
                    setSelected(i, false);
                }
            }
            if (min > -1) {
                for (int i = min; i < from; i++) {
                    setSelected(i, false);
                }
            }
        }
    }
}
