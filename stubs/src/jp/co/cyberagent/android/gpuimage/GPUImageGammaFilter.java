// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageGammaFilter: keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {
    private float mGamma;

    public GPUImageGammaFilter() {
        this(1.2f);
    }

    public GPUImageGammaFilter(float gamma) {
        super();
        mGamma = gamma;
    }

    public void setGamma(float gamma) {
        mGamma = gamma;
    }

    public float getGamma() {
        return mGamma;
    }
}
