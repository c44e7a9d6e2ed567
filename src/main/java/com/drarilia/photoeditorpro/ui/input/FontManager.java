/*
 * Lazily builds and caches a fixed list of fonts and turns entries into Typeface objects. Type 1
 * names map to the platform's built-in typefaces, and type 2 names are loaded from the assets
 * fonts folder. The adapter and fragments share the one instance and its list, so positions from
 * indexOfFont match adapter positions.
 */
package com.drarilia.photoeditorpro.ui.input;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class FontManager {
    private static FontManager instance;
    private List<FontItem> fontList;

    public static FontManager getInstance() {
        // The outer check skips the lock once the instance exists, and the inner one stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    public List<FontItem> getFontList() {
        // The list is built on the first call and then reused, so every caller receives the same
        // list object.
        if (this.fontList == null) {
            this.fontList = createFontList();
        }
        return this.fontList;
    }

    public int indexOfFont(String fontName) {
        List<FontItem> fonts = getFontList();
        for (int i = 0; i < fonts.size(); i++) {
            if (fonts.get(i).name.equals(fontName)) {
                return i;
            }
        }
        // An unknown name, including null, yields 0, which is the "Default" entry.
        return 0;
    }

    private List<FontItem> createFontList() {
        List<FontItem> rst = new ArrayList<>();
        rst.add(new FontItem(1, "Default"));
        rst.add(new FontItem(1, "Bold"));
        rst.add(new FontItem(1, "SansSerif"));
        rst.add(new FontItem(1, "Serif"));
        rst.add(new FontItem(1, "Monospace"));
        rst.add(new FontItem(2, "AbrilFatface.ttf"));
        rst.add(new FontItem(2, "Baloo.ttf"));
        rst.add(new FontItem(2, "DancingScript.ttf"));
        rst.add(new FontItem(2, "IndieFlower.ttf"));
        rst.add(new FontItem(2, "Lobster.ttf"));
        rst.add(new FontItem(2, "LobsterTwo.ttf"));
        rst.add(new FontItem(2, "Orbitron.ttf"));
        rst.add(new FontItem(2, "Oswald.ttf"));
        rst.add(new FontItem(2, "Pacifico.ttf"));
        return rst;
    }

    // type 1: built-in system typefaces, type 2: font files under assets/fonts
    public Typeface createTypeface(FontItem item, Context context) {
        Typeface tf;
        AssetManager ma = context.getAssets();
        String name = item.name;
        switch (item.type) {
            // A type 1 name that is not one of these five hits no break, falls through to default
            // and yields null.
            case 1:
                if ("Default".equals(name)) {
                    tf = Typeface.DEFAULT;
                    break;
                } else if ("Bold".equals(name)) {
                    tf = Typeface.DEFAULT_BOLD;
                    break;
                } else if ("SansSerif".equals(name)) {
                    tf = Typeface.SANS_SERIF;
                    break;
                } else if ("Serif".equals(name)) {
                    tf = Typeface.SERIF;
                    break;
                } else if ("Monospace".equals(name)) {
                    tf = Typeface.MONOSPACE;
                    break;
                }
            default:
                tf = null;
                break;
            case 2:
                // The file is read from the app's assets under fonts/ plus the stored name, so a
                // type 2 name must include its extension.
                tf = Typeface.createFromAsset(ma, "fonts/" + name);
                break;
        }
        return tf;
    }

    public Typeface createTypefaceByName(String font, Context context) {
        for (FontItem item : getFontList()) {
            if (item.name.equals(font)) {
                return createTypeface(item, context);
            }
        }
        // Returns null when no entry has exactly this name.
        return null;
    }
}
