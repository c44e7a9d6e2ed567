/*
 * Offers two buttons inside the secondary bar, one for the layout editor and one for the ratio
 * editor, and opens the chosen editor through the fragment host. Each tap highlights its own
 * button, gives the other button color value 0 and sets the top bar title. It also writes the new
 * editor's tool code into the parent panel, so the parent's Done and Cancel act on that editor.
 */
package com.drarilia.photoeditorpro.ui.bottom;

import com.drarilia.photoeditorpro.R;
import android.view.View;

import com.drarilia.common.view.ColorfulImageView;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.ui.BaseFragment;
import com.drarilia.photoeditorpro.edit.panel.CropRatioPanel;
import com.drarilia.photoeditorpro.edit.panel.TextureEditFragment;

public class SecondaryLayoutFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Has to be set before any tap, because both click cases write the new edit mode into it.
     * SecondaryBottomFragment sets it when it creates this panel.
     */
    private SecondaryBottomFragment parentPanel;

    public void setParentPanel(SecondaryBottomFragment parentPanel) {
        this.parentPanel = parentPanel;
    }

    @Override
    public void onClick(View v) {
        GridEditorHost.FragmentHost fragmentHost = EditorManager.getInstance().getFragmentListener();
        // Without a fragment host nothing can be opened, so the tap is dropped before any
        // highlight changes.
        if(fragmentHost == null){
            return;
        }
        switch ((Integer) v.getTag()) {
            case 163:
                fragmentHost.setTopBarTitle(R.string.layout);
                this.layoutButton.setColorAndRefresh(getResources().getColor(R.color.main_selected));
                this.ratioButton.setColorAndRefresh(0);
                TextureEditFragment fragment = new TextureEditFragment();
                parentPanel.setEditMode(fragment.getToolCode());
                fragmentHost.addFragment(fragment, fragment.getToolIdString(), true);
                // Only the layout choice notifies the action listener, and only when one is
                // registered.
                if (EditorManager.getInstance().getActionListener() != null) {
                    EditorManager.getInstance().getActionListener().onLayoutSelected();
                }
                break;
            case 164:
                fragmentHost.setTopBarTitle(R.string.ratio);
                this.layoutButton.setColorAndRefresh(0);
                this.ratioButton.setColorAndRefresh(getResources().getColor(R.color.main_selected));
                CropRatioPanel cropRatioPanel = new CropRatioPanel();
                parentPanel.setEditMode(cropRatioPanel.getToolCode());
                // The panel added here is a new instance; the one built above only supplies the
                // tool code and the tag.
                fragmentHost.addFragment(new CropRatioPanel(), cropRatioPanel.getToolIdString(), true);
                break;
        }
    }

    private ColorfulImageView layoutButton;
    private ColorfulImageView ratioButton;

    @Override
    protected void bindViews(View view) {
        layoutButton = view.findViewById(R.id.edit_secondary_layout_view);
        ratioButton = view.findViewById(R.id.edit_secondary_ratio_view);
        layoutButton.setTag(163);
        ratioButton.setTag(164);
        layoutButton.setOnClickListener(this);
        ratioButton.setOnClickListener(this);
        // Only the layout button starts highlighted.
        layoutButton.setColor(getResources().getColor(R.color.main_selected));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_secondary_view;
    }

    @Override
    public int getToolCode() {
        return 2618;
    }
}
