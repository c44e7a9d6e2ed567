/*
 * Process-wide holder of the current layout list and selected id, which also starts the two
 * background loaders. requestLayoutInfo runs LayoutInfoLoader, which replaces the list through
 * setLayouts and then calls onLayoutsLoaded. A caller then fetches an item with getLayoutItem and
 * passes it to requestLayout, whose LayoutDownloader answers through onLayoutReady or
 * onLayoutLoadFailed. Both loaders report through the same LayoutCallback.
 */
package com.drarilia.photoeditorpro.layout2;

import android.content.Context;
import android.util.SparseArray;

import com.drarilia.common.task.BackgroundTask;

public class LayoutManager {
    private static LayoutManager instance;

    private SparseArray<LayoutItem> layouts = new SparseArray<>();

    private int selectedId;

    public static LayoutManager getInstance() {
        if (instance == null) {
            instance = new LayoutManager();
        }
        return instance;
    }

    public LayoutItem getLayoutItem(int layoutId) {
        // Returns null when no item has this id, and also when setLayouts was given null.
        return layouts != null ? layouts.get(layoutId) : null;
    }

    public void requestLayoutInfo(Context context, LayoutCallback listener, int layoutId) {
        new LayoutInfoLoader(context, listener).executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, layoutId);
    }

    public void requestLayout(Context context, LayoutCallback listener, int layoutId, LayoutItem item) {
        new LayoutDownloader(context, listener, layoutId).executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, item);
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public SparseArray<LayoutItem> getLayouts() {
        return layouts;
    }

    /**
     * Replaces the whole list instead of merging, so items from a previously loaded folder are
     * dropped.
     */
    public void setLayouts(SparseArray<LayoutItem> layouts) {
        this.layouts = layouts;
    }

    public interface LayoutCallback {
        void onLayoutsLoaded(int layoutId);
        void onLayoutReady(LayoutItem item, LayoutData layoutData);

        void onLayoutLoadFailed();
        void onLayoutsLoadFailed();
    }
}
