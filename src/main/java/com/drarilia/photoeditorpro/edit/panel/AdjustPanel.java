/*
 * Shows a strip of image adjustment tools and edits the shared FilterState through two seek bars.
 * Tapping a tool stores its id in selectedId, recolours the strip and loads that tool's current
 * value into either the min or the normal seek bar, with the other bar hidden. Releasing either
 * bar writes the value into the FilterState field chosen by selectedId and passes the filter to
 * the filter listener's previewFilter. Holding the compare view shows the original image until the
 * touch ends. bindViews stops early, leaving the bars and compare view without listeners, when
 * there are no items or no filter listener.
 */
package com.drarilia.photoeditorpro.edit.panel;

import com.drarilia.photoeditorpro.R;
import android.view.MotionEvent;
import android.view.View;

import com.drarilia.common.util.EventTracker;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost.CropTool;
import com.drarilia.photoeditorpro.listener.GridEditorHost.FilterListener;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.FilterState;
import com.xw.repo.BubbleSeekBar;

import java.util.List;

public class AdjustPanel extends OptionStripPanel {

  /**
   * Starts at the first tool id so it matches the brightness value loaded in bindViews; bindItem,
   * applyCurrentValue and saveAdjustValue all branch on it.
   */
  private int selectedId = 161;
  /**
   * Only one of the two bars is visible at a time: showMinSeekBar and showNormalSeekBar each show
   * one and hide the other.
   */
  private BubbleSeekBar normalSeekBar, minSeekBar;
  private View compareView;
  private FilterState currentFilter;
  private int width;
  private int spacing;
  private int[] adjustIds;

  @Override protected void bindViews(View rootView) {
    super.bindViews(rootView);
    View adjustLayout = rootView.findViewById(R.id.edit_adjust_layout);
    adjustLayout.setVisibility(View.VISIBLE);
    normalSeekBar = rootView.findViewById(R.id.edit_seekbar_normal);
    minSeekBar = rootView.findViewById(R.id.edit_seekbar_min);
    compareView = rootView.findViewById(R.id.edit_compare);
    List<CellRef> items = EditorHub.getInstance().getItems();
    // Returning here leaves currentFilter null, so later calls to applyCurrentValue return without
    // touching the bars.
    if (items == null || items.isEmpty()) return;

    FilterListener filterListener = EditorManager.getInstance().getFilterListener();
    if (filterListener == null) return;

    // saveAdjustValue writes into the object returned here and hands that same reference to
    // previewFilter.
    currentFilter = filterListener.getCurrentEditFilter();
    // Brightness goes on the min bar because the initial selectedId picks the brightness tool.
    showMinSeekBar(currentFilter.brightness);

    // Both bars store only on touch release, and selectedId decides which filter field receives
    // the value.
    normalSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
      @Override public void onProgressChanged(int progress, float progressFloat) {

      }

      @Override public void getProgressOnFinally(int progress, float progressFloat) {

      }

      // Only the getProgressOnActionUp callback stores a value; the other two progress callbacks are left empty.
      @Override public void getProgressOnActionUp(int minBubbleProgress, float progress) {
        saveAdjustValue(minBubbleProgress);
      }
    });
    minSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
      @Override public void onProgressChanged(int progress, float progressFloat) {

      }

      @Override public void getProgressOnFinally(int progress, float progressFloat) {

      }

      @Override public void getProgressOnActionUp(int minBubbleProgress, float progress) {
        saveAdjustValue(minBubbleProgress);
      }
    });

    compareView.setOnTouchListener(new View.OnTouchListener() {
      // Returning true for every action, including ACTION_DOWN, keeps this view receiving the rest
      // of the gesture, so the ACTION_UP or ACTION_CANCEL that restores the edited image arrives.
      @Override public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            EditorManager.getInstance().getFilterListener().showOriginal(true);
            return true;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            EditorManager.getInstance().getFilterListener().showOriginal(false);
            return true;
          default:
            return true;

        }
      }
    });
  }

  // Adjust tool ids; their icons and labels are bound in bindItem.
  private int[] buildAdjustIds() {
    // The order here is the order of the strip, and the length is what getCount reports.
    return new int[] {
        161,
        162,
        163,
        164,
        166,
        167,
        168,
        169,
        170,
        172,
        173
    };
  }

  @Override protected void prepareItems() {
    // Converts 70 dp and 10 dp to pixels. For example, at density 2.0 this gives width 140 and
    // spacing 20.
    width = (int) (getContext().getResources().getDisplayMetrics().density * 70);
    spacing = (int) (getContext().getResources().getDisplayMetrics().density * 10);
    // getCount reads adjustIds, so it must be filled here before the list asks for its size.
    adjustIds = buildAdjustIds();
  }

  @Override protected int getItemLayoutId() {
    return R.layout.fragment_edit_layout_item_thin;
  }

  @Override protected int getCount() {
    return adjustIds.length;
  }

  @Override protected void bindItem(ItemHolder holder, int idx) {
    int id = adjustIds[idx];
    // The selected tool gets main_selected for both icon and label, and every other tool gets the
    // not-selected colour.
    int color =
        getResources().getColor(isSelectedId(id) ? R.color.main_selected
            : R.color.main_item_not_selected_color);
    // The id stored as the tag is read back by onItemSelected to learn which tool was tapped.
    holder.itemView.setTag(id);

    holder.image.setColor(color);
    holder.label.setTextColor(color);
    switch (id) {
      case 161:
        holder.image.setImageResource(R.drawable.icon_edit_adjust_lightness);
        holder.label.setText(R.string.adjust_lightness);
        break;
      case 162:
        holder.image.setImageResource(R.drawable.icon_edit_adjust_contrast);
        holder.label.setText(R.string.adjust_contrast);
        break;
      case 163:
        holder.image.setImageResource(R.drawable.icon_edit_adjust_sharpen);
        holder.label.setText(R.string.adjust_sharpen);
        break;
      case 164:
        holder.image.setImageResource(R.drawable.icon_edit_adjust_saturation);
        holder.label.setText(R.string.adjust_saturation);
        break;
      case 166:
        holder.image.setImageResource(R.drawable.icon_edit_adjust_warmth);
        holder.label.setText(R.string.adjust_warmth);
        break;
      case 167:
        holder.image.setImageResource(R.drawable.icon_edit_adjust_fade);
        holder.label.setText(R.string.adjust_fade);
        break;
      case 168:
        holder.image.setImageResource(R.drawable.icon_edit_adjust_highlight);
        holder.label.setText(R.string.adjust_hightlight);
        break;
      case 169:
        holder.image.setImageResource(R.drawable.icon_edit_adjust_shadow);
        holder.label.setText(R.string.adjust_shadow);
        break;
      case 170:
        holder.image.setImageResource(R.drawable.icon_edit_adjust_vignette);
        holder.label.setText(R.string.adjust_vignette);
        break;
      case 171:
        holder.image.setImageResource(R.drawable.icon_edit_adjust_tint);
        holder.label.setText(R.string.adjust_tint);
        break;
      case 172:
        holder.image.setImageResource(R.drawable.icon_edit_adjust_hue);
        holder.label.setText(R.string.adjust_hue);
        break;
      case 173:
        holder.image.setImageResource(R.drawable.icon_edit_adjust_grain);
        holder.label.setText(R.string.adjust_grain);
        break;
    }
  }

  private boolean isSelectedId(int id) {
    return id == selectedId;
  }

  @Override protected void onItemCreated(View item) {

  }

  /**
   * Ignores taps while there is no gesture tool or while it reports busy, so selection and seek
   * bars stay as they were.
   */
  @Override protected void onItemSelected(View item) {
    CropTool tool = EditorManager.getInstance().getGestureListener();
    if (tool == null) return;
    if (tool.isBusy()) return;
    final int id = (int) item.getTag();
    // selectedId must be set before applyCurrentValue, because that method switches on selectedId
    // and not on its argument.
    selectedId = id;
    // Rebinds every item so the old and new selection both pick up their colours.
    recyclerView.getAdapter().notifyDataSetChanged();
    applyCurrentValue(id);
    // Logs, for example, "adjust:162" when the contrast tool is chosen.
    EventTracker.logEvent("PhotoEditor", "adjust:" + id);
  }

  @Override protected void onSelectionChanged(View item, View prev) {
  }

  /**
   * Sharpness, fade, edge and grain go on the normal bar, and the other listed tools go on the min
   * bar. An unlisted id leaves both bars as they are. It always returns 0.
   */
  private int applyCurrentValue(int progress) {
    if (currentFilter == null) return 0;

    switch (selectedId) {
      case 161:
        showMinSeekBar(currentFilter.brightness);
        break;
      case 162:
        showMinSeekBar(currentFilter.contrast);
        break;
      case 163:
        showNormalSeekBar(currentFilter.sharpness);
        break;
      case 164:
        showMinSeekBar(currentFilter.saturation);
        break;
      case 166:
        showMinSeekBar(currentFilter.warmth);
        break;
      case 167:
        showNormalSeekBar(currentFilter.fade);
        break;
      case 168:
        showMinSeekBar(currentFilter.noise);
        break;
      case 169:
        showMinSeekBar(currentFilter.tint);
        break;
      case 170:
        showNormalSeekBar(currentFilter.edge);
        break;
      case 172:
        showMinSeekBar(currentFilter.hue);
        break;
      case 173:
        showNormalSeekBar(currentFilter.grain);
        break;
      default:
        break;
    }

    return 0;
  }

  /**
   * Visibility is checked before each set, so a bar already in the right state is not set again.
   */
  private void showMinSeekBar(int progress) {
    if (minSeekBar.getVisibility() != View.VISIBLE) {
      minSeekBar.setVisibility(View.VISIBLE);
    }
    minSeekBar.setProgress(progress);

    if (normalSeekBar.getVisibility() != View.GONE) {
      normalSeekBar.setVisibility(View.GONE);
    }
  }

  private void showNormalSeekBar(int progress) {
    if (normalSeekBar.getVisibility() != View.VISIBLE) {
      normalSeekBar.setVisibility(View.VISIBLE);
    }
    normalSeekBar.setProgress(progress);

    if (minSeekBar.getVisibility() != View.GONE) {
      minSeekBar.setVisibility(View.GONE);
    }
  }

  /**
   * For example, with selectedId 162 and a release at 30, contrast becomes 30 and the whole filter
   * is sent for preview. An unlisted id still triggers a preview of the unchanged filter.
   */
  private void saveAdjustValue(int progress) {
    switch (selectedId) {
      case 161:
        currentFilter.brightness = progress;
        break;
      case 162:
        currentFilter.contrast = progress;
        break;
      case 163:
        currentFilter.sharpness = progress;
        break;
      case 164:
        currentFilter.saturation = progress;
        break;
      case 166:
        currentFilter.warmth = progress;
        break;
      case 167:
        currentFilter.fade = progress;
        break;
      case 168:
        currentFilter.noise = progress;
        break;
      case 169:
        currentFilter.tint = progress;
        break;
      case 170:
        currentFilter.edge = progress;
        break;
      case 172:
        currentFilter.hue = progress;
        break;
      case 173:
        currentFilter.grain = progress;
        break;
      default:
        break;
    }
    EditorManager.getInstance().getFilterListener().previewFilter(currentFilter);
  }

  @Override public int getToolCode() {
    return 2577;
  }
}
