// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's 1.x fork) GPUImageFilterGroup.
// Keeps its member filters in order; drawing runs only with an OpenGL ES context.
// dYs (output framebuffer of the group) and dYr (flip the second input) are fork-only members; no
// published name is known, so they keep the names the app's own subclasses (e, k) use.
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    static final float[] TEXTURE_NO_ROTATION = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    static final float[] TEXTURE_FLIPPED = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    protected List<GPUImageFilter> mFilters;
    protected List<GPUImageFilter> mMergedFilters;
    protected int[] mFrameBuffers;
    protected int[] mFrameBufferTextures;
    protected final FloatBuffer mGLCubeBuffer;
    protected final FloatBuffer mGLTextureBuffer;
    protected final FloatBuffer mGLTextureFlipBuffer;
    /** Framebuffer the last filter of the group draws into (0 = the screen). */
    public int dYs = 0;
    /** When set, two-input members get their second input flipped vertically. */
    public boolean dYr = false;

    public GPUImageFilterGroup() {
        this(null);
    }

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        mFilters = filters;
        if (mFilters == null) {
            mFilters = new ArrayList<GPUImageFilter>();
        } else {
            updateMergedFilters();
        }
        mGLCubeBuffer = floats(CUBE);
        mGLTextureBuffer = floats(TEXTURE_NO_ROTATION);
        mGLTextureFlipBuffer = floats(TEXTURE_FLIPPED);
    }

    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void addFilter(GPUImageFilter filter) {
        if (filter == null) {
            return;
        }
        mFilters.add(filter);
        updateMergedFilters();
    }

    @Override
    public void onInit() {
        super.onInit();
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
        super.onDestroy();
    }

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

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (!isInitialized() || mMergedFilters == null) {
            return;
        }
        int previousTexture = textureId;
        int size = mMergedFilters.size();
        for (int i = 0; i < size; i++) {
            GPUImageFilter filter = mMergedFilters.get(i);
            boolean isLast = i == size - 1;
            if (!isLast && mFrameBuffers != null) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
            } else {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, dYs);
            }
            filter.onDraw(previousTexture, i == 0 ? cubeBuffer : mGLCubeBuffer,
                    i == 0 ? textureBuffer : mGLTextureBuffer);
            if (!isLast && mFrameBufferTextures != null) {
                previousTexture = mFrameBufferTextures[i];
            }
        }
    }

    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }

    public List<GPUImageFilter> getMergedFilters() {
        return mMergedFilters;
    }

    public void updateMergedFilters() {
        if (mFilters == null) {
            return;
        }
        if (mMergedFilters == null) {
            mMergedFilters = new ArrayList<GPUImageFilter>();
        } else {
            mMergedFilters.clear();
        }
        for (GPUImageFilter filter : mFilters) {
            if (filter instanceof GPUImageFilterGroup) {
                ((GPUImageFilterGroup) filter).updateMergedFilters();
                List<GPUImageFilter> merged = ((GPUImageFilterGroup) filter).getMergedFilters();
                if (merged == null || merged.isEmpty()) {
                    continue;
                }
                mMergedFilters.addAll(merged);
                continue;
            }
            mMergedFilters.add(filter);
        }
    }
}
