// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageBeautyFilter: keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBeautyFilter extends GPUImageFilter {
    private int mBeautyLevel;

    public GPUImageBeautyFilter() {
        super();
    }

    public void setBeautyLevel(int level) {
        mBeautyLevel = level;
    }

    public int getBeautyLevel() {
        return mBeautyLevel;
    }
}
