/*
 * Stores the mosaic doodle's line weight, active tool code and strokes, which DoodlePresenter
 * reads and updates.
 */
package com.drarilia.photoeditorpro.model;

import java.util.ArrayList;

import com.drarilia.photoeditorpro.doodle.DoodleStroke;

public class MosaicSettings extends BaseState<MosaicSettings> {
    public int lineWeight = 7;
    public int tool = 2;

    public ArrayList<DoodleStroke> strokes = new ArrayList<>();

    @Override
    public MosaicSettings copyState() {
        return copy();
    }

    /**
     * Only strokes are cleared; lineWeight and tool keep their values.
     */
    public void reset() {
        strokes.clear();
    }
    /*
    Clone over Copy Functions
     */
    @Override
    public Object clone() {
        return copy();
    }

    public MosaicSettings copy() {
        return null;
    }


}
