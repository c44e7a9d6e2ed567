/*
 * Stand-in for com.afollestad:drag-select-recyclerview (DragSelectRecyclerView), which is not served
 * here. Only what the app calls: after setDragSelectActive(true, index) (a long press in GridAdapter)
 * moving the finger selects every item between that index and the item under the finger, and
 * unselects the items the drag had reached before but has left. Near the top or bottom edge the
 * list scrolls on by itself. Lifting the finger ends the drag. The adapter is the app's
 * IDragSelectAdapter (GridAdapter).
 */
package com.afollestad.dragselectrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DragSelectRecyclerView extends RecyclerView {
    private int anchor = NO_POSITION;
    private int spanFirst;
    private int spanLast;
    private float fingerX;
    private float fingerY;
    private int edgeStep;
    private final Runnable edgeScroll = new Runnable() {
        @Override
        public void run() {
            if (anchor != NO_POSITION && edgeStep != 0) {
                scrollBy(0, edgeStep);
                extendTo(fingerX, fingerY);
                postOnAnimation(this);
            }
        }
    };

    public DragSelectRecyclerView(Context context) {
        super(context);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Begins a drag selection at index, which is selected at once (only when it can be selected). */
    public void setDragSelectActive(boolean active, int index) {
        IDragSelectAdapter items = (IDragSelectAdapter) getAdapter();
        anchor = NO_POSITION;
        if (active && items != null && items.isIndexSelectable(index)) {
            items.setSelected(index, true);
            anchor = spanFirst = spanLast = index;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (anchor == NO_POSITION) {
            return super.dispatchTouchEvent(e);
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            fingerX = e.getX();
            fingerY = e.getY();
            int band = getHeight() / 8;
            edgeStep = fingerY < band ? -band / 4 : (fingerY > getHeight() - band ? band / 4 : 0);
            removeCallbacks(edgeScroll);
            if (edgeStep != 0) {
                postOnAnimation(edgeScroll);
            }
            extendTo(fingerX, fingerY);
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            anchor = NO_POSITION;
            removeCallbacks(edgeScroll);
            return true;
        }
        return super.dispatchTouchEvent(e);
    }

    /** The drag's selection becomes the items from the anchor to the one under (x, y). */
    private void extendTo(float x, float y) {
        View child = findChildViewUnder(x, y);
        int index = child == null ? NO_POSITION : getChildAdapterPosition(child);
        if (index == NO_POSITION) {
            return;
        }
        IDragSelectAdapter items = (IDragSelectAdapter) getAdapter();
        int first = Math.min(anchor, index);
        int last = Math.max(anchor, index);
        for (int i = spanFirst; i <= spanLast; i++) {
            if ((i < first || i > last) && items.isIndexSelectable(i)) {
                items.setSelected(i, false);
            }
        }
        for (int i = first; i <= last; i++) {
            if ((i < spanFirst || i > spanLast) && items.isIndexSelectable(i)) {
                items.setSelected(i, true);
            }
        }
        spanFirst = first;
        spanLast = last;
    }
}
