// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageVignetteFilter: keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageVignetteFilter extends GPUImageFilter {
    private int mVignetteLevel;

    public GPUImageVignetteFilter() {
        this(0);
    }

    public GPUImageVignetteFilter(int level) {
        super();
        mVignetteLevel = level;
    }

    public void setVignetteLevel(int level) {
        mVignetteLevel = level;
    }

    public int getVignetteLevel() {
        return mVignetteLevel;
    }
}
