/*
 * Offers four one-tap transforms, rotating left or right and mirroring horizontally or vertically,
 * and forwards each tap to the transform tool. bindItem tags each item with an integer code and
 * onItemSelected switches on that code, so both switches must use the same codes even though
 * positions and codes run in a different order.
 */
package com.drarilia.photoeditorpro.edit.panel;

import android.view.View;

import com.drarilia.common.util.EventTracker;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;

public class RotatePanel extends OptionStripPanel {

  private int width;

  @Override
  protected void prepareItems() {
    // Splits the screen width evenly with integer division, e.g. 1080 px / 4 = 270 px per item;
    // any remainder pixels are left unused.
    width = getContext().getResources().getDisplayMetrics().widthPixels / getCount();
  }

  @Override
  protected void onItemCreated(View item) {
    item.getLayoutParams().width = width;
  }

  @Override
  protected int getCount() {
    return 4;
  }

  // Tags: 161 mirror horizontal, 162 mirror vertical, 163 rotate left, 164 rotate right
  @Override
  protected void bindItem(ItemHolder holder, int position) {
    // Every item is drawn unselected because the actions are one-shot and the panel keeps no
    // selection state.
    holder.image.setColor(getResources().getColor(R.color.main_not_selected));
    holder.label.setTextColor(getResources().getColor(R.color.main_not_selected));
    switch (position) {
      case 0: {
        holder.itemView.setTag(163);
        holder.image.setImageResource(R.drawable.icon_edit_rotate_left);
        holder.label.setText(R.string.edit_rotate_left);
        break;
      }
      case 1: {
        holder.itemView.setTag(164);
        holder.image.setImageResource(R.drawable.icon_edit_rotate_right);
        holder.label.setText(R.string.edit_rotate_right);
        break;
      }
      case 2: {
        holder.itemView.setTag(161);
        holder.image.setImageResource(R.drawable.icon_edit_horizontal);
        holder.label.setText(R.string.edit_mirror_h);
        break;
      }
      case 3: {
        holder.itemView.setTag(162);
        holder.image.setImageResource(R.drawable.icon_edit_vertical);
        holder.label.setText(R.string.edit_mirror_v);
        break;
      }
    }
  }

  @Override
  protected void onSelectionChanged(View item, View selectedItem) {

  }

  @Override
  protected void onItemSelected(View item) {
    // Without a transform tool the tap is ignored.
    GridEditorHost.TransformTool transformTool = EditorManager.getInstance().getFitModeListener();
    if ( transformTool == null ) {
      return;
    }
    GridEditorHost.PreviewController controller = EditorManager.getInstance().getPlaybackListener();
    // Only a present and busy controller blocks the tap; a missing controller does not.
    if ( controller != null && controller.isBusy() ) {
      return;
    }
    // Unboxes the Integer tag set in bindItem.
    int tag = (int) item.getTag();
    switch (tag) {
      case 161: {
        // Each case logs its event before applying the transform.
        EventTracker.logEvent("PhotoEditor", "mirrorH");
        transformTool.flipHorizontal();
        break;
      }
      case 162: {
        EventTracker.logEvent("PhotoEditor", "mirrorV");
        transformTool.flipVertical();
        break;
      }
      case 163: {
        EventTracker.logEvent("PhotoEditor", "rotateLeft");
        // Left rotation is -90 degrees and right rotation +90.
        transformTool.rotateBy(-90);
        break;
      }
      case 164: {
        EventTracker.logEvent("PhotoEditor", "rotateRight");
        transformTool.rotateBy(90);
        break;
      }
    }
  }

  @Override
  public int getToolCode() {
    return 165;
  }
}
