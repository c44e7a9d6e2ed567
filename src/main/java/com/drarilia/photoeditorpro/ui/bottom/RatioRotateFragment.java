/*
 * Offers a two-button switch between the ratio and rotate tools in the secondary bottom bar.
 * bindViews tags each button with a tool code, starts with ratio highlighted and sends both clicks
 * to onClick. onClick reads the tag back, retitles the top bar, swaps the highlight, reports the
 * new panel's tool code to the SecondaryBottomFragment given through setListener, and asks the
 * editor's fragment host to add that panel. setListener must have run before the first click.
 */
package com.drarilia.photoeditorpro.ui.bottom;

import android.view.View;

import com.drarilia.common.view.ColorfulImageView;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.ui.BaseFragment;
import com.drarilia.photoeditorpro.edit.panel.CropRatioPanel;
import com.drarilia.photoeditorpro.edit.panel.RotatePanel;

public class RatioRotateFragment extends BaseFragment implements View.OnClickListener {

    private ColorfulImageView ratioView, rotateView;

    /**
     * Receives the edit mode of each opened panel; it is null until setListener is called, and
     * onClick dereferences it without a check.
     */
    private SecondaryBottomFragment listener;

    @Override
    protected int getLayoutRes() {
        return R.layout.ratio_view;
    }

    public void setListener(SecondaryBottomFragment listener){
        this.listener = listener;
    }

    @Override
    protected void bindViews(View view) {
        ratioView = view.findViewById(R.id.edit_secondary_ratio);
        rotateView = view.findViewById(R.id.edit_secondary_rotate);

        // tags: 164 = ratio, 163 = rotate
        ratioView.setTag(164);
        rotateView.setTag(163);

        ratioView.setOnClickListener(this);
        rotateView.setOnClickListener(this);

        rotateView.setColor(getResources().getColor(R.color.main_not_selected));
        // Ratio starts highlighted, although no panel is opened until a button is clicked.
        ratioView.setColor(getResources().getColor(R.color.main_selected));
    }

    @Override
    public void onClick(View v) {
        // The cast relies on bindViews having tagged every view that uses this listener with an
        // Integer.
        final int viewCode = (Integer)v.getTag();
        final GridEditorHost.FragmentHost fragmentListener = EditorManager.getInstance().getFragmentListener();
        // With no host registered the click is dropped entirely, so neither the highlight nor the
        // edit mode changes.
        if (fragmentListener == null) return;
        switch (viewCode) {
            case 164:
                fragmentListener.setTopBarTitle(R.string.ratio);

                ratioView.setColorAndRefresh(getResources().getColor(R.color.main_selected));
                rotateView.setColorAndRefresh(getResources().getColor(R.color.main_not_selected));

                CropRatioPanel cropRatioPanel = new CropRatioPanel();
                listener.setEditMode(cropRatioPanel.getToolCode());
                fragmentListener.addFragment(cropRatioPanel,
                        cropRatioPanel.getToolIdString(), true);

                // Only the ratio branch notifies the action listener; a missing listener is
                // skipped rather than treated as an error.
                if(EditorManager.getInstance().getActionListener() != null)
                    EditorManager.getInstance().getActionListener().onRatioSelected();

                break;
            case 163:
                fragmentListener.setTopBarTitle(R.string.rotate);

                ratioView.setColorAndRefresh(getResources().getColor(R.color.main_not_selected));
                rotateView.setColorAndRefresh(getResources().getColor(R.color.main_selected));

                RotatePanel rotatePanel = new RotatePanel();
                listener.setEditMode(rotatePanel.getToolCode());
                fragmentListener.addFragment(new RotatePanel(),
                        rotatePanel.getToolIdString(), true);
                break;
        }
    }

    @Override
    public int getToolCode() {
        return 2614;
    }
}
