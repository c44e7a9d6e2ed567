// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage) PixelBuffer: an off-screen surface of a fixed
// size. Without EGL, getBitmap() asks the GPUImageRenderer for its picture drawn at that size.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

public class PixelBuffer {
    private final int mWidth;
    private final int mHeight;
    private GLSurfaceView.Renderer mRenderer;

    public PixelBuffer(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("PixelBuffer size " + width + "x" + height);
        }
        mWidth = width;
        mHeight = height;
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        mRenderer = renderer;
        mRenderer.onSurfaceChanged(null, mWidth, mHeight);
    }

    public Bitmap getBitmap() {
        if (mRenderer == null) {
            return null;
        }
        mRenderer.onDrawFrame(null);
        if (mRenderer instanceof GPUImageRenderer) {
            return ((GPUImageRenderer) mRenderer).renderTo(mWidth, mHeight);
        }
        return Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
    }

    public void destroy() {
        mRenderer = null;
    }
}
