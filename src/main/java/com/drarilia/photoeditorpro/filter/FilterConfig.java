package com.drarilia.photoeditorpro.filter;

/**
 * Input of FilterFactory.buildFilterChain: offsetX is the filter type, zoom the exposure pass,
 * quality the beauty (smoothing) level, flipped turns on the adjustment pass (settings) and the
 * final mix with alpha.
 */
public class FilterConfig {
    public float zoom = 0.0f;
    public int quality = 1;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    public float alpha = 0.0f;
    public boolean flipped = false;
    /**
     * Each config gets its own ColorAdjustParams instance, never a shared one.
     */
    public ColorAdjustParams settings = new ColorAdjustParams();
}
