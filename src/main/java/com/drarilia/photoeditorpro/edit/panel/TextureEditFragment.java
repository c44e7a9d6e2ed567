/*
 * Fills the option strip with one thumbnail per layout from LayoutManager, using the icon group
 * picked by the selected layout id. Each item is tinted as selected when its key equals the mode
 * stored in the shared LayoutInfo. A click looks up the key of the tapped position, rebinds the
 * strip and asks the CropTool to select that layout, unless the tool is missing or busy. The fit
 * button of the PreviewController is updated on resume and hidden on destroy.
 */
package com.drarilia.photoeditorpro.edit.panel;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.layout2.LayoutItem;
import com.drarilia.photoeditorpro.layout2.LayoutManager;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.filter.IconGroups;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.LayoutInfo;

/**
 * Texture strip built from LayoutManager's layouts. An item's SparseArray key, not its position,
 * is the mode passed to selectLayout.
 */
public class TextureEditFragment extends OptionStripPanel {
    private SparseArray<LayoutItem> textureArray;
    private int[] textureResIds;
    /**
     * Pixel sizes converted from dp in prepareItems.
     */
    private int thumbSize, width, spacing;
    private LayoutInfo settings;

    @Override
    protected void prepareItems() {
        // With a density of 2.0 the item width is 140 px, the spacing 20 px and the thumbnail 64
        // px.
        width = (int) (70f * getContext().getResources().getDisplayMetrics().density);
        spacing = (int) (10f * getContext().getResources().getDisplayMetrics().density);
        thumbSize = (int) (32f * getContext().getResources().getDisplayMetrics().density);
        textureArray = LayoutManager.getInstance().getLayouts();
        int layoutId = LayoutManager.getInstance().getSelectedId();
        // With no selected layout (id 0 or less) the strip is empty; getCount returns 0, so
        // bindItem never reads the icons or settings left unset here.
        if (layoutId <= 0) {
            textureArray = null;
            return;
        }
        // Layout ids start at 1, so id 3 uses icon group 2.
        textureResIds = IconGroups.iconResourceGroups[layoutId - 1];
        settings = EditorHub.getInstance().getCanvasEditor();
    }

    @Override
    protected void onItemCreated(View itemView) {
        // Sets a fixed width on the layout params from inflation, so every item is the same width.
        itemView.getLayoutParams().width = width;
    }

    @Override
    protected int getCount() {
        return textureArray == null ? 0 : textureArray.size();
    }

    @Override
    protected void bindItem(ItemHolder holder, int position) {
        // The position is read back in onItemSelected to find the item's key.
        holder.itemView.setTag(Integer.valueOf(position));
        int index = position;
        // Positions past the icon array fall back to icon entry 0. The highlight check still
        // uses the item's own key.
        if (index >= textureResIds.length) {
            index = 0;
        }
        holder.label.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.image.getLayoutParams();
        layoutParams.width = thumbSize;
        layoutParams.height = thumbSize;
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.image.setImageResource(textureResIds[index]);
        if (settings.mode == textureArray.keyAt(position)) {
            holder.image.setColor(getResources().getColor(R.color.main_selected));
        } else {
            holder.image.setColor(getResources().getColor(R.color.main_not_selected));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GridEditorHost.PreviewController player = EditorManager.getInstance().getPlaybackListener();
        if (player != null) {
            player.updateFitButton();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GridEditorHost.PreviewController player = EditorManager.getInstance().getPlaybackListener();
        if (player != null) {
            player.hideFitButton();
        }
    }

    @Override
    protected void onItemSelected(View itemView) {
        GridEditorHost.CropTool manager = EditorManager.getInstance().getGestureListener();
        if (manager == null) {
            return;
        }
        if (manager.isBusy()) {
            return;
        }
        int index = (Integer) itemView.getTag();
        int borderIndex = textureArray.keyAt(index);
        // notifyDataSetChanged only schedules the rebind, so the tints are recomputed from
        // settings.mode on the next layout pass, after selectLayout below has run.
        recyclerView.getAdapter().notifyDataSetChanged();
        manager.selectLayout(borderIndex);
    }

    @Override
    protected void onSelectionChanged(View lastSelected, View currentSelected) {

    }

    @Override
    public int getToolCode() {
        return 4009;
    }
}
