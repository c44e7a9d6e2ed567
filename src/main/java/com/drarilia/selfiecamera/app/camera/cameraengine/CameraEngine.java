/*
 * Drives one android.hardware.Camera, feeds its preview into a GPUImage renderer, and turns JPEG
 * captures into filtered, rotated bitmaps. The constructor opens the camera and caches its
 * parameters. findBestPreviewSize and getPictureSizes choose sizes from those cached lists.
 * configureParameters needs previewSize already assigned; it pushes focus, format and rotation
 * settings into the camera and GPUImage. setSurfaceSize then builds the preview filter from the
 * output size that configureParameters stored. takePicture blocks overlapping captures through
 * captureInProgress; the JPEG goes to PictureProcessTask, which decodes, rotates and filters it
 * and hands the bitmap to the CaptureListener. release frees the camera, and every method that
 * checks camera for null then does nothing.
 */
package com.drarilia.selfiecamera.app.camera.cameraengine;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.drarilia.common.task.BackgroundTask;
import com.drarilia.common.util.CollectionUtils;
import com.drarilia.common.util.ToastUtils;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.filter.FilterFactory;
import com.drarilia.selfiecamera.app.component.AppComponents;
import com.drarilia.selfiecamera.app.helper.ImageUtils;
import com.drarilia.selfiecamera.app.camera.config.CameraConstants;
import com.drarilia.selfiecamera.app.camera.settings.CameraSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.Rotation;

public class CameraEngine {

    /**
     * Background job for one captured JPEG: doInBackground builds the bitmap and onPostExecute
     * restarts the preview and delivers the result.
     */
    class PictureProcessTask extends BackgroundTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return processPicture((byte[][]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverBitmap((Bitmap) result);
        }

        /**
         * params[0] holds the JPEG bytes from pictureCallback. The display rotation and the sensor
         * orientation together pick the GPUImage rotation. The output size passed to the filter is
         * swapped for 90 and 270 degrees, so it matches the rotated image.
         */
        protected Bitmap processPicture(byte[]... params) {
            int rotation;
            switch (((Activity) context).getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    rotation = 90;
                    break;
                case Surface.ROTATION_180:
                    rotation = 180;
                    break;
                case Surface.ROTATION_270:
                    rotation = 270;
                    break;
                default:
                    rotation = 0;
                    break;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int facing = info.facing;
            boolean flipVertical = true;
            int cameraOrientation;
            // Front example: sensor orientation 270 with the display at 0 gives (270+0)%360 = 270,
            // which selects ROTATION_270.
            if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraOrientation = (info.orientation + rotation) % 360;
            } else { // back-facing
                // Back example: sensor orientation 90 with the display at 0 gives (360 -
                // (90-0+360)%360)%360 = 270. The inner +360 keeps the modulo operand non-negative
                // when rotation exceeds info.orientation.
                cameraOrientation = (360 - (info.orientation - rotation + 360) % 360) % 360;
            }
            Rotation rotationMode = Rotation.NORMAL;
            if (cameraOrientation != 90) {
                if (cameraOrientation != 180) {
                    if (cameraOrientation == 270) {
                        rotationMode = Rotation.ROTATION_270;
                    }
                } else {
                    rotationMode = Rotation.ROTATION_180;
                }
            } else {
                rotationMode = Rotation.ROTATION_90;
            }

            // A back camera always flips horizontally. A front camera flips only while the
            // preference "t" is true, which is its default.
            boolean flipHorizontal = AppComponents.getInstance().getPrefs().getBoolean("t", true) || !isFrontCamera();
            int cameraFacing = info.facing;
            // Only the front camera keeps flipVertical true.
            if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                flipVertical = false;
            }
            Bitmap result = null;
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(params[0], 0, params[0].length);
                int outputWidth = bitmap.getWidth();
                int outputHeight = bitmap.getHeight();
                // Example: a 4000x3000 JPEG with ROTATION_90 gives an output of 3000x4000 for the
                // filter.
                if (rotationMode == Rotation.ROTATION_90 || rotationMode == Rotation.ROTATION_270) {
                    outputWidth = bitmap.getHeight();
                    outputHeight = bitmap.getWidth();
                }
                jp.co.cyberagent.android.gpuimage.GPUImage captureGpuImage = new jp.co.cyberagent.android.gpuimage.GPUImage(context);
                captureGpuImage.setImage(bitmap);
                captureGpuImage.setRotation(rotationMode, flipHorizontal, flipVertical);
                // Reuses surfaceWidth, exposure and surfaceRotation from setSurfaceSize and
                // setExposure, so the capture gets the same look as the preview. The last argument
                // is true here, where the preview path passes false.
                captureGpuImage.setFilter(FilterFactory.createFilter(
                        context,
                        surfaceWidth,
                        outputWidth,
                        outputHeight,
                        exposure,
                        surfaceRotation,
                        true));
                result = captureGpuImage.getBitmapWithFilterApplied(rotationMode);
            } catch (OutOfMemoryError error) {
            }
            return result;
        }

        /**
         * Runs after processing. The preview is restarted because the camera stops it for
         * takePicture, and the tap-focus lock is cancelled. captureInProgress is cleared last, so
         * a new capture can start only after the listener has run.
         */
        protected void deliverBitmap(Bitmap result) {
            try {
                if (camera != null) {
                    camera.startPreview();
                    camera.cancelAutoFocus();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            gpuImage.requestRender();

            if (mCaptureListener != null) {
                mCaptureListener.onBitmapCaptured(result);
            }
            captureInProgress = false;
        }
    }

    /**
     * Does no background work. Its onPostExecute restarts the preview and asks GPUImage for a
     * screen capture, so it can be started from camera callbacks.
     */
    class PreviewRestartTask extends BackgroundTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return runInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishRestart((Void) result);
        }

        protected void finishRestart(Void restart) {
            try {
                if (camera != null) {
                    camera.startPreview();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            gpuImage.requestScreenCapture();
        }

        protected Void runInBackground(Void... params) {
            return null;
        }
    }

    /**
     * Chooses the scaling rule in fitViewToPreview: FitToParent takes the smaller scale factor and
     * NoBlank takes the larger.
     */
    public enum EngineListener {
        FitToParent, NoBlank
    }

    private CaptureListener mCaptureListener;
    private Context context;
    private EngineListener engineListener;
    protected Camera camera;
    /**
     * Cached parameters. Setters change this copy and then push it with camera.setParameters, so
     * changes made here accumulate across calls.
     */
    private Camera.Parameters cameraParameters;
    private int reserved = 0;
    protected jp.co.cyberagent.android.gpuimage.GPUImage gpuImage;
    protected int cameraId = CameraConstants.DEFAULT_CAMERA_MODE;
    protected List<Camera.Size> supportedPreviewSizes;
    protected Camera.Size previewSize;
    protected List<Camera.Size> supportedPictureSizes;
    protected Camera.Size pictureSize;
    protected boolean initialized = false;
    protected int viewWidth;
    protected int viewHeight;
    /**
     * -1 means setViewOffset has not been called; fitViewToPreview then leaves the margins alone.
     */
    private int offsetX = -1;
    private int offsetY;
    /**
     * Degrees computed in configureParameters. It is reused by updateFocusMatrix, so tap focus
     * matches the last configured rotation.
     */
    private int previewRotation = 0;
    /**
     * Preview size after rotation, stored by configureParameters and read by setSurfaceSize.
     */
    private int outputWidth = 0;
    private int outputHeight = 0;
    private int surfaceWidth = 0;
    /**
     * True from the start of takePicture until deliverBitmap, or until a takePicture call fails,
     * so repeated taps don't start overlapping captures.
     */
    private boolean captureInProgress = false;
    private int surfaceRotation = 0;
    private int currentZoom;
    private int maxZoom;
    private boolean zoomSupported;
    /**
     * Shared by the preview (gpuImage.setExposure) and by the capture filter in processPicture.
     */
    private float exposure = 0.0F;
    private boolean flipHorizontal;
    private boolean flipVertical;

    // Focus values
    protected float focusX;
    protected float focusY;
    /**
     * Maps view pixels to the camera's focus-area space. It is rebuilt as the inverse of
     * configureMatrix on each focusAt.
     */
    private Matrix mMatrix = new Matrix();
    protected Handler mHandler;
    private boolean flashOn;
    private boolean flashSupported;
    /**
     * Runs when a tap focus finishes. If the camera is not already in continuous-picture mode, it
     * switches back to that mode, clears the focus areas and restarts the preview, so later frames
     * refocus on their own. The listener is told the success flag even if restoring the mode
     * fails.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            try {
                camera.cancelAutoFocus();
                if (!Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(camera.getParameters().getFocusMode())) {
                    Camera.Parameters params = camera.getParameters();
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    if (params.getMaxNumFocusAreas() > 0) {
                        params.setFocusAreas(null);
                    }
                    camera.setParameters(params);
                    camera.startPreview();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mCaptureListener != null) {
                mCaptureListener.onAutoFocusComplete(success);
            }
        }
    };

    Camera.ShutterCallback emptyShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {}
    };

    /**
     * Restarts the preview on shutter through PreviewRestartTask. takePicture passes the empty
     * callback instead.
     */
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            new PreviewRestartTask().execute(new Void[0]);
        }
    };

    Camera.PictureCallback emptyPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {}
    };

    /**
     * Hands the JPEG to a new PictureProcessTask. This is the path takePicture uses.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            new PictureProcessTask().execute(new byte[][]{data});
        }
    };

    Camera.PictureCallback restartPreviewCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            new PreviewRestartTask().execute(new Void[0]);
        }
    };

    /**
     * If the requested id is not below the number of cameras, camera 0 is used. Any failure while
     * opening the camera or reading its parameters is rethrown as a plain Exception carrying only
     * the message.
     */
    public CameraEngine(Context context, int cameraId, EngineListener engineListener,
                        jp.co.cyberagent.android.gpuimage.GPUImage gpuImage) throws Exception {
        this.context = context;
        this.engineListener = engineListener;
        this.gpuImage = gpuImage;
        captureInProgress = false;
        if (Build.VERSION.SDK_INT >= 9 && Camera.getNumberOfCameras() > cameraId) {
            this.cameraId = cameraId;
        } else {
            this.cameraId = 0;
        }
        if (Camera.getNumberOfCameras() > 1) {
            hasMultipleCameras = true;
        }
        try {
            if (Build.VERSION.SDK_INT >= 9) {
                camera = Camera.open(this.cameraId);
            } else {
                camera = Camera.open();
            }
            cameraParameters = camera.getParameters();
            supportedPreviewSizes = cameraParameters.getSupportedPreviewSizes();
        } catch (Throwable ex) {
            ex.printStackTrace();
            throw new Exception(ex.getMessage());
        }
    }

    public void setCaptureListener(CaptureListener captureListener) {
        mCaptureListener = captureListener;
    }

    public boolean hasMultipleCameras() {
        return hasMultipleCameras;
    }

    /**
     * Field initializers run before the constructor body, so this false does not undo the true set
     * there.
     */
    private boolean hasMultipleCameras = false;

    /**
     * True if any supported flash mode string contains "on" or "torch". A null mode list means no
     * flash. The result is also stored in flashSupported.
     */
    public boolean isFlashSupported() {
        flashSupported = false;
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        if (modes == null) {
            return false;
        }
        for (String mode : modes) {
            if (mode.contains("on") || mode.contains("torch")) {
                flashSupported = true;
                break;
            }
        }
        return flashSupported;
    }

    public void cancelFocus() {
        if (camera == null) return;
        try {
            camera.cancelAutoFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Marker marker = null;
    protected boolean active = false;

    /**
     * Tap-to-focus at view coordinates. It builds a 100px focus area and a 150px (1.5x) metering
     * area around the touch, maps both into camera space, and sets each only if the device reports
     * support for it. If reading or building the parameters throws, it returns without focusing.
     * Otherwise it cancels any focus in progress, applies the areas and starts autoFocus, whose
     * callback restores continuous mode.
     */
    public void focusAt(float x, float y) {
        if (camera == null) return;
        focusX = x;
        focusY = y;
        Camera.Parameters p;
        try {
            p = camera.getParameters();
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            // The matrix pivots on the view centre. Camera id 1 is treated as mirrored.
            updateFocusMatrix(cameraId == 1, viewWidth, viewHeight, viewWidth / 2, viewHeight / 2);
            int touchX = (int) focusX;
            int touchY = (int) focusY;
            Rect focusRect = calculateFocusRect(100, 100, 1f, touchX, touchY, viewWidth, viewHeight);
            Rect meteringRect = calculateFocusRect(100, 100, 1.5f, touchX, touchY, viewWidth, viewHeight);
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            if (p.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusArea = new ArrayList<>();
                // 1000 is the highest weight Camera.Area accepts.
                focusArea.add(new Camera.Area(focusRect, 1000));
                p.setFocusAreas(focusArea);
            }
            if (p.getMaxNumMeteringAreas() > 0) {
                List<Camera.Area> meteringArea = new ArrayList<>();
                meteringArea.add(new Camera.Area(meteringRect, 1000));
                p.setMeteringAreas(meteringArea);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            camera.cancelAutoFocus();
            camera.setParameters(p);
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The forward transform maps camera area space (-1000..1000) onto the view. Inverting it gives
     * the view-to-camera mapping that calculateFocusRect applies.
     */
    private void updateFocusMatrix(boolean isFrontMirror, int width, int height, int x, int y) {
        mMatrix.reset();
        Matrix matrix = new Matrix();
        configureMatrix(matrix, isFrontMirror, previewRotation, width, height, x, y);
        matrix.invert(mMatrix);
    }

    /**
     * Order matters: mirror, rotate by the preview rotation, scale 2000 units to the view size,
     * then move the origin to the centre. Example: in a 1080x1920 view the centre (540,960) maps
     * back to camera (0,0).
     */
    private void configureMatrix(Matrix matrix, boolean isFrontMirror, int rotation, int width, int height,
                                 int x, int y) {
        matrix.setScale(isFrontMirror ? -1f : 1f, 1f);
        matrix.postRotate(rotation);
        matrix.postScale(width / 2000f, height / 2000f);
        matrix.postTranslate(x, y);
    }

    /**
     * Convert touch position (x,y) to camera's coordinate system(-1000 ~ 1000) and clamp the value in bounds(-1000 ~ 1000).
     * @param focusWidth  width in pixels
     * @param focusHeight height in pixels
     * @param areaMultiple indicate how big the focus area is compared with focus indicator(1.0 ~ 1.5)
     * @param x touch event x value
     * @param y touch event y value
     * @param previewWidth the width of the device's screen preview
     * @param previewHeight the height of the device's screen preview
     * @return the area of Rect.
     */
    protected Rect calculateFocusRect(int focusWidth,
                                      int focusHeight,
                                      float areaMultiple,
                                      int x,
                                      int y,
                                      int previewWidth,
                                      int previewHeight) {
        // The area is clamped so it stays inside the view before mapping. Example: a 150px area at
        // x=50 in a 1080px view gives left = clamp(-25, 0, 930) = 0, so the rect spans 0..150.
        int areaWidth = (int) (focusWidth * areaMultiple);
        int areaHeight = (int) (focusHeight * areaMultiple);
        int left = clamp(x - areaWidth / 2, 0, previewWidth - areaWidth);
        int top = clamp(y - areaHeight / 2, 0, previewHeight - areaHeight);
        RectF rectF = new RectF(
                left,
                top,
                left + areaWidth,
                top + areaHeight);
        // After mapping, the rect is in camera coordinates, where the view centre is 0,0.
        mMatrix.mapRect(rectF);
        return toRect(rectF);
    }

    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    private Rect toRect(RectF rectF) {
        Rect rect = new Rect();
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
        return rect;
    }

    /**
     * Converts the Surface rotation constant to degrees; any other value counts as 0.
     */
    private int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    /**
     * Used for the preview rotation. Front example: orientation 270 with display 0 gives 270, and
     * (360-270)%360 = 90, which undoes the mirror. Back example: orientation 90 with display 90
     * gives (90-90+360)%360 = 0.
     */
    private int getCameraOrientation(int displayRotation, Camera.CameraInfo info) {
        int degrees = displayRotation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int result = (info.orientation + degrees) % 360;
            return (360 - result) % 360;
        } else { // back-facing
            return (info.orientation - degrees + 360) % 360;
        }
    }

    public int getCurrentZoom() {
        return currentZoom;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    /**
     * Reads from the cached parameters, not from the camera itself.
     */
    public void updateMaxZoom() {
        if (camera == null) {
            maxZoom = 1;
        }
        try {
            maxZoom = cameraParameters.getMaxZoom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clamps to 0..maxZoom before applying. Example: maxZoom 30 and value 45 set zoom 30. Until
     * updateMaxZoom runs, maxZoom is 0, so every value clamps to 0.
     */
    public void setZoom(int value) {
        if (camera == null) return;
        try {
            currentZoom = value;
            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
            }
            if (currentZoom < 0) {
                currentZoom = 0;
            }
            cameraParameters.setZoom(currentZoom);
            camera.setParameters(cameraParameters);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called from configureParameters. Zoom counts as supported only when the parameters report
     * support and a positive maximum.
     */
    private void detectZoomSupport() {
        zoomSupported = false;
        if (camera == null) return;
        try {
            updateMaxZoom();
            if (cameraParameters.isZoomSupported() && cameraParameters.getMaxZoom() > 0) {
                zoomSupported = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isZoomSupported() {
        return zoomSupported;
    }

    /**
     * Enabling uses FLASH_MODE_ON, so the flash fires only during capture. flashOn is recorded
     * before the parameters are applied, even if applying them fails.
     */
    public void setFlashEnabled(boolean enabled) {
        if (camera == null) return;
        flashOn = enabled;
        try {
            cameraParameters.getSupportedFlashModes();
            if (flashOn) {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            } else {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            camera.setParameters(cameraParameters);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public boolean isFrontCamera() {
        return isCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Looks up the current cameraId each time, so it follows setCameraId.
     */
    private boolean isCameraFacing(int whichCamera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == whichCamera;
    }

    /**
     * Returns the supported preview size whose width/height ratio is closest to the desired one.
     * The list is sorted ascending, and an equal ratio replaces the earlier pick only if the size
     * fits in at least one dimension. Example: with desired 1920x1080, the sizes 1280x720 and
     * 1920x1080 both match exactly and 1920x1080 wins, while 2560x1440 is skipped because it
     * exceeds both dimensions. Returns null if the camera gave no list.
     */
    protected Camera.Size findBestPreviewSize(boolean sourceIsLandscape,
                                              int desiredWidth,
                                              int desiredHeight) {
        // The desired size is swapped so its orientation matches the landscape-style sizes the
        // camera reports.
        if (sourceIsLandscape) {
            int temp = desiredHeight;
            desiredHeight = desiredWidth;
            desiredWidth = temp;
        }
        List<Camera.Size> list = supportedPreviewSizes;
        Camera.Size result = null;
        if (list == null) return null;
        if (logEnabled) {
            Log.v("CameraPreviewSample", "Listing all supported preview sizes");
            for (Camera.Size size : supportedPreviewSizes) {
                Log.v("CameraPreviewSample", "  w: " + size.width + ", h: " + size.height);
            }
            Log.v("CameraPreviewSample", "Listing all supported picture sizes");
            for (Camera.Size size : supportedPictureSizes) {
                Log.v("CameraPreviewSample", "  w: " + size.width + ", h: " + size.height);
            }
        }

        // Sort the list in ascending order
        Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return compareAscending(lhs, rhs);
            }

            public int compareAscending(Camera.Size lhs, Camera.Size rhs) {
                // Sort ascending
                if (lhs.width > rhs.width) return 1;
                if (lhs.width < rhs.width) return -1;
                // If widths are equal, compare heights...
                if (lhs.height > rhs.height) return 1;
                if (lhs.height < rhs.height) return -1;
                return 0;
            }
        });

        // Iterate over the supported preview sizes to find the best match
        float desiredRatio = (float) desiredWidth / desiredHeight;
        float bestRatioMatchingSizeDifference = Float.MAX_VALUE;
        for (Camera.Size size : supportedPreviewSizes) {
            float ratioMatchingSizeDifference = Math.abs(desiredRatio - (float) size.width / size.height);
            // Prefer the closest aspect ratio that fits the desired size, otherwise any closer ratio
            if (ratioMatchingSizeDifference <= bestRatioMatchingSizeDifference
                    && (size.width <= desiredWidth || size.height <= desiredHeight)
                    || ratioMatchingSizeDifference < bestRatioMatchingSizeDifference) {
                result = size;
                bestRatioMatchingSizeDifference = ratioMatchingSizeDifference;
            }
        }
        return result;
    }

    /**
     * Returns at most one size, the largest one whose ratio is near that of same and which is
     * below the settings limit in both dimensions. With two or fewer supported sizes, all of them
     * are returned. Sorting descending makes the first match the largest one.
     */
    protected ArrayList<Camera.Size> getPictureSizes(Camera.Size same) {
        supportedPictureSizes = cameraParameters.getSupportedPictureSizes();
        ArrayList<Camera.Size> result = new ArrayList<>(3);
        if (logEnabled) {
            Log.v("CameraPreviewSample", "Same picture size not found.");
        }

        Collections.sort(supportedPictureSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return compareDescending(lhs, rhs);
            }

            public int compareDescending(Camera.Size lhs, Camera.Size rhs) {
                // Sort descending
                if (lhs.width > rhs.width) return -1;
                if (lhs.width < rhs.width) return 1;
                // If widths are equal, compare heights...
                if (lhs.height > rhs.height) return -1;
                if (lhs.height < rhs.height) return 1;
                return 0;
            }
        });
        float ratio = (float) same.width / same.height;
        float maxWidth = CameraSettings.getInstance().getPictureSizeLimit();
        // Try to find a size with the closest similar aspect ratio...
        if (supportedPictureSizes.size() > 2) {
            float bestRatioDifference = 0.01f;
            boolean anyFitsLimit = false;
            for (int i = 0; i < supportedPictureSizes.size(); i++) {
                Camera.Size currentSize = supportedPictureSizes.get(i);
                if ((currentSize.width < 100000.0F || currentSize.height < 100000.0F)
                        && currentSize.width < maxWidth
                        && currentSize.height < maxWidth) {
                    anyFitsLimit = true;
                }
                if (Math.abs(ratio - (float) currentSize.width / currentSize.height) < bestRatioDifference
                        && (currentSize.width < 100000.0F || currentSize.height < 100000.0F)
                        && currentSize.width < maxWidth
                        && currentSize.height < maxWidth) {
                    result.add(currentSize);
                    int second = currentSize.width;
                    int third = currentSize.height;
                    break;
                }
                // At the end of a pass with no match, the tolerance grows by 0.02 and the scan
                // restarts at index 0 (the loop's i++ turns -1 into 0). Example: same 1920x1080
                // (ratio 1.778), sizes 1600x1200 and 1280x720, limit 3000: 1280x720 matches on the
                // first pass. If no size fits the limit, the loop stops instead.
                if (i == supportedPictureSizes.size() - 1) {
                    if (!anyFitsLimit) {
                        break;
                    }
                    // Increase the range we check for as we still have not found a match
                    bestRatioDifference += 0.02f;
                    i = -1;
                }
            }
        } else {
            for (int c = 0; c < supportedPictureSizes.size(); c++) {
                result.add(supportedPictureSizes.get(c));
            }
        }

        // Fall back to the largest size
        if (result.size() == 0 && supportedPictureSizes.size() > 0) {
            result.add(supportedPictureSizes.get(0));
        }
        return result;
    }

    /**
     * Scales the preview to the target size and returns whether the layout params changed. The
     * layout height is previewWidth*ratio and the width is previewHeight*ratio. With an offset
     * set, the margins are h/2 - offsetY and w/2 - offsetX; example: h=2400 with offsetY=1000
     * gives topMargin 200.
     */
    protected boolean fitViewToPreview(Camera.Size size,
                                       boolean viewIsLandscape,
                                       int targetHeight,
                                       int targetWidth,
                                       View viewToResize) {
        float previewWidth;
        float previewHeight;
        if (viewIsLandscape) {
            previewWidth = size.width;
            previewHeight = size.height;
        } else {
            previewWidth = size.height;
            previewHeight = size.width;
        }
        // First determine the aspect ratio...
        float widthRatio = targetWidth / previewWidth;
        float heightRatio = targetHeight / previewHeight;
        float ratio = heightRatio;
        if (engineListener == EngineListener.FitToParent ? widthRatio < heightRatio : !(widthRatio < heightRatio)) {
            ratio = widthRatio;
        }
        // Now we need to resize the preview so that it maintains the correct aspect ratio
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) viewToResize.getLayoutParams();
        boolean changed;
        int h = (int) (previewWidth * ratio);
        int w = (int) (previewHeight * ratio);
        // If the size already matches, setLayoutParams is skipped, which avoids another layout
        // pass.
        if (w == viewToResize.getWidth() && h == viewToResize.getHeight()) {
            changed = false;
        } else {
            layoutParams.height = h;
            layoutParams.width = w;

            // Calculate margins required to center the surface.
            // offsetX and offsetY are the surface's offset from the parent.
            if (offsetX >= 0) {
                layoutParams.topMargin = -(offsetY - h / 2);
                layoutParams.leftMargin = -(offsetX - w / 2);
            }
            viewToResize.setLayoutParams(layoutParams);
            changed = true;
        }
        return changed;
    }

    public void setViewOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    protected void setPictureSize(Camera.Size size) {
        cameraParameters.setPictureSize(size.width, size.height);
        try {
            if (camera != null) {
                camera.setParameters(cameraParameters);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both dimensions must be non-zero for a picture size to count as set.
     */
    protected boolean hasPictureSize() {
        return cameraParameters.getPictureSize().height != 0 && cameraParameters.getPictureSize().width != 0;
    }

    /**
     * Settings are written to the cached field and pushed with one setParameters call. previewSize
     * must be assigned first. Rotation 270 flips the GPU image vertically, 90 flips it
     * horizontally, and any other rotation flips neither.
     */
    protected void configureParameters(Camera.Parameters cameraParameters,
                                       boolean isPreviewActive) {
        // Ensure that the camera output and the GL surface are rotated correctly
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(this.cameraId, info);
        previewRotation = getCameraOrientation(getDisplayRotation((Activity) context), info);
        boolean desiredFlipH = true;
        boolean desiredFlipV;
        if (previewRotation == 270) {
            desiredFlipV = true;
            desiredFlipH = false;
        } else if (previewRotation == 90) {
            desiredFlipV = false;
        } else {
            desiredFlipV = false;
            desiredFlipH = false;
        }
        // When logEnabled is true, the log line below also reads pictureSize.
        this.cameraParameters.setPreviewSize(previewSize.width, previewSize.height);

        if (logEnabled) {
            Log.v("CameraPreviewSample",
                    "Preview Actual Size - w: " + previewSize.width + ", h: " + previewSize.height);
            Log.v("CameraPreviewSample",
                    "Picture Actual Size - w: " + pictureSize.width + ", h: " + pictureSize.height);
        }
        List<String> focusModes = this.cameraParameters.getSupportedFocusModes();
        // Continuous-picture focus is preferred, with auto as the fallback. If the device supports
        // neither, the focus mode is left unchanged.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            this.cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            this.cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        this.cameraParameters.setPictureFormat(ImageFormat.JPEG);
        this.cameraParameters.setJpegQuality(70);

        detectZoomSupport();
        // A rejected parameter set or shutter-sound change is only logged, so GPUImage setup below
        // still runs.
        try {
            camera.setParameters(this.cameraParameters);

            if (info.canDisableShutterSound) {
                camera.enableShutterSound(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Tell the GPUImage view about the rotation, camera size etc!
        gpuImage.setUpCamera(camera, previewRotation, desiredFlipH, desiredFlipV);
        gpuImage.setPreviewSize(previewSize.width, previewSize.height);

        // Example: a 1920x1080 preview rotated 90 gives an output of 1080x1920 for setSurfaceSize.
        if (previewRotation != 90 && previewRotation != 270) {
            outputWidth = previewSize.width;
            outputHeight = previewSize.height;
        } else {
            outputWidth = previewSize.height;
            outputHeight = previewSize.width;
        }
        this.flipHorizontal = desiredFlipH;
        this.flipVertical = false;
    }

    /**
     * Needs configureParameters first, because it reads outputWidth and outputHeight. The width
     * and rotation are kept for processPicture, so captures use the same filter settings.
     */
    public void setSurfaceSize(int width, int rotation) {
        surfaceWidth = width;
        surfaceRotation = rotation;
        gpuImage.deleteImage();
        gpuImage.setFilter(FilterFactory.createFilter(
                context,
                width,
                outputWidth,
                outputHeight,
                exposure,
                surfaceRotation,
                false));
        gpuImage.requestRender();
    }

    public void setExposure(float value) {
        this.exposure = value;
        gpuImage.setExposure(value);
    }

    public float getExposure() {
        return this.exposure;
    }

    /**
     * Changes only the id used for later lookups. The camera opened in the constructor stays open.
     */
    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void start() {
        gpuImage.requestRender();
    }

    /**
     * Order: clear the GPU image, stop the preview, destroy the renderer, detach the texture and
     * preview callback, then release. Setting camera to null turns the methods that check it into
     * no-ops.
     */
    public void release() {
        if (camera == null) return;
        gpuImage.deleteImage();
        camera.stopPreview();
        gpuImage.destroy();
        try {
            camera.setPreviewTexture(null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
    }

    /**
     * Returns true when Build.MODEL is not in blockedModels. With the list empty as declared,
     * takePicture always takes the focus-first path.
     */
    private boolean isBlockedDevice() {
        return !CollectionUtils.contains(blockedModels, Build.MODEL);
    }

    /**
     * Acts only while flashOn is true, and does not change flashOn, so the flash setting survives
     * a torch toggle.
     */
    public void turnFlashOff() {
        if (flashOn && camera != null) {
            try {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParameters);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void turnFlashTorch() {
        if (flashOn && camera != null) {
            try {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParameters);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs the same storage checks as takePicture and shows a toast for each failure; on success
     * it asks GPUImage for a screen capture.
     */
    public boolean canStartCamera() {
        if (!ImageUtils.isExternalStorageMounted()) {
            ToastUtils.show(context, R.string.d7);
            return false;
        }

        // Check that there is enough free space
        if (!ImageUtils.hasEnoughSpace(10)) {
            ToastUtils.show(context, R.string.d5);
            return false;
        }
        gpuImage.requestScreenCapture();

        return true;
    }

    /**
     * Returns false only when a storage check fails or the immediate capture call throws. A call
     * made while a capture is in progress returns true without starting another. The JPEG result
     * reaches the listener later, through pictureCallback.
     */
    public boolean takePicture() {
        if (!ImageUtils.isExternalStorageMounted()) {
            ToastUtils.show(context, R.string.d7);
            return false;
        }

        // Check that there is enough free space
        if (!ImageUtils.hasEnoughSpace(10)) {
            ToastUtils.show(context, R.string.d5);
            return false;
        }

        if (!captureInProgress) {
            captureInProgress = true;

            gpuImage.deleteImage();

            try {
                camera.startPreview();
                // Cancels focus, waits 100 ms, runs one autoFocus, and takes the picture in its
                // callback whether or not focus succeeded.
                if (isBlockedDevice()) {
                    // Focus first, then take the photo
                    camera.cancelAutoFocus();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (camera != null) {
                                camera.autoFocus(new Camera.AutoFocusCallback() {
                                    @Override
                                    public void onAutoFocus(boolean success, Camera camera) {
                                        try {
                                            CameraEngine.this.camera.takePicture(
                                                    emptyShutterCallback,
                                                    null,
                                                    pictureCallback);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            // A failed capture clears the flag here, because
                                            // deliverBitmap will never run.
                                            captureInProgress = false;
                                        }
                                    }
                                });
                            }
                        }
                    }, 100L);
                } else {
                    camera.takePicture(emptyShutterCallback, null, pictureCallback);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                captureInProgress = false;
                return false;
            }
        }
        return true;
    }

    public boolean isPortrait() {
        return context.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Defaults to false, so the size logging stays off unless the field is changed.
     */
    private static boolean logEnabled;
    private static final List<String> blockedModels = Arrays.asList(new String[0]);

    public interface Marker {}
}
