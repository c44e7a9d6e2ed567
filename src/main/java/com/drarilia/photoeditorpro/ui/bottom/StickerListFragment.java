/*
 * Lists sticker groups as a horizontal strip of cover icons and opens a sticker panel for the
 * chosen group above the bottom bar. resetItems clears the selection and refreshes each group's
 * lock state, and bindItem highlights the item at selectedIndex. A tap, selectPrevious and
 * selectNext all go through showPanel, which builds a new panel, scrolls the strip and rebinds it.
 * This class is set as each panel's callback.
 */
package com.drarilia.photoeditorpro.ui.bottom;

import android.view.View;
import android.view.ViewGroup;

import com.drarilia.common.util.Analytics;
import com.drarilia.common.util.DisplayUtils;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.sticker.EmojiSets;
import com.drarilia.photoeditorpro.sticker.StickerUnlock;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.edit.panel.StickerFragment;

public class StickerListFragment extends SecondaryEditFragment implements StickerFragment.Callback{

    private SecondaryBottomFragment listener;

    /**
     * Indexed by list position, so it needs at least EmojiSets.allSets.length entries.
     */
    private int stickerIcons[];
    /**
     * selectedIndex is the group shown now; lastSelected is the one before it and only decides the
     * scroll direction in showPanel.
     */
    private int selectedIndex, lastSelected;
    private int leftMargin, rightMargin;

    public void setListener(SecondaryBottomFragment listener){
        this.listener = listener;
    }

    @Override
    protected void bindViews(View view) {
        // super.bindViews calls resetItems, so the code below runs after selectedIndex has been
        // reset to 0.
        super.bindViews(view);

        int selectedSticker = EditorHub.getInstance().getSelectedIndex();
        if(selectedSticker != -1){
            // When EditorHub reports a selected index, group 2 opens directly; with lastSelected
            // still 0 the strip scrolls to position 3, clamped to the last item.
            selectedIndex = 2;
            showPanel(false);
        }

    }

    @Override
    protected void resetItems(){
        stickerIcons = EmojiSets.coverIds;

        leftMargin = DisplayUtils.dpToPx(14.0F);
        rightMargin = leftMargin;

        lastSelected = 0;
        selectedIndex = 0;

        for(StickerUnlock stickerUnlock : EmojiSets.stickerSets){
            stickerUnlock.refreshLock();
        }
    }

    @Override
    protected void onItemCreated(View itemView) {

    }

    @Override
    protected int getCount() {
        return EmojiSets.allSets.length;
    }

    @Override
    protected void bindItem(ItemHolder holder, int position) {
        // The position tag is read back in onItemSelected to learn which group was tapped.
        holder.itemView.setTag(position);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)holder.itemView.getLayoutParams();
        holder.label.setVisibility(View.GONE);
        if(selectedIndex == position){
            holder.icon.setImageResource(stickerIcons[position]);
            holder.itemView.setBackgroundColor(getResources().getColor(R.color.sticker_selected));
        }else{
            holder.icon.setImageResource(stickerIcons[position]);
            holder.itemView.setBackgroundColor(getResources().getColor(R.color.sticker_not_selected));
        }
    }

    @Override
    protected void onItemSelected(View view) {
        // lastSelected is updated only after showPanel, so the scroll direction is computed
        // against the old selection.
        selectedIndex = (Integer)view.getTag();
        showPanel(false);
        lastSelected = selectedIndex;
    }

    @Override
    protected void onSelectionChanged(View lastView, View selectedView) {

    }

    public void selectPrevious() {
        // At index 0 the decrement is undone and no panel opens; otherwise true asks the new panel
        // to start at its end.
        selectedIndex--;
        if(selectedIndex < 0){
            selectedIndex++;
            return;
        }
        showPanel(true);
        lastSelected = selectedIndex;
    }

    public void selectNext() {
        // At the last group the increment is undone and no panel opens.
        selectedIndex++;
        if(selectedIndex >= EmojiSets.allSets.length){
            selectedIndex--;
            return;
        }
        showPanel(false);
        lastSelected = selectedIndex;
    }

    private void showPanel(boolean isPrevious){
        StickerFragment stickerFragment = new StickerFragment();
        // Removal and addition both use the id string taken from the panel; the new panel gets
        // this fragment as callback, the group at selectedIndex, and the start-at-end flag.
        Analytics.removeFragment(getActivity(), stickerFragment.getToolIdString());
        stickerFragment.setCallback(this);
        stickerFragment.setStickerGroup(EmojiSets.stickerSets[selectedIndex]);
        stickerFragment.setStartAtEnd(isPrevious);

        Analytics.addFragment(getActivity(), R.id.layoutAboveBottom, stickerFragment, stickerFragment.getToolIdString());

        // keep one neighbouring item visible in the direction of movement
        int scrollPosition;
        // Example: moving from 2 to 3 scrolls to 4, while moving from 3 to 2, or tapping the
        // current item, scrolls to 1.
        if(selectedIndex > lastSelected)
            scrollPosition = selectedIndex + 1;
        else
            scrollPosition = selectedIndex - 1;
        if(scrollPosition < 0)
            scrollPosition = 0;
        if(scrollPosition >= EmojiSets.allSets.length){
            scrollPosition = EmojiSets.allSets.length - 1;
        }
        recyclerView.smoothScrollToPosition(scrollPosition);
        // Rebinding every item moves the selected background color to the new selectedIndex.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public int getToolCode() {
        return 2619;
    }

}
