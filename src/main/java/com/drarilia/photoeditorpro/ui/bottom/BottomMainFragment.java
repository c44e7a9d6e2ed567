/*
 * Builds the editor's first-level bottom toolbar. It picks a pad or phone layout from the screen
 * width, inflates one TextView per tool id and sends taps on to the matching tool. The tool list
 * depends on how many cells EditorHub holds: one cell gets single-image tools such as ratio and
 * crop, while more cells get grid and border. In the phone layout, the horizontal scroll offset is
 * kept in the SizeState shared through EditorHub and restored after the first layout, so the bar
 * reopens where it was left. A tap logs an event and, for every tool except Add, opens the tool
 * through ToolRouter using the id stored in the view's tag.
 */
package com.drarilia.photoeditorpro.ui.bottom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.drarilia.common.util.EventTracker;
import com.drarilia.common.view.ObservableHorizontalScrollView;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.SizeState;
import com.drarilia.photoeditorpro.ui.BaseFragment;
import com.drarilia.photoeditorpro.ui.ToolRouter;

import java.util.List;

/**
 * 主级工具栏
 */
public class BottomMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These ids are stored as view tags and passed to ToolRouter.openTool, so each value must
     * match the code it expects. MENU_ITEM_TEXT equals TextInputFragment.getToolCode().
     */
    private static final int MENU_ITEM_FILTER = 162;
    private static final int MENU_ITEM_STICKER = 163;
    private static final int MENU_ITEM_RATIO = 164;
    private static final int MENU_ITEM_CROP = 166;
    private static final int MENU_ITEM_BLUR = 167;
    private static final int MENU_ITEM_BACKGROUND = 168;
    private static final int MENU_ITEM_MOSAIC = 2576;
    private static final int MENU_ITEM_ADJUST = 2577;
    private static final int MENU_ITEM_DOODLE = 2579;
    private static final int MENU_ITEM_RETOUCH = 2580;
    private static final int MENU_ITEM_TEXT = 2582;
    private static final int MENU_ITEM_ADD = 2583;
    private static final int MENU_ITEM_GRID = 4009;
    private static final int MENU_ITEM_BORDER = 4010;

    /**
     * Set only in the phone layout and null in the pad layout, which is why setupScrollSync runs
     * only on that branch.
     */
    private ObservableHorizontalScrollView scrollView;
    /**
     * Scroll record shared through EditorHub.getLevels(); its position outlives this fragment, so
     * a recreated toolbar can scroll back to the same offset.
     */
    private SizeState scrollState;
    /**
     * Written in getLayoutRes and read in bindViews to choose the item layout and whether
     * scrolling is wired up.
     */
    private boolean isPadLayout;

    @Override
    protected int getLayoutRes() {
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.edit_bottom_item_width);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The pad layout is used when eight items fit within the screen width with room to spare.
        // For example, 120px items on a 1080px screen give 960 < 1080, so the pad layout is
        // chosen. Because getLayoutRes sets isPadLayout, it must run before bindViews.
        isPadLayout = itemWidth * 8 < screenWidth;

        return isPadLayout ?
                R.layout.fragment_bottom_main_pad : R.layout.fragment_bottom_main;
    }

    @Override
    protected void bindViews(View view) {
        // Assigned before setupScrollSync because both of its listeners dereference scrollState.
        scrollState = EditorHub.getInstance().getLevels();

        // Container that receives one inflated item per tool id, in the order getItemIds returns.
        ViewGroup parent = view.findViewById(R.id.main_bottom_parent);

        int itemLayoutId;
        if (isPadLayout) {
            itemLayoutId = R.layout.fragment_bottom_main_pad_item;
        } else {
            itemLayoutId = R.layout.fragment_bottom_main_item;
            scrollView = view.findViewById(R.id.main_bottom_scroll);
            setupScrollSync();
        }

        List<CellRef> cells = EditorHub.getInstance().getItems();
        // With no cells the toolbar stays empty, but in the phone layout the scroll listeners are
        // already attached by this point.
        if (cells == null || cells.isEmpty()) {
            return;
        }

        // A single cell yields 12 ids and any other count yields 10, so the number of buttons
        // follows the cell count.
        int[] items = getItemIds(cells.size());
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Each id returned by getItemIds has a case below that supplies its top icon and its
        // label.
        for (int item : items) {
            int drawable = 0;
            int string = 0;

            switch (item) {
                case MENU_ITEM_FILTER:
                    drawable = R.drawable.icon_edit_filter;
                    string = R.string.filter;
                    break;
                case MENU_ITEM_STICKER:
                    drawable = R.drawable.icon_edit_sticker;
                    string = R.string.sticker;
                    break;
                case MENU_ITEM_RATIO:
                    drawable = R.drawable.icon_edit_ratio;
                    string = R.string.ratio;
                    break;
                case MENU_ITEM_CROP:
                    drawable = R.drawable.icon_edit_crop;
                    string = R.string.crop;
                    break;
                case MENU_ITEM_BLUR:
                    drawable = R.drawable.icon_edit_blur;
                    string = R.string.blur;
                    break;
                case MENU_ITEM_BACKGROUND:
                    drawable = R.drawable.icon_edit_background;
                    string = R.string.background;
                    break;
                case MENU_ITEM_RETOUCH:
                    drawable = R.drawable.icon_edit_retouch;
                    string = R.string.retouch;
                    break;
                case MENU_ITEM_TEXT:
                    drawable = R.drawable.icon_edit_text;
                    string = R.string.text;
                    break;
                case MENU_ITEM_GRID:
                    drawable = R.drawable.icon_edit_grid;
                    string = R.string.layout;
                    break;
                case MENU_ITEM_BORDER:
                    drawable = R.drawable.icon_edit_border;
                    string = R.string.border;
                    break;
                case MENU_ITEM_DOODLE:
                    drawable = R.drawable.icon_editor_doodle_paint_off;
                    string = R.string.doodle;
                    break;
                case MENU_ITEM_MOSAIC:
                    drawable = R.drawable.icon_edit_mosaic_off;
                    string = R.string.mosaic;
                    break;
                case MENU_ITEM_ADJUST:
                    drawable = R.drawable.icon_edit_adjust;
                    string = R.string.adjust;
                    break;
                case MENU_ITEM_ADD:
                    drawable = R.drawable.icon_edit_add;
                    string = R.string.add;
                    break;
            }

            // Inflated without attaching so the parent's layout params apply, then added
            // explicitly below; the item layout's root must be a TextView for this cast.
            TextView textView = (TextView) inflater.inflate(itemLayoutId, parent, false);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
            textView.setText(string);
            textView.setOnClickListener(this);
            // The tool id is carried in the tag, and onClick reads it back with an int cast, so
            // every item needs it.
            textView.setTag(item);

            parent.addView(textView);
        }
    }

    /**
     * Restores the saved offset once after the first layout pass, and from then on records every
     * horizontal scroll into scrollState.
     */
    private void setupScrollSync() {
        ViewTreeObserver observer = scrollView.getViewTreeObserver();
        //noinspection ConstantConditions
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //noinspection deprecation
                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Zero is the natural start, so nothing is done; a stored 240 scrolls the bar
                // 240px once the children have widths.
                if (scrollState.position > 0) {
                    scrollView.scrollTo(scrollState.position, 0);
                }
            }
        });

        scrollView.setScrollViewListener(new ObservableHorizontalScrollView.ScrollListener() {
            @Override
            public void onScrolled(ObservableHorizontalScrollView scrollView,
                                        int x, int y,
                                        int oldX, int oldY) {
                // Only the horizontal offset is kept; y is ignored.
                scrollState.position = x;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With no host listener a tap does nothing, not even the event log.
        GridEditorHost.FragmentHost actions = EditorManager.getInstance().getFragmentListener();
        if (actions == null) {
            return;
        }

        int id = (int) v.getTag();
        // Most cases only log and then reach the shared openTool call after the switch; the cases
        // that return handle opening themselves.
        switch (id) {
            case MENU_ITEM_FILTER:
                EventTracker.logEvent("PhotoEditor", "main/filter");
                break;
            case MENU_ITEM_STICKER:
                EventTracker.logEvent("PhotoEditor", "main/sticker");
                break;
            case MENU_ITEM_RATIO:
                EventTracker.logEvent("PhotoEditor", "main/ratio");
                break;
            case MENU_ITEM_CROP:
                EventTracker.logEvent("PhotoEditor", "main/crop");
                // Crop and mosaic open their panel and then start on image 0 through the colour
                // listener. Add opens the gallery instead of going through ToolRouter.
                ToolRouter.openTool(id, actions);
                EditorManager.getInstance().getColorListener().onCropStart(0);
                return;
            case MENU_ITEM_BLUR:
                EventTracker.logEvent("PhotoEditor", "main/blur");
                break;
            case MENU_ITEM_BACKGROUND:
                EventTracker.logEvent("PhotoEditor", "main/bg");
                break;
            case MENU_ITEM_RETOUCH:
                EventTracker.logEvent("PhotoEditor", "main/retouch");
                break;
            case MENU_ITEM_TEXT:
                EventTracker.logEvent("PhotoEditor", "main/text");
                break;
            case MENU_ITEM_GRID:
                EventTracker.logEvent("PhotoEditor", "main/layout");
                break;
            case MENU_ITEM_BORDER:
                EventTracker.logEvent("PhotoEditor", "main/border");
                break;
            case MENU_ITEM_ADJUST:
                EventTracker.logEvent("PhotoEditor", "main/adjust");
                break;
            case MENU_ITEM_DOODLE:
                EventTracker.logEvent("PhotoEditor", "main/doodle");
                break;
            case MENU_ITEM_MOSAIC:
                EventTracker.logEvent("PhotoEditor", "main/mosaic");
                ToolRouter.openTool(id, actions);
                // Same order as crop: the panel opens first, then mosaic starts on image 0.
                EditorManager.getInstance().getColorListener().onMosaicStart(0);
                return;
            case MENU_ITEM_ADD:
                EventTracker.logEvent("PhotoEditor", "main/add");
                // Returning here keeps openTool from ever being called with the add id.
                EditorManager.getInstance().getPlaybackListener().addImage();
                return;
        }

        // Reached by every id that breaks out of the switch.
        ToolRouter.openTool(id, actions);
    }

    /**
     * Returns tool ids in display order; only a size of exactly 1 selects the single-image list,
     * and bindViews never passes 0 because it returns early on an empty list.
     */
    private int[] getItemIds(int size) {
        int[] result;

        if (size == 1) {
            result = new int[] {MENU_ITEM_RATIO,
                    MENU_ITEM_CROP,
                    MENU_ITEM_ADJUST,
                    MENU_ITEM_FILTER,
                    MENU_ITEM_BLUR,
                    MENU_ITEM_RETOUCH,
                    MENU_ITEM_BACKGROUND,
                    MENU_ITEM_TEXT,
                    MENU_ITEM_STICKER,
                    MENU_ITEM_MOSAIC,
                    MENU_ITEM_DOODLE,
                    MENU_ITEM_ADD};
        } else {
            // The multi-cell list drops ratio, crop, retouch and mosaic and starts with grid and
            // border.
            result = new int[] {MENU_ITEM_GRID,
                    MENU_ITEM_BORDER,
                    MENU_ITEM_ADJUST,
                    MENU_ITEM_FILTER,
                    MENU_ITEM_BACKGROUND,
                    MENU_ITEM_BLUR,
                    MENU_ITEM_TEXT,
                    MENU_ITEM_STICKER,
                    MENU_ITEM_DOODLE,
                    MENU_ITEM_ADD};
        }

        return result;
    }

    @Override
    public int getToolCode() {
        // Code for this first-level bar itself; it matches none of the MENU_ITEM ids this bar
        // opens.
        return 161;
    }

    public void reset() {

    }
}
