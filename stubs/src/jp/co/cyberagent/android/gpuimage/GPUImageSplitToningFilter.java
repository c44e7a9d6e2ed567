// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageSplitToningFilter: keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSplitToningFilter extends GPUImageFilter {
    private HighlightTone mHighlights;
    private ShadowTone mShadows;
    private float mStrength;

    public GPUImageSplitToningFilter(HighlightTone highlights, ShadowTone shadows, float strength) {
        super();
        mHighlights = highlights;
        mShadows = shadows;
        mStrength = strength;
    }
}
