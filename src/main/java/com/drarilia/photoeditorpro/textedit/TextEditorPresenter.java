/*
 * Applies text-style edits from the editor UI to one TextSticker and asks the DecorationListener
 * to redraw after each accepted change. The shadow offset and radius setters drop out-of-range
 * values silently, without a redraw. cancelEdit clears the sticker reference and the listener's
 * selection. After that, no setter or getter may be used, since each one dereferences item.
 */
package com.drarilia.photoeditorpro.textedit;

import android.graphics.Typeface;

import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.sticker.TextSticker;

public class TextEditorPresenter implements GridEditorHost.ScaleListener, EditableMarker {
    private GridEditorHost.DecorationListener mListener;
    private TextSticker item;

    public TextEditorPresenter(TextSticker textItem, GridEditorHost.DecorationListener stickerBase) {
        this.item = textItem;
        this.mListener = stickerBase;
    }

    @Override
    public void cancelEdit(int toolCode) {
        item = null;
        mListener.clearSelection(true);
    }

    @Override
    public void applyEdit(int toolCode) {

    }

    public TextSticker getItem() {
        return item;
    }

    /**
     * 字体
     */
    public void setTextAndFont(String fontPath, Typeface typeface) {
        // The font name is stored alongside the typeface, so both change before the single redraw.
        item.setFontName(fontPath);
        item.setTypeface(typeface);

        notifyChanged();
    }

    /**
     * Text colour and paragraph spacing are set together and trigger one redraw.
     */
    public void setColorAndParagraphSpacing(int color, float paragraphSpacing) {
        item.setTextColor(color);
        item.setParagraphSpacing(paragraphSpacing);

        notifyChanged();
    }

    public void setShadowEnabled(boolean enabled) {
        item.setShadowEnabled(enabled);

        notifyChanged();
    }

    /**
     * Shadow colour and character spacing share one call and one redraw.
     */
    public void setShadowColorAndCharSpacing(int shadowColor, float charSpacing) {
        item.setShadowColor(shadowColor);
        item.setCharSpacing(charSpacing);
        notifyChanged();
    }

    public void setShadowOffset(float shadowOffset) {
        // Only values from -10 to 10 inclusive are applied, and the same offset is used for both x
        // and y.
        if (shadowOffset < -10f || shadowOffset > 10f) {
            return;
        }
        item.setShadowOffset(shadowOffset, shadowOffset);

        notifyChanged();
    }

    public void setShadowRadius(float radius) {
        // Only radii from 0 to 5 inclusive are applied.
        if (radius < 0 || radius > 5f) {
            return;
        }
        item.setShadowRadius(radius);

        notifyChanged();
    }

    public void setBackgroundColor(int color) {
        item.setBgColor(color);

        notifyChanged();
    }

    public void setAlphaAndLineSpacing(int alpha, float lineSpacing) {
        item.setAlpha(alpha);
        item.setLineSpacing(lineSpacing);

        notifyChanged();
    }

    public float getParagraphSpacing() {
        return item.getParagraphSpacing();
    }

    public float getLineSpacing() {
        return item.getLineSpacing();
    }

    public float getCharSpacing() {
        return item.getCharSpacing();
    }

    /**
     * 通知UI刷新和数据改变
     */
    private void notifyChanged() {
        // Every setter ends here, so redraw runs once per applied change.
        mListener.redraw();
    }

}
