// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) ShadowTone (one set of seven tone parameters of GPUImageSplitToningFilter): keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

public class ShadowTone {
    public final float[] values;

    public ShadowTone(float v0, float v1, float v2, float v3, float v4, float v5, float v6) {
        values = new float[]{v0, v1, v2, v3, v4, v5, v6};
    }
}
