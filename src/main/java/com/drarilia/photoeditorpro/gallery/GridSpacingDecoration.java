/*
 * Spaces a grid by a fixed 3 dp between cells, with no outer left or right margin and no gap under
 * the last row. The column offsets use the same integer split as the no-edge case of
 * GridEdgeSpacingDecoration.
 */
package com.drarilia.photoeditorpro.gallery;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drarilia.common.util.DisplayUtils;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;

    public GridSpacingDecoration(int spanCount) {
        this.spanCount = spanCount;
        this.spacing = DisplayUtils.dpToPx(3);
    }



    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildLayoutPosition(view);
        // Integer maths, e.g. spacing 6, 3 spans: spaceBet = 6*2/3 = 4 and spaceLeft = 2. Columns
        // 0, 1 and 2 then get left 0/2/4 and right 4/2/0.
        int spaceBet = spacing * (spanCount - 1) / spanCount;
        int spaceLeft = spacing - spaceBet;

        int column = position % spanCount;
        int left = column * spacing / spanCount;
        // Requires an adapter to be set on the RecyclerView.
        int itemCount = parent.getAdapter().getItemCount();
        int lastLineCount = itemCount % spanCount;
        // Adapter position of the first item in the last row. For 7 items in 3 spans it is 6; for
        // 6 items it is 3.
        int lastLine = (lastLineCount > 0) ? itemCount - lastLineCount : itemCount - spanCount;

        // items of the last row get no bottom spacing
        int top = 0;
        if (position < lastLine) {
            top = spacing;
        }



        // The value named top is passed as the bottom offset, so spacing falls below every row
        // except the last.
        outRect.set(left, 0, spacing - (column + 1) * spacing / spanCount, top);
    }
}
