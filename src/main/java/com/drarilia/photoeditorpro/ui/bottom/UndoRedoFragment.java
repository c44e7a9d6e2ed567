/*
 * Serves as the secondary bar for mosaic and doodle modes, showing either the mode's name or undo
 * and redo buttons. bindViews hides both buttons and shows the title, except in doodle mode with
 * strokes already present, where it shows the buttons instead. Each click runs undo or redo on the
 * editor's canvas tool. It then calls updateButtons with the tool's canRedo and canUndo results,
 * which hides the name and dims the actions that are not available.
 */
package com.drarilia.photoeditorpro.ui.bottom;

import android.view.View;
import android.widget.TextView;

import com.drarilia.common.view.ColorfulImageView;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.PenState;
import com.drarilia.photoeditorpro.ui.BaseFragment;

public class UndoRedoFragment extends BaseFragment implements View.OnClickListener{

    private ColorfulImageView undoView, redoView;
    private TextView modeNameView;

    private SecondaryBottomFragment listener;

    /**
     * Read only in bindViews, so setMode must come first; codes other than 2576 and 2579 show
     * neither a title nor buttons.
     */
    private int mode;

    @Override
    protected int getLayoutRes() {
        return R.layout.doodle_undo_redo;
    }

    public void setListener(SecondaryBottomFragment listener){
        this.listener = listener;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    @Override
    protected void bindViews(View view) {
        undoView = view.findViewById(R.id.edit_secondary_undo);
        redoView = view.findViewById(R.id.edit_secondary_redo);

        undoView.setOnClickListener(this);
        redoView.setOnClickListener(this);

        redoView.setVisibility(View.GONE);
        undoView.setVisibility(View.GONE);

        modeNameView = view.findViewById(R.id.mode_name);

        undoView.setColor(getResources().getColor(R.color.item_no_selected));
        redoView.setColor(getResources().getColor(R.color.item_no_selected));

        final PenState decorations = EditorHub.getInstance().getDecorations();
        int title = -1;
        if (mode == 2576) {
            title = R.string.mosaic;
        } else if (mode == 2579) {
            title = R.string.doodle;
            // Existing strokes give undo something to revert, so undo starts enabled and redo
            // disabled; the early return leaves the mode name hidden.
            if (decorations.strokes.size() > 0) {
                updateButtons(false, true);
                return;
            }
        }
        // Resource ids are positive, so this check also skips the -1 kept for other modes.
        if (title > 0) {
            modeNameView.setText(title);
            modeNameView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int menuId = v.getId();
        final GridEditorHost.MosaicTool tool = EditorManager.getInstance().getCanvasListener();
        if (tool == null) return;
        if (menuId == R.id.edit_secondary_undo) {
            tool.undo();
        } else if (menuId == R.id.edit_secondary_redo) {
            tool.redo();
        }
        // Redo comes first, then undo; the state is refreshed after every click, including one
        // that matched neither id.
        updateButtons(tool.canRedo(), tool.canUndo());
    }

    /**
     * Once this runs, the buttons stay visible and the mode name stays hidden; nothing in this
     * class shows the title again.
     */
    public void updateButtons(boolean redoEnabled, boolean undoEnabled) {
        if (modeNameView.getVisibility() != View.GONE) {
            modeNameView.setVisibility(View.GONE);
        }
        if (redoView.getVisibility() != View.VISIBLE) {
            redoView.setVisibility(View.VISIBLE);
        }
        if (undoView.getVisibility() != View.VISIBLE) {
            undoView.setVisibility(View.VISIBLE);
        }
        // 0xFF (255) marks an available action and 50 a dimmed one.
        if (redoEnabled) {
            redoView.setAlpha(0xFF);
        } else {
            redoView.setAlpha(50);
        }
        if (undoEnabled) {
            undoView.setAlpha(0xFF);
        } else {
            undoView.setAlpha(50);
        }
    }

    @Override
    public int getToolCode() {
        return 2615;
    }
}
