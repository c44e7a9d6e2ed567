// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageDarkenBlendFilter: keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDarkenBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageDarkenBlendFilter() {
        super();
    }
}
