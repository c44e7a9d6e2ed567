// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageSobelEdgeDetection: keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSobelEdgeDetection extends GPUImageFilter {
    private float mLineSize;

    public GPUImageSobelEdgeDetection() {
        this(1.0f);
    }

    public GPUImageSobelEdgeDetection(float lineSize) {
        super();
        mLineSize = lineSize;
    }

    public void setLineSize(float size) {
        mLineSize = size;
    }
}
