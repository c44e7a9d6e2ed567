/*
 * Maps editor tool codes to UI changes. openTool sets the top bar title, swaps in the tool's
 * bottom bar and adds its panel fragment, or closes the popup when the tool has no panel.
 * applyToolSettings later commits or cancels the tool's edits through EditorManager listeners and
 * returns to a main bottom bar in fullscreen. Both act only through the FragmentHost passed in.
 * Removing a panel depends on its tag matching the tool code text.
 */
package com.drarilia.photoeditorpro.ui;

import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.ui.bottom.BottomMainFragment;
import com.drarilia.photoeditorpro.ui.bottom.MainBottomFragment;
import com.drarilia.photoeditorpro.ui.bottom.SecondaryBottomFragment;
import com.drarilia.photoeditorpro.ui.bottom.TextEditFragment;
import com.drarilia.photoeditorpro.edit.panel.AdjustPanel;
import com.drarilia.photoeditorpro.edit.panel.BgColorPanel;
import com.drarilia.photoeditorpro.edit.panel.BlurPanel;
import com.drarilia.photoeditorpro.edit.panel.BorderEditFragment;
import com.drarilia.photoeditorpro.edit.panel.CropPanel;
import com.drarilia.photoeditorpro.edit.panel.CropRatioPanel;
import com.drarilia.photoeditorpro.edit.panel.DoodleEditFragment;
import com.drarilia.photoeditorpro.edit.panel.FilterFragment;
import com.drarilia.photoeditorpro.edit.panel.MosaicPanel;
import com.drarilia.photoeditorpro.edit.panel.RetouchFragment;
import com.drarilia.photoeditorpro.edit.panel.RotatePanel;
import com.drarilia.photoeditorpro.edit.panel.StickerFragment;
import com.drarilia.photoeditorpro.edit.panel.TextureEditFragment;
import com.drarilia.photoeditorpro.ui.input.TextInputFragment;

import java.util.ArrayList;
import java.util.List;

public class ToolRouter {

    /**
     * Builds the UI for one tool in a fixed order: title, bottom bar, then panel or popup close.
     * Example: 166 sets the crop title, installs a SecondaryBottomFragment in edit mode 166 and
     * adds a CropPanel with fromBack true.
     */
    public static void openTool(int toolCode, GridEditorHost.FragmentHost fragmentHost) {
        String.valueOf(toolCode);
        BaseFragment baseFragment;
        BaseFragment secBottom = null;
        // Passed to addFragment together with the panel. The panel cases that set it false are
        // 2582, 162, 167, 2577, 2580 and 4010; the others keep true.
        boolean fromBack = true;
        // -1 is also the value applyToolSettings sends to clear the tab, so codes left at -1 show
        // no tool title.
        int tabResId = -1;

        switch (toolCode) {
            case 2582:
                // Only text input leaves fullscreen and sets panel mode 0 before its panel is
                // added.
                fragmentHost.exitFullscreen();
                fragmentHost.setToolPanelMode(0);
                baseFragment = new TextInputFragment();
                tabResId = R.string.text;
                fromBack = false;
                break;
            case 2625:
                // 2625 and 4011 supply their own bottom bar and no panel, so they end by closing
                // the popup.
                secBottom = new TextEditFragment();
                baseFragment = null;
                fromBack = false;
                break;
            case 162:
                baseFragment = new FilterFragment();
                tabResId = R.string.filter;
                fromBack = false;
                break;
            case 163:
                baseFragment = new StickerFragment();
                tabResId = R.string.sticker;
                break;
            case 164:
                baseFragment = new CropRatioPanel();
                tabResId = R.string.ratio;
                break;
            case 165:
                tabResId = R.string.ratio;
                baseFragment = new RotatePanel();
                break;
            case 166:
                baseFragment = new CropPanel();
                tabResId = R.string.crop;
                break;
            case 167:
                tabResId = R.string.blur;
                baseFragment = new BlurPanel();
                fromBack = false;
                break;
            case 168:
                baseFragment = new BgColorPanel();
                tabResId = R.string.background;
                break;
            case 169:
                // 169 sets a title but adds no panel, so like the default branch it ends in
                // closePopup.
                tabResId = R.string.mosaic;
                baseFragment = null;
                break;
            case 2576:
                tabResId = R.string.mosaic;
                baseFragment = new MosaicPanel();
                break;
            case 2577:
                baseFragment = new AdjustPanel();
                tabResId = R.string.adjust;
                fromBack = false;
                break;
            case 2579:
                baseFragment = new DoodleEditFragment();
                tabResId = R.string.doodle;
                break;
            case 2580:
                fromBack = false;
                baseFragment = new RetouchFragment();
                tabResId = R.string.retouch;
                break;
            case 4009:
                tabResId = R.string.layout;
                baseFragment = new TextureEditFragment();
                break;
            case 4010:
                baseFragment = new BorderEditFragment();
                fromBack = false;
                tabResId = R.string.border;
                break;
            case 4011:
                secBottom = new MainBottomFragment();
                baseFragment = null;
                fromBack = false;
                break;
            default:
                baseFragment = null;
                break;
        }

        fragmentHost.setTopBarTitle(tabResId);

        // Without a tool-specific bar, a SecondaryBottomFragment is built and given the tool code
        // as its edit mode. This includes unknown codes.
        if (secBottom == null) {
            secBottom = new SecondaryBottomFragment();
            ((SecondaryBottomFragment) secBottom).setEditMode(toolCode);
        }

        // The bar is tagged with its own tool code text, which is not necessarily toolCode.
        fragmentHost.replaceFragment(secBottom, secBottom.getToolIdString());
        // add tool panel
        if (baseFragment != null) {
            // The panel's tag is its own tool code text. applyToolSettings later removes the
            // fragment tagged String.valueOf(toolCode), so the two must agree for the removal to
            // find the panel.
            fragmentHost.addFragment(baseFragment, baseFragment.getToolIdString(),
                    fromBack);
        } else {
            fragmentHost.closePopup();
        }
    }

    /**
     * Passes toolCode to applyEdit (done) or cancelEdit of the listeners a tool affects,
     * then restores a main bottom bar. Unknown codes touch no listener but still reset the tab,
     * tool panel mode and bottom state. A null host does nothing.
     */
    public static void applyToolSettings(int toolCode, boolean done,
                                         GridEditorHost.FragmentHost fragmentHost) {

        if (fragmentHost == null) return;

        BaseFragment fragment;
        List<GridEditorHost.LevelListener> levelListeners;
        // Collects the listeners this tool's edits touch. EditorManager may return null entries,
        // and those are skipped below.
        levelListeners = new ArrayList<>();

        // The main bar type follows isSwapPending. Text (2582) with done swaps it for
        // TextEditFragment.
        if (fragmentHost.isSwapPending()) {
            fragment = new MainBottomFragment();
        } else {
            fragment = new BottomMainFragment();
        }
        // Codes that share a case share listeners. For example, filter, adjust and retouch (162,
        // 2577, 2580) all commit or cancel through the filter listener.
        switch (toolCode) {
            case 2582:
                if (done) {
                    // Only a confirmed text edit switches to the text editing bar; cancelling text
                    // still returns to the main bar.
                    fragment = new TextEditFragment();
                }
                levelListeners.add(EditorManager.getInstance().getModeListener());
                levelListeners.add(EditorManager.getInstance().getDecorationListener());
                break;
            case 162:
            case 2577:
            case 2580:
                levelListeners.add(EditorManager.getInstance().getFilterListener());
                break;
            case 163:
                levelListeners.add(EditorManager.getInstance().getDecorationListener());
                break;
            case 164:
            // The ratio, rotate and layout codes go through the fit mode listener and then the
            // gesture listener, in that order.
            case 165:
            case 4009:
                levelListeners.add(EditorManager.getInstance().getFitModeListener());
                levelListeners.add(EditorManager.getInstance().getGestureListener());
                break;
            case 166:
                levelListeners.add(EditorManager.getInstance().getViewportListener());
                break;
            case 167:
            case 168:
            case 169:
                levelListeners.add(EditorManager.getInstance().getBackgroundListener());
                break;
            case 2576:
            case 2579:
                levelListeners.add(EditorManager.getInstance().getCanvasListener());
                break;
            case 4010:
                levelListeners.add(EditorManager.getInstance().getGestureListener());
                break;
        }
        for (GridEditorHost.LevelListener levelListener : levelListeners) {
            if (levelListener == null) {
                continue;
            }
            // Example: applyToolSettings(164, false, host) calls cancelEdit(164) on the fit mode
            // listener, then on the gesture listener, before the UI is reset.
            if (done) {
                levelListener.applyEdit(toolCode);
            } else {
                levelListener.cancelEdit(toolCode);
            }
        }
        levelListeners.clear();

        // Order: clear the tab, remove the tool panel, enter fullscreen, then set tool panel mode 8,
        // replace the bottom bar and set bottom state 8.
        fragmentHost.setTopBarTitle(-1);
        // This finds the panel only if the panel's getToolCode equals toolCode, since openTool
        // tagged it with that text.
        fragmentHost.removeFragment(String.valueOf(toolCode));

        fragmentHost.enterFullscreen();

        fragmentHost.setToolPanelMode(8);
        // The bar is tagged by its own tool code, so the tag shows which of the three bar types
        // was chosen.
        fragmentHost.replaceFragment(fragment, fragment.getToolIdString());
        fragmentHost.setBottomState(8);
    }

}
