// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageNightFilter (a preset that loads its own textures through the Context): keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageNightFilter extends GPUImageFilter {
    protected final Context mContext;

    public GPUImageNightFilter(Context context) {
        super();
        mContext = context;
    }
}
