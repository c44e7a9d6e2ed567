// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's customised 1.x fork) GPUImage.
// A renderer stand-in without OpenGL ES: filters keep their settings and the output picture is the input
// picture. The camera previews into the renderer's texture and hands it its frames, so a screen capture
// answers with the latest camera frame as shown. Fork members: setPreviewSize, setExposure, getMaxTextureSize,
// requestScreenCapture, setScreenCaptureCallback, getBitmapWithFilterApplied(Rotation), destroy.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import java.util.List;

public class GPUImage {

    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }

    private final Context mContext;
    private final GPUImageRenderer mRenderer;
    private GLSurfaceView mGlSurfaceView;
    private GPUImageFilter mFilter;
    private Bitmap mCurrentBitmap;
    private ScaleType mScaleType = ScaleType.CENTER_CROP;

    public GPUImage(Context context) {
        mContext = context;
        mFilter = new GPUImageFilter();
        mRenderer = new GPUImageRenderer(mFilter);
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        mGlSurfaceView = view;
        mGlSurfaceView.setEGLContextClientVersion(2);
        mGlSurfaceView.setRenderer(mRenderer);
        mRenderer.setSurfaceView(view);
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGlSurfaceView.requestRender();
    }

    public void requestRender() {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.requestRender();
        }
    }

    public void setUpCamera(Camera camera) {
        setUpCamera(camera, 0, false, false);
    }

    /** Feeds the camera preview to the renderer, turned by degrees and flipped as asked (GPUImage's camera rule). */
    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
        mRenderer.setUpSurfaceTexture(camera);
        Rotation rotation = Rotation.fromInt(degrees);
        mRenderer.setRotationCamera(rotation, flipHorizontal, flipVertical);
    }

    public void setPreviewSize(int width, int height) {
        mRenderer.setPreviewSize(width, height);
        if (mGlSurfaceView != null && mGlSurfaceView.getWidth() > 0) {
            mRenderer.setOutputSize(mGlSurfaceView.getWidth(), mGlSurfaceView.getHeight());
        }
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
        mRenderer.setFilter(mFilter);
        mRenderer.setExposure(mRenderer.getExposure());
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    public void setImage(Bitmap bitmap) {
        mCurrentBitmap = bitmap;
        mRenderer.setImageBitmap(bitmap, false);
        requestRender();
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        mRenderer.setScaleType(scaleType);
        mRenderer.deleteImage();
        mCurrentBitmap = null;
        requestRender();
    }

    public void setRotation(Rotation rotation) {
        mRenderer.setRotation(rotation);
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        mRenderer.setRotation(rotation, flipHorizontal, flipVertical);
    }

    public void deleteImage() {
        mRenderer.deleteImage();
        mCurrentBitmap = null;
        requestRender();
    }

    /**
     * The image with the filter applied (the stand-in's filters leave it as it is), drawn off-screen turned by
     * rotation and flipped as set, the flips taken as for the camera (setRotationCamera), and read back as
     * glReadPixels gives it, bottom row first. Null when there is no image. (A fork member: both its callers,
     * the camera capture and ItemRenderer, get an upright picture only so.)
     */
    public Bitmap getBitmapWithFilterApplied(Rotation rotation) {
        if (mCurrentBitmap == null || mCurrentBitmap.isRecycled()) {
            return null;
        }
        Bitmap drawn = GPUImageRenderer.transform(mCurrentBitmap, rotation, mRenderer.isFlippedVertically(),
                mRenderer.isFlippedHorizontally());
        return GPUImageRenderer.transform(drawn, Rotation.NORMAL, false, true);
    }

    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(Rotation.NORMAL);
    }

    /** GL_MAX_TEXTURE_SIZE; 0 when no OpenGL ES context can be asked (callers then use their default). */
    public int getMaxTextureSize() {
        return 0;
    }

    public void setScreenCaptureCallback(GPUImageRenderer.ScreenCaptureCallback callback) {
        mRenderer.setScreenCaptureCallback(callback);
    }

    /** Captures the frame on screen and hands it to the screen-capture callback. */
    public void requestScreenCapture() {
        mRenderer.requestScreenCapture();
        // No GL thread draws in the stand-in, so the frame the renderer holds is delivered now.
        mRenderer.deliverCapture();
    }

    /** Sets the exposure of the exposure pass of the current filter chain. */
    public void setExposure(float exposure) {
        mRenderer.setExposure(exposure);
        applyExposure(mFilter, exposure);
        requestRender();
    }

    private static void applyExposure(GPUImageFilter filter, float exposure) {
        if (filter instanceof GPUImageExposureFilter) {
            ((GPUImageExposureFilter) filter).setExposure(exposure);
        } else if (filter instanceof GPUImageFilterGroup) {
            List<GPUImageFilter> filters = ((GPUImageFilterGroup) filter).getFilters();
            if (filters != null) {
                for (GPUImageFilter f : filters) {
                    applyExposure(f, exposure);
                }
            }
        }
    }

    public void destroy() {
        mRenderer.onPreviewFrame(null, null);
        mRenderer.deleteImage();
        mCurrentBitmap = null;
    }
}
