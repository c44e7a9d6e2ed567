/*
 * Lets the user switch between eraser, mosaic and blur brushes and pick one of three brush sizes,
 * forwarding each tap to the mosaic tool obtained from EditorManager. bindViews routes all six
 * controls to the one onClick handler and marks the size dot matching the stored line weight.
 * onClick calls the tool first and then repaints the three mode labels or the three dots so the
 * tapped option is the only one in its group shown as selected.
 */
package com.drarilia.photoeditorpro.edit.panel;

import android.view.View;
import android.widget.TextView;

import com.drarilia.common.view.DotView;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.model.MosaicSettings;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.ui.BaseFragment;

public class MosaicPanel extends BaseFragment implements View.OnClickListener {

  private TextView eraserText;
  private TextView mosaicText;
  private TextView blurText;
  private DotView dot1x;
  private DotView dot2x;
  private DotView dot3x;

  @Override
  protected int getLayoutRes() {
    return R.layout.fragment_mosaic;
  }

  @Override
  protected void bindViews(View view) {
    eraserText = view.findViewById(R.id.mosaic_eraser);
    mosaicText = view.findViewById(R.id.mosaic_mosaic);
    blurText = view.findViewById(R.id.mosaic_blur);
    dot1x = view.findViewById(R.id.mosaic_1x);
    dot2x = view.findViewById(R.id.mosaic_2x);
    dot3x = view.findViewById(R.id.mosaic_3x);

    eraserText.setOnClickListener(this);
    mosaicText.setOnClickListener(this);
    blurText.setOnClickListener(this);
    dot1x.setOnClickListener(this);
    dot2x.setOnClickListener(this);
    dot3x.setOnClickListener(this);

    // Mosaic sizes 3, 7 and 12 map to the 1x, 2x and 3x dots
    MosaicSettings settings = EditorHub.getInstance().getFilterTools();
    // A stored weight other than 3, 7 or 12 leaves every dot unselected; the mode labels keep
    // their layout look until the first tap.
    if (settings.lineWeight == 3) {
      dot1x.setDotSelected(true);
    } else if (settings.lineWeight == 7) {
      dot2x.setDotSelected(true);
    } else if (settings.lineWeight == 12) {
      dot3x.setDotSelected(true);
    }
  }

  @Override
  public void onClick(View v) {
    // The tool is fetched on each click; when it is null the tap changes neither the tool nor the
    // labels, so the view never shows a mode the tool did not receive.
    final GridEditorHost.MosaicTool tool = EditorManager.getInstance().getCanvasListener();
    if ( tool == null ) {
      return;
    }
    // Each mode branch sets all three labels, both text color and top drawable, so no earlier
    // choice stays highlighted.
    if (v.getId() == R.id.mosaic_eraser) {
      tool.useEraser();
      eraserText.setTextColor(getResources().getColor(R.color.item_selected));
      eraserText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit_eraser_on, 0, 0);
      mosaicText.setTextColor(getResources().getColor(R.color.item_no_selected));
      mosaicText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit_mosaic_off, 0, 0);
      blurText.setTextColor(getResources().getColor(R.color.item_no_selected));
      // The blur label's unselected icon is icon_edit_blur, while the other two labels use their
      // off variants.
      blurText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit_blur, 0, 0);
    } else if (v.getId() == R.id.mosaic_mosaic) {
      tool.useMosaicBrush();
      eraserText.setTextColor(getResources().getColor(R.color.item_no_selected));
      eraserText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit_eraser_off, 0, 0);
      mosaicText.setTextColor(getResources().getColor(R.color.item_selected));
      mosaicText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit_mosaic_on, 0, 0);
      blurText.setTextColor(getResources().getColor(R.color.item_no_selected));
      blurText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit_blur, 0, 0);
    } else if (v.getId() == R.id.mosaic_blur) {
      tool.useBlurBrush();
      eraserText.setTextColor(getResources().getColor(R.color.item_no_selected));
      eraserText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit_eraser_off, 0, 0);
      mosaicText.setTextColor(getResources().getColor(R.color.item_no_selected));
      mosaicText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit_mosaic_off, 0, 0);
      blurText.setTextColor(getResources().getColor(R.color.item_selected));
      blurText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit_blur_selected, 0, 0);
    } else if (v.getId() == R.id.mosaic_1x) {
      // These sizes must stay equal to the weights tested in bindViews for the dots to match on
      // the next open.
      tool.setPenSize(3);
      dot1x.setDotSelected(true);
      dot2x.setDotSelected(false);
      dot3x.setDotSelected(false);
    } else if (v.getId() == R.id.mosaic_2x) {
      tool.setPenSize(7);
      dot1x.setDotSelected(false);
      dot2x.setDotSelected(true);
      dot3x.setDotSelected(false);
    } else if (v.getId() == R.id.mosaic_3x) {
      tool.setPenSize(12);
      dot1x.setDotSelected(false);
      dot2x.setDotSelected(false);
      dot3x.setDotSelected(true);
    }
  }

  @Override
  public int getToolCode() {
    return 2576;
  }
}
