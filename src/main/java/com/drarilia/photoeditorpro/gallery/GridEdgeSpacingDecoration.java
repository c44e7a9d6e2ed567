/*
 * Gives each cell of a grid with spanCount columns left and right offsets, so every column gets
 * the same total width while the gaps between columns stay equal to spacing. With includeEdge the
 * outer sides and the top and bottom of each row also get spacing; without it, only the gaps
 * between cells do. For example, with spacing 12 and 3 spans, the includeEdge left/right offsets
 * per column are 12/4, 8/8 and 4/12, and without it they are 0/8, 4/4 and 8/0.
 */
package com.drarilia.photoeditorpro.gallery;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridEdgeSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridEdgeSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // Only the first row gets top spacing; every other row gets its top gap from the
            // bottom of the row above.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
            // Without edges, every row except the first gets top spacing, and no item gets any
            // bottom spacing.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
