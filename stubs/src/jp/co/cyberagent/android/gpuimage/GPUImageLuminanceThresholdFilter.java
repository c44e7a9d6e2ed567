// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageLuminanceThresholdFilter: keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLuminanceThresholdFilter extends GPUImageFilter {
    private float mThreshold;

    public GPUImageLuminanceThresholdFilter() {
        this(0.5f);
    }

    public GPUImageLuminanceThresholdFilter(float threshold) {
        super();
        mThreshold = threshold;
    }

    public void setThreshold(float threshold) {
        mThreshold = threshold;
    }
}
