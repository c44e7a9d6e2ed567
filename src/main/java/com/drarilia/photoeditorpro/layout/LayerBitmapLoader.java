/*
 * Makes sure each cell's LayerView holds a decoded bitmap, working on the IO scheduler. Views are
 * looked up by cell id, which LayerPlacer sets to the cell's index and also uses as the view id,
 * so placement has to run first. Views that already hold a live bitmap are skipped. The others get
 * a bitmap decoded at the view's own layout size and are refiltered when the cell has adjustments.
 */
package com.drarilia.photoeditorpro.layout;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.ViewGroup;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.grid.LayerView;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.LayoutInfo;
import com.drarilia.photoeditorpro.tools.BitmapUtils;
import com.drarilia.photoeditorpro.transform.decorate.BaseViewFunction;

import java.util.List;

public class LayerBitmapLoader extends BaseViewFunction {

    public LayerBitmapLoader(Handler handler) {
        super(handler);
    }

    @Override
    public Object apply(Object viewOpt) {
        return loadBitmaps((Optional) viewOpt);
    }

    @Override
    public Scheduler getScheduler() {
        return Schedulers.io();
    }

    public Optional<ViewGroup> loadBitmaps(Optional<ViewGroup> viewOpt) {
        if (!viewOpt.isPresent()) return Optional.ofNullable(null);

        ViewGroup rootViewGroup = viewOpt.get();

        final LayoutInfo layoutInfo = EditorHub.getInstance().getCanvasEditor();

        final List<CellRef> cells = EditorHub.getInstance().getItems();

        LayerView layerView = null;
        for (CellRef cell : cells) {
            layerView = rootViewGroup.findViewById(cell.id);

            // A recycled bitmap is treated like a missing one and decoded again at the view's
            // current layout size.
            if (layerView.getBaseBitmap() == null || layerView.getBaseBitmap().isRecycled()) {
                Bitmap bitmap = BitmapUtils.getInstance().createBitmap(
                        layoutInfo.scale,
                        cell.getOriginalPath(),
                        cell.orientation,
                        false,
                        layerView.getSelfLayoutWidth(),
                        layerView.getSelfLayoutHeight());
                // A failed decode ends the whole pass with an empty Optional; views handled before
                // this cell keep their new bitmaps and later cells stay unloaded.
                if (bitmap == null) {
                    return Optional.ofNullable(null);
                }

                layerView.setBaseBitmap(bitmap);
                // The same bitmap object serves as both base and original.
                layerView.setOriginalBitmap(bitmap);

                // The cell's filter is applied only after a new bitmap is set, so views that keep
                // their bitmap also keep their current filtered result.
                if (cell.layers.hasAdjustments()) {
                    layerView.applyFilterNow(cell.layers);
                }
            }

        }


        return Optional.ofNullable(rootViewGroup);
    }
}
