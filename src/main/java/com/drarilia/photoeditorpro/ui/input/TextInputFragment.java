/*
 * Full-height text entry panel that creates a text sticker or edits the selected one. bindViews
 * hides the sticker layer, loads a selected TextSticker into the EditText with its alignment
 * mapped to gravity, and asks for the keyboard just before the field first draws. While its view
 * exists it is the panel listener, so the host can change gravity, clear the text, cancel or
 * apply; afterTextChanged turns the Done button on or off. applyEdit rebuilds the text from the
 * field's laid-out lines, then updates the edited sticker or creates a new centred one, and
 * redraws it.
 */
package com.drarilia.photoeditorpro.ui.input;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.drarilia.common.util.DisplayUtils;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.decoration.StickerView;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.sticker.BaseSticker;
import com.drarilia.photoeditorpro.sticker.TextSticker;
import com.drarilia.photoeditorpro.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字输入
 */
public class TextInputFragment extends BaseFragment
        implements TextWatcher, View.OnClickListener, GridEditorHost.EditorPanelListener {

    private EditText editText;
    private InputMethodManager inputMethodManager;
    /**
     * Alignment given to the sticker on apply; it is set in bindViews from the selected sticker
     * (or centre) and changed by setTextGravity.
     */
    private Layout.Alignment alignment;
    /**
     * Sticker under edit; its null state decides create versus update in applyEdit and whether an
     * empty field disables Done.
     */
    private TextSticker textItem;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bottom_secondary_input;
    }

    @Override
    protected void bindViews(View view) {
        // The root takes its own clicks, handled by the empty onClick, and its height is then set
        // to the screen height less DisplayUtils.dpToPx(250).
        view.setOnClickListener(this);

        //noinspection ConstantConditions
        view.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels
                - DisplayUtils.dpToPx(250.0F);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        editText = view.findViewById(R.id.edit_text);

        GridEditorHost.DecorationListener editorView = EditorManager.getInstance().getDecorationListener();
        if (editorView == null) {
            return;
        }

        // The sticker layer stays hidden while typing; cancelEdit and applyEdit both make it
        // visible again.
        editorView.setVisible(View.GONE);

        BaseSticker item = editorView.getSelectedItem();
        // The instanceof check is already false for null, so only a selected TextSticker is edited.
        // Any other selection leaves textItem null, and commit then creates a new item.
        if (item != null && item instanceof TextSticker) {
            textItem = (TextSticker) item;
            textItem.showBorder = true;
            // The field starts with the sticker's current text, and apply replaces that text with
            // whatever the field then holds.
            editText.setText(textItem.getText());
            alignment = textItem.getAlignment();
        } else {
            // New text defaults to centred alignment.
            alignment = Layout.Alignment.ALIGN_CENTER;
        }

        // ALIGN_NORMAL maps to LEFT and ALIGN_OPPOSITE to RIGHT. Center or any other value stays
        // CENTER_HORIZONTAL. setTextGravity does the reverse mapping.
        int gravity = Gravity.CENTER_HORIZONTAL;
        if (textItem != null) {
            Layout.Alignment itemAlignment = textItem.getAlignment();
            if (itemAlignment != Layout.Alignment.ALIGN_CENTER) {
                if (itemAlignment == Layout.Alignment.ALIGN_NORMAL) {
                    gravity = Gravity.LEFT;
                } else if (itemAlignment == Layout.Alignment.ALIGN_OPPOSITE) {
                    gravity = Gravity.RIGHT;
                }
            }
        }

        editText.setGravity(gravity);

        // Puts the cursor after the last character, for example after the fifth character of a
        // preloaded "Hello".
        Selection.setSelection(editText.getText(), editText.length());

        ViewTreeObserver observer = editText.getViewTreeObserver();
        // Waiting for pre-draw means the field is attached and laid out before the keyboard is
        // requested; the listener removes itself after its first useful call.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning false cancels the current draw pass, and in this case the listener
                // stays registered for the next one.
                if (editText == null || inputMethodManager == null) {
                    return false;
                }

                editText.getViewTreeObserver().removeOnPreDrawListener(this);

                showKeyboard();

                return false;
            }
        });

        // Added after setText above, so loading the existing text does not trigger
        // afterTextChanged.
        editText.addTextChangedListener(this);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // Registered only while the view exists, so host calls reach this panel; it is cleared
        // again in onViewDestroyed.
        EditorManager.getInstance().setPanelListener(this);
    }

    @Override
    protected void onViewDestroyed() {
        super.onViewDestroyed();
        EditorManager.getInstance().setPanelListener(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (inputMethodManager != null && editText != null) {
            // The keyboard is hidden, and the manager dropped, only if the input method is
            // currently attached to this field.
            if (inputMethodManager.isActive(editText)) {
                hideKeyboard();
                inputMethodManager = null;
            }
        }
    }

    private void showKeyboard() {
        if (editText != null) {
            // Focus comes first so showSoftInput has a focused view to target.
            editText.requestFocus();
        }

        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, 0);
        }
    }

    private void hideKeyboard() {
        if (editText != null) {
            editText.clearFocus();
        }

        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public int getToolCode() {
        return 2582;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void cancelEdit(int toolCode) {
        GridEditorHost.DecorationListener editorView = EditorManager.getInstance().getDecorationListener();
        if (editorView != null) {
            editorView.setVisible(View.VISIBLE);
        }
    }

    @Override
    public void applyEdit(int toolCode) {
        GridEditorHost.DecorationListener editorView = EditorManager.getInstance().getDecorationListener();
        if (editorView == null) {
            return;
        }

        editorView.setVisible(View.VISIBLE);

        // If the field has no layout yet, the list is empty and apply does nothing beyond showing
        // the layer.
        List<CharSequence> lines = getLines(editText);
        if (lines.isEmpty()) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        // Joins visual lines with '\n' so soft wraps become hard breaks in the sticker; for
        // example, "Hello world" wrapped as "Hello " and "world" becomes "Hello \nworld", while a
        // line that already ends in '\n' gets no extra break.
        for (int i = 0, len = lines.size(); i < len; i++) {
            CharSequence line = lines.get(i);
            sb.append(line);

            if (i < len - 1) {
                int lineLen = line.length();
                char lastChar = lineLen == 0 ? 0 : line.charAt(lineLen - 1);

                if (lastChar != '\n') {
                    sb.append("\n");
                }
            }
        }

        String text = sb.toString();
        // Empty text with no sticker creates nothing; empty text with an existing sticker still
        // sets that sticker's text to empty.
        if (TextUtils.isEmpty(text) && textItem == null) {
            return;
        }

        StickerView decorationView = EditorManager.getInstance().getDecorationListener()
                .getDecorationView();

        if (textItem == null) {
            createText(text, decorationView);
        } else {
            textItem.setAlignment(alignment);
            textItem.setText(text);
        }

        // An item createText just added, or an edited one already shown, is not added again.
        if (!decorationView.getItems().contains(textItem)) {
            decorationView.addTextItem(textItem);
        }
        // Redraws the sticker after its text or alignment changed.
        textItem.refreshBitmaps();
    }

    /**
     * Sizes the new sticker to the decoration view's layout params and lays it out, then centres
     * it horizontally and moves it down by half the vertical centring offset; a 1080x1440 view
     * with a 400x200 padded sticker gives tx = 540 - 200 = 340 and ty = (720 - 100) / 2 = 310,
     * placing it in the upper half.
     */
    private void createText(String text, StickerView decorationView) {
        textItem = new TextSticker(getContext(), text);
        textItem.viewWidth = decorationView.getLayoutParams().width;
        textItem.viewHeight = decorationView.getLayoutParams().height;
        // Must run before the offsets below, because they read paddedWidth and paddedHeight.
        textItem.rebuildLayout();

        int tx = textItem.viewWidth / 2 - textItem.paddedWidth / 2;
        int ty = (textItem.viewHeight / 2 - textItem.paddedHeight / 2) / 2;
        textItem.translate(tx, ty);
        textItem.baseWidth = textItem.paddedWidth;
        textItem.setAlignment(alignment);

        decorationView.addTextItem(textItem);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null) {
            return;
        }

        String text = s.toString();

        GridEditorHost.LockListener actionBarState = EditorManager.getInstance()
                .getLockListener();
        if (actionBarState == null) {
            return;
        }

        // Done is disabled only for an empty field with no sticker under edit; emptying an
        // existing sticker's text leaves Done as it was, and any non-empty text enables it.
        if (TextUtils.isEmpty(text)) {
            if (textItem == null) {
                actionBarState.setDoneEnabled(false);
            }
        } else {
            actionBarState.setDoneEnabled(true);
        }
    }

    @Override
    public void setTextGravity(int gravity) {
        editText.setGravity(gravity);

        // Reverse of the mapping in bindViews: only exactly LEFT or RIGHT map to normal or
        // opposite, and any other value, including combined gravity flags, becomes centre.
        switch (gravity) {
            case Gravity.LEFT:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case Gravity.RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            default:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
        }
    }

    @Override
    public void clearText() {
        // Through the text watcher, this disables Done when no sticker is under edit.
        editText.setText("");
    }

    /**
     * Splits the laid-out text into one subsequence per visual line using each line's end offset,
     * so a line that ends a paragraph keeps its trailing newline; returns an empty list when the
     * view has no Layout.
     */
    private List<CharSequence> getLines(TextView textView) {
        List<CharSequence> result = new ArrayList<>();
        Layout layout = textView.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            CharSequence text = layout.getText();
            int start = 0;

            for (int i = 0; i < lines; i++) {
                int end = layout.getLineEnd(i);
                CharSequence lineText = text.subSequence(start, end);
                start = end;
                result.add(lineText);
            }
        }

        return result;
    }
}
