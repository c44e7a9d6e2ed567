/*
 * Builds a photo grid from the shared items, then handles the edits made on it: layout, borders,
 * cell swaps, doodles and per-cell filters. load asks LayoutManager for the layout list when the
 * selected id differs from the item count, and onLayoutsLoaded continues from there. Either way
 * loadLayout requests layout data, and onLayoutReady uses it to give the cells their shapes before
 * calling renderItems. renderItems passes the container through a chain of view functions on
 * background schedulers. On the main thread it attaches the result, registers this presenter with
 * EditorManager and binds the doodle view. editState, items and the doodle data come from the
 * EditorHub singleton, so other code sees every change made here.
 */
package com.drarilia.photoeditorpro.layout;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.EditorMessageHandler;
import com.drarilia.photoeditorpro.doodle.DoodleView;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.grid.EditViewState;
import com.drarilia.photoeditorpro.grid.LayerView;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.FilterState;
import com.drarilia.photoeditorpro.model.GridCell;
import com.drarilia.photoeditorpro.model.LayoutInfo;
import com.drarilia.photoeditorpro.model.PenState;
import com.drarilia.photoeditorpro.settings.Settings;
import com.drarilia.photoeditorpro.settings.SettingsHolder;
import com.drarilia.photoeditorpro.transform.decorate.BaseViewPresenter;
import com.drarilia.photoeditorpro.transform.decorate.BgViewFunction;
import com.drarilia.photoeditorpro.transform.decorate.ContainerViewFunction;
import com.drarilia.photoeditorpro.transform.decorate.DecvViewFunction;
import com.drarilia.photoeditorpro.layout2.LayoutData;
import com.drarilia.photoeditorpro.layout2.LayoutItem;
import com.drarilia.photoeditorpro.layout2.LayoutManager;
import com.drarilia.photoeditorpro.ui.bottom.SecondaryBottomFragment;
import com.drarilia.photoeditorpro.ui.bottom.UndoRedoFragment;

import java.util.Collections;
import java.util.List;

/**
 * Presenter for the grid layout editor. It applies layout data to the shared items and renders
 * them into rootView. It also forwards doodle, gesture and filter calls to the views. currentState
 * is the last committed snapshot of editState: applyEdit commits to it and cancelEdit reverts
 * from it.
 */
public class EffectListPanel extends BaseViewPresenter implements
        DoodleView.Listener, LayoutManager.LayoutCallback,
        GridEditorHost.MosaicTool, GridEditorHost.FilterListener, GridEditorHost.CropTool {

    private Context context;
    private LayoutInfo editState;
    /**
     * Chooses the branch in onLayoutReady: 1 also resets the scale, 2 rebuilds the layout, 5 only
     * gives the cells new shapes, 4 resets a single item. load and onLayoutReady force it to 1
     * whenever any item has no filter.
     */
    private int mode;
    private int viewWidth;
    private int viewHeight;
    private ViewGroup container;
    private boolean busy = false;
    /**
     * Shared list from EditorHub; swapCells uses an index here as the matching LayerView id inside
     * container.
     */
    private List<CellRef> items;
    /**
     * Stays null until the first render succeeds, so applyEdit and cancelEdit do nothing before
     * then.
     */
    private LayoutInfo currentState;
    /**
     * The view tagged "lgt"; the filter methods cast each of its children to LayerView.
     */
    private ViewGroup itemContainer;
    private DoodleView doodleView;
    private PenState doodleData;
    private ViewGroup rootView;

    /**
     * editState is the hub's object, not a copy, so every field written below is visible wherever
     * the hub hands it out.
     */
    public EffectListPanel(ViewGroup rootView, EditorMessageHandler handler, int mode) {
        super(161, rootView, handler);
        this.rootView = rootView;
        this.mode = mode;
        editState = EditorHub.getInstance().getCanvasEditor();
        items = EditorHub.getInstance().getItems();
    }

    /**
     * Example: with 3 items and a selected id of 2, requestLayoutInfo is called for 3;
     * onLayoutsLoaded(3) then stores 3 and loads, so a second load with 3 items skips the fetch.
     */
    public void load(Context appContext, int w, int h) {
        viewWidth = w;
        viewHeight = h;
        context = appContext;
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(4);

        // A cell without a filter has no shape yet, so a full layout pass (mode 1) is needed.
        for (CellRef cell : items) {
            if (cell.filter == null) {
                mode = 1;
                break;
            }
        }

        // Modes 1 and 2 start again from layout model 0; other modes keep the current
        // editState.mode.
        switch (mode) {
            case 1:
            case 2:
                editState.mode = 0;
                break;
        }

        final int n = items.size();
        if (LayoutManager.getInstance().getSelectedId() != n) {
            LayoutManager.getInstance().requestLayoutInfo(appContext, this, n);
        } else {
            loadLayout(editState.mode, n);
        }
    }

    /**
     * The layout item is looked up by model type, the data by layout id; the result comes back
     * through onLayoutReady or onLayoutLoadFailed.
     */
    private void loadLayout(int modelType, int layoutId) {
        LayoutItem item = LayoutManager.getInstance().getLayoutItem(modelType);
        LayoutManager.getInstance().requestLayout(context, this, layoutId, item);
    }

    /**
     * Re-entry is ignored while busy. busy is cleared when the render delivers its result, whether
     * that result holds a view or is empty.
     */
    private void renderItems() {
        if (isBusy()) {
            return;
        }

        handler.sendEmptyMessage(1);
        // Set before the async chain starts, so a refresh during the render returns at the isBusy
        // check above.
        busy = true;
        resetEditor();
        // The container is created once and reused by later renders; onLayoutReady empties it and
        // detaches it from rootView before a rebuild.
        if (container == null) {
            container = new RelativeLayout(context);
        }
        RatioResizer resizer = new RatioResizer(handler, viewWidth, viewHeight, editState.scale);
        GroupResizer sizer = new GroupResizer(handler);
        BgViewFunction bgViewFunction = new BgViewFunction(handler, true, false);
        LayerPlacer placer = new LayerPlacer(handler);
        DecvViewFunction decvFunction = new DecvViewFunction(handler);
        ContainerViewFunction containerViewFunction = new ContainerViewFunction(handler);
        LayerBitmapLoader layerLoader = new LayerBitmapLoader(handler);

        // Order matters: sizing runs before placement, and both run before the layer bitmaps load.
        // The first steps run on the resizer's scheduler; each observeOn(...) switches the
        // scheduler for the steps after it. The final consumer runs on the main thread.
        Observable.just(Optional.of(container)).
                subscribeOn(resizer.getScheduler()).
                map(resizer).
                map(bgViewFunction).
                map(sizer).
                map(placer).
                map(decvFunction).
                map(containerViewFunction).
                observeOn(layerLoader.getScheduler()).
                map(layerLoader).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Optional<ViewGroup>>() {
                    @Override
                    public void accept(Optional<ViewGroup> b) {

                        // Message 2 is sent for both outcomes, before the empty check.
                        handler.sendEmptyMessage(2);
                        if (!b.isPresent()) {
                            busy = false;
                            sendFailure();
                            return;
                        }

                        ViewGroup root = b.get();
                        // Only the first successful render takes the baseline; later renders keep
                        // the last committed state, which applyEdit updates.
                        if (currentState == null) {
                            currentState = editState.copy();
                        }

                        root.setTag("ll");
                        // A reused container can still be attached, and adding a view that already
                        // has a parent throws IllegalStateException.
                        if (root.getParent() == null) {
                            rootView.addView(root);
                        }

                        // These registrations route the tool UI's gesture, canvas and filter calls
                        // to this presenter.
                        EditorManager.getInstance().setGestureListener(EffectListPanel.this);
                        EditorManager.getInstance().setCanvasListener(EffectListPanel.this);
                        EditorManager.getInstance().setFilterListener(EffectListPanel.this);

                        handler.sendEmptyMessage(5);
                        // busy is cleared before the doodle view is bound, so an exception in
                        // bindDoodleView leaves busy false.
                        busy = false;

                        bindDoodleView();
                    }
                });
    }

    /**
     * Expects the render to have produced views tagged "lgt" and "dd" inside rootView. The hub's
     * stroke list and pen size are reapplied so doodles survive a re-render. The doodle offsets
     * take the doodle view's layout width and height.
     */
    private void bindDoodleView() {
        itemContainer = rootView.findViewWithTag("lgt");
        doodleView = rootView.findViewWithTag("dd");
        doodleView.setCallback(this);
        doodleData = EditorHub.getInstance().getDecorations();
        doodleData.offsetX = doodleView.getLayoutParams().width;
        doodleData.offsetY = doodleView.getLayoutParams().height;
        doodleView.setDoodleList(doodleData.strokes);
        setPenSize(doodleData.penSize);
        doodleView.redraw(false);
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    @Override
    public void setCanvasRatio(float ratio, boolean reload) {
        // Decoration items are snapshotted before the scale changes and the views are rebuilt.
        EditorManager.getInstance().getDecorationListener().snapshotItems();
        editState.scale = ratio;
        // The reload path goes through load in mode 1, and onLayoutReady then sets the scale from
        // the layout data, or to -1 for a single item.
        if (reload) { // 必须重新加载一遍
            mode = 1;
            load(context, viewWidth, viewHeight);
        } else {
            renderItems();
        }
    }

    @Override
    public void refresh() {
        renderItems();
    }

    @Override
    public void setInnerBorder(float width) {
        // Only stores the value; nothing is redrawn until relayoutCells or a render runs.
        editState.softness = width;
    }

    @Override
    public void setOuterBorder(float width) {
        editState.spacing = width;
    }

    @Override
    public void setCornerRadius(float radius) {
        editState.opacity = radius;
    }

    @Override
    public void relayoutCells() {
        GroupResizer sizer = new GroupResizer(handler);
        LayerPlacer placer = new LayerPlacer(handler);
        sizer.resizeGroup(Optional.of(container));
        placer.placeLayers(Optional.of(container));
        container.invalidate();
    }

    @Override
    public void selectLayout(int layoutMode) {
        // Mode 5 makes onLayoutReady give the cells the new shapes and reset their positions,
        // while keeping their transforms and border values.
        if (editState.mode == layoutMode) {
            return;
        }
        editState.mode = layoutMode;
        setMode(5);
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Reloads with the layout id currently selected in LayoutManager rather than the item
        // count.
        loadLayout(editState.mode, LayoutManager.getInstance().getSelectedId());
    }

    @Override
    public void swapCells(int a, int b) {
        LayerView viewA = container.findViewById(a);
        LayerView viewB = container.findViewById(b);
        EditViewState stateA = new EditViewState();
        EditViewState stateB = new EditViewState();
        CellRef cellA = items.get(a);
        CellRef cellB = items.get(b);
        cellA.resetPosition();
        cellB.resetPosition();
        // The shapes are captured before the swap, because afterwards the two cells trade them.
        stateA.shape = cellA.filter;
        stateB.shape = cellB.filter;

        Collections.swap(items, a, b);
        cellA.filter = stateB.shape;
        cellB.filter = stateA.shape;

        viewA.saveState(stateA);
        viewB.saveState(stateB);
        viewA.restoreState(stateB);
        viewB.restoreState(stateA);
        viewA.updateFitScale();
        viewA.setInEdit(false);
        viewA.invalidate();
        viewB.updateFitScale();
        viewB.setInEdit(false);
        viewB.invalidate();
    }

    @Override
    public void setGestureEnabled(boolean enabled) {
        // A fresh background function is run on the container only to switch gesture handling; the
        // second flag is false here, whereas renderItems passes true.
        new BgViewFunction(handler, false, enabled).decorateBg(Optional.of(container));
    }

    @Override
    public void applyEdit(int tag) {
        if (currentState == null) {
            return;
        }

        if (tag == 4010) {
            SettingsHolder.getInstance().getSettings().beginEdit().
                    putFloat(Settings.KEY_SOFTNESS, editState.softness).putFloat(Settings.KEY_SPACING, editState.spacing).putFloat(Settings.KEY_OPACITY, editState.opacity).apply();
        }
        currentState.copyFrom(editState);
        // The cells keep what the filter tools did as their snapshot, which their cancel goes back to.
        if (tag == 162 || tag == 2577 || tag == 2580) {
            for (int i = 0, n = itemContainer.getChildCount(); i < n; i++) {
                ((LayerView) itemContainer.getChildAt(i)).applyEdit(tag);
            }
        }
        // The committed strokes are copied into the hub's list, so a cancel and a re-render both
        // go back to them.
        if (doodleView.isCanEdit()) {
            doodleData.strokes.clear();
            doodleData.strokes.addAll(doodleView.getCurrentDoodleList());
        }
    }

    @Override
    public void cancelEdit(int tag) {
        if (currentState == null)
            return;

        switch (tag) {
            case 162:
            case 2577:
            case 2580: {
                LayerView layer = findActiveLayer();
                if (layer != null) {
                    layer.cancelEdit(tag);
                } else {
                    int n = itemContainer.getChildCount();
                    for (int i = 0; i < n; i++) {
                        layer = (LayerView) itemContainer.getChildAt(i);
                        layer.cancelEdit(tag);
                    }
                }
                break;
            }
            default: {
                if (!editState.isSameBrush(currentState)) {
                    editState.copyBrushFrom(currentState);
                    setInnerBorder(editState.softness);
                    setOuterBorder(editState.spacing);
                    setCornerRadius(editState.opacity);
                    // Applies the restored border values to the cells without a full re-render.
                    relayoutCells();
                } else {
                    if (doodleView.isCanEdit()) {
                        doodleView.setDoodleList(doodleData.strokes);
                        doodleView.redraw(false);
                    }
                    if (editState.scale != currentState.scale) {
                        editState.scale = currentState.scale;
                        // false means a plain re-render with the old scale, not a layout reload.
                        setCanvasRatio(editState.scale, false);
                    } else if (editState.mode != currentState.mode) {
                        selectLayout(currentState.mode);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onLayoutReady(LayoutItem item, LayoutData data) {
        for (CellRef v : items) {
            if (v.filter == null) {
                mode = 1;
                break;
            }
        }

        int n = 0;
        switch (mode) {
            case 1: {
                // A single item gets a scale of -1 instead of the layout's paddingBottom.
                if (items.size() == 1) {
                    editState.scale = -1f;
                } else {
                    editState.scale = data.paddingBottom;
                }
            }
            // falls through
            case 2: {
                if (container != null) {
                    container.removeAllViews();
                }
                rootView.removeAllViews();
                // "bc" layouts use the saved defaults (0.66, 0.66, 0.0 when unset), or zero
                // borders for one item; other layouts take the padding values from the layout
                // data.
                if (item.type.equals("bc")) {
                    if (items.size() == 1) {
                        editState.softness = 0f;
                        editState.spacing = 0f;
                        editState.opacity = 0f;
                    } else {
                        Settings settings = SettingsHolder.getInstance().getSettings();
                        editState.softness = settings.getFloat(Settings.KEY_SOFTNESS, 0.66f);
                        editState.spacing = settings.getFloat(Settings.KEY_SPACING, 0.66f);
                        editState.opacity = settings.getFloat(Settings.KEY_OPACITY, 0.0f);
                    }
                } else {
                    editState.softness = data.paddingLeft;
                    editState.spacing = data.paddingTop;
                    editState.opacity = data.paddingRight;
                }
                // The views are already removed and the borders set by this point, so an empty
                // list leaves an empty rootView.
                if (items == null || items.isEmpty()) {
                    handler.sendEmptyMessage(2);
                    sendFailure();
                    return;
                }

                n = data.pointGroups.size();
                for (int i = 0; i < n; i++) {
                    items.get(i).resetTransform();
                    items.get(i).quality = 2;
                    items.get(i).filter = new GridCell();
                    items.get(i).filter.controlPoints = data.pointGroups.get(i);
                }
                renderItems();
                break;
            }
            // Shapes change and positions reset, but transforms, quality and borders stay, and the
            // old views are not removed first.
            case 5: {
                n = data.pointGroups.size();
                for (int i = 0; i < n; i++) {
                    items.get(i).filter = new GridCell();
                    items.get(i).filter.controlPoints = data.pointGroups.get(i);
                    items.get(i).resetPosition();
                }
                renderItems();
                break;
            }
            // Only a single item is reset, to the same -1 scale as mode 1; several items are
            // re-rendered as they are.
            case 4: {
                if (items.size() == 1) {
                    items.get(0).resetTransform();
                    editState.scale = -1f;
                }

                renderItems();
                break;
            }
            default: {
                renderItems();
                break;
            }
        }
    }

    @Override
    public void onLayoutLoadFailed() {
        sendFailure();
    }

    @Override
    public void onLayoutsLoaded(int total) {
        LayoutManager.getInstance().setSelectedId(total);
        loadLayout(editState.mode, total);
    }

    @Override
    public void onLayoutsLoadFailed() {
        sendFailure();
    }

    @Override
    public void onDoodleCountChanged(boolean updateView) {
        if (!updateView)
            return;

        GridEditorHost.FragmentHost host = EditorManager.getInstance().getFragmentListener();
        if (host == null)
            return;

        SecondaryBottomFragment sub = (SecondaryBottomFragment) host.findFragment(String.valueOf(2613));
        if (sub == null)
            return;

        UndoRedoFragment fragment = (UndoRedoFragment) sub.findFragmentByTag(String.valueOf(2615));
        if (fragment == null)
            return;

        fragment.updateButtons(false, true);
    }

    @Override
    public void setCanEdit(boolean enabled) {
        doodleView.setCanEdit(enabled);
        setPenColor(doodleData.penColor);
    }

    @Override
    public void setPenColor(int color) {
        doodleData.penColor = color;
        doodleView.setBrushType(1, color, null);
    }

    @Override
    public void useEraser() {
        doodleView.setBrushType(1, 0, null);
    }

    @Override
    public void setPenSize(int size) {
        // Saved in the hub's doodle data so bindDoodleView restores it after a re-render.
        doodleData.penSize = size;
        doodleView.setLineWeight(size);
    }

    @Override
    public void undo() {
        doodleView.undo();
    }

    @Override
    public void redo() {
        doodleView.redo();
    }

    @Override
    public boolean canUndo() {
        return doodleView.canUndo();
    }

    @Override
    public boolean canRedo() {
        return doodleView.canRedo();
    }

    @Override
    public void applyFilter(FilterState state) {
        state.resetAdjustments();
        LayerView layer = findActiveLayer();
        if (layer != null) {
            layer.applyFilter(state);
        } else {
            int n = itemContainer.getChildCount();
            for (int i = 0; i < n; i++) {
                layer = (LayerView) itemContainer.getChildAt(i);
                layer.applyFilter(state);
            }
        }
    }

    @Override
    public void previewFilter(FilterState state) {
        LayerView layer = findActiveLayer();
        if (layer != null) {
            layer.previewFilter(state);
        } else {
            int n = itemContainer.getChildCount();
            for (int i = 0; i < n; i++) {
                layer = (LayerView) itemContainer.getChildAt(i);
                layer.previewFilter(state);
            }
        }
    }

    @Override
    public void setFilterLevel(int level) {
        LayerView layer = findActiveLayer();
        if (layer != null) {
            layer.setFilterLevel(level);
        } else {
            int n = itemContainer.getChildCount();
            for (int i = 0; i < n; i++) {
                layer = (LayerView) itemContainer.getChildAt(i);
                layer.setFilterLevel(level);
            }
        }
    }

    @Override
    public void setIntensity(float intensity) {
        LayerView layer = findActiveLayer();
        if (layer != null) {
            layer.setIntensity(intensity);
        } else {
            int n = itemContainer.getChildCount();
            for (int i = 0; i < n; i++) {
                layer = (LayerView) itemContainer.getChildAt(i);
                layer.setIntensity(intensity);
            }
        }
    }

    @Override
    public void showOriginal(boolean show) {
        LayerView layer = findActiveLayer();
        if (layer != null) {
            layer.showOriginal(show);
        } else {
            int n = itemContainer.getChildCount();
            for (int i = 0; i < n; i++) {
                layer = (LayerView) itemContainer.getChildAt(i);
                layer.showOriginal(show);
            }
        }
    }

    @Override
    public FilterState getCurrentEditFilter() {
        LayerView layer = findActiveLayer();
        if (layer == null) {
            return items.get(0).layers;
        } else {
            return layer.getCurrentEditFilter();
        }
    }

    /**
     * Returns the first child in child order whose inEdit flag is set, or null; callers use null
     * to mean all layers.
     */
    private LayerView findActiveLayer() {
        LayerView layer;
        int n = itemContainer.getChildCount();
        for (int i = 0; i < n; i++) {
            layer = (LayerView) itemContainer.getChildAt(i);
            if (layer.inEdit) {
                return layer;
            }
        }

        return null;
    }

    /**
     * Mosaic and blur brushes do nothing in this grid editor.
     */
    @Override
    public void useMosaicBrush() {
    }

    @Override
    public void useBlurBrush() {
    }


    /**
     * The remaining doodle callbacks are ignored; only onDoodleCountChanged updates the UI.
     */
    @Override
    public void onCanEditChanged(boolean canEdit) {
    }

    @Override
    public void onInteractionChanged(boolean acting) {

    }

    @Override
    public void onUndoChanged(boolean updateView) {

    }

    @Override
    public void onFinished(boolean canSave) {

    }
}
