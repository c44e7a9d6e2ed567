/*
 * Sets offsets for a staggered grid. Items whose view type is 1 get none. Every other item gets a
 * 2 dp gap below it and 1 dp borders that depend on its span index. Span 0 has a border only on
 * the right and span 3 only on the left, so in a 4-span grid every gap between neighbours is 2 dp
 * and the outer edges get none.
 */
package com.drarilia.photoeditorpro.gallery;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.drarilia.common.util.DisplayUtils;

public class StaggeredGridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int verticalSpacing = DisplayUtils.dpToPx(2);

    private int border = DisplayUtils.dpToPx(1);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // View type 1 items are laid out with no spacing at all.
        if (adapter.getItemViewType(position) == 1) {
            outRect.set(0, 0, 0, 0);
        } else {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // Only span indexes 0 to 3 are handled; for any other index this method sets no
            // offset.
            switch (lp.getSpanIndex()) {
                case 1:
                    outRect.set(border, 0, border, verticalSpacing);
                    break;
                case 2:
                    outRect.set(border, 0, border, verticalSpacing);
                    break;
                case 3:
                    outRect.set(border, 0, 0, verticalSpacing);
                    break;
                case 0:
                    outRect.set(0, 0, border, verticalSpacing);
                    break;
            }
        }

    }
}
