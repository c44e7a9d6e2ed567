// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageSharpenFilter: keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private float mSharpness;

    public GPUImageSharpenFilter() {
        this(0f);
    }

    public GPUImageSharpenFilter(float sharpness) {
        super();
        mSharpness = sharpness;
    }

    public void setSharpness(float sharpness) {
        mSharpness = sharpness;
    }

    public float getSharpness() {
        return mSharpness;
    }
}
