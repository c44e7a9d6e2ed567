package com.drarilia.photoeditorpro.ui.bottom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.drarilia.common.util.EventTracker;
import com.drarilia.common.view.ObservableHorizontalScrollView;
import com.drarilia.photoeditorpro.AppRes;
import com.drarilia.photoeditorpro.data.CellRef;
import com.drarilia.photoeditorpro.data.EditorHub;
import com.drarilia.photoeditorpro.data.ScrollState;
import com.drarilia.photoeditorpro.editor.EditorManager;
import com.drarilia.photoeditorpro.editor.GridEditorHost;
import com.drarilia.photoeditorpro.ui.BaseFragment;
import com.drarilia.photoeditorpro.ui.BottomMenuHelper;

import java.util.List;

/**
 * 主级工具栏
 */
public class BottomMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These ids are stored as view tags and passed to BottomMenuHelper.open, so each value must
     * match the id that helper expects. MENU_ITEM_TEXT equals TextInputFragment.getItemType().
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

    private ObservableHorizontalScrollView scrollView;
    private ScrollState scrollState;
    private boolean isPadLayout;

    @Override
    protected int getLayoutId() {
        int itemWidth = getResources().getDimensionPixelSize(AppRes.dimen.edit_bottom_item_width);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The pad layout is used when eight items fit within the screen width with room to spare.
        // For example, 120px items on a 1080px screen give 960 < 1080, so the pad layout is
        // chosen. Because getLayoutId sets isPadLayout, it must run before onViewCreated.
        isPadLayout = itemWidth * 8 < screenWidth;

        return isPadLayout ?
                AppRes.layout.fragment_bottom_main_pad : AppRes.layout.fragment_bottom_main;
    }

    @Override
    protected void onViewCreated(View view) {
        scrollState = EditorHub.getInstance().getScrollState();

        ViewGroup parent = (ViewGroup) view.findViewById(AppRes.id.main_bottom_parent);

        int itemLayoutId;
        if (isPadLayout) {
            itemLayoutId = AppRes.layout.fragment_bottom_main_pad_item;
        } else {
            itemLayoutId = AppRes.layout.fragment_bottom_main_item;
            // Only the phone layout scrolls, so scrollView stays null in the pad layout.
            scrollView = (ObservableHorizontalScrollView) view.findViewById(AppRes.id.main_bottom_scroll);
            setupScrollSync();
        }

        List<CellRef> cells = EditorHub.getInstance().getCells();
        if (cells == null || cells.isEmpty()) {
            return;
        }

        // A single cell gets the single-photo tools (ratio, crop, retouch, mosaic). Multiple cells
        // get grid and border instead.
        int[] items = getItemIds(cells.size());
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int item : items) {
            // An id missing from the switch keeps 0 for both values, which leaves no icon, and
            // setText(0) then fails the resource lookup.
            int drawable = 0;
            int string = 0;

            switch (item) {
                case MENU_ITEM_FILTER:
                    drawable = AppRes.Drawables.icon_edit_filter;
                    string = AppRes.string.filter;
                    break;
                case MENU_ITEM_STICKER:
                    drawable = AppRes.Drawables.icon_edit_sticker;
                    string = AppRes.string.sticker;
                    break;
                case MENU_ITEM_RATIO:
                    drawable = AppRes.Drawables.icon_edit_ratio;
                    string = AppRes.string.ratio;
                    break;
                case MENU_ITEM_CROP:
                    drawable = AppRes.Drawables.icon_edit_crop;
                    string = AppRes.string.crop;
                    break;
                case MENU_ITEM_BLUR:
                    drawable = AppRes.Drawables.icon_edit_blur;
                    string = AppRes.string.blur;
                    break;
                case MENU_ITEM_BACKGROUND:
                    drawable = AppRes.Drawables.icon_edit_background;
                    string = AppRes.string.background;
                    break;
                case MENU_ITEM_RETOUCH:
                    drawable = AppRes.Drawables.icon_edit_retouch;
                    string = AppRes.string.retouch;
                    break;
                case MENU_ITEM_TEXT:
                    drawable = AppRes.Drawables.icon_edit_text;
                    string = AppRes.string.text;
                    break;
                case MENU_ITEM_GRID:
                    drawable = AppRes.Drawables.icon_edit_grid;
                    string = AppRes.string.layout;
                    break;
                case MENU_ITEM_BORDER:
                    drawable = AppRes.Drawables.icon_edit_border;
                    string = AppRes.string.border;
                    break;
                case MENU_ITEM_DOODLE:
                    drawable = AppRes.Drawables.icon_editor_doodle_paint_off;
                    string = AppRes.string.doodle;
                    break;
                case MENU_ITEM_MOSAIC:
                    drawable = AppRes.Drawables.icon_edit_mosaic_off;
                    string = AppRes.string.mosaic;
                    break;
                case MENU_ITEM_ADJUST:
                    drawable = AppRes.Drawables.icon_edit_adjust;
                    string = AppRes.string.adjust;
                    break;
                case MENU_ITEM_ADD:
                    drawable = AppRes.Drawables.icon_edit_add;
                    string = AppRes.string.add;
                    break;
            }

            TextView textView = (TextView) inflater.inflate(itemLayoutId, parent, false);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
            textView.setText(string);
            textView.setOnClickListener(this);
            // The item id is stored in the tag, and onClick reads it back to choose the action.
            textView.setTag(item);

            parent.addView(textView);
        }
    }

    private void setupScrollSync() {
        ViewTreeObserver observer = scrollView.getViewTreeObserver();
        //noinspection ConstantConditions
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //noinspection deprecation
                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                if (scrollState.scrollX > 0) {
                    scrollView.scrollTo(scrollState.scrollX, 0);
                }
            }
        });

        scrollView.setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableHorizontalScrollView scrollView,
                                        int x, int y,
                                        int oldX, int oldY) {
                // Every scroll is written back to the shared state for the next restore.
                scrollState.scrollX = x;
            }
        });
    }

    @Override
    public void onClick(View v) {
        GridEditorHost.EditorActions actions = EditorManager.getInstance().getActions();
        if (actions == null) {
            return;
        }

        // Reads back the Integer tag set when the item was built. Unboxing a view without a tag
        // would fail.
        int id = (int) v.getTag();
        switch (id) {
            case MENU_ITEM_FILTER:
                EventTracker.track("PhotoEditor", "main/filter");
                break;
            case MENU_ITEM_STICKER:
                EventTracker.track("PhotoEditor", "main/sticker");
                break;
            case MENU_ITEM_RATIO:
                EventTracker.track("PhotoEditor", "main/ratio");
                break;
            case MENU_ITEM_CROP:
                EventTracker.track("PhotoEditor", "main/crop");
                // Crop and mosaic open their menu and then reset the related state to 0 on the
                // layout controller. Add opens its own menu instead of going through
                // BottomMenuHelper.
                BottomMenuHelper.open(id, actions);
                EditorManager.getInstance().getLayoutController().setCropState(0);
                return;
            case MENU_ITEM_BLUR:
                EventTracker.track("PhotoEditor", "main/blur");
                break;
            case MENU_ITEM_BACKGROUND:
                EventTracker.track("PhotoEditor", "main/bg");
                break;
            case MENU_ITEM_RETOUCH:
                EventTracker.track("PhotoEditor", "main/retouch");
                break;
            case MENU_ITEM_TEXT:
                EventTracker.track("PhotoEditor", "main/text");
                break;
            case MENU_ITEM_GRID:
                EventTracker.track("PhotoEditor", "main/layout");
                break;
            case MENU_ITEM_BORDER:
                EventTracker.track("PhotoEditor", "main/border");
                break;
            case MENU_ITEM_ADJUST:
                EventTracker.track("PhotoEditor", "main/adjust");
                break;
            case MENU_ITEM_DOODLE:
                EventTracker.track("PhotoEditor", "main/doodle");
                break;
            case MENU_ITEM_MOSAIC:
                EventTracker.track("PhotoEditor", "main/mosaic");
                BottomMenuHelper.open(id, actions);
                EditorManager.getInstance().getLayoutController().setMosaicState(0);
                return;
            case MENU_ITEM_ADD:
                EventTracker.track("PhotoEditor", "main/add");
                EditorManager.getInstance().getAddController().openAddMenu();
                return;
        }

        BottomMenuHelper.open(id, actions);
    }

    private int[] getItemIds(int size) {
        int[] result;

        // A size of exactly 1 selects the single-photo set. Any larger size gets the grid set.
        // Callers already return early on null or empty, so a size of 0 never arrives here.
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
    public int getItemType() {
        return 161;
    }

    public void reset() {

    }
}
