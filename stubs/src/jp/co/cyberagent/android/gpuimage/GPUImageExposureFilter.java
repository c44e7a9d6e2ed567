// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageExposureFilter: keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {
    private float mExposure;

    public GPUImageExposureFilter() {
        this(0f);
    }

    public GPUImageExposureFilter(float exposure) {
        super();
        mExposure = exposure;
    }

    public void setExposure(float exposure) {
        mExposure = exposure;
    }

    public float getExposure() {
        return mExposure;
    }
}
