/*
 * Builds a fixed chain of nineteen filters and draws them in a hand-ordered schedule over five
 * offscreen framebuffers. The source texture feeds five passes: three threshold-then-screen-blend
 * branches, which are multiplied and darkened together; a grayscale, blur, edge, invert and
 * multiply branch; and a saturation pass. Each two-input filter gets its second input through
 * setSecondTextureId, pointing at an earlier target, so every pass has to run after the passes
 * that fill its inputs. onOutputSizeChanged must run before onDraw, because it sizes every filter
 * and allocates the targets.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

import com.drarilia.common.app.AppContext;
import com.drarilia.common.util.BitmapUtils;
import com.drarilia.photoeditorpro.R;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Same pipeline as GPUImageSketchFilter up to step 14, followed by a longer tail; amount sets the strength of the
 * final ae step, and the two-argument constructor defaults it to 0.6.
 */
public class GPUImagePencilFilter extends GPUImageFilterGroup {
    public GPUImagePencilFilter(int width, int height) {
        super(createFilters(width, height, 0.6f));
    }

    public GPUImagePencilFilter(int width, int height, float amount) {
        super(createFilters(width, height, amount));
    }

    /**
     * List order must match the indices used in onDraw, which reads entries 0 to 18 and casts 1,
     * 3, 4, 7, 12, 14 and 16 to GPUImageTwoInputFilter.
     */
    private static List<GPUImageFilter> createFilters(int width, int height, float amount) {
        List<GPUImageFilter> arrayList = new ArrayList(1);
        // Entries 0, 2 and 5 are the thresholds that onDraw applies directly to the source, and
        // each one's output is the first input of the screen blend that follows it.
        GPUImageFilter filter = new GPUImageLuminanceThresholdFilter(0.3137255f);
        arrayList.add(filter);
        // The screen blends at 1, 3 and 6 each get a decoded drawable here; the screen blend at 16
        // gets none and is given target 0 as its second texture in onDraw instead.
        filter = new GPUImageScreenBlendFilter();
        ((GPUImageScreenBlendFilter) filter).setBitmap(BitmapUtils.decodeResource(AppContext.getApplication().getResources(), R.drawable.pencil_6, width, width * width));
        arrayList.add(filter);
        filter = new GPUImageLuminanceThresholdFilter(0.47058824f);
        arrayList.add(filter);
        filter = new GPUImageScreenBlendFilter();
        ((GPUImageScreenBlendFilter) filter).setBitmap(BitmapUtils.decodeResource(AppContext.getApplication().getResources(), R.drawable.pencil_5, width, width * width));
        arrayList.add(filter);
        filter = new GPUImageMultiplyBlendFilter();
        arrayList.add(filter);
        filter = new GPUImageLuminanceThresholdFilter(0.15686275f);
        arrayList.add(filter);
        filter = new GPUImageScreenBlendFilter();
        ((GPUImageScreenBlendFilter) filter).setBitmap(BitmapUtils.decodeResource(AppContext.getApplication().getResources(), R.drawable.pencil_1, width, width * width));
        arrayList.add(filter);
        filter = new GPUImageDarkenBlendFilter();
        arrayList.add(filter);
        // Entries 8 to 12 make up the edge branch: grayscale of the source, blur, Sobel, invert,
        // then a multiply of the grayscale with the inverted edges.
        filter = new GPUImageGrayscaleFilter();
        arrayList.add(filter);
        filter = new GPUImageGaussianBlurFilter();
        arrayList.add(filter);
        // The scale is at least 1, or 2 when either size is -1.
        filter = new GPUImageSobelEdgeDetection(GPUImagePencilFilter.edgeScale(width, height));
        arrayList.add(filter);
        filter = new GPUImageColorInvertFilter();
        arrayList.add(filter);
        filter = new GPUImageMultiplyBlendFilter();
        arrayList.add(filter);
        // Entry 13 is drawn over that multiply result, and entry 14 darkens the combined threshold
        // branches with it.
        filter = new GPUImageRGBFilter();
        ((GPUImageRGBFilter) filter).setRGB(0.54901963f, 1.0f, 0.9019608f);
        arrayList.add(filter);
        filter = new GPUImageDarkenBlendFilter();
        arrayList.add(filter);
        // Entry 15 is the only later pass that reads the source again; pass 16 screen-blends its
        // output with the darken result, and pass 17 then sharpens it.
        filter = new GPUImageSaturationFilter(3.8f);
        arrayList.add(filter);
        filter = new GPUImageScreenBlendFilter();
        arrayList.add(filter);
        filter = new GPUImageSharpenFilter(8.0f);
        arrayList.add(filter);
        // This caller-supplied amount is the last filter, drawn straight into the output
        // framebuffer.
        filter = new GPUImageSaturationFilter(amount);
        arrayList.add(filter);
        return arrayList;
    }

    // Smaller side divided by 320, at least 1; 2 when either size is -1.
    private static float edgeScale(int width, int height) {
        if (width == -1 || height == -1) {
            return 2.0f;
        }
        // For 1080 by 1920 the result is 1080 * 2 / 640 = 3.375.
        float min = ((float) Math.min(width, height)) * 2.0f;
        min /= 640.0f;
        // For a smaller side of 240 the value is 480 / 640 = 0.75, which is raised to 1.
        if (min < 1.0f) {
            return 1.0f;
        }
        return min;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // The sizes are stored first because the texture allocation below reads them.
        this.mOutputWidth = width;
        this.mOutputHeight = height;
        // The previous framebuffers are released first so that a resize does not leak GL objects.
        if (this.mFrameBuffers != null) {
            destroyFramebuffers();
        }
        // Each child filter is resized to the group's output size.
        int size = this.mFilters.size();
        for (int i = 0; i < size; i++) {
            this.mFilters.get(i).onOutputSizeChanged(this.mOutputWidth, this.mOutputHeight);
        }
        // Targets are created only when there are merged filters to draw; otherwise no new targets
        // are allocated here.
        if (this.mMergedFilters != null && this.mMergedFilters.size() > 0) {
            // Five targets are enough because pass 11 is the peak: while it writes target 4 from
            // target 3, targets 0 and 1 still hold results that passes 14 and 12 read later.
            this.mFrameBuffers = new int[5];
            this.mFrameBufferTextures = new int[5];
            // Five linear, clamp-to-edge RGBA targets sized to the current frame, unbound once set
            // up.
            for (int target = 0; target < 5; target++) {
                GLES20.glGenFramebuffers(1, this.mFrameBuffers, target);
                GLES20.glGenTextures(1, this.mFrameBufferTextures, target);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mFrameBufferTextures[target]);
                // Passing null data allocates storage for the frame size without uploading any
                // pixels.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mOutputWidth, this.mOutputHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[target]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.mFrameBufferTextures[target], 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                // Both bindings are reset to zero, so each loop round leaves no target bound.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Pending tasks run even when the method then draws nothing.
        runPendingOnDrawTasks();
        // Drawing requires init and a prior onOutputSizeChanged call, otherwise the targets are
        // null.
        if (isInitialized() && this.mFrameBuffers != null && this.mFrameBufferTextures != null) {
            // Drawing stops here when no merged filters are set.
            if (this.mMergedFilters != null) {
                // Each pass binds its target and clears it to transparent black before drawing, so
                // nothing from an earlier pass or frame shows through.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[0]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                this.mMergedFilters.get(0).onDraw(textureId, this.mGLCubeBuffer, this.mGLTextureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[1]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // Passes 1, 3 and 6 set their rotation only when dYr is set, while passes 7 and 12
                // set it every time.
                GPUImageFilter filter = this.mMergedFilters.get(1);
                if (this.dYr) {
                    ((GPUImageTwoInputFilter) filter).setRotation(Rotation.NORMAL, false, true);
                }
                // Passes 1, 3, 6, 13 and 18 read their input through mGLTextureFlipBuffer; the
                // others use mGLTextureBuffer.
                filter.onDraw(this.mFrameBufferTextures[0], this.mGLCubeBuffer, this.mGLTextureFlipBuffer);
                // Target 0 is reused only after pass 1 has read it; target 1 now holds the first
                // screen-blended threshold.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[0]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                this.mMergedFilters.get(2).onDraw(textureId, this.mGLCubeBuffer, this.mGLTextureBuffer);
                // Target 2 receives the second screen-blended threshold, which pass 4 multiplies
                // with target 1.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[2]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                filter = this.mMergedFilters.get(3);
                if (this.dYr) {
                    ((GPUImageTwoInputFilter) filter).setRotation(Rotation.NORMAL, false, true);
                }
                filter.onDraw(this.mFrameBufferTextures[0], this.mGLCubeBuffer, this.mGLTextureFlipBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[3]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                filter = this.mMergedFilters.get(4);
                ((GPUImageTwoInputFilter) filter).setSecondTextureId(this.mFrameBufferTextures[2]);
                // Pass 4 writes target 3, which stays untouched until pass 7 reads it as its
                // second texture.
                filter.onDraw(this.mFrameBufferTextures[1], this.mGLCubeBuffer, this.mGLTextureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[0]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // The third threshold overwrites target 0, which pass 3 has already read.
                this.mMergedFilters.get(5).onDraw(textureId, this.mGLCubeBuffer, this.mGLTextureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[2]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                filter = this.mMergedFilters.get(6);
                if (this.dYr) {
                    ((GPUImageTwoInputFilter) filter).setRotation(Rotation.NORMAL, false, true);
                }
                filter.onDraw(this.mFrameBufferTextures[0], this.mGLCubeBuffer, this.mGLTextureFlipBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[0]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                filter = this.mMergedFilters.get(7);
                GPUImageTwoInputFilter twoInputFilter = (GPUImageTwoInputFilter) filter;
                twoInputFilter.setSecondTextureId(this.mFrameBufferTextures[3]);
                twoInputFilter.setRotation(Rotation.NORMAL, false, true);
                // Pass 7 darkens the third branch in target 2 with the multiplied result in target
                // 3, and its output in target 0 is kept until pass 14.
                filter.onDraw(this.mFrameBufferTextures[2], this.mGLCubeBuffer, this.mGLTextureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[1]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // The grayscale in target 1 is read twice, by the blur at pass 9 and by the
                // multiply at pass 12.
                this.mMergedFilters.get(8).onDraw(textureId, this.mGLCubeBuffer, this.mGLTextureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[2]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                this.mMergedFilters.get(9).onDraw(this.mFrameBufferTextures[1], this.mGLCubeBuffer, this.mGLTextureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[3]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                this.mMergedFilters.get(10).onDraw(this.mFrameBufferTextures[2], this.mGLCubeBuffer, this.mGLTextureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[4]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // Pass 11 inverts the edges into target 4, and it is the only pass that writes
                // that target.
                this.mMergedFilters.get(11).onDraw(this.mFrameBufferTextures[3], this.mGLCubeBuffer, this.mGLTextureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[2]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                filter = this.mMergedFilters.get(12);
                twoInputFilter = (GPUImageTwoInputFilter) filter;
                twoInputFilter.setSecondTextureId(this.mFrameBufferTextures[4]);
                twoInputFilter.setRotation(Rotation.NORMAL, false, true);
                // Pass 12 multiplies the grayscale in target 1 by the inverted edges in target 4.
                filter.onDraw(this.mFrameBufferTextures[1], this.mGLCubeBuffer, this.mGLTextureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[3]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                this.mMergedFilters.get(13).onDraw(this.mFrameBufferTextures[2], this.mGLCubeBuffer, this.mGLTextureFlipBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[1]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                filter = this.mMergedFilters.get(14);
                ((GPUImageTwoInputFilter) filter).setSecondTextureId(this.mFrameBufferTextures[3]);
                // Pass 14 combines the threshold result kept in target 0 with the processed edge
                // image in target 3.
                filter.onDraw(this.mFrameBufferTextures[0], this.mGLCubeBuffer, this.mGLTextureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[0]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // Target 0 is free again after pass 14, so the saturated source goes there for
                // pass 16 to read as its second texture.
                this.mMergedFilters.get(15).onDraw(textureId, this.mGLCubeBuffer, this.mGLTextureBuffer);
                // Unlike GPUImageSketchFilter, step 16 renders into target 2 and two further passes follow it.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[2]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                filter = this.mMergedFilters.get(16);
                ((GPUImageTwoInputFilter) filter).setSecondTextureId(this.mFrameBufferTextures[0]);
                filter.onDraw(this.mFrameBufferTextures[1], this.mGLCubeBuffer, this.mGLTextureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[0]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // Pass 17 sharpens target 2 back into target 0, which the final pass reads.
                this.mMergedFilters.get(17).onDraw(this.mFrameBufferTextures[2], this.mGLCubeBuffer, this.mGLTextureBuffer);
                // Only the final step 18 writes to dYs.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.dYs);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                this.mMergedFilters.get(18).onDraw(this.mFrameBufferTextures[0], this.mGLCubeBuffer, this.mGLTextureFlipBuffer);
            }
        }
    }
}
