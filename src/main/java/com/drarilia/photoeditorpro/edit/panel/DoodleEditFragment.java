/*
 * Runs the doodle panel: an eraser/paint toggle, five pen-size dots and a row of palette colors.
 * bindViews reads the stored pen size and color from EditorHub's PenState to mark the matching dot
 * and to place an enlarged color indicator over the matching swatch. Clicks send the eraser, pen
 * size or color to the MosaicTool from EditorManager and update the highlights. Canvas editing is
 * turned on when the view is ready and off when it is destroyed.
 */
package com.drarilia.photoeditorpro.edit.panel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilia.common.util.DisplayUtils;
import com.drarilia.common.view.DotView;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.bg.BgItemView;
import com.drarilia.photoeditorpro.ui.BaseFragment;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.filter.ColorPalettes;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.PenState;

public class DoodleEditFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The one size dot currently shown as selected; it stays null when the stored pen size is not
     * 1, 3, 6, 9 or 12.
     */
    private DotView selectedDot;
    private BgItemView colorIndicator;
    private TextView eraserText;
    private TextView paintText;
    private DotView dot1x;
    private DotView dot2x;
    private DotView dot3x;
    private DotView dot4x;
    private DotView dot5x;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_doodle;
    }

    /**
     * @DESC Initialize the UI of doodle items
     */
    @Override
    protected void bindViews(View view) {
        eraserText = view.findViewById(R.id.doodle_eraser);
        paintText = view.findViewById(R.id.doodle_paint);

        // Image view of Doodle's pen width
        dot1x = view.findViewById(R.id.doodle_1x);
        // These radii only size the dots on screen; the pen sizes sent on click are 1, 3, 6, 9 and
        // 12.
        dot1x.setRadius(DisplayUtils.dpToPx(5f));
        dot2x = view.findViewById(R.id.doodle_2x);
        dot2x.setRadius(DisplayUtils.dpToPx(6f));
        dot3x = view.findViewById(R.id.doodle_3x);
        dot3x.setRadius(DisplayUtils.dpToPx(7.5f));
        dot4x = view.findViewById(R.id.doodle_4x);
        dot4x.setRadius(DisplayUtils.dpToPx(10f));
        dot5x = view.findViewById(R.id.doodle_5x);
        dot5x.setRadius(DisplayUtils.dpToPx(12.5f));

        eraserText.setOnClickListener(this);
        paintText.setOnClickListener(this);
        dot1x.setOnClickListener(this);
        dot2x.setOnClickListener(this);
        dot3x.setOnClickListener(this);
        dot4x.setOnClickListener(this);
        dot5x.setOnClickListener(this);

        PenState doodle = EditorHub.getInstance().getDecorations();
        // Any other stored size leaves every dot unselected.
        if (doodle.penSize == 1) {
            selectedDot = dot1x;
            dot1x.setDotSelected(true);
        } else if (doodle.penSize == 3) {
            selectedDot = dot2x;
            dot2x.setDotSelected(true);
        } else if (doodle.penSize == 6) {
            selectedDot = dot3x;
            dot3x.setDotSelected(true);
        } else if (doodle.penSize == 9) {
            selectedDot = dot4x;
            dot4x.setDotSelected(true);
        } else if (doodle.penSize == 12) {
            selectedDot = dot5x;
            dot5x.setDotSelected(true);
        }

        // Build the color palette
        colorIndicator = view.findViewById(R.id.doodle_color_indicator);
        int penColor = doodle.penColor;
        LinearLayout colorContainer = view.findViewById(R.id.doodle_color_container);
        // Splits the screen width into one slot per color plus one spare, e.g. 1080 px with 11
        // colors gives 1080 / 12 = 90 px per swatch.
        int step = (int) ((float) getResources().getDisplayMetrics().widthPixels / (1.0f + (float) ColorPalettes.paletteLarge.length));
        int size = DisplayUtils.dpToPx(27f);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(step, size);
        int selectedIndex = -1;
        BgItemView item;
        // Each swatch keeps its color as an Integer tag, which onClick reads back. If the pen
        // color appears more than once, the last matching index is used.
        for (int color, i = 0; i < ColorPalettes.paletteLarge.length; i++) {
            color = ColorPalettes.paletteLarge[i];
            item = new BgItemView(getContext());
            item.setTag(Integer.valueOf(color));
            item.setIndicatorColor(color);
            item.setOnClickListener(this);
            item.setLayoutParams(params);
            colorContainer.addView(item);
            if (color == penColor) {
                colorIndicator.setIndicatorColor(color);
                selectedIndex = i;
            }
        }

        // Half a slot on each side uses up the spare slot, e.g. 11 * 90 + 45 + 45 = 1080.
        int halfStep = step / 2;
        ViewGroup.MarginLayoutParams containerLayoutParams = (ViewGroup.MarginLayoutParams) colorContainer.getLayoutParams();
        containerLayoutParams.leftMargin = halfStep;
        containerLayoutParams.rightMargin = halfStep;
        colorContainer.setLayoutParams(containerLayoutParams);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) colorIndicator.getLayoutParams();
        // The indicator is 15% larger than a swatch, e.g. (int) (90 * 1.15f) = 103.
        lp.width = (int) (step * 1.15f);
        lp.height = (int) (size * 1.15f);
        // The indicator is centred over the swatch, e.g. index 2 gives 45 + 180 - (103 - 90) / 2 =
        // 219. When the pen color is not in the palette, the indicator is left unplaced and its
        // visibility is not changed.
        if (selectedIndex >= 0) {
            lp.leftMargin = halfStep + selectedIndex * step - (lp.width - step) / 2;
            colorIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @DESC Enables editing on the canvas
     */
    @Override
    protected void onViewReady() {
        super.onViewReady();
        GridEditorHost.MosaicTool canvas = EditorManager.getInstance().getCanvasListener();
        if (canvas != null) {
            canvas.setCanEdit(true);
        }
    }

    /**
     * @DESC Disables editing on the canvas
     */
    @Override
    protected void onViewDestroyed() {
        super.onViewDestroyed();
        GridEditorHost.MosaicTool canvas = EditorManager.getInstance().getCanvasListener();
        if (canvas != null) {
            canvas.setCanEdit(false);
        }
    }

    @Override
    public int getToolCode() {
        return 2579;
    }

    @Override
    public void onClick(View view) {
        // Without a canvas the whole click is ignored, including the highlight changes.
        GridEditorHost.MosaicTool canvas = EditorManager.getInstance().getCanvasListener();
        if (canvas == null) {
            return;
        }
        if (view.getId() == R.id.doodle_eraser) {
            // Choosing paint afterwards passes the stored pen color to setPenColor.
            canvas.useEraser();
            eraserText.setTextColor(getResources().getColor(R.color.item_selected));
            eraserText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit_eraser_on, 0, 0);
            paintText.setTextColor(getResources().getColor(R.color.item_no_selected));
            paintText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_editor_doodle_paint_off, 0, 0);
        } else if (view.getId() == R.id.doodle_paint) {
            // Re-sends the color stored in PenState, so switching back from the eraser restores
            // the last pen color.
            canvas.setPenColor(EditorHub.getInstance().getDecorations().penColor);
            resetToolHighlight();
        } else if (view.getId() == R.id.doodle_1x) {
            // Each dot sends its pen size, moves the dot selection and switches the toolbar
            // highlight back to paint.
            canvas.setPenSize(1);
            if (selectedDot != null) {
                selectedDot.setDotSelected(false);
            }
            dot1x.setDotSelected(true);
            selectedDot = dot1x;
            resetToolHighlight();
        } else if (view.getId() == R.id.doodle_2x) {
            canvas.setPenSize(3);
            if (selectedDot != null) {
                selectedDot.setDotSelected(false);
            }
            dot2x.setDotSelected(true);
            selectedDot = dot2x;
            resetToolHighlight();
        } else if (view.getId() == R.id.doodle_3x) {
            canvas.setPenSize(6);
            if (selectedDot != null) {
                selectedDot.setDotSelected(false);
            }
            dot3x.setDotSelected(true);
            selectedDot = dot3x;
            resetToolHighlight();
        } else if (view.getId() == R.id.doodle_4x) {
            canvas.setPenSize(9);
            if (selectedDot != null) {
                selectedDot.setDotSelected(false);
            }
            dot4x.setDotSelected(true);
            selectedDot = dot4x;
            resetToolHighlight();
        } else if (view.getId() == R.id.doodle_5x) {
            canvas.setPenSize(12);
            if (selectedDot != null) {
                selectedDot.setDotSelected(false);
            }
            dot5x.setDotSelected(true);
            selectedDot = dot5x;
            resetToolHighlight();
        } else {
            // Reached by palette swatches, whose tag holds the color set in bindViews.
            int colorId = (Integer) view.getTag();
            canvas.setPenColor(colorId);
            moveIndicatorTo(view);
            resetToolHighlight();
        }
    }

    /**
     * Shows paint as the active tool and the eraser as inactive.
     */
    private void resetToolHighlight() {
        eraserText.setTextColor(getResources().getColor(R.color.item_no_selected));
        eraserText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit_eraser_off, 0, 0);
        paintText.setTextColor(getResources().getColor(R.color.item_selected));
        paintText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_editor_doodle_paint_on, 0, 0);
    }

    /**
     * Centres the indicator over the tapped swatch. With a 90 px swatch at 180..270 the centre is
     * 225, and 225 - (103 - 90) / 2 = 219. This matches the bindViews placement because the
     * container's left margin equals half a slot.
     */
    private void moveIndicatorTo(View view) {
        int colorId = (Integer) view.getTag();
        int targetHost = (view.getLeft() + view.getRight()) / 2;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) colorIndicator.getLayoutParams();
        lp.leftMargin = targetHost - (lp.width - view.getWidth()) / 2;
        colorIndicator.setLayoutParams(lp);
        colorIndicator.setIndicatorColor(colorId);
        if (colorIndicator.getVisibility() != View.VISIBLE) {
            colorIndicator.setVisibility(View.VISIBLE);
        }
    }
}
