/*
 * Turns the input texture into a pencil-sketch image in seventeen passes. Three luminance
 * thresholds are each screen-blended with a pencil bitmap and then merged by multiply and darken.
 * Separately, a grayscale copy is multiplied by the inverted Sobel edges of its blur and tinted by
 * an RGB filter. The two results are darkened together and finally screen-blended with a grayscale
 * copy of the input. onOutputSizeChanged allocates five offscreen targets, and onDraw reuses each
 * target once its contents have been read, writing the last pass into the framebuffer held in dYs.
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
 * Filter group whose onDraw routes the list built by createFilters through five shared offscreen framebuffers
 * in a fixed order, so list positions and draw steps must change together.
 */
public class GPUImageSketchFilter extends GPUImageFilterGroup {
    /**
     * Both sizes are used only to decode the pencil bitmaps and pick the edge scale; the drawing
     * size comes later from onOutputSizeChanged.
     */
    public GPUImageSketchFilter(int width, int height) {
        super(createFilters(width, height));
    }

    /**
     * The order of this list is the contract with onDraw, which fetches entries by index 0 to 16
     * and casts 1, 3, 4, 7, 12, 14 and 16 to GPUImageTwoInputFilter; inserting, removing or reordering an entry breaks
     * those casts or feeds the wrong texture.
     */
    private static List<GPUImageFilter> createFilters(int width, int height) {
        List<GPUImageFilter> arrayList = new ArrayList(1);
        // Index 0. The thresholds at 0, 2 and 5 are the passes that onDraw feeds with the original
        // input texture.
        GPUImageFilter filter = new GPUImageLuminanceThresholdFilter(0.3137255f);
        arrayList.add(filter);
        // Each screen blend here takes a decoded pencil bitmap as its second input. The blend
        // filters without a bitmap get their second input from setSecondTextureId in onDraw.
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
        filter = new GPUImageGrayscaleFilter();
        arrayList.add(filter);
        filter = new GPUImageGaussianBlurFilter();
        arrayList.add(filter);
        // The scale passed to the edge detection comes from edgeScale, so it is at least 1 unless a size is -1, in which
        // case it is 2.
        filter = new GPUImageSobelEdgeDetection(GPUImageSketchFilter.edgeScale(width, height));
        arrayList.add(filter);
        filter = new GPUImageColorInvertFilter();
        arrayList.add(filter);
        filter = new GPUImageMultiplyBlendFilter();
        arrayList.add(filter);
        filter = new GPUImageRGBFilter();
        ((GPUImageRGBFilter) filter).setRGB(0.54901963f, 1.0f, 0.9019608f);
        arrayList.add(filter);
        filter = new GPUImageDarkenBlendFilter();
        arrayList.add(filter);
        filter = new GPUImageGrayscaleFilter();
        arrayList.add(filter);
        arrayList.add(new GPUImageScreenBlendFilter());
        return arrayList;
    }

    // Smaller side divided by 320, at least 1; 2 when either size is -1.
    private static float edgeScale(int width, int height) {
        if (width == -1 || height == -1) {
            return 2.0f;
        }
        // Example: 720x1280 gives 720*2/640 = 2.25, while 240x320 gives 0.75, which the check
        // below lifts to 1.
        float min = ((float) Math.min(width, height)) * 2.0f;
        min /= 640.0f;
        if (min < 1.0f) {
            return 1.0f;
        }
        return min;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // Stored before the loop so each child is resized to the same values the targets below are
        // allocated with.
        this.mOutputWidth = width;
        this.mOutputHeight = height;
        // The previous targets are handed to destroyFramebuffers before new ones are generated, so
        // each size change rebuilds all five at the new size.
        if (this.mFrameBuffers != null) {
            destroyFramebuffers();
        }
        int size = this.mFilters.size();
        for (int i = 0; i < size; i++) {
            this.mFilters.get(i).onOutputSizeChanged(this.mOutputWidth, this.mOutputHeight);
        }
        // With a null or empty mMergedFilters, no new targets are made here.
        if (this.mMergedFilters != null && this.mMergedFilters.size() > 0) {
            // onDraw writes and reads targets 0 to 4, so this count has to cover that range.
            this.mFrameBuffers = new int[5];
            this.mFrameBufferTextures = new int[5];
            for (int target = 0; target < 5; target++) {
                GLES20.glGenFramebuffers(1, this.mFrameBuffers, target);
                GLES20.glGenTextures(1, this.mFrameBufferTextures, target);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mFrameBufferTextures[target]);
                // Null data allocates uninitialised RGBA storage at the output size for a pass to
                // render into.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mOutputWidth, this.mOutputHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                // Clamp-to-edge wrapping and non-mipmap filtering keep textures of
                // non-power-of-two sizes complete in OpenGL ES 2.0.
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[target]);
                // Attaching the texture as colour attachment 0 makes every draw into this
                // framebuffer land in mFrameBufferTextures[target].
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.mFrameBufferTextures[target], 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                // Both bindings are reset so later GL calls do not write into the new target by
                // accident.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Queued tasks run before the readiness check, so they are consumed even on frames that
        // draw nothing.
        runPendingOnDrawTasks();
        // Nothing is drawn until init has run and onOutputSizeChanged has allocated the targets.
        if (isInitialized() && this.mFrameBuffers != null && this.mFrameBufferTextures != null) {
            if (this.mMergedFilters != null) {
                // Pass 0 writes the first luminance threshold of the input into target 0.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[0]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                this.mMergedFilters.get(0).onDraw(textureId, this.mGLCubeBuffer, this.mGLTextureBuffer);
                // Pass 1 reads target 0 through the flipped coordinates and writes the first
                // pencil layer into target 1.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[1]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                GPUImageFilter filter = this.mMergedFilters.get(1);
                // When dYr is set, the second input of this two-input filter is flipped vertically before
                // drawing.
                if (this.dYr) {
                    ((GPUImageTwoInputFilter) filter).setRotation(Rotation.NORMAL, false, true);
                }
                filter.onDraw(this.mFrameBufferTextures[0], this.mGLCubeBuffer, this.mGLTextureFlipBuffer);
                // Target 0 is free again because pass 1 has read it, so pass 2 writes the second
                // threshold there.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[0]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                this.mMergedFilters.get(2).onDraw(textureId, this.mGLCubeBuffer, this.mGLTextureBuffer);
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
                // Pass 4 multiplies the pencil layers in targets 1 and 2 into target 3, which
                // leaves targets 0 to 2 free for reuse.
                filter = this.mMergedFilters.get(4);
                ((GPUImageTwoInputFilter) filter).setSecondTextureId(this.mFrameBufferTextures[2]);
                filter.onDraw(this.mFrameBufferTextures[1], this.mGLCubeBuffer, this.mGLTextureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[0]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                this.mMergedFilters.get(5).onDraw(textureId, this.mGLCubeBuffer, this.mGLTextureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[2]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // Pass 6 writes the third pencil layer into target 2, built from the threshold
                // that pass 5 left in target 0.
                filter = this.mMergedFilters.get(6);
                if (this.dYr) {
                    ((GPUImageTwoInputFilter) filter).setRotation(Rotation.NORMAL, false, true);
                }
                filter.onDraw(this.mFrameBufferTextures[0], this.mGLCubeBuffer, this.mGLTextureFlipBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[0]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // Pass 7 darkens the third layer (target 2) with the product in target 3. Its
                // result in target 0 must stay untouched until pass 14 reads it.
                filter = this.mMergedFilters.get(7);
                GPUImageTwoInputFilter twoInputFilter = (GPUImageTwoInputFilter) filter;
                twoInputFilter.setSecondTextureId(this.mFrameBufferTextures[3]);
                twoInputFilter.setRotation(Rotation.NORMAL, false, true);
                filter.onDraw(this.mFrameBufferTextures[2], this.mGLCubeBuffer, this.mGLTextureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[1]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // Pass 8 writes a grayscale copy of the input into target 1, which is kept until
                // pass 12 multiplies it.
                this.mMergedFilters.get(8).onDraw(textureId, this.mGLCubeBuffer, this.mGLTextureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[2]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // Passes 9 to 11 chain blur, Sobel edges and colour invert through targets 2, 3
                // and 4, each reading the previous pass's target.
                this.mMergedFilters.get(9).onDraw(this.mFrameBufferTextures[1], this.mGLCubeBuffer, this.mGLTextureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[3]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                this.mMergedFilters.get(10).onDraw(this.mFrameBufferTextures[2], this.mGLCubeBuffer, this.mGLTextureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[4]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                this.mMergedFilters.get(11).onDraw(this.mFrameBufferTextures[3], this.mGLCubeBuffer, this.mGLTextureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[2]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // Pass 12 multiplies the grayscale in target 1 by the inverted edges in target 4,
                // writing target 2.
                filter = this.mMergedFilters.get(12);
                twoInputFilter = (GPUImageTwoInputFilter) filter;
                twoInputFilter.setSecondTextureId(this.mFrameBufferTextures[4]);
                twoInputFilter.setRotation(Rotation.NORMAL, false, true);
                filter.onDraw(this.mFrameBufferTextures[1], this.mGLCubeBuffer, this.mGLTextureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[3]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // Pass 13 tints that product into target 3, reading it through the flipped
                // coordinates.
                this.mMergedFilters.get(13).onDraw(this.mFrameBufferTextures[2], this.mGLCubeBuffer, this.mGLTextureFlipBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[1]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // Pass 14 darkens the pencil result still held in target 0 with the tinted edges
                // in target 3, writing target 1.
                filter = this.mMergedFilters.get(14);
                ((GPUImageTwoInputFilter) filter).setSecondTextureId(this.mFrameBufferTextures[3]);
                filter.onDraw(this.mFrameBufferTextures[0], this.mGLCubeBuffer, this.mGLTextureBuffer);
                // Target 0 is free after pass 14, so pass 15 puts a grayscale copy of the input
                // there.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[0]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                this.mMergedFilters.get(15).onDraw(textureId, this.mGLCubeBuffer, this.mGLTextureBuffer);
                // The last pass goes to the framebuffer in dYs rather than to one of the five
                // targets, so its output leaves the offscreen chain.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.dYs);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // Pass 16 screen-blends the darkened result in target 1 with the grayscale in
                // target 0.
                filter = this.mMergedFilters.get(16);
                twoInputFilter = (GPUImageTwoInputFilter) filter;
                twoInputFilter.setSecondTextureId(this.mFrameBufferTextures[0]);
                twoInputFilter.setRotation(Rotation.NORMAL, false, true);
                filter.onDraw(this.mFrameBufferTextures[1], this.mGLCubeBuffer, this.mGLTextureFlipBuffer);
            }
        }
    }
}
