/*
 * A GLSurfaceView that renders the camera preview through a GPUImage instance and drives a
 * CameraPreviewEngine. Callers first size the preview with setRatio; openCamera then builds, sizes
 * and starts the engine. pause releases the engine, and reopenCamera does both steps using the
 * camera id saved in preferences. Filter type and beauty level are kept in this view, so they are
 * reapplied to each new engine. Most other calls are forwarded to the engine only when one exists,
 * and are otherwise ignored or return a fixed fallback.
 */
package com.drarilia.selfiecamera.app.camera.cameraengine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.drarilia.common.util.EventTracker;
import com.drarilia.common.util.ScreenUtils;
import com.drarilia.photoeditorpro.filter.FilterType;
import com.drarilia.selfiecamera.app.component.AppComponents;
import com.drarilia.selfiecamera.app.camera.config.CameraConstants;
import com.drarilia.selfiecamera.app.camera.settings.CameraSettings;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;

public class CameraGLSurfaceView extends GLSurfaceView {

    /**
     * Display size in pixels. When full-screen mode is on, the height is replaced by ScreenUtils'
     * full-screen height.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Preview size computed by setRatio. Both stay 0 until it runs, and openCamera passes them to
     * the engine, so setRatio must come first.
     */
    private int cameraWidth;
    private int cameraHeight;


    private Context mContext;
    private int filterType;

    private int beautyLevel;

    private GPUImage gpuImage;
    private CameraPreviewEngine cameraEngine;

    public CameraGLSurfaceView(Context context) {
        super(context);
        initialize(context);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }


    /**
     * Runs from both constructors. The GPUImage is created once and bound to this view, so it
     * outlives engine restarts. Its maximum texture size becomes the CameraSettings picture size
     * limit.
     */
    private void initialize(Context context) {
        mContext = context;

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        if (ScreenUtils.isFullScreen())
            screenHeight = ScreenUtils.getFullScreenHeight(screenHeight);

        gpuImage = new GPUImage(context);
        gpuImage.setGLSurfaceView(this);

        filterType = FilterType.DEFAULT;

        CameraSettings.getInstance().setPictureSizeLimit(gpuImage.getMaxTextureSize());
    }

    /**
     * Ratio is width over height. On a 1080x1920 portrait screen, 3/4 gives 1080x1440 and 9/16
     * gives 1080x1920. On a 1080x2280 full-screen display, 9/16 first gives 1920, which is below
     * 2280, so the height is stretched to 2280. On a 1920x1080 landscape screen, 3/4 gives
     * 810x1080.
     */
    public void setRatio(final float ratio) {
        // Fit the preview to the shorter screen side
        if (screenHeight >= screenWidth) {
            cameraWidth = screenWidth;
            cameraHeight = (int) (cameraWidth / ratio);
            if (ScreenUtils.isFullScreen() && ratio == CameraConstants.RATIO_9_16 && cameraHeight < screenHeight)
                cameraHeight = screenHeight;
        } else {
            cameraHeight = screenHeight;
            cameraWidth = (int) (cameraHeight * ratio);
        }
    }

    /**
     * Releases any current engine and pauses rendering, then opens again with the id stored under
     * preference "h", falling back to DEFAULT_CAMERA_MODE.
     */
    public boolean reopenCamera() {
        pause();
        return openCamera(AppComponents.getSource().getPreferences().getInt("h", CameraConstants.DEFAULT_CAMERA_MODE));
    }

    public boolean isCameraOpen() {
        return cameraEngine != null;
    }

    /**
     * The listener is passed on but not kept here. It must be set again after each openCamera
     * creates a new engine, and with no engine it is dropped.
     */
    public void setCameraCallBack(CaptureListener cameraCallBack) {
        if (cameraEngine != null)
            cameraEngine.setCaptureListener(cameraCallBack);
    }

    public void cancelCapture() {
        if (cameraEngine != null)
            cameraEngine.applyPictureSize();
    }

    /**
     * Goes to the long-lived GPUImage rather than the engine, so it survives camera reopening.
     */
    public void setScreenCaptureCameraCallBack(GPUImageRenderer.ScreenCaptureCallback cameraCallBack) {
        gpuImage.setScreenCaptureCallback(cameraCallBack);
    }

    /**
     * Resumes the GL thread before building the engine. If the constructor throws, the error is
     * logged as an event and false is returned without further setup.
     */
    public boolean openCamera(int cameraID) {
        onResume();
        try {
            cameraEngine = new CameraPreviewEngine(mContext, cameraID, CameraEngine.EngineListener.NoBlank, null, gpuImage);
        } catch (Exception e) {
            EventTracker.logEvent("cameraError:" + e.getMessage());
            e.printStackTrace();
            return false;
        }

        if (cameraEngine != null) {
            // Centre of the preview, for example 540,720 for a 1080x1440 preview.
            cameraEngine.setViewOffset(cameraWidth / 2, cameraHeight / 2);

            // A null result means no usable preview size. The engine is then released and dropped,
            // leaving isCameraOpen false.
            if (cameraEngine.configurePreviewSize(this, cameraWidth, cameraHeight, null) == null) {
                cameraEngine.release();
                cameraEngine = null;
                return false;
            }

            // Pushes the stored filter type and beauty level, so choices made before or between
            // openings take effect on the new engine.
            cameraEngine.setSurfaceSize(filterType, beautyLevel);

            cameraEngine.start();
        }
        return true;
    }

    /**
     * The engine is released before the GL thread pauses. After this, every engine-forwarding
     * method does nothing until openCamera runs again.
     */
    public void pause() {
        if (cameraEngine != null) {
            cameraEngine.release();
            cameraEngine = null;
        }

        onPause();
    }

    public void lockFocus() {
        if (cameraEngine!=null)
            cameraEngine.turnFlashTorch();
    }

    public void resetFlash() {
        if (cameraEngine!=null)
            cameraEngine.turnFlashOff();
    }

    public void capturePhoto(){
        if (cameraEngine!=null)
            cameraEngine.canStartCamera();
    }

    /**
     * Sets the engine's quality to DEFAULT_PICTURE_QUALITY (0) just before taking the picture,
     * overriding any earlier setPictureQuality.
     */
    public void captureHighQualityPhoto(){
        if (cameraEngine!=null) {
            setPictureQuality(CameraSettings.DEFAULT_PICTURE_QUALITY);
            cameraEngine.takePicture();
        }

    }

    /**
     * Stores the value and applies it at once. setFilter and setFilterType only store it, so their
     * change shows at the next openCamera, setBeauty or setFilterAndRefresh.
     */
    public void setFilterAndRefresh(int filterType) {
        this.filterType = filterType;
        if (cameraEngine != null)
            cameraEngine.setSurfaceSize(this.filterType, beautyLevel);
    }

    public void setFilter(int filterType) {
        this.filterType = filterType;
    }



    public void setExposure(float exposure){
        if (cameraEngine != null)
            cameraEngine.setExposure(exposure);
    }

    /**
     * Fallbacks when no engine is open: exposure 0, zoom levels 1, and false for every capability
     * query.
     */
    public float getExposure(){
        if (cameraEngine != null)
            return cameraEngine.getExposure();

        return 0.0f;
    }

    public void setCameraId(int cameraID) {
        if (cameraEngine != null) {
            cameraEngine.setCameraId(cameraID);
        }
    }

    /**
     * Stores only, like setFilter; setBeauty stores and also applies.
     */
    public void setBeautyOnly(int beauty) {
        this.beautyLevel = beauty;
    }

    public void setBeauty(int beauty) {
        this.beautyLevel = beauty;
        if (cameraEngine != null)
            cameraEngine.setSurfaceSize(filterType, beautyLevel);

    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public int getFilterTypeIdId() {
        return filterType;
    }

    public void setFilterType(int menuId) {
        filterType = menuId;
    }

    public int getCameraWidth() {
        return cameraWidth;
    }

    public int getCameraHeight() {
        return cameraHeight;
    }

    public boolean isFrontCamera() {
        if (cameraEngine != null)
            return cameraEngine.isFrontCamera();
        return false;
    }

    public void resetFocus() {
        if (cameraEngine!=null)
            cameraEngine.cancelFocus();
    }

    public void focusAt(float x, float y) {
        if (cameraEngine!=null)
            cameraEngine.focusAt(x, y);
    }

    public void setZoom(int zoomScale) {
        if (cameraEngine!=null)
            cameraEngine.setZoom(zoomScale);
    }

    public int getCurrentZoom() {
        if (cameraEngine!=null)
            return cameraEngine.getCurrentZoom();
        return 1;
    }

    public int getMaxZoom() {
        if (cameraEngine!=null)
            return cameraEngine.getMaxZoom();
        return 1;
    }

    public void setPictureQuality(int qualityMode) {
        if (cameraEngine!=null)
            cameraEngine.setPictureQuality(qualityMode);
    }

    public void setFlashEnabled(boolean enabled) {
        if (cameraEngine!=null)
            cameraEngine.setFlashEnabled(enabled);
    }

    public boolean isFlashOn() {
        if (cameraEngine!=null)
            return cameraEngine.isFlashOn();
        return false;
    }

    public boolean isZoomSupportedFlag() {
        if (cameraEngine!=null)
            return cameraEngine.isZoomSupported();
        return false;
    }

    public boolean hasMultipleCameras() {
        if (cameraEngine!=null)
            return cameraEngine.hasMultipleCameras();
        return false;
    }

    public boolean isFlashSupported() {
        if (cameraEngine!=null)
            return cameraEngine.isFlashSupported();
        return false;
    }
}
