// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageSaturationFilter: keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private float mSaturation;

    public GPUImageSaturationFilter() {
        this(1f);
    }

    public GPUImageSaturationFilter(float saturation) {
        super();
        mSaturation = saturation;
    }

    public void setSaturation(float saturation) {
        mSaturation = saturation;
    }

    public float getSaturation() {
        return mSaturation;
    }
}
