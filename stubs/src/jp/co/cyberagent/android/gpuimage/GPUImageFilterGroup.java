// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's 1.x fork) GPUImageFilterGroup.
// Keeps its member filters in order and passes init, size and destroy on to them; nothing is drawn
// without OpenGL ES. The subclasses e and k make their framebuffers themselves and draw through
// mMergedFilters by index, so that list is the member list as given.
// dYs (output framebuffer of the group) and dYr (flip the second input) are fork-only members; no
// published name is known, so they keep the names the app's own subclasses (e, k) use.
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    protected List<GPUImageFilter> mFilters;
    protected List<GPUImageFilter> mMergedFilters;
    protected int[] mFrameBuffers;
    protected int[] mFrameBufferTextures;
    /** Vertex buffers the subclasses hand to their members' onDraw; unset, as nothing is drawn. */
    protected FloatBuffer mGLCubeBuffer;
    protected FloatBuffer mGLTextureBuffer;
    protected FloatBuffer mGLTextureFlipBuffer;
    /** Framebuffer the last filter of the group draws into (0 = the screen). */
    public int dYs = 0;
    /** When set, two-input members get their second input flipped vertically. */
    public boolean dYr = false;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        mFilters = filters != null ? filters : new ArrayList<GPUImageFilter>();
        mMergedFilters = mFilters;
    }

    @Override
    public void onInit() {
        for (GPUImageFilter filter : mFilters) {
            filter.init();
        }
    }

    @Override
    public void onDestroy() {
        destroyFramebuffers();
        for (GPUImageFilter filter : mFilters) {
            filter.destroy();
        }
    }

    /** Releases the framebuffers and their textures a subclass made. */
    protected void destroyFramebuffers() {
        if (mFrameBufferTextures != null) {
            GLES20.glDeleteTextures(mFrameBufferTextures.length, mFrameBufferTextures, 0);
            mFrameBufferTextures = null;
        }
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(mFrameBuffers.length, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (GPUImageFilter filter : mFilters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }
}
