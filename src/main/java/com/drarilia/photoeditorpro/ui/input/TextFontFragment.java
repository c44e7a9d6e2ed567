/*
 * Shows the font list in a vertical RecyclerView, with the current font highlighted and scrolled
 * into view, and applies a tapped font to the edited text. setCallback must be called before
 * bindViews, which reads the current font name from the presenter's item.
 */
package com.drarilia.photoeditorpro.ui.input;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.textedit.EditableMarker;
import com.drarilia.photoeditorpro.textedit.TextEditorPresenter;
import com.drarilia.photoeditorpro.ui.BaseFragment;

public class TextFontFragment extends BaseFragment implements View.OnClickListener {
    private TextEditorPresenter editor;
    private RecyclerView fontList;

    @Override
    public void setCallback(EditableMarker em) {
        this.editor = (TextEditorPresenter) em;
    }

    @Override
    protected void bindViews(View inflate) {
        this.fontList = inflate.findViewById(R.id.text_font_list);
        String currentFont = this.editor.getItem().getFontName();
        FontListAdapter adapter = new FontListAdapter(FontManager.getInstance().getFontList(), this, currentFont);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        this.fontList.setLayoutManager(llm);
        this.fontList.setAdapter(adapter);
        // When the current font is not in the list, this scrolls to index 0.
        this.fontList.scrollToPosition(FontManager.getInstance().indexOfFont(currentFont));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_text_font;
    }

    @Override
    public void onClick(View view) {
        // The adapter forwards the tapped TextView, whose tag it set to the row's FontItem, and a
        // new Typeface is built on each tap.
        FontItem item = (FontItem) view.getTag();
        this.editor.setTextAndFont(item.name, FontManager.getInstance().createTypeface(item, getContext()));
    }

    @Override
    public int getToolCode() {
        return 4006;
    }
}
