// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageBrightnessFilter: keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float mBrightness;

    public GPUImageBrightnessFilter() {
        this(0f);
    }

    public GPUImageBrightnessFilter(float brightness) {
        super();
        mBrightness = brightness;
    }

    public void setBrightness(float brightness) {
        mBrightness = brightness;
    }

    public float getBrightness() {
        return mBrightness;
    }
}
