/*
 * Panel with a two-color bar whose offset drives the presenter's alpha and line spacing together.
 * setCallback must run before bindViews, which reads the starting offset from the presenter.
 */
package com.drarilia.photoeditorpro.ui.input;

import android.view.View;

import com.drarilia.common.view.ColorBar;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.textedit.EditableMarker;
import com.drarilia.photoeditorpro.textedit.TextEditorPresenter;
import com.drarilia.photoeditorpro.ui.BaseFragment;

public class TextAlphaFragment extends BaseFragment {
    private ColorBar colorBar;
    private TextEditorPresenter editor;

    @Override
    public void setCallback(EditableMarker em) {
        this.editor = (TextEditorPresenter) em;
    }

    @Override
    protected void bindViews(View inflate) {
        this.colorBar = inflate.findViewById(R.id.text_main_alpha_bar);
        this.colorBar.setColors(new int[]{-16777216, -1});
        // The initial bar position is read from getLineSpacing.
        this.colorBar.setInitOffset(this.editor.getLineSpacing());
        this.colorBar.setOnColorChangerListener(new ColorBar.ColorChangeListener() {
            @Override
            public void onColorChanged(int color, float offset) {
                // Offset runs opposite to alpha: 0 gives 255, 1 gives 0, and 0.5 gives 127 after
                // truncating 127.5. The raw offset is passed along as the second value.
                int alpha = (int) (255.0f * (1.0f - offset));
                TextAlphaFragment.this.editor.setAlphaAndLineSpacing(alpha, offset);
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_text_alpha;
    }

    @Override
    public int getToolCode() {
        return 4002;
    }
}
