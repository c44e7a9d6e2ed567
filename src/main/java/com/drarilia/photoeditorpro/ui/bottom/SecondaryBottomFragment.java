/*
 * Hosts the Done and Cancel bar shown while a secondary editing tool is open, and fills its inner
 * area with a child panel chosen by the edit mode. setEditMode has to be called before the views
 * are bound, because bindViews switches on editMode to pick the panel. Both buttons later hand
 * that same mode to ToolRouter.applyToolSettings. While its view exists, the fragment is
 * registered as EditorManager's lock listener and is also given to several child panels as their
 * listener. Through it they can toggle Done with setDoneEnabled or call applyEdit and cancelEdit.
 */
package com.drarilia.photoeditorpro.ui.bottom;

import com.drarilia.photoeditorpro.R;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.drarilia.common.util.CommonUtils;
import com.drarilia.common.view.ColorfulImageView;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.ui.BaseFragment;
import com.drarilia.photoeditorpro.ui.ToolRouter;

public class SecondaryBottomFragment extends BaseFragment implements View.OnClickListener, GridEditorHost.LockListener {

    private ColorfulImageView cancelButton;

    private ColorfulImageView doneButton;

    /**
     * Starts true. While it is false, Done taps are ignored but Cancel still works.
     */
    private boolean doneEnabled = true;

    /**
     * Tool code of the open editor, 0 until setEditMode is called; 0 falls to the default panel.
     * SecondaryLayoutFragment also updates it when the user switches between layout and ratio, so
     * Done and Cancel follow the newest panel.
     */
    private int editMode;
    public void setEditMode(int index){
        editMode = index;
    }

    @Override
    protected void onViewReady(){
        super.onViewReady();
        // Registering here and clearing the listener on destroy keeps EditorManager from reaching
        // this fragment once its views are gone.
        EditorManager.getInstance().setLockListener(this);
    }

    @Override
    protected void onViewDestroyed(){
        super.onViewDestroyed();
        EditorManager.getInstance().setLockListener(null);
    }

    @Override
    protected void bindViews(View view) {
        cancelButton = view.findViewById(R.id.edit_cancel);
        doneButton = view.findViewById(R.id.edit_done);
        // Resets Done to full opacity so it matches the starting value of doneEnabled.
        ViewCompat.setAlpha(doneButton, 1f);
        // Cancel (161) leads to cancelEdit and applies with false. Done (162) leads to
        // applyEdit and applies with true.
        cancelButton.setTag(161);
        doneButton.setTag(162);
        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        cancelButton.setColor(getResources().getColor(R.color.item_no_selected));
        doneButton.setColor(getResources().getColor(R.color.item_no_selected));
        switch (editMode) {
            case 4009:
                // The layout panel receives this fragment so it can change editMode when the user
                // switches editors.
                SecondaryLayoutFragment layoutFragment = new SecondaryLayoutFragment();
                layoutFragment.setParentPanel(this);
                CommonUtils.showFragment(getChildFragmentManager(), R.id.edit_layout, layoutFragment, layoutFragment.getToolIdString());
                break;
            case 2582:
                GridEditorHost.DecorationListener overlayManager = EditorManager.getInstance().getDecorationListener();
                if(overlayManager != null){
                    // setDoneEnabled(false) turns done off, so with nothing selected, done starts
                    // disabled.
                    if (overlayManager.getSelectedItem() == null) {
                        setDoneEnabled(false);
                    }
                    TextAlignFragment textAlignFragment = new TextAlignFragment();
                    textAlignFragment.setListener(this);
                    CommonUtils.showFragment(getChildFragmentManager(), R.id.edit_layout, textAlignFragment, textAlignFragment.getToolIdString());
                }
                break;
            case 163:
                StickerListFragment stickerListFragment = new StickerListFragment();
                stickerListFragment.setListener(this);
                CommonUtils.showFragment(getChildFragmentManager(), R.id.edit_layout, stickerListFragment, stickerListFragment.getToolIdString());
                break;
            case 164:
                RatioRotateFragment ratioRotateFragment = new RatioRotateFragment();
                ratioRotateFragment.setListener(this);
                CommonUtils.showFragment(getChildFragmentManager(), R.id.edit_layout, ratioRotateFragment, ratioRotateFragment.getToolIdString());
                break;
            case 2576:
            case 2579:
                // Both modes share one undo/redo panel, which is given the mode so it can tell
                // them apart.
                UndoRedoFragment undoRedoFragment = new UndoRedoFragment();
                undoRedoFragment.setListener(this);
                undoRedoFragment.setMode(editMode);
                CommonUtils.showFragment(getChildFragmentManager(), R.id.edit_layout, undoRedoFragment, undoRedoFragment.getToolIdString());
                break;
            default:
                // Any other mode, including the default 0, gets SecondaryNameFragment configured
                // with that mode.
                SecondaryNameFragment secondaryNameFragment = new SecondaryNameFragment();
                secondaryNameFragment.setMode(editMode);
                CommonUtils.showFragment(getChildFragmentManager(), R.id.edit_layout, secondaryNameFragment, secondaryNameFragment.getToolIdString());
                break;
        }
    }

    /**
     * Child panels are added under their getToolIdString tags, so this lookup finds the panel
     * shown by bindViews.
     */
    public android.support.v4.app.Fragment findFragmentByTag(String tag){
        return getChildFragmentManager().findFragmentByTag(tag);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bottom_secondary;
    }

    @Override
    public int getToolCode() {
        return 2613;
    }

    @Override
    public void onClick(View v) {
        int action = (Integer) v.getTag();
        switch (action){
            case 161:
                cancelEdit(editMode);
                break;
            case 162:
                applyEdit(editMode);
                break;
        }
    }

    public void cancelEdit() {
        cancelEdit(editMode);
    }

    @Override
    public void applyEdit(int i) {
        // The stored editMode, not the argument, decides what ToolRouter applies.
        if(!doneEnabled){
            return;
        }
        ToolRouter.applyToolSettings(editMode, true, EditorManager.getInstance().getFragmentListener());
    }

    @Override
    public void cancelEdit(int i) {
        ToolRouter.applyToolSettings(editMode, false, EditorManager.getInstance().getFragmentListener());
    }

    @Override
    public void setDoneEnabled(boolean enabled) {
        // Returning when the value is unchanged skips a redundant alpha update. A disabled Done
        // button is drawn at 30 percent opacity.
        if(doneEnabled == enabled){
            return;
        }
        doneEnabled = enabled;
        if(doneEnabled){
            ViewCompat.setAlpha(doneButton, 1f);
        } else {
            ViewCompat.setAlpha(doneButton, 0.3f);
        }
    }
}
