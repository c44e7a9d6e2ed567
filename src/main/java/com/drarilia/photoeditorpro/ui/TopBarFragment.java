/*
 * Top bar of the editor with back and save buttons, both of which forward to the PreviewController
 * from EditorManager. The save label is chosen from that controller's modes when the views are
 * bound. setTitle toggles the whole bar: -1 shows it with both buttons and any other value hides
 * it. A call that arrives before the views exist is stored and applied during binding.
 */
package com.drarilia.photoeditorpro.ui;

import android.view.View;
import android.widget.TextView;

import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost.PreviewController;

public class TopBarFragment extends BaseFragment implements View.OnClickListener {

    private TextView saveButton;
    private TextView backButton;
    private TextView titleView;
    /**
     * Holds a title requested before bindViews ran; -1 means none is pending.
     */
    private int titleState = -1;

    public void setTitle(int titleState) {
        if (this.titleView == null) {
            this.titleState = titleState;
            return;
        }
        // For -1 the bar and both buttons become visible and titleView is hidden.
        if (titleState == -1) {

            if (getView() != null) {
                getView().setVisibility(View.VISIBLE);
            }
            this.titleView.setVisibility(View.GONE);
            this.backButton.setVisibility(View.VISIBLE);
            this.saveButton.setVisibility(View.VISIBLE);
            return;
        }
        if (getView() != null) {
            // INVISIBLE hides the bar but keeps its layout space.
            getView().setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void bindViews(View view) {
        backButton = view.findViewById(R.id.backId);
        backButton.setOnClickListener(this);

        saveButton = view.findViewById(R.id.saveId);
        saveButton.setOnClickListener(this);

        // Example: with photo editor mode off and auto save on, the label is editor_save; with
        // both off it is editor_done.
        PreviewController playbackListener = EditorManager.getInstance().getPlaybackListener();
        // Save label: photo editor mode shows "save & share", auto save shows save, anything
        // else shows done.
        if (playbackListener.isPhotoEditorMode()) {

            saveButton.setText(String.format("%s & %s", getResources().getString(R.string.save)
                    , getResources().getString(R.string.share)));
        } else {
            if (playbackListener.isAutoSave()) {
                saveButton.setText(R.string.editor_save);
            } else {
                saveButton.setText(R.string.editor_done);
            }
        }
        titleView = view.findViewById(R.id.titleId);
        // Applies a pending title other than -1 by hiding the bar. A pending -1 leaves the view as
        // inflated.
        if (this.titleState != -1) {
            view.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_top_main;
    }

    @Override
    public void onClick(View view) {

        PreviewController playbackListener = EditorManager.getInstance().getPlaybackListener();
        // With no controller registered, clicks do nothing.
        if (playbackListener == null) return;
        int id = view.getId();
        // Back asks before leaving; save saves the image.
        if (id == R.id.backId) {
            playbackListener.confirmExit();
        } else if (id == R.id.saveId) {

            playbackListener.saveImage();
        }
    }

    @Override
    public int getToolCode() {
        // Through getToolIdString, its tag is "2624".
        return 2624;
    }
}
