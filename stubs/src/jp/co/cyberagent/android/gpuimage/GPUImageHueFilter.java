// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageHueFilter: keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {
    private float mHue;

    public GPUImageHueFilter() {
        this(90f);
    }

    public GPUImageHueFilter(float hue) {
        super();
        mHue = hue;
    }

    public void setHue(float hue) {
        mHue = hue;
    }

    public float getHue() {
        return mHue;
    }
}
