// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageWhiteBalanceFilter: keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private float mTemperature;
    private float mTint;

    public GPUImageWhiteBalanceFilter() {
        this(5000.0f, 0.0f);
    }

    public GPUImageWhiteBalanceFilter(float temperature, float tint) {
        super();
        mTemperature = temperature;
        mTint = tint;
    }

    public void setTemperature(float temperature) {
        mTemperature = temperature;
    }

    public void setTint(float tint) {
        mTint = tint;
    }
}
