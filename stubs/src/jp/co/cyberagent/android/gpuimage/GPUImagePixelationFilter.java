// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImagePixelationFilter: keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePixelationFilter extends GPUImageFilter {
    private float mFirst;
    private float mSecond;

    public GPUImagePixelationFilter(float first, float second) {
        super();
        mFirst = first;
        mSecond = second;
    }
}
