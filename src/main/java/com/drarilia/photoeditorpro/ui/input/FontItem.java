/*
 * One font entry: a name plus the type FontManager dispatches on.
 */
package com.drarilia.photoeditorpro.ui.input;

public class FontItem {
    public String name;
    public int type;

    public FontItem(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
