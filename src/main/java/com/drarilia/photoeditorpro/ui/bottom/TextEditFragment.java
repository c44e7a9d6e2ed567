/*
 * Builds the bottom toolbar for the selected text sticker and sends each tap either to a direct
 * action or to a styling panel bound to a TextEditorPresenter. The presenter is created in
 * onViewReady only when a text sticker is selected, and without it every tap is ignored. Item
 * buttons carry their action ids as tags, and only one item is highlighted at a time; tapping the
 * highlighted item again closes the popup panel. The dismiss button and applyCurrentEdit both end
 * editing through cancelEdit, which logs the tool code of the last panel opened, lets the
 * presenter finish and brings back the main bottom bar.
 */
package com.drarilia.photoeditorpro.ui.bottom;

import com.drarilia.photoeditorpro.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarilia.common.util.CommonUtils;
import com.drarilia.common.view.ObservableHorizontalScrollView;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.textedit.TextEditorPresenter;
import com.drarilia.photoeditorpro.sticker.TextSticker;
import com.drarilia.photoeditorpro.ui.BaseFragment;
import com.drarilia.photoeditorpro.ui.ToolRouter;
import com.drarilia.photoeditorpro.ui.input.BgColorFragment;
import com.drarilia.photoeditorpro.ui.input.TextAlphaFragment;
import com.drarilia.photoeditorpro.ui.input.TextFontFragment;
import com.drarilia.photoeditorpro.ui.input.TextMainColorFragment;
import com.drarilia.photoeditorpro.ui.input.TextShadowFragment;

/**
 * Bottom bar for the selected text sticker. It also receives cancelEdit as the ActionListener.
 */
public class TextEditFragment extends BaseFragment implements View.OnClickListener,
        GridEditorHost.ActionListener {

    /**
     * Only looked up on narrow layouts; it stays null on wide ones.
     */
    private ObservableHorizontalScrollView scrollView;
    /**
     * Action id of the highlighted item. It starts at 0, which matches no action id, so the first
     * tap always selects; -1 marks no selection after a deselect.
     */
    private int selectedId;
    private TextView selectedView;
    /**
     * Tool code of the last panel opened, which cancelEdit reports; it stays 0 until a panel has
     * been opened.
     */
    private int lastActionId;
    private boolean isWideLayout;

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // If there is no decoration listener or no selected text sticker, mTextEditor stays null
        // and onClick ignores every tap.
        GridEditorHost.DecorationListener overlayManager = EditorManager.getInstance().getDecorationListener();
        if(overlayManager == null){
            return;
        }
        TextSticker selectedItem = overlayManager.getSelectedTextItem();
        if (selectedItem != null) {
            mTextEditor = new TextEditorPresenter(selectedItem, overlayManager);
        }
    }

    private TextEditorPresenter mTextEditor;

    @Override
    protected void onViewDestroyed() {
        super.onViewDestroyed();
        mTextEditor = null;
    }

    @Override
    protected int getLayoutRes() {
        // Same test as the main bar, but for six items: with 100 px items, 6 × 100 = 600 < 720 px
        // selects the pad layout.
        isWideLayout = getResources().getDimensionPixelSize(R.dimen.edit_bottom_item_width) * 6 < getResources().getDisplayMetrics().widthPixels;
        if (isWideLayout) {
            return R.layout.fragment_bottom_main_pad;
        }
        return R.layout.fragment_bottom_main;
    }

    @Override
    protected void bindViews(View view) {
        view.setBackgroundResource(R.color.editor_selected_bottom_bg);
        ViewGroup bottom = view.findViewById(R.id.main_bottom_parent);
        bottom.setBackgroundColor(getResources().getColor(R.color.editor_selected_bottom_bg));
        int layoutitem = R.layout.fragment_bottom_main_item;
        int[] counts = getItemIds();
        if (isWideLayout) {
            layoutitem = R.layout.fragment_bottom_main_pad_item;
        } else {
            scrollView = view.findViewById(R.id.main_bottom_scroll);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup dismiss_parent = view.findViewById(R.id.edit_dismiss_layout);
        dismiss_parent.setVisibility(View.VISIBLE);
        // Dismiss is tagged TEXT_SAVE so that onClick ends editing. The parent row gets the same
        // listener but no tag here, so onClick returns at the null-tag check.
        dismiss_parent.findViewById(R.id.edit_dismiss).setOnClickListener(this);
        dismiss_parent.findViewById(R.id.edit_dismiss).setTag(TEXT_SAVE);
        dismiss_parent.setOnClickListener(this);
        for (int id : counts) {
            TextView tv = (TextView) inflater.inflate(layoutitem, bottom, false);
            // -1 matches no id, so every item starts unselected.
            updateItemStyle(id, tv, -1);
            tv.setOnClickListener(this);
            tv.setTag(id);
            bottom.addView(tv);
        }
    }

    /**
     * TEXT_ALIGN has a handler in onClick but no button here.
     */
    private int[] getItemIds() {
        return new int[]{TEXT_RE_EDIT,
                TEXT_FONT,
                TEXT_CO,
                TEXT_ALPHA_2,
                TEXT_SHADOW, TEXT_BG, TEXT_DELETE};
    }

    private void updateItemStyle(int id, TextView tv, int currentId) {
        // A selected item gets red text, and the font, color, opacity and shadow items also switch
        // to their "on" icon; the other items keep the same icon either way.
        boolean selected = id == currentId;
        int color = selected ? R.color.red : R.color.item_selected_text_color;
        int drawable = 0;
        int text = 0;
        switch (id) {
            case TEXT_DELETE:
                drawable = R.drawable.icon_second_delete;
                text = R.string.delete;
                break;
            case TEXT_BG:
                drawable = R.drawable.icon_edit_background;
                text = R.string.text_bg;
                break;
            case TEXT_SHADOW:
                drawable = selected ? R.drawable.icon_edit_text_shadow_on : R.drawable.icon_edit_text_shadow;
                text = R.string.text_shadow;
                break;
            case TEXT_CO:
                drawable = selected ? R.drawable.icon_edit_text_color_on : R.drawable.icon_edit_text_color;
                text = R.string.text_color;
                break;
            case TEXT_FONT:
                drawable = selected ? R.drawable.icon_edit_text_font_on : R.drawable.icon_edit_text_font;
                text = R.string.text_font;
                break;
            case TEXT_RE_EDIT:
                drawable = R.drawable.icon_edit_text_reedit;
                text = R.string.text_re_edit;
                break;
            case TEXT_ALPHA_2:
                drawable = selected ? R.drawable.icon_edit_text_opacity_on : R.drawable.icon_edit_text_opacity;
                text = R.string.text_alpha;
                break;
        }
        tv.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        tv.setTextColor(getResources().getColor(color));
        tv.setText(text);
    }

    @Override
    public int getToolCode() {
        return 2625;
    }

    /**
     * All ids are distinct and positive, so neither the starting 0 of selectedId nor the -1 used
     * for no selection ever matches one.
     */
    public static final int TEXT_RE_EDIT = 0xe1, TEXT_FONT = 0xe2, TEXT_DELETE = 0Xe8, TEXT_ALIGN = 0Xe3, TEXT_CO = 0xe4, TEXT_BG = 0xe5, TEXT_SHADOW = 0xe7, TEXT_ALPHA_2 = 0xe6, TEXT_SAVE = 0xE0;

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        int actionId = (Integer) tag;
        // Every action, including delete and re-edit, needs the presenter to exist.
        if (mTextEditor == null) {
            return;
        }
        GridEditorHost.FragmentHost fragmentListener = EditorManager.getInstance().getFragmentListener();
        boolean addToBackStack = true;
        BaseFragment beginnerDesignerActivity = null;
        switch (actionId) {
            case TEXT_RE_EDIT:
                // Re-edit, save and delete return at once, so they neither change nor clear the
                // highlighted item.
                ToolRouter.openTool(2582, fragmentListener);
                return;
            case TEXT_ALIGN:
                beginnerDesignerActivity = new TextAlignFragment();
                break;
            case TEXT_SAVE:
                // Ends editing with this bar's own tool code, the same path applyCurrentEdit
                // takes.
                cancelEdit(getToolCode());
                return;
            case TEXT_DELETE:
                GridEditorHost.DecorationListener overlayManager = EditorManager.getInstance().getDecorationListener();
                if (overlayManager == null) {
                    return;
                }
                overlayManager.removeSelectedItem();
                return;
            case TEXT_ALPHA_2:
                beginnerDesignerActivity = new TextAlphaFragment();
                break;
            case TEXT_SHADOW:
                beginnerDesignerActivity = new TextShadowFragment();
                break;
            case TEXT_CO:
                beginnerDesignerActivity = new TextMainColorFragment();
                break;
            case TEXT_BG:
                beginnerDesignerActivity = new BgColorFragment();
                break;
            case TEXT_FONT:
                // The font panel is added without a back-stack entry, unlike the other panels.
                addToBackStack = false;
                beginnerDesignerActivity = new TextFontFragment();
                break;

        }
        // The old highlight is always cleared first; if the same item was tapped, this leaves it
        // unselected.
        if (selectedView != null) {
            updateItemStyle(selectedId, selectedView, -1);
        }
        // Tapping another item highlights it, opens its panel and records that panel's tool code
        // for cancelEdit. Tapping the highlighted item again only clears the selection.
        if (selectedId != actionId) {
            // v is a TextView here because only inflated items carry these ids; the dismiss
            // button's TEXT_SAVE already returned above.
            TextView textView = (TextView) v;
            updateItemStyle(actionId, textView, actionId);
            if (beginnerDesignerActivity != null) {
                // The panel gets the presenter as its callback before it is added, so it works
                // through the presenter built for the selected sticker.
                lastActionId = beginnerDesignerActivity.getToolCode();
                beginnerDesignerActivity.setCallback(mTextEditor);
                fragmentListener.addFragment(beginnerDesignerActivity, beginnerDesignerActivity.getToolIdString(), addToBackStack);
            }
            selectedId = actionId;
            selectedView = textView;
        } else {
            selectedId = -1;
            selectedView = null;
            // A second tap on the same item closes the open panel instead of reopening it.
            fragmentListener.closePopup();
        }
    }

    @Override
    public void applyEdit(int i) {

    }

    @Override
    public void cancelEdit(int i) {
        // The logged value is the last panel's tool code as a string, or "0" if no panel was
        // opened.
        CommonUtils.trackEvent(getActivity(), String.valueOf(lastActionId));
        mTextEditor.cancelEdit(i);
        EditorManager.getInstance().getFragmentListener().showMainBottomBar();
    }

    public void applyCurrentEdit() {
        cancelEdit(getToolCode());
    }
}
