// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageSunsetFilter (a preset that loads its own textures through the Context): keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageSunsetFilter extends GPUImageFilter {
    protected final Context mContext;

    public GPUImageSunsetFilter(Context context) {
        super();
        mContext = context;
    }
}
