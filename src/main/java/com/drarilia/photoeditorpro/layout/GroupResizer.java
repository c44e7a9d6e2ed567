/*
 * Sizes the tagged inner layout that holds the grid cells, inside the view group passed down the
 * chain. resizeGroup creates that child under the tag "lgt" on first use and reads the shared cell
 * list and layout settings from the EditorHub singleton. fitLayout then scans every cell's control
 * points and marks each shape closed or not. It clamps softness and spacing to the smallest edge
 * found, stores per-axis paddings in the layout settings and insets the child by the spacing.
 * LayerPlacer later reads those paddings, the closed flags and the tagged child.
 */
package com.drarilia.photoeditorpro.layout;

import android.graphics.PointF;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.LayoutInfo;
import com.drarilia.photoeditorpro.transform.decorate.BaseViewFunction;

import java.util.List;

public class GroupResizer extends BaseViewFunction {
    /**
     * Overwritten from the parent's layout params on every resizeGroup call and passed on to
     * fitLayout as its starting size.
     */
    private int groupWidth;

    private int groupHeight;

    public GroupResizer(Handler handler) {
        super(handler);
    }

    @Override
    public Object apply(Object viewOpt) {
        return resizeGroup((Optional) viewOpt);
    }

    /**
     * Returns the Optional it was given, or an empty one when no view is present; the parent's
     * layout params must already hold pixel sizes, since the width, height and ratio come straight
     * from them.
     */
    public Optional<ViewGroup> resizeGroup(Optional<ViewGroup> viewOpt) {
        if (!viewOpt.isPresent()) return Optional.ofNullable(null);

        ViewGroup parent = viewOpt.get();

        groupWidth = parent.getLayoutParams().width;
        groupHeight = parent.getLayoutParams().height;

        // Reusing the tagged child keeps repeated runs from adding a new layout to the parent each
        // time.
        RelativeLayout group = parent.findViewWithTag("lgt");
        if (group == null) {
            group = new RelativeLayout(parent.getContext());
            group.setTag("lgt");
            parent.addView(group);
        }

        List<CellRef> cells = EditorHub.getInstance().getItems();
        LayoutInfo layoutInfo = EditorHub.getInstance().getCanvasEditor();
        // Width over height, so a value above 1 is landscape; for 800x400 it is 2.
        float ratio = (float) parent.getLayoutParams().width / (float) parent.getLayoutParams().height;

        fitLayout(groupWidth, groupHeight, group, cells, ratio, layoutInfo);

        return viewOpt;
    }

    // Finds the smallest cell edge, clamps the margins to it and insets the group by the vertical margin.
    private void fitLayout(int currentW, int currentH, ViewGroup group, List<CellRef> cells, float ratio, LayoutInfo layoutInfo) {
        // Control point coordinates are handled as percentages, so 100 is the largest edge size
        // any cell can report.
        float paddedWidth = 100f;

        for (CellRef cell : cells) {
            if (cell.filter == null) continue;

            boolean polygon = false;
            float maxSize = 0, minSize = 100f;
            PointF first = null, last = null;

            List<PointF> points = cell.filter.controlPoints;

            // Walks consecutive point pairs and takes the larger of each edge's x and y spans as
            // its size, ignoring sizes of 3 or less. An edge with both spans non-zero is diagonal
            // and marks the shape as a polygon.
            for (int j = 0, max = points.size() - 1; j < max; j++) {
                first = points.get(j);
                last = points.get(j + 1);
                float localWidth  = Math.abs(last.x - first.x);
                float localHeight = Math.abs(last.y - first.y);

                maxSize = localWidth > localHeight ? localWidth : localHeight;
                if (localWidth != 0 && localHeight != 0) polygon = true;

                if (maxSize > 3 && minSize > maxSize) {
                    minSize = maxSize;
                }
            }

            // Repeats the test for the closing edge from the last point back to the first.
            first = points.get(0);
            last  = points.get(points.size() - 1);
            float localWidth  = Math.abs(last.x - first.x);
            float localHeight = Math.abs(last.y - first.y);

            maxSize = localWidth > localHeight ? localWidth : localHeight;
            if (localWidth != 0 && localHeight != 0) polygon = true;

            if (maxSize > 3 && minSize > maxSize) {
                minSize = maxSize;
            }

            if (minSize < paddedWidth) {
                paddedWidth = minSize;
            }

            // LayerPlacer builds a path hit region for closed shapes and a plain rectangle for the
            // rest.
            cell.filter.closed = polygon;
        }

        if (layoutInfo.softness < 0) layoutInfo.softness = 0;

        // Example: if the smallest edge is 33, contentSize is 32, so softness and spacing are
        // capped at 16.
        layoutInfo.contentSize = paddedWidth - 1f - 0f;

        if (layoutInfo.softness > layoutInfo.contentSize/2) layoutInfo.softness = layoutInfo.contentSize/2;
        if (layoutInfo.spacing > layoutInfo.contentSize/2) layoutInfo.spacing = layoutInfo.contentSize/2;

        float paddingX = layoutInfo.softness;
        float paddingY = 0;
        float marginY = layoutInfo.spacing;
        float size = 0;
        // Keeps the softness on the shorter side's axis and scales the other axis so both get the
        // same pixel padding. For 800x400 and softness 4, paddingY stays 4 (16 px of 400) and
        // paddingX becomes 400/800*4 = 2 (16 px of 800). The last branch is reached only when
        // ratio is NaN.
        if (ratio < 1) {
            size = currentW;
            paddingY = size / currentH * paddingX;
        } else if (ratio > 1) {
            size = currentH;
            paddingY = paddingX;
            paddingX = size / currentW * paddingX;
        } else if (ratio == 1) {
            size = currentW;
            paddingY = paddingX;
        } else {
            paddingX = 0;
        }

        layoutInfo.paddingX = paddingX;
        layoutInfo.paddingY = paddingY;

        // Every branch multiplies by 0, so the outer paddings are zero and the offsets below
        // depend only on spacing.
        float outerPaddingX = 0;
        float outerPaddingY = 0;

        if (ratio < 1) {
            outerPaddingY = size * 0;
            outerPaddingX = outerPaddingY * ratio;
        } else if (ratio > 1) {
            outerPaddingX = size * 0;
            outerPaddingY = outerPaddingX / ratio;
        } else {
            outerPaddingX = size * 0;
            outerPaddingY = outerPaddingX;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) group.getLayoutParams();

        // Spacing is a percentage of the shorter side: a size of 400 and spacing 2 give an 8 px
        // margin, turning 800x400 into 784x384 at offset (8, 8).
        float margin = size * (marginY/100f + 0);

        int offsetX = Math.round(outerPaddingX + margin);
        int offsetY = Math.round(margin + outerPaddingY);

        currentW -= offsetX * 2;
        currentH -= offsetY * 2;

        if (params == null) {
            params = new RelativeLayout.LayoutParams(currentW, currentH);
        } else {
            params.width  = currentW;
            params.height = currentH;
        }
        // Only left and top margins are set, because the width and height already exclude the
        // inset on both sides.
        params.setMargins(offsetX, offsetY, 0, 0);

        group.setLayoutParams(params);
    }
}
