// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, 1.x package layout, the app's fork) GPUImageFilter.
// A renderer stand-in without OpenGL ES: a filter keeps its settings and output size, builds no GL
// program (the ids stay 0) and draws nothing. Subclasses (e, k, n) override the hooks.
package jp.co.cyberagent.android.gpuimage;

import java.nio.FloatBuffer;

public class GPUImageFilter {
    protected int mGLProgId;
    protected int mGLAttribPosition;
    protected int mGLUniformTexture;
    protected int mGLAttribTextureCoordinate;
    protected int mOutputWidth;
    protected int mOutputHeight;
    protected boolean mIsInitialized;

    public GPUImageFilter() {
    }

    /** A filter with shaders of its own; without OpenGL ES they are not compiled. */
    public GPUImageFilter(String vertexShader, String fragmentShader) {
    }

    public final void init() {
        onInit();
        mIsInitialized = true;
        onInitialized();
    }

    public void onInit() {
    }

    public void onInitialized() {
    }

    public final void destroy() {
        mIsInitialized = false;
        onDestroy();
    }

    public void onDestroy() {
    }

    public void onOutputSizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    /** Nothing is drawn without OpenGL ES. */
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
    }

    protected void onDrawArraysPre() {
    }

    /** No GL program, so no uniform changes are ever queued: nothing to run. */
    protected void runPendingOnDrawTasks() {
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public int getProgram() {
        return mGLProgId;
    }

    /** No GL program to set the uniform on. */
    protected void setUniformMatrix4f(int location, float[] matrix) {
    }
}
