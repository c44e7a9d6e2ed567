// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageTwoInputFilter.
// Keeps the second input (bitmap or texture id) and its rotation; drawing needs OpenGL ES.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    protected Bitmap mBitmap;
    protected int mFilterSourceTexture2 = -1;
    protected Rotation mRotation = Rotation.NORMAL;
    protected boolean mFlipHorizontal;
    protected boolean mFlipVertical;

    public GPUImageTwoInputFilter() {
        super();
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** Fork: uses an existing texture (e.g. a framebuffer of the group) as the second input. */
    public void setSecondTextureId(int textureId) {
        mFilterSourceTexture2 = textureId;
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        mRotation = rotation;
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
    }
}
