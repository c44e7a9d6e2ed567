/*
 * Lists crop aspect ratios as a strip of icon-and-label items, with a rotate button above them.
 * Tapping an item stores its Pair as selectedRatio, rebinds the strip so only that ratio is
 * highlighted, and passes both numbers to the viewport listener's setCropAspect. The rotate button
 * calls rotateCrop on the same listener. Both actions do nothing when no viewport listener is
 * available.
 */
package com.drarilia.photoeditorpro.edit.panel;

import com.drarilia.photoeditorpro.R;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost.ViewportListener;

public class CropPanel extends OptionStripPanel {

  private int width;
  private int spacing;
  private Pair<Integer, Integer>[] ratios;
  private int[] ratioIcons;
  private Pair<Integer, Integer> selectedRatio;

  /**
   * Looks up the viewport listener on every click and does nothing when none is registered.
   */
  protected final View.OnClickListener cropClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      ViewportListener filterEnv = EditorManager.getInstance().getViewportListener();
      if (filterEnv == null) return;
      filterEnv.rotateCrop();
    }
  };

  @Override protected void bindViews(View view) {
    super.bindViews(view);
    // The rotate button above the ratios turns the picture being cropped.
    View rotate = view.findViewById(R.id.edit_crop_rotate);
    rotate.setVisibility(View.VISIBLE);
    rotate.setOnClickListener(cropClickListener);
  }

  @SuppressWarnings("unchecked") @Override protected void prepareItems() {
    width = (int) (getContext().getResources().getDisplayMetrics().density * 70);
    spacing = (int) (getContext().getResources().getDisplayMetrics().density * 10);
    // Entries match ratioIcons by index. (0,0) and (-1,-2) are passed to setCropAspect unchanged,
    // and bindItem labels them as free and original by index, so they must stay first.
    ratios = new Pair[] {
        new Pair<>(0, 0),
        new Pair<>(-1, -2),
        new Pair<>(1, 1),
        new Pair<>(3, 4),
        new Pair<>(4, 3),
        new Pair<>(9, 16),
        new Pair<>(16, 9),
        new Pair<>(2, 3),
        new Pair<>(3, 2),
        new Pair<>(3, 5),
        new Pair<>(5, 3),
    };
    // The first entry starts selected, so the free item is highlighted when the strip first
    // appears.
    selectedRatio = ratios[0];
    ratioIcons = new int[] {
        R.drawable.icon_edit_crop_free,
        R.drawable.icon_edit_crop_original,
        R.drawable.icon_edit_crop_11,
        R.drawable.icon_edit_crop_34,
        R.drawable.icon_edit_crop_43,
        R.drawable.icon_edit_crop_916,
        R.drawable.icon_edit_crop_169,
        R.drawable.icon_edit_crop_23,
        R.drawable.icon_edit_crop_32,
        R.drawable.icon_edit_crop_35,
        R.drawable.icon_edit_crop_53,
    };
  }

  @Override protected void onItemCreated(View item) {
    // Gives every item the same width of 70 dp in pixels, computed in prepareItems.
    item.getLayoutParams().width = width;
  }

  @Override protected int getCount() {
    return ratios.length;
  }

  @Override protected void bindItem(ItemHolder holder, int idx) {
    ViewGroup.MarginLayoutParams lp =
        (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
    // Zeroed margins make the fixed-width items sit edge to edge.
    lp.leftMargin = 0;
    lp.rightMargin = 0;
    // Taps go through the inherited itemClickListener, not through cropClickListener, which
    // belongs to the rotate button.
    holder.itemView.setOnClickListener(itemClickListener);
    Pair<Integer, Integer> ratio = ratios[idx];
    // The Pair stored as the tag is read back and cast in onItemSelected.
    holder.itemView.setTag(ratio);
    switch (idx) {
      case 0:
        holder.label.setText(R.string.edit_crop_free);
        break;
      case 1:
        holder.label.setText(R.string.edit_crop_original);
        break;
      default:
        // Any other ratio is labelled with its two numbers, for example "16 : 9".
        holder.label.setText(ratio.first + " : " + ratio.second);
        break;
    }
    holder.image.setImageResource(ratioIcons[idx]);
    if (isRatioSelected(ratio)) {
      holder.image.setColor(getResources().getColor(R.color.main_selected));
      holder.label.setTextColor(getResources().getColor(R.color.main_selected));
    } else {
      holder.image.setColor(getResources().getColor(R.color.main_not_selected));
      holder.label.setTextColor(getResources().getColor(R.color.main_not_selected));
    }
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  private boolean isRatioSelected(Pair<Integer, Integer> ratio) {
    // Pair.equals compares both components by value, so any item holding the same two numbers
    // counts as selected.
    return selectedRatio.equals(ratio);
  }

  @Override protected void onItemSelected(View item) {
    ViewportListener filterEnv = EditorManager.getInstance().getViewportListener();
    if (filterEnv == null) return;
    // notifyDataSetChanged only schedules rebinding for a later layout pass, so the rebind sees
    // the selectedRatio assigned below.
    recyclerView.getAdapter().notifyDataSetChanged();
    @SuppressWarnings("unchecked")
    Pair<Integer, Integer> ratio = (Pair<Integer, Integer>) item.getTag();
    selectedRatio = ratio;
    // For example, picking 9:16 calls setCropAspect(9, 16), and picking free passes (0, 0).
    filterEnv.setCropAspect(ratio.first, ratio.second);
  }

  @Override protected void onSelectionChanged(View item, View prev) {
  }

  @Override public int getToolCode() {
    return 166;
  }
}
