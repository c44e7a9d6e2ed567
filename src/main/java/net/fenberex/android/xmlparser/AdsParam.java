/*
 * Holds the colours, text sizes, content height and two drawables used to style an ad view. Each
 * setter stores its value and returns the same object, so several settings can be chained in one
 * expression. Fields start at 0 or null until a setter runs, and the getters hand back exactly
 * what was stored.
 */
package net.fenberex.android.xmlparser;

import android.graphics.drawable.Drawable;

/**
 * Style of a native content ad. A value of 0 (or null) keeps the layout's own style.
 */
public class AdsParam {
    /**
     * Colours are plain int values passed through unchanged; no range or format is checked here.
     */
    private int titleTextColor;
    private float titleTextSize;
    /**
     * Unlike the text sizes, which are floats, this height is stored as an int.
     */
    private int contentHight;
    private int contentTextColor;
    private float contentTextSzie;
    private int actionTextColor;
    private float actionTextSize;
    private int sellerTextColor;
    private float sellerTextSize;
    /**
     * Both drawables are kept by reference, so a drawable shared with other views is the same
     * object here.
     */
    private Drawable adsBackground;
    private Drawable actionTextBackgroud;

    public int getTitleTextColor() { return titleTextColor; }
    /**
     * Returns this, so for example new AdsParam().setTitleTextColor(c).setTitleTextSize(14f) sets
     * both fields on one instance.
     */
    public AdsParam setTitleTextColor(int v) { titleTextColor = v; return this; }
    public float getTitleTextSize() { return titleTextSize; }
    public AdsParam setTitleTextSize(float v) { titleTextSize = v; return this; }
    public int getContentHight() { return contentHight; }
    public AdsParam setContentHight(int v) { contentHight = v; return this; }
    public int getContentTextColor() { return contentTextColor; }
    public AdsParam setContentTextColor(int v) { contentTextColor = v; return this; }
    public float getContentTextSzie() { return contentTextSzie; }
    public AdsParam setContentTextSzie(float v) { contentTextSzie = v; return this; }
    public int getActionTextColor() { return actionTextColor; }
    public AdsParam setActionTextColor(int v) { actionTextColor = v; return this; }
    public float getActionTextSize() { return actionTextSize; }
    public AdsParam setActionTextSize(float v) { actionTextSize = v; return this; }
    public int getSellerTextColor() { return sellerTextColor; }
    public AdsParam setSellerTextColor(int v) { sellerTextColor = v; return this; }
    public float getSellerTextSize() { return sellerTextSize; }
    public AdsParam setSellerTextSize(float v) { sellerTextSize = v; return this; }
    public Drawable getAdsBackground() { return adsBackground; }
    public AdsParam setAdsBackground(Drawable v) { adsBackground = v; return this; }
    public Drawable getActionTextBackgroud() { return actionTextBackgroud; }
    public AdsParam setActionTextBackgroud(Drawable v) { actionTextBackgroud = v; return this; }
}
