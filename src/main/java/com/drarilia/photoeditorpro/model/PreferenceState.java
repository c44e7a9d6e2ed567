/*
 * Wraps the private preference file "t" and applies stored text style values to a TextSticker;
 * each setting falls back to a default when its key is absent.
 */
package com.drarilia.photoeditorpro.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.sticker.TextSticker;
import com.drarilia.photoeditorpro.ui.input.FontManager;

public class PreferenceState extends BaseState<PreferenceState> {
    private SharedPreferences prefs;

    public PreferenceState(Context ctx) {
        super();
        prefs = ctx.getSharedPreferences("t", Context.MODE_PRIVATE);
    }

    @Override
    public PreferenceState copyState() {
        return copy();
    }

    @Override
    public Object clone() {
        return copy();
    }

    public void loadTextStyle(TextSticker sticker, Context ctx) {
        // getDimension returns pixels, and dividing by density gives dp: 48 px at density 3.0
        // yields 16.
        sticker.textSize = ctx.getResources().getDimension(R.dimen.text_input_size)
                / ctx.getResources().getDisplayMetrics().density;
        sticker.textColor = prefs.getInt("ta", android.graphics.Color.BLACK);

        sticker.fontName = prefs.getString("tb", "Default");
        sticker.typeface = FontManager.getInstance().createTypefaceByName(sticker.fontName, ctx);

        // Outline color and background mode are fixed here, not read from preferences.
        sticker.outlineColor = -11;
        sticker.strokeWidth = prefs.getFloat("tk", 1f);
        sticker.bgStyle = prefs.getInt("te", 1);
        sticker.bgMode = 2;
        sticker.alpha = prefs.getInt("tj", 255);

        sticker.shadowColor = prefs.getInt("tl", android.graphics.Color.BLACK);
        sticker.shadowRadius = prefs.getFloat("tm", 0.f);
        // One stored value drives both shadow offsets.
        sticker.shadowDx = sticker.shadowDy = prefs.getFloat("tn", 0.f);
        sticker.shadowEnabled = prefs.getBoolean("to", false);
        sticker.paragraphSpacing = prefs.getFloat("tp", 0.f);
        sticker.lineSpacing = prefs.getFloat("tq", 0.f);
        sticker.charSpacing = prefs.getFloat("tr", 100.f);
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * After this prefs is null, so getPrefs returns null and loadTextStyle needs a new instance.
     */
    public void reset() {
        prefs = null;
    }

    public PreferenceState copy() {
        return null;
    }


}
