/*
 * Fills a row with one colour cell per entry of ColorPalettes.paletteLarge, each tagged with its
 * colour. A tap sends that colour to the background listener and slides an enlarged indicator over
 * the tapped cell. At startup the shared TextState from EditorHub supplies the current background
 * colour, and the indicator is placed and shown only when that colour is in the palette and the
 * state's size is 1.
 */
package com.drarilia.photoeditorpro.edit.panel;

import com.drarilia.photoeditorpro.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drarilia.common.util.DisplayUtils;
import com.drarilia.photoeditorpro.bg.BgItemView;
import com.drarilia.photoeditorpro.ui.BaseFragment;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost.BackgroundListener;
import com.drarilia.photoeditorpro.filter.ColorPalettes;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.TextState;

public class BgColorPanel extends BaseFragment implements View.OnClickListener {

  private BgItemView indicator;

  @Override protected void bindViews(View rootView) {
    indicator = rootView.findViewById(R.id.bg_color_indicator);
    TextState settings = EditorHub.getInstance().getListenerHub();
    int outlineColor = settings.bgColor;
    LinearLayout container = rootView.findViewById(R.id.bg_color_container);

    int colorLength = ColorPalettes.paletteLarge.length;
    // The screen width is split into one more slot than there are colours, and the spare slot
    // becomes the container's side margins. For example, 1080 px with 9 colours gives 108 px
    // cells.
    int margin = (int) (getResources().getDisplayMetrics().widthPixels / (colorLength + 1.0f));
    int CELL_HEIGHT = DisplayUtils.dpToPx(40);
    // One LayoutParams instance is shared by all cells, so they all get the same width and height.
    ViewGroup.LayoutParams IMG_CELL_LAYOUT_PARAMS = new ViewGroup.LayoutParams(margin, CELL_HEIGHT);
    int indicatorIdx = -1;
    for (int i = 0; i < ColorPalettes.paletteLarge.length; i++) {
      int color = ColorPalettes.paletteLarge[i];
      BgItemView image = new BgItemView(getContext());
      image.setTag(color);
      image.setIndicatorColor(color);
      image.setOnClickListener(this);
      image.setLayoutParams(IMG_CELL_LAYOUT_PARAMS);
      container.addView(image);
      // If the palette holds the current colour more than once, the last matching index wins.
      if (color == outlineColor) {
        indicator.setIndicatorColor(color);
        indicatorIdx = i;
      }
    }
    // Half a cell of margin on each side centres the row.
    int halfMargin = margin / 2;
    ViewGroup.MarginLayoutParams containerLp =
        (ViewGroup.MarginLayoutParams) container.getLayoutParams();
    containerLp.leftMargin = halfMargin;
    containerLp.rightMargin = halfMargin;
    container.setLayoutParams(containerLp);

    ViewGroup.MarginLayoutParams lp =
        (ViewGroup.MarginLayoutParams) indicator.getLayoutParams();
    // The indicator is 15% larger than a cell, so 108 px becomes 124 px.
    lp.width = (int) (1.15f * margin);
    lp.height = (int) (1.15f * CELL_HEIGHT);
    if (indicatorIdx >= 0 && settings.size == 1) {
      // Centres the indicator on cell indicatorIdx. For example, with idx 2, margin 108 and width
      // 124: 54 + 216 - 8 = 262.
      lp.leftMargin =
          halfMargin + indicatorIdx * margin - (lp.width - margin) / 2;
      indicator.setVisibility(View.VISIBLE);
    }
  }

  @Override protected int getLayoutRes() {
    return R.layout.fragment_bg_color;
  }

  @Override public void onClick(View v) {
    BackgroundListener filterEnv = EditorManager.getInstance().getBackgroundListener();
    // With no background listener the tap is dropped, and the indicator does not move.
    if (filterEnv == null) return;
    int color = (int) (v.getTag());
    filterEnv.setBgColor(color);
    moveIndicator(v);
  }

  private void moveIndicator(final View v) {
    int color = (int) (v.getTag());
    // Takes the horizontal midpoint of the tapped cell's bounds within its parent, then offsets by
    // half the indicator's extra width over the cell.
    int left = (v.getLeft() + v.getRight()) / 2;
    ViewGroup.MarginLayoutParams lp =
        (ViewGroup.MarginLayoutParams) indicator.getLayoutParams();
    lp.leftMargin = left - (lp.width - v.getWidth()) / 2;
    indicator.setLayoutParams(lp);
    indicator.setIndicatorColor(color);
    if (indicator.getVisibility() != View.VISIBLE) {
      indicator.setVisibility(View.VISIBLE);
    }
  }

  @Override public int getToolCode() {
    return 168;
  }
}
