/*
 * Builds the bottom toolbar for editing one selected cell of a grid layout, and turns each button
 * tap into an action on the current cell. bindViews inflates one labelled button per action code,
 * in the fixed order from buttonOrder, and stores the code in the button's tag. onClick reads that
 * tag back and calls the transform tool, preview controller or tool router that it fetches from
 * the shared EditorManager. getLayoutRes chooses between the wide layout and the scrolling layout
 * and records the choice for bindViews. The swap action shows a hint view and hides the cell, and
 * dismissSwapHint undoes both, whether it is called from the dismiss button or from outside.
 */
package com.drarilia.photoeditorpro.ui.bottom;

import com.drarilia.photoeditorpro.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.drarilia.common.util.Analytics;
import com.drarilia.common.view.ObservableHorizontalScrollView;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.grid.LayerView;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.SizeState;
import com.drarilia.photoeditorpro.ui.BaseFragment;
import com.drarilia.photoeditorpro.ui.ToolRouter;

import java.util.List;

public class MainBottomFragment extends BaseFragment implements View.OnClickListener {

    private SizeState sizeState;
    /**
     * Holds the stub for the swap hint, which is inflated on the first swap tap; from then on
     * swapHintView is used in its place.
     */
    private ViewStub swapHintStub;
    /**
     * Set by getLayoutRes, which has to run before bindViews because bindViews picks the item
     * layout and the scroll setup from this flag.
     */
    private boolean isWideLayout;
    /**
     * Null until the first swap tap. A non-null, visible value means a swap is pending and the
     * selected cell is hidden.
     */
    private View swapHintView;
    private ObservableHorizontalScrollView scrollView;

    @Override
    protected void bindViews(View view) {
        sizeState = EditorHub.getInstance().getLevels();
        view.setBackgroundResource(R.color.editor_selected_bottom_bg);
        ViewGroup bottom = view.findViewById(R.id.main_bottom_parent);
        bottom.setBackgroundColor(getResources().getColor(R.color.editor_selected_bottom_bg));
        // Narrow screens use the scrollable row with the regular item layout. Wide screens use the
        // pad item layout and look up no scroll view, so scrollView stays null there.
        int layoutitem  = R.layout.fragment_bottom_main_item;
        if(isWideLayout){
            layoutitem = R.layout.fragment_bottom_main_pad_item;
        } else {
            scrollView = view.findViewById(R.id.main_bottom_scroll);
            initScrollView();
        }
        swapHintStub = view.findViewById(R.id.swap_hint);
        List<CellRef> items = EditorHub.getInstance().getItems();
        // If EditorHub has no items, no buttons are added and the dismiss row is left as the
        // layout defines it.
        if (items == null || items.isEmpty()) {
            return;
        }
        int[] buttons = buttonOrder(items.size());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup dismiss_parent = view.findViewById(R.id.edit_dismiss_layout);
        dismiss_parent.setVisibility(View.VISIBLE);
        dismiss_parent.findViewById(R.id.edit_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible swap hint takes the first tap: the hint is hidden, the cell is shown
                // again and the selection stays. Only when no hint was dismissed does the tap
                // clear the cell selection.
                if(dismissSwapHint()){
                    return;
                }
                GridEditorHost.PreviewController previewBox = EditorManager.getInstance().getPlaybackListener();
                if (previewBox != null){
                    previewBox.clearCellSelection();
                }
            }
        });
        for(int button:buttons) {
            int drawable = 0, text = 0;
            switch (button){
                case ACTION_SWAP:
                    drawable = R.drawable.icon_second_swap_black;
                    text = R.string.swap;
                    break;
                case ACTION_REPLACE:
                    drawable = R.drawable.icon_second_replace_black;
                    text = R.string.replace;
                    break;
                case ACTION_FIT:
                    drawable = R.drawable.icon_second_fit;
                    text = R.string.fit;
                    break;
                case ACTION_COLOR:
                    drawable = R.drawable.icon_second_filter;
                    text = R.string.filter;
                    break;
                case ACTION_RETOUCH:
                    drawable = R.drawable.icon_second_retouch;
                    text = R.string.retouch;
                    break;
                case ACTION_MOSAIC:
                    drawable = R.drawable.icon_second_mosaic_off;
                    text = R.string.mosaic;
                    break;
                case ACTION_ADJUST:
                    drawable = R.drawable.icon_second_adjust;
                    text = R.string.adjust;
                    break;
                case ACTION_HORIZONTAL:
                    drawable = R.drawable.icon_second_horizontal;
                    text = R.string.edit_mirror_h;
                    break;
                case ACTION_VERTICAL:
                    drawable = R.drawable.icon_second_vertical;
                    text = R.string.edit_mirror_v;
                    break;
                case ACTION_DELETE:
                    drawable = R.drawable.icon_second_delete;
                    text = R.string.delete;
                    break;
                case ACTION_ROTATE:
                    drawable = R.drawable.icon_second_rotate_black;
                    text = R.string.rotate;
                    break;
                case ACTION_CROP:
                    drawable = R.drawable.icon_second_crop;
                    text = R.string.crop;
                    break;
            }
            // Each item is inflated against bottom so it gets the right layout params, but with
            // attachToRoot false so that addView places it. The tag keeps the action code for
            // onClick.
            TextView tv = (TextView) inflater.inflate(layoutitem, bottom, false);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
            tv.setText(text);
            tv.setTextColor(getResources().getColor(R.color.item_selected_text_color));
            tv.setOnClickListener(this);
            tv.setTag(button);
            bottom.addView(tv);
        }
    }

    /**
     * The values do not follow the button order. As switch labels and view tags they only have to
     * be distinct.
     */
    private static final int ACTION_SWAP = 1, ACTION_REPLACE = 2,
            ACTION_FIT = 3, ACTION_COLOR = 4,
            ACTION_RETOUCH = 5,
            ACTION_MOSAIC = 11,
            ACTION_ADJUST = 12,
            ACTION_DELETE = 10,
            ACTION_HORIZONTAL = 6,
            ACTION_VERTICAL = 7,
            ACTION_ROTATE = 8,
            ACTION_CROP = 9;

    // The order is the same whatever the item count
    private int[] buttonOrder(int size) {
        // Traced, the order is swap, crop, replace, adjust, filter, retouch, mosaic, delete,
        // mirror horizontal, mirror vertical, fit, rotate, which uses each of the twelve action
        // codes once.
        return new int[]{1, 9, 2, 12, 4, 5, 11, 10, 6, 7, 3, 8};
    }

    private void initScrollView() {

    }

    @Override
    protected int getLayoutRes() {
        // Wide means eight item widths fit across the display. With a 90 px item, 8 × 90 = 720 <
        // 1080 px selects the pad layout, but a 720 px display keeps the scrolling layout because
        // the test is strict.
        isWideLayout = getResources().getDimensionPixelSize(R.dimen.edit_bottom_item_width) * 8 < getResources().getDisplayMetrics().widthPixels;
        if(isWideLayout){
            return R.layout.fragment_bottom_main_pad;
        }
        return R.layout.fragment_bottom_main;
    }

    @Override
    public int getToolCode() {
        return 4011;
    }

    @Override
    public void onClick(View v) {
        // Every action works on the transform tool, so when there is no tool the tap ends with
        // nothing done.
        GridEditorHost.TransformTool item = EditorManager.getInstance().getFitModeListener();
        GridEditorHost.FragmentHost fragmentHost = EditorManager.getInstance().getFragmentListener();
        GridEditorHost.PreviewController previewBox = EditorManager.getInstance().getPlaybackListener();
        if(item == null){
            return;
        }
        // bindViews stored the tag as an Integer, so unboxing it gives one of the ACTION codes.
        int tag = ((Integer)v.getTag());
        switch (tag){
            case ACTION_HORIZONTAL:
                Analytics.logEvent("PhotoEditor", "edit/mirrorH");
                item.flipHorizontal();
                break;
            case ACTION_VERTICAL:
                Analytics.logEvent("PhotoEditor", "edit/mirrorV");
                item.flipVertical();
                break;
            case ACTION_FIT:
                Analytics.logEvent("PhotoEditor", "edit/fit");
                item.resetTransform();
                item.setFitMode(-1);
                break;
            case ACTION_REPLACE:
                Analytics.logEvent("PhotoEditor", "edit/replace");
                previewBox.replaceImage((LayerView)item);
                break;
            case ACTION_SWAP:
                // A ViewStub can be inflated only once, so the hint view is kept after the first
                // inflate and later swaps just make it visible again.
                if(swapHintView == null) {
                    swapHintView = swapHintStub.inflate();
                    // Giving the hint a click listener makes it clickable, so taps on it are
                    // consumed instead of reaching the views underneath.
                    swapHintView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    swapHintView.setVisibility(View.VISIBLE);
                }
                Analytics.logEvent("PhotoEditor", "edit/swap");
                // The selected cell stays hidden until dismissSwapHint shows it again.
                previewBox.setCellHidden((LayerView)item, true);
                break;
            case ACTION_CROP:
                Analytics.logEvent("PhotoEditor", "edit/crop");
                // Crop and mosaic open their tool and then pass the edited cell's index to the
                // color listener; the other tools only open.
                ToolRouter.openTool(166, fragmentHost);
                EditorManager.getInstance().getColorListener().onCropStart(item.getEditIndex());
                break;
            case ACTION_RETOUCH:
                Analytics.logEvent("PhotoEditor", "edit/retouch");
                ToolRouter.openTool(2580, fragmentHost);
                break;
            case ACTION_MOSAIC:
                Analytics.logEvent("PhotoEditor", "edit/mosaic");
                ToolRouter.openTool(2576, fragmentHost);
                EditorManager.getInstance().getColorListener().onMosaicStart(item.getEditIndex());
                break;
            case ACTION_ADJUST:
                Analytics.logEvent("PhotoEditor", "edit/adjust");
                ToolRouter.openTool(2577, fragmentHost);
                break;
            case ACTION_COLOR:
                Analytics.logEvent("PhotoEditor", "edit/filter");
                ToolRouter.openTool(162, fragmentHost);
                break;
            case ACTION_DELETE:
                Analytics.logEvent("PhotoEditor", "edit/delete");
                previewBox.removeImage((LayerView)item);
                break;
            case ACTION_ROTATE:
                Analytics.logEvent("PhotoEditor", "edit/rotate");
                // Each tap turns the cell a further 90 degrees.
                item.rotateBy(90);
                break;
        }
    }

    /**
     * Returns true only when a visible hint was hidden and the cell was shown again. If either
     * listener is missing, the hint is still hidden but false is returned, so callers treat the
     * tap as not handled.
     */
    public boolean dismissSwapHint() {
        if (swapHintView != null && swapHintView.getVisibility() == View.VISIBLE) {
            swapHintView.setVisibility(View.GONE);
            GridEditorHost.PreviewController previewBox = EditorManager.getInstance().getPlaybackListener();
            GridEditorHost.TransformTool item = EditorManager.getInstance().getFitModeListener();
            if(previewBox != null && item != null){
                previewBox.setCellHidden((LayerView)item, false);
            } else {
                return false;
            }
            return true;
        }
        return false;
    }
}
