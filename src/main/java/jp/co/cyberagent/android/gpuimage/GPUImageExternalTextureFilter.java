/*
 * Samples a GL_TEXTURE_EXTERNAL_OES texture through a samplerExternalOES shader, after
 * transforming each texture coordinate by the 4x4 matrix uTexMatrix. The matrix is kept in
 * texMatrix. onInit looks up its uniform location once the program is linked, onInitialized pushes
 * the stored matrix, and setTexMatrix replaces it at any time. onDraw follows the usual
 * attribute-and-draw sequence but binds the texture to the external target.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class GPUImageExternalTextureFilter extends GPUImageFilter {
    private int texMatrixLocation;
    /**
     * Starts as sixteen zeros, which maps every texture coordinate to (0,0) until setTexMatrix
     * supplies another matrix.
     */
    private float[] texMatrix = new float[16];

    public GPUImageExternalTextureFilter() {
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "uniform mat4 uTexMatrix;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = (uTexMatrix*inputTextureCoordinate).xy;\n" +
                        "}",

                "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform samplerExternalOES inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}");
    }

    @Override
    public void onInit() {
        super.onInit();
        // The uniform location has to be looked up after the program is linked by super.onInit, and setTexMatrix
        // relies on it.
        this.texMatrixLocation = GLES20.glGetUniformLocation(this.getProgram(), "uTexMatrix");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Re-sends the stored matrix now that texMatrixLocation holds the looked-up location,
        // which covers a matrix set before init.
        this.setTexMatrix(this.texMatrix);
    }

    public void setTexMatrix(float[] matrix) {
        // Keeps the caller's array itself, not a copy, so later edits to it are picked up the next
        // time onInitialized re-sends it.
        this.texMatrix = matrix;
        this.setUniformMatrix4f(this.texMatrixLocation, matrix);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program is made current before queued tasks run, because any glUniform calls they
        // make act on the current program.
        GLES20.glUseProgram(this.mGLProgId);
        this.runPendingOnDrawTasks();
        if (!this.mIsInitialized) {
            return;
        }
        ((Buffer) cubeBuffer).position(0);
        GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
        ((Buffer) textureBuffer).position(0);
        GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
        // -1 skips binding, leaving texture unit 0 and the sampler uniform as they already are.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // This must be the external target to feed samplerExternalOES; a GL_TEXTURE_2D binding
            // would not reach that sampler.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glUniform1i(this.mGLUniformTexture, 0);
        }
        this.onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(this.mGLAttribTextureCoordinate);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }
}
