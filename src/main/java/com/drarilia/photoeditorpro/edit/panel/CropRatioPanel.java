package com.drarilia.photoeditorpro.edit.panel;

import android.view.View;
import android.view.ViewGroup;

import com.drarilia.photoeditorpro.AppRes;
import com.drarilia.photoeditorpro.state.CellRef;
import com.drarilia.photoeditorpro.state.EditorHub;
import com.drarilia.photoeditorpro.tools.EditorManager;
import com.drarilia.photoeditorpro.tools.GridEditorHost;
import com.drarilia.common.analytics.EventTracker;

import java.util.List;

/**
 * Strip of aspect-ratio choices for cropping; each item's view tag carries the ratio float that a
 * click passes to the crop tool.
 */
public class CropRatioPanel extends OptionStripPanel {

  private int width;
  private int margin;
  private int[] ratioIds;
  private float cropRatio;

  @Override
  protected void initItems() {
    // Seeds the selection from the canvas config so the strip opens with the current ratio
    // highlighted.
    cropRatio = EditorHub.getInstance().getCanvasConfig().ratio;
    // Item width and side margin are given in dp and scaled by screen density, e.g. 70dp at
    // density 3 gives 210px.
    width = (int) (70 * getContext().getResources().getDisplayMetrics().density);
    margin = (int) (10 * getContext().getResources().getDisplayMetrics().density);

    List<CellRef> cells = EditorHub.getInstance().getCells();
    // With no cells ratioIds stays unset, so getCount would fail if the strip is still asked for
    // its size.
    if (cells == null || cells.isEmpty()) {
      return;
    }

    // The original ratio (161) is offered only when there is a single cell
    if (cells.size() > 1) {
      // Item order in this array is the display order; bindItem switches on these ids, so an id
      // without a case yields an unbound item.
      ratioIds = new int[]{162, 163, 164, 166, 167, 168, 169};
    } else {
      ratioIds = new int[]{161, 162, 163, 164, 166, 167, 168, 169};
    }
  }

  @Override
  protected void applyItemWidth(View item) {
    // Assumes the item already has layout params; a detached view with none would throw here.
    item.getLayoutParams().width = width;
  }

  @Override
  protected int getCount() {
    return ratioIds.length;
  }

  private boolean isSelectedRatio(float ratio) {
    // Exact float equality works only because the same literals are used as tags and compared
    // here; a ratio computed elsewhere that differs in the last bit shows nothing selected.
    return cropRatio == ratio;
  }

  @Override
  protected void bindItem(ItemHolder holder, int position) {
    // Margins are reset on every bind because recycled views keep whatever margins the previous
    // item set.
    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.root.getLayoutParams();
    lp.leftMargin = 0;
    lp.rightMargin = 0;
    switch (ratioIds[position]) {
      case 161: {
        // -1 marks the original ratio, both as the tag and as the value compared against the
        // current selection.
        holder.root.setTag(-1f);
        holder.icon.setImageResource(AppRes.Drawables.icon_edit_ratio_original);
        if (isSelectedRatio(-1f)) {
          holder.icon.setColor(getResources().getColor(AppRes.Colors.main_selected));
          holder.label.setTextColor(getResources().getColor(AppRes.Colors.main_selected));
        } else {
          holder.icon.setColor(getResources().getColor(AppRes.Colors.main_not_selected));
          holder.label.setTextColor(getResources().getColor(AppRes.Colors.main_not_selected));
        }
        holder.label.setText(AppRes.Strings.edit_ratio_original);
        break;
      }
      case 162: {
        holder.root.setTag(1f);
        holder.icon.setImageResource(AppRes.Drawables.icon_edit_ratio_11);
        if (isSelectedRatio(1f)) {
          holder.icon.setColor(getResources().getColor(AppRes.Colors.main_selected));
          holder.label.setTextColor(getResources().getColor(AppRes.Colors.main_selected));
        } else {
          holder.icon.setColor(getResources().getColor(AppRes.Colors.main_not_selected));
          holder.label.setTextColor(getResources().getColor(AppRes.Colors.main_not_selected));
        }
        holder.label.setText("1:1");
        break;
      }
      case 163: {
        holder.root.setTag(0.8f);
        holder.icon.setImageResource(AppRes.Drawables.icon_edit_ratio_45);
        if (isSelectedRatio(0.8f)) {
          holder.icon.setColor(getResources().getColor(AppRes.Colors.main_selected));
          holder.label.setTextColor(getResources().getColor(AppRes.Colors.main_selected));
        } else {
          holder.icon.setColor(getResources().getColor(AppRes.Colors.main_not_selected));
          holder.label.setTextColor(getResources().getColor(AppRes.Colors.main_not_selected));
        }
        holder.label.setText("4:5");
        break;
      }
      case 164: {
        holder.root.setTag(1.91f);
        holder.icon.setImageResource(AppRes.Drawables.icon_edit_ratio_191);
        if (isSelectedRatio(1.91f)) {
          holder.icon.setColor(getResources().getColor(AppRes.Colors.main_selected));
          holder.label.setTextColor(getResources().getColor(AppRes.Colors.main_selected));
        } else {
          holder.icon.setColor(getResources().getColor(AppRes.Colors.main_not_selected));
          holder.label.setTextColor(getResources().getColor(AppRes.Colors.main_not_selected));
        }
        holder.label.setText("1.91:1");
        break;
      }
      case 166: {
        // Only the Facebook and Twitter items get side margins, setting them apart from the plain
        // ratios.
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        // This literal must match the value the canvas config stores for the item to show as
        // selected.
        holder.root.setTag(2.7015872f);
        holder.icon.setImageResource(AppRes.Drawables.icon_edit_ratio_facebook);
        if (isSelectedRatio(2.7015872f)) {
          holder.icon.setColor(getResources().getColor(AppRes.Colors.main_selected));
          holder.label.setTextColor(getResources().getColor(AppRes.Colors.main_selected));
        } else {
          holder.icon.setColor(getResources().getColor(AppRes.Colors.main_not_selected));
          holder.label.setTextColor(getResources().getColor(AppRes.Colors.main_not_selected));
        }
        holder.label.setText("Facebook");
        break;
      }
      case 167: {
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        holder.root.setTag(3f);
        holder.icon.setImageResource(AppRes.Drawables.icon_edit_ratio_twitter);
        if (isSelectedRatio(3f)) {
          holder.icon.setColor(getResources().getColor(AppRes.Colors.main_selected));
          holder.label.setTextColor(getResources().getColor(AppRes.Colors.main_selected));
        } else {
          holder.icon.setColor(getResources().getColor(AppRes.Colors.main_not_selected));
          holder.label.setTextColor(getResources().getColor(AppRes.Colors.main_not_selected));
        }
        holder.label.setText("Twitter");
        break;
      }
      case 168: {
        holder.root.setTag(1.25f);
        holder.icon.setImageResource(AppRes.Drawables.icon_edit_ratio_54);
        if (isSelectedRatio(1.25f)) {
          holder.icon.setColor(getResources().getColor(AppRes.Colors.main_selected));
          holder.label.setTextColor(getResources().getColor(AppRes.Colors.main_selected));
        } else {
          holder.icon.setColor(getResources().getColor(AppRes.Colors.main_not_selected));
          holder.label.setTextColor(getResources().getColor(AppRes.Colors.main_not_selected));
        }
        holder.label.setText("5:4");
        break;
      }
      case 169: {
        // Tag and comparison share the literal 1.33333f, not 4f/3f, so a stored ratio of exactly
        // 4f/3f would not match.
        holder.root.setTag(1.33333f);
        holder.icon.setImageResource(AppRes.Drawables.icon_edit_ratio_43);
        if (isSelectedRatio(1.33333f)) {
          holder.icon.setColor(getResources().getColor(AppRes.Colors.main_selected));
          holder.label.setTextColor(getResources().getColor(AppRes.Colors.main_selected));
        } else {
          holder.icon.setColor(getResources().getColor(AppRes.Colors.main_not_selected));
          holder.label.setTextColor(getResources().getColor(AppRes.Colors.main_not_selected));
        }
        holder.label.setText("4:3");
        break;
      }
    }
  }

  @Override
  protected void onItemDetached(View item, View selectedItem) {

  }

  @Override
  public void onResume() {
    super.onResume();
    GridEditorHost.PreviewController controller = EditorManager.getInstance().getPreviewController();
    if (controller != null) {
      controller.activate();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    GridEditorHost.PreviewController controller = EditorManager.getInstance().getPreviewController();
    if (controller != null) {
      controller.deactivate();
    }
  }

  @Override
  protected void onItemClick(View item) {
    GridEditorHost.CropTool tool = EditorManager.getInstance().getCropTool();
    if (tool == null) {
      return;
    }
    // Clicks are ignored while the crop tool is busy, so the highlighted ratio never gets ahead of
    // the applied one.
    if (tool.isBusy()) {
      return;
    }
    // Tags are set as float literals in bindItem, so this unboxing cast matches them.
    float ratio = (float) item.getTag();
    // Selection is updated before the rebind so notifyDataSetChanged recolours every item against
    // the new ratio.
    cropRatio = ratio;
    tool.setRatio(ratio, false);
    recyclerView.getAdapter().notifyDataSetChanged();
    EventTracker.logEvent("PhotoEditor", "ratio:" + ratio);
    // Unlike onResume this does not null-check the preview controller.
    EditorManager.getInstance().getPreviewController().activate();
  }

  @Override
  public int getPanelType() {
    return 164;
  }
}
