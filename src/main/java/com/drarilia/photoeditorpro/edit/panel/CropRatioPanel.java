/*
 * Lists canvas aspect-ratio choices and applies the tapped one through the crop tool. prepareItems
 * reads the current canvas scale and picks the list of ratio codes, which getCount and bindItem
 * then index. bindItem stores each item's ratio as a float tag, and onItemSelected reads that tag
 * back, records it as the selected ratio, sends it to the crop tool and rebinds the list so the
 * highlight follows. onResume refreshes the preview's fit button and onDestroy hides it.
 */
package com.drarilia.photoeditorpro.edit.panel;

import android.view.View;
import android.view.ViewGroup;

import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.common.util.EventTracker;

import java.util.List;

public class CropRatioPanel extends OptionStripPanel {

  private int width;
  private int margin;
  private int[] ratioIds;
  /**
   * Selected ratio, matched against each item's tag by exact float equality; -1 marks the
   * original-ratio item.
   */
  private float cropRatio;

  @Override
  protected void prepareItems() {
    // Seeded from the canvas editor's scale so the ratio already applied is highlighted when the
    // panel opens.
    cropRatio = EditorHub.getInstance().getCanvasEditor().scale;
    // Sizes are given in dp and converted to pixels, e.g. at density 2.0 an item is 140 px wide
    // with 20 px margins.
    width = (int) (70 * getContext().getResources().getDisplayMetrics().density);
    margin = (int) (10 * getContext().getResources().getDisplayMetrics().density);

    List<CellRef> cells = EditorHub.getInstance().getItems();
    // With no cells the method returns after the sizes are set but before ratioIds is assigned.
    if (cells == null || cells.isEmpty()) {
      return;
    }

    // The original ratio (161) is offered only when there is a single cell
    if (cells.size() > 1) {
      ratioIds = new int[]{162, 163, 164, 166, 167, 168, 169};
    } else {
      ratioIds = new int[]{161, 162, 163, 164, 166, 167, 168, 169};
    }
  }

  @Override
  protected void onItemCreated(View item) {
    // Every item gets the same fixed width computed in prepareItems.
    item.getLayoutParams().width = width;
  }

  @Override
  protected int getCount() {
    return ratioIds.length;
  }

  private boolean isSelectedRatio(float ratio) {
    // Exact comparison works when both sides come from the same literal: tapping 4:5 stores the
    // tag 0.8f, and the next bind compares 0.8f with 0.8f. A scale computed elsewhere only
    // highlights an item if it is bit-identical.
    return cropRatio == ratio;
  }

  @Override
  protected void bindItem(ItemHolder holder, int position) {
    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
    // Margins are cleared on every bind because item views are reused; without this, a view that
    // once showed one of the two wide-margin items would keep its margins at another position.
    lp.leftMargin = 0;
    lp.rightMargin = 0;
    // The switch is on the ratio code, not the position, so position 0 is code 162 when several
    // cells exist and 161 when there is one.
    switch (ratioIds[position]) {
      case 161: {
        holder.itemView.setTag(-1f);
        holder.image.setImageResource(R.drawable.icon_edit_ratio_original);
        if (isSelectedRatio(-1f)) {
          holder.image.setColor(getResources().getColor(R.color.main_selected));
          holder.label.setTextColor(getResources().getColor(R.color.main_selected));
        } else {
          holder.image.setColor(getResources().getColor(R.color.main_not_selected));
          holder.label.setTextColor(getResources().getColor(R.color.main_not_selected));
        }
        holder.label.setText(R.string.edit_ratio_original);
        break;
      }
      case 162: {
        holder.itemView.setTag(1f);
        holder.image.setImageResource(R.drawable.icon_edit_ratio_11);
        if (isSelectedRatio(1f)) {
          holder.image.setColor(getResources().getColor(R.color.main_selected));
          holder.label.setTextColor(getResources().getColor(R.color.main_selected));
        } else {
          holder.image.setColor(getResources().getColor(R.color.main_not_selected));
          holder.label.setTextColor(getResources().getColor(R.color.main_not_selected));
        }
        holder.label.setText("1:1");
        break;
      }
      case 163: {
        holder.itemView.setTag(0.8f);
        holder.image.setImageResource(R.drawable.icon_edit_ratio_45);
        if (isSelectedRatio(0.8f)) {
          holder.image.setColor(getResources().getColor(R.color.main_selected));
          holder.label.setTextColor(getResources().getColor(R.color.main_selected));
        } else {
          holder.image.setColor(getResources().getColor(R.color.main_not_selected));
          holder.label.setTextColor(getResources().getColor(R.color.main_not_selected));
        }
        holder.label.setText("4:5");
        break;
      }
      case 164: {
        holder.itemView.setTag(1.91f);
        holder.image.setImageResource(R.drawable.icon_edit_ratio_191);
        if (isSelectedRatio(1.91f)) {
          holder.image.setColor(getResources().getColor(R.color.main_selected));
          holder.label.setTextColor(getResources().getColor(R.color.main_selected));
        } else {
          holder.image.setColor(getResources().getColor(R.color.main_not_selected));
          holder.label.setTextColor(getResources().getColor(R.color.main_not_selected));
        }
        holder.label.setText("1.91:1");
        break;
      }
      case 166: {
        // Only this item and the next one get side margins.
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        holder.itemView.setTag(2.7015872f);
        holder.image.setImageResource(R.drawable.icon_edit_ratio_facebook);
        if (isSelectedRatio(2.7015872f)) {
          holder.image.setColor(getResources().getColor(R.color.main_selected));
          holder.label.setTextColor(getResources().getColor(R.color.main_selected));
        } else {
          holder.image.setColor(getResources().getColor(R.color.main_not_selected));
          holder.label.setTextColor(getResources().getColor(R.color.main_not_selected));
        }
        holder.label.setText("Facebook");
        break;
      }
      case 167: {
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        holder.itemView.setTag(3f);
        holder.image.setImageResource(R.drawable.icon_edit_ratio_twitter);
        if (isSelectedRatio(3f)) {
          holder.image.setColor(getResources().getColor(R.color.main_selected));
          holder.label.setTextColor(getResources().getColor(R.color.main_selected));
        } else {
          holder.image.setColor(getResources().getColor(R.color.main_not_selected));
          holder.label.setTextColor(getResources().getColor(R.color.main_not_selected));
        }
        holder.label.setText("Twitter");
        break;
      }
      case 168: {
        holder.itemView.setTag(1.25f);
        holder.image.setImageResource(R.drawable.icon_edit_ratio_54);
        if (isSelectedRatio(1.25f)) {
          holder.image.setColor(getResources().getColor(R.color.main_selected));
          holder.label.setTextColor(getResources().getColor(R.color.main_selected));
        } else {
          holder.image.setColor(getResources().getColor(R.color.main_not_selected));
          holder.label.setTextColor(getResources().getColor(R.color.main_not_selected));
        }
        holder.label.setText("5:4");
        break;
      }
      case 169: {
        holder.itemView.setTag(1.33333f);
        holder.image.setImageResource(R.drawable.icon_edit_ratio_43);
        if (isSelectedRatio(1.33333f)) {
          holder.image.setColor(getResources().getColor(R.color.main_selected));
          holder.label.setTextColor(getResources().getColor(R.color.main_selected));
        } else {
          holder.image.setColor(getResources().getColor(R.color.main_not_selected));
          holder.label.setTextColor(getResources().getColor(R.color.main_not_selected));
        }
        holder.label.setText("4:3");
        break;
      }
    }
  }

  /**
   * Left empty because the highlight is drawn from cropRatio in bindItem.
   */
  @Override
  protected void onSelectionChanged(View item, View selectedItem) {

  }

  @Override
  public void onResume() {
    // Refreshes the fit button whenever the panel comes back into view.
    super.onResume();
    GridEditorHost.PreviewController controller = EditorManager.getInstance().getPlaybackListener();
    if (controller != null) {
      controller.updateFitButton();
    }
  }

  @Override
  public void onDestroy() {
    // Hides the fit button when the panel is torn down; a missing controller is skipped.
    super.onDestroy();
    GridEditorHost.PreviewController controller = EditorManager.getInstance().getPlaybackListener();
    if (controller != null) {
      controller.hideFitButton();
    }
  }

  @Override
  protected void onItemSelected(View item) {
    GridEditorHost.CropTool tool = EditorManager.getInstance().getGestureListener();
    if (tool == null) {
      return;
    }
    // A busy tool ignores the tap entirely: no ratio change, no rebind and no log.
    if (tool.isBusy()) {
      return;
    }
    // Unboxes the Float tag set in bindItem; the cast depends on every item tag being a Float.
    float ratio = (float) item.getTag();
    // Stored before the rebind so bindItem sees the new value and moves the highlight.
    cropRatio = ratio;
    tool.setCanvasRatio(ratio, false);
    // Rebinds every item, since both the old and the new selection must change color.
    recyclerView.getAdapter().notifyDataSetChanged();
    EventTracker.logEvent("PhotoEditor", "ratio:" + ratio);
    // Like onResume this null-checks the preview controller.
    GridEditorHost.PreviewController controller = EditorManager.getInstance().getPlaybackListener();
    if (controller != null) {
      controller.updateFitButton();
    }
  }

  @Override
  public int getToolCode() {
    return 164;
  }
}
