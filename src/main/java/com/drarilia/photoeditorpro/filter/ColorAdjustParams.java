package com.drarilia.photoeditorpro.filter;

/**
 * Holds the values for the adjustment pass. It is read only when applyAdjust is true.
 */
public class ColorAdjustParams {
    public float sharpness = 0.0f;
    /** Vignette amount. */
    public float edge = 0.0f;
    /** Exposure. */
    public float brightness = 0.0f;
    /** Highlights. */
    public float noise = 0.0f;
    /** Shadows. */
    public float tint = 0.0f;
    public float saturation = 0.0f;
    public float contrast = 0.0f;
    /**
     * These two ints are the blur radius and blur passes, while all the other fields are floats.
     */
    public int grain = 0;
    public int blur = 0;
    public float hue = 0.0f;
    public float warmth = 0.0f;
}
