// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageFadeFilter: keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFadeFilter extends GPUImageFilter {
    public GPUImageFadeFilter() {
        super();
    }
}
