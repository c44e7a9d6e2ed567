/*
 * Carries brush and layout settings: mode, scale, a brush made of shape, softness, spacing and
 * opacity, plus rotation, jitter and spread. copyFrom and copy move every setting except the three
 * derived fields below, which a copy holds at 0; isSameBrush and copyBrushFrom act on the four
 * brush fields only.
 */
package com.drarilia.photoeditorpro.model;

public class LayoutInfo extends BaseState<LayoutInfo> {
    public int mode;
    public float scale = 1.f;

    public float softness;
    public float spacing = 0.66f;
    public int shape = 1;
    public float opacity = 0.66f;

    public float rotation;
    public float jitter;
    public float spread;

    // Written by GroupResizer from softness (percent of the shortest cell edge), read by LayerPlacer.
    public float paddingX;
    public float paddingY;
    public float contentSize;

    @Override
    public LayoutInfo copyState() {
        return copy();
    }

    /**
     * Sets spacing and opacity to 0 rather than the 0.66 a new instance starts with, and leaves
     * the derived padding and content size untouched.
     */
    public void reset() {
        mode = 0;

        scale = 1.f;
        shape = 1;
        softness = 0.f;
        spacing = 0.f;
        opacity = 0.f;

        rotation = 0.f;
        jitter = 0.f;
        spread = 0.f;

    }
    /*
    Clone over Copy Functions
     */
    @Override
    public Object clone() {
        return copy();
    }


    public void copyFrom(LayoutInfo other) {
        mode = other.mode;
        scale = other.scale;

        shape = other.shape;
        softness = other.softness;
        spacing = other.spacing;
        opacity = other.opacity;

        rotation = other.rotation;
        jitter = other.jitter;
        spread = other.spread;
    }

    public LayoutInfo copy() {
        LayoutInfo result = new LayoutInfo();
        result.copyFrom(this);
        return result;
    }

    /**
     * Exact float comparison: softness 0.5 against 0.5001 counts as a different brush.
     */
    public boolean isSameBrush(LayoutInfo other) {
        return shape == other.shape && softness == other.softness
            && spacing == other.spacing && opacity == other.opacity;
    }

    public void copyBrushFrom(LayoutInfo other) {
        shape = other.shape;
        softness = other.softness;
        spacing = other.spacing;
        opacity = other.opacity;
    }
}
