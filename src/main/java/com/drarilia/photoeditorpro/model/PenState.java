/*
 * Holds pen drawing settings, namely size, a palette color and offsets, together with the drawn
 * strokes.
 */
package com.drarilia.photoeditorpro.model;

import java.util.ArrayList;

import com.drarilia.photoeditorpro.doodle.DoodleStroke;
import com.drarilia.photoeditorpro.filter.ColorPalettes;

public class PenState extends BaseState<PenState> {
    public int penSize = 3;
    public int penColor = ColorPalettes.paletteLarge[20];
    public int offsetX;
    public int offsetY;
    public ArrayList<DoodleStroke> strokes = new ArrayList<>();

    @Override
    public PenState copyState() {
        return copy();
    }

    /**
     * Restores size 3 and palette entry 20 and empties strokes; offsetX and offsetY keep their
     * values.
     */
    public void reset() {
        strokes.clear();
        penSize = 3;
        penColor = ColorPalettes.paletteLarge[20];
    }
    /*
    Clone over Copy Functions
     */
    @Override
    public Object clone() {
        return copy();
    }

    public PenState copy() {
        return null;
    }


}
