// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's 1.x fork) GPUImageRenderer.
// A renderer without OpenGL ES: it keeps the filter, the image, rotation, flips and scale type, keeps the
// latest camera preview frame, which the surface view it draws on shows, and answers a screen capture with
// the picture it holds (the input picture: the filters leave it unchanged). As GPUImage's, rotation and flips
// act on texture coordinates (the flips mirror the source in its own axes, then it turns clockwise), the
// camera's flips are taken swapped (setRotationCamera), and the camera previews into a texture sampled
// through the texture's transform (SurfaceTexture.getTransformMatrix), whose frames come by the callback.
// dZG is a fork-only flag (set before off-screen rendering) with no published name, kept as the callers
// spell it.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPUImageRenderer implements GLSurfaceView.Renderer, Camera.PreviewCallback {

    /** Receives the picture of a screen capture requested with GPUImage.requestScreenCapture(). */
    public interface ScreenCaptureCallback {
        void onBitmapCapturedRaw(Bitmap bitmap);
    }

    private GPUImageFilter mFilter;
    private Bitmap mImage;
    private Rotation mRotation = Rotation.NORMAL;
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;
    private GPUImage.ScaleType mScaleType = GPUImage.ScaleType.CENTER_CROP;
    private ScreenCaptureCallback mCaptureCallback;
    private boolean mCaptureRequested;
    private byte[] mPreviewFrame;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mOutputWidth;
    private int mOutputHeight;
    private float mExposure;
    private GLSurfaceView mSurfaceView;
    private SurfaceTexture mSurfaceTexture;
    public boolean dZG;

    public GPUImageRenderer(GPUImageFilter filter) {
        mFilter = filter;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        if (mFilter != null) {
            mFilter.init();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        if (mFilter != null) {
            mFilter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mCaptureRequested) {
            deliverCapture();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        synchronized (this) {
            mPreviewFrame = data;
            if (camera != null) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                mPreviewWidth = size.width;
                mPreviewHeight = size.height;
            }
        }
        if (mSurfaceView != null) {
            Bitmap shown = data == null ? null : currentFrame();
            mSurfaceView.setBackground(shown == null ? null : new BitmapDrawable(mSurfaceView.getResources(), shown));
        }
    }

    /** The camera previews into a new texture, and hands its frames here. */
    void setUpSurfaceTexture(Camera camera) {
        mSurfaceTexture = new SurfaceTexture(0);
        try {
            camera.setPreviewTexture(mSurfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    /** The view this renderer draws on: it shows each camera frame. */
    void setSurfaceView(GLSurfaceView view) {
        mSurfaceView = view;
    }

    public void setFilter(GPUImageFilter filter) {
        GPUImageFilter old = mFilter;
        mFilter = filter;
        if (old != null && old != filter && old.isInitialized()) {
            old.destroy();
        }
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, true);
    }

    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return;
        }
        if (recycle && mImage != null && mImage != bitmap && !mImage.isRecycled()) {
            mImage.recycle();
        }
        mImage = bitmap;
    }

    public Bitmap getImageBitmap() {
        return mImage;
    }

    public void deleteImage() {
        mImage = null;
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public void setRotation(Rotation rotation) {
        mRotation = rotation;
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        mRotation = rotation;
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
    }

    public void setRotationCamera(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        setRotation(rotation, flipVertical, flipHorizontal);
    }

    public Rotation getRotation() {
        return mRotation;
    }

    public boolean isFlippedHorizontally() {
        return mFlipHorizontal;
    }

    public boolean isFlippedVertically() {
        return mFlipVertical;
    }

    public void setPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    public void setExposure(float exposure) {
        mExposure = exposure;
    }

    public float getExposure() {
        return mExposure;
    }

    public void setOutputSize(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void setScreenCaptureCallback(ScreenCaptureCallback callback) {
        mCaptureCallback = callback;
    }

    /** Marks the next frame for capture; without a GL thread the held picture is delivered at once. */
    public void requestScreenCapture() {
        mCaptureRequested = true;
    }

    void deliverCapture() {
        mCaptureRequested = false;
        ScreenCaptureCallback callback = mCaptureCallback;
        if (callback != null) {
            callback.onBitmapCapturedRaw(currentFrame());
        }
    }

    /**
     * The picture the surface shows: the latest camera frame (NV21) turned to ARGB, as the texture's transform
     * samples it, flipped and turned as set (see transform), otherwise the image, otherwise a cleared (black) frame of the surface size. Null when there is nothing of any size.
     */
    Bitmap currentFrame() {
        byte[] frame;
        int w;
        int h;
        synchronized (this) {
            frame = mPreviewFrame;
            w = mPreviewWidth;
            h = mPreviewHeight;
        }
        if (frame != null && w > 0 && h > 0 && frame.length >= w * h * 3 / 2) {
            Bitmap bitmap = Bitmap.createBitmap(nv21ToArgb(frame, w, h), w, h, Bitmap.Config.ARGB_8888);
            return transform(sampled(bitmap), mRotation, mFlipHorizontal, mFlipVertical);
        }
        if (mImage != null && !mImage.isRecycled()) {
            return mImage.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (mOutputWidth > 0 && mOutputHeight > 0) {
            Bitmap bitmap = Bitmap.createBitmap(mOutputWidth, mOutputHeight, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
            return bitmap;
        }
        return null;
    }

    /** Draws the image into a width x height picture following the scale type (the off-screen path). */
    Bitmap renderTo(int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (mImage == null || mImage.isRecycled()) {
            return out;
        }
        Canvas canvas = new Canvas(out);
        float sx = (float) width / mImage.getWidth();
        float sy = (float) height / mImage.getHeight();
        float scale = mScaleType == GPUImage.ScaleType.CENTER_INSIDE ? Math.min(sx, sy) : Math.max(sx, sy);
        float dw = mImage.getWidth() * scale;
        float dh = mImage.getHeight() * scale;
        RectF dst = new RectF((width - dw) / 2f, (height - dh) / 2f, (width + dw) / 2f, (height + dh) / 2f);
        canvas.drawBitmap(mImage, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /** The frame through the texture's transform: texture coordinates to the frame's (t = 0: its first row). */
    private Bitmap sampled(Bitmap frame) {
        if (mSurfaceTexture == null) {
            return frame;
        }
        float[] t = new float[16];
        mSurfaceTexture.getTransformMatrix(t);
        int w = frame.getWidth();
        int h = frame.getHeight();
        Matrix m = new Matrix();
        m.setValues(new float[] {t[0], t[4] * w / h, t[12] * w, t[1] * h / w, t[5], t[13] * h, 0, 0, 1});
        Matrix inverse = new Matrix();
        m.invert(inverse);
        return Bitmap.createBitmap(frame, 0, 0, w, h, inverse, true);
    }

    /** As GPUImage's texture coordinates: the flips mirror the picture in its own axes, then it turns clockwise. */
    static Bitmap transform(Bitmap bitmap, Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        int degrees = rotation == null ? 0 : rotation.asInt();
        if (degrees == 0 && !flipHorizontal && !flipVertical) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(flipHorizontal ? -1f : 1f, flipVertical ? -1f : 1f);
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    static int[] nv21ToArgb(byte[] yuv, int width, int height) {
        int frameSize = width * height;
        int[] argb = new int[frameSize];
        for (int j = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++) {
                int y = (0xff & yuv[j * width + i]) - 16;
                if (y < 0) {
                    y = 0;
                }
                if ((i & 1) == 0) {
                    v = (0xff & yuv[uvp++]) - 128;
                    u = (0xff & yuv[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return argb;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 262143 ? 262143 : value);
    }
}
