// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageScreenBlendFilter: keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageScreenBlendFilter() {
        super();
    }
}
