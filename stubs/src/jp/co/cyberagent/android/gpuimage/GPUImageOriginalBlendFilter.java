// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageOriginalBlendFilter: keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

/** Mixes the filtered picture with the original one by mix (0 = filtered only). */
public class GPUImageOriginalBlendFilter extends GPUImageTwoInputFilter {
    private final boolean mUseOriginal;
    private float mMix;

    public GPUImageOriginalBlendFilter(boolean useOriginal) {
        super();
        mUseOriginal = useOriginal;
    }

    public void setMix(float mix) {
        mMix = mix;
    }

    public float getMix() {
        return mMix;
    }
}
