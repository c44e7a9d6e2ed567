/*
 * Places one LayerView per cell inside the tagged inner layout and gives each cell its pixel
 * geometry. Each cell's control points, in percent of the layout, are reduced to a bounding box
 * and box-relative points. These are shrunk inward by the paddings stored in LayoutInfo and then
 * turned into a hit region and a clip path. The box sets the view's margins and size. Cell ids are
 * set to list indexes and reused as view ids, so on later runs existing views are found and
 * resized instead of added again.
 */
package com.drarilia.photoeditorpro.layout;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.grid.LayerView;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.GridCell;
import com.drarilia.photoeditorpro.model.LayoutInfo;
import com.drarilia.photoeditorpro.transform.decorate.BaseViewFunction;

import java.util.List;

public class LayerPlacer extends BaseViewFunction {

    public LayerPlacer(Handler handler) {
        super(handler);
    }

    @Override
    public Object apply(Object viewOpt) {
        return placeLayers((Optional) viewOpt);
    }

    public Optional<ViewGroup> placeLayers(Optional<ViewGroup> viewOpt) {
        if (!viewOpt.isPresent()) return viewOpt;

        ViewGroup group = viewOpt.get();
        group = group.findViewWithTag("lgt");

        List<CellRef> cells = EditorHub.getInstance().getItems();
        LayoutInfo layoutInfo = EditorHub.getInstance().getCanvasEditor();

        // These are the pixel sizes GroupResizer assigned to the tagged layout, not its measured
        // size.
        int width = group.getLayoutParams().width;
        int height = group.getLayoutParams().height;

        float paddingX = layoutInfo.paddingX;
        float paddingY = layoutInfo.paddingY;

        // Borders are shown only when there is more than one cell.
        boolean showBorder = cells.size() > 1;

        for (int i = 0; i < cells.size(); i++) {
            CellRef cell = cells.get(i);
            // The id is the list index, which LayerBitmapLoader passes to findViewById to reach
            // this cell's view.
            cell.id = i;
            createLayerView(i, group.getContext(), width, height, paddingX, paddingY, group, cell, showBorder);
        }

        return viewOpt;
    }


    private void createLayerView(int index, Context context, int currentW, int currentH, float paddingX, float paddingY, ViewGroup group, CellRef cell, boolean showBorder) {
        GridCell gridcell = cell.filter;
        computeBounds(gridcell);
        shiftPoints(gridcell, currentW, currentH, paddingX, paddingY);

        // Keeps a cell that padding has shrunk to zero or less at 1 percent on that axis.
        if (gridcell.width <= 0) gridcell.width = 1;
        if (gridcell.height <= 0) gridcell.height = 1;

        // The origin rounds down and the size rounds up. For x 33.33 and width 33.33 on 300 px,
        // the view starts at 99 and is 100 wide, so every pixel of the cell is covered.
        int marginLeft = (int) Math.floor(gridcell.x * currentW / 100f);
        int marginTop = (int) Math.floor(gridcell.y * currentH / 100f);

        int width  = (int) Math.ceil(gridcell.width * currentW / 100);
        int height = (int) Math.ceil(gridcell.height * currentH / 100);

        cell.filter = gridcell;

        LayerView layerView = group.findViewById(index);
        // A view is created only when none has this id yet; setLayout runs in both cases with the
        // new size.
        if (layerView == null) {

            layerView = new LayerView(context, mHandler, index, cell, width, height);
            layerView.setId(index);

            group.addView(layerView);
        }
        layerView.setLayout(showBorder, width, height, currentW, currentH);
        cell.placedWidth = width;
        cell.placedHeight = height;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layerView.getLayoutParams();
        // WRAP_CONTENT is only a fallback for a view without params; the margins set below
        // position it.
        if (params == null) params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(marginLeft, marginTop, 0, 0);

        layerView.setLayoutParams(params);
    }

    /**
     * Starting from 0 and 100 lets the box shrink to the points' actual range within percentage
     * coordinates.
     */
    private void computeBounds(GridCell cell) {
        float maxX, maxY, minX, minY;
        maxX = maxY = 0;
        minX = minY = 100;


        for (PointF point : cell.controlPoints) {
            if (point.x > maxX) maxX = point.x;
            if (point.x < minX) minX = point.x;
            if (point.y > maxY) maxY = point.y;
            if (point.y < minY) minY = point.y;
        }

        setBounds(cell, maxX, minX, maxY, minY);
    }


    private void setBounds(GridCell cell, float maxX, float minX, float maxY, float minY) {
        cell.width = maxX - minX;
        cell.height = maxY - minY;

        cell.x = minX;
        cell.y = minY;

        // points is rebuilt from controlPoints each time, so calling this again does not stack the
        // shifts.
        cell.points.clear();

        float totalX = 0;
        float totalY = 0;

        // A closed shape is anchored at the mean of its vertices and an open one at the box
        // centre; for points (0,0), (10,0), (0,10) the anchor is (3.33, 3.33).
        if (cell.closed) {
            for (PointF point : cell.controlPoints) {
                float pX = point.x - minX;
                float pY = point.y - minY;
                totalX += pX;
                totalY += pY;
                cell.points.add(new PointF(pX, pY));
            }
            float count = cell.controlPoints.size();
            cell.anchor = new PointF(totalX / count, totalY / count);
        } else {
            for (PointF point : cell.controlPoints) {
                cell.points.add(new PointF(point.x - minX, point.y - minY));
            }
            cell.anchor = new PointF(cell.width / 2f, cell.height / 2f);
        }
    }


    /**
     * Shrinks the cell by the padding on every side. The origin moves in by the padding, and
     * points beyond the anchor move back by twice that, so the far edges end up the same distance
     * inside. Example: a box 0..50 wide with paddingX 2 starts at 2, points at 50 move to 46
     * relative (48 absolute), and the width becomes 46.
     */
    private void shiftPoints(GridCell cell, int currentW, int currentH, float paddingX, float paddingY) {

        PointF center = cell.anchor;
        float xc = center.x, yc = center.y;

        cell.x += paddingX;
        cell.y += paddingY;

        for (PointF point : cell.points) {
            if (point.x > xc) point.x -= paddingX * 2;
            if (point.y > yc) point.y -= paddingY * 2;
        }

        cell.width  -= paddingX * 2;
        cell.height -= paddingY * 2;

        // The anchor is reset to the box centre, even for closed shapes, before buildPath uses it.
        cell.anchor = new PointF(cell.width/2f, cell.height/2f);

        buildPath(cell, currentW, currentH);
    }



    private void buildPath(GridCell cell, int currentW, int currentH) {
        // Converts percentages to pixels of the layout; after the additions below, width and
        // height hold the right and bottom edges, the form Region.set takes.
        int x = Math.round(cell.x * currentW / 100f);
        int y = Math.round(cell.y * currentH / 100f);

        int width  = Math.round(cell.width * currentW / 100f);
        int height = Math.round(cell.height * currentH / 100f);

        width += x;
        height += y;

        if (cell.closed) {
            Path path = new Path();
            PointF first = cell.points.get(0);

            // The hit path is in layout coordinates, offset by the cell origin, and the region is
            // limited to the path's bounds.
            path.moveTo(first.x * currentW / 100f + x, first.y * currentH / 100f + y);
            for (int i = 1; i < cell.points.size(); i++) {
                PointF point = cell.points.get(i);
                path.lineTo(point.x*currentW/100f + x, point.y*currentH/100f + y);
            }
            path.close();

            RectF bounds = new RectF();

            path.computeBounds(bounds, true);
            cell.hitRegion.setPath(path, new Region((int)bounds.left, (int) bounds.top,(int) bounds.right,(int) bounds.bottom));

        } else {
            cell.hitRegion.set(x, y, width, height);
        }

        List<PointF> points = cell.points;
        int length = points.size();
        Path clipPath = new Path();
        float xp = 0, yp = 0;
        float xc = cell.anchor.x, yc = cell.anchor.y;
        // The clip path stays in the view's own coordinates and pushes each vertex 1 px away from
        // the anchor, clamped at 0, so the clip reaches a pixel past the edges. Example: on 300 px
        // with anchor 16, x 0 gives -1, clamped to 0, and x 33 gives 100.
        float xs = points.get(0).x, ys = points.get(0).y;

        xp = xs < xc ? xs*currentW/100f - 1 : xs*currentW/100f + 1;
        yp = ys < yc ? ys*currentH/100f - 1 : ys*currentH/100f + 1;

        xp = xp < 0 ? 0 : xp;
        yp = yp < 0 ? 0 : yp;

        clipPath.moveTo(xp, yp);

        for (int i = 1; i < length; i++) {
            PointF point = points.get(i);
            xs = point.x;
            ys = point.y;

            xp = xs < xc ? xs*currentW/100f - 1 : xs*currentW/100f + 1;
            yp = ys < yc ? ys*currentH/100f - 1 : ys*currentH/100f + 1;

            xp = xp < 0 ? 0 : xp;
            yp = yp < 0 ? 0 : yp;

            clipPath.lineTo(xp, yp);
        }

        clipPath.close();

        cell.clipPath = clipPath;

    }
}
