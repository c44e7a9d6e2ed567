package com.drarilia.photoeditorpro.ui.input;

import android.view.View;

import com.drarilia.common.view.ColorBar;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.textedit.EditableMarker;
import com.drarilia.photoeditorpro.textedit.TextEditorPresenter;
import com.drarilia.photoeditorpro.filter.ColorPalettes;
import com.drarilia.photoeditorpro.ui.BaseFragment;

/**
 * Tool panel whose color bar uses the default palette and reports to setColorAndParagraphSpacing.
 */
public class TextMainColorFragment extends BaseFragment implements View.OnClickListener {
    private ColorBar colorBar;
    private TextEditorPresenter editor;

    @Override
    public void setCallback(EditableMarker em) {
        this.editor = (TextEditorPresenter) em;
    }

    @Override
    protected void bindViews(View inflate) {
        this.colorBar = inflate.findViewById(R.id.text_main_color_bar);
        this.colorBar.setColors(ColorPalettes.paletteDefault);
        // The initial bar position is read from getParagraphSpacing.
        this.colorBar.setInitOffset(this.editor.getParagraphSpacing());
        this.colorBar.setOnColorChangerListener(new ColorBar.ColorChangeListener() {
            @Override
            public void onColorChanged(int color, float offset) {
                // Both the picked color and the raw bar offset go to setColorAndParagraphSpacing on
                // every change.
                TextMainColorFragment.this.editor.setColorAndParagraphSpacing(color, offset);
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_text_main_color;
    }

    @Override
    public int getToolCode() {
        return 4005;
    }

    @Override
    public void onClick(View view) {
    }
}
