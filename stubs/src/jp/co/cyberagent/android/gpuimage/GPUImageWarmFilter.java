// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageWarmFilter: keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWarmFilter extends GPUImageFilter {
    public GPUImageWarmFilter() {
        super();
    }
}
