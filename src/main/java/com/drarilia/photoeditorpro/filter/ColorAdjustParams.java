package com.drarilia.photoeditorpro.filter;

/**
 * Holds the values for the adjustment pass. It is read only when applyAdjust is true.
 */
public class ColorAdjustParams {
    public float sharpness = 0.0f;
    public float vignette = 0.0f;
    public float exposure = 0.0f;
    public float highlights = 0.0f;
    public float shadows = 0.0f;
    public float saturation = 0.0f;
    public float contrast = 0.0f;
    /**
     * These two ints are passed to oq and op, while all the other fields are floats.
     */
    public int blurRadius = 0;
    public int blurPasses = 0;
    public float hue = 0.0f;
    public float warmth = 0.0f;
}
