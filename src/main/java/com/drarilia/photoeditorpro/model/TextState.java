/*
 * Keeps text-tool settings: size, background color, opacity and the text, plus the size that was
 * in effect before the last change.
 */
package com.drarilia.photoeditorpro.model;

import android.graphics.Color;

public class TextState extends BaseState<TextState> {
    public int size = 1;
    public int bgColor = Color.WHITE;
    public int opacity = 50;
    private String text;
    public int previousSize = size;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * previousSize moves only on a real change: from size 1, setSize(3) leaves previousSize 1 and
     * size 3, and calling setSize(3) again keeps previousSize at 1.
     */
    public void setSize(int size) {
        if (size == this.size) {
            this.size = size;
        } else {
            previousSize = this.size;
            this.size = size;
        }
    }

    @Override
    public TextState copyState() {
        return copy();
    }
    /*
    Clone over Copy Functions
     */

    public void copyFrom(TextState other) {
        // previousSize is not copied, so a result of copy has it at the initial 1.
        size = other.size;
        bgColor = other.bgColor;
        opacity = other.opacity;
        text = other.text;
    }
    public void assignFrom(TextState other) {
		copyFrom(other);
    }

    @Override
    public Object clone() {
        return copy();
    }

    public TextState copy() {
        TextState result = new TextState();
        result.copyFrom(this);
        return result;
    }
}
