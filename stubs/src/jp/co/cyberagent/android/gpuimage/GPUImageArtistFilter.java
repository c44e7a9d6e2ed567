// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageArtistFilter (a preset that loads its own textures through the Context): keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageArtistFilter extends GPUImageFilter {
    protected final Context mContext;

    public GPUImageArtistFilter(Context context) {
        super();
        mContext = context;
    }
}
