// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageAdjustFilter (all the editor's colour adjustments in one pass): keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageAdjustFilter extends GPUImageFilter {
    private float mHue;
    private float mSharpness;
    private float mSaturation;
    private int mBlurRadius;
    private int mBlurPasses;
    private float mContrast;
    private float mWarmth;
    private float mShadows;
    private float mHighlights;
    private float mExposure;
    private float mVignette;

    public GPUImageAdjustFilter() {
        super();
    }

    public void setHue(float hue) { mHue = hue; }
    public void setSharpness(float sharpness) { mSharpness = sharpness; }
    public void setSaturation(float saturation) { mSaturation = saturation; }
    public void setBlurRadius(int radius) { mBlurRadius = radius; }
    public void setBlurPasses(int passes) { mBlurPasses = passes; }
    public void setContrast(float contrast) { mContrast = contrast; }
    public void setWarmth(float warmth) { mWarmth = warmth; }
    public void setShadows(float shadows) { mShadows = shadows; }
    public void setHighlights(float highlights) { mHighlights = highlights; }
    public void setExposure(float exposure) { mExposure = exposure; }
    public void setVignette(float vignette) { mVignette = vignette; }
}
