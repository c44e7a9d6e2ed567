/*
 * Plain holder implementing ListenerRegistry. Each setter stores one reference in its own field,
 * and the matching getter returns it with no copying, checks or notification. Registering again
 * replaces the previous listener, and passing null clears it.
 */
package com.drarilia.selfiecamera.app.camera.callback;

public class CameraListenerHub implements CameraCallbacks.ListenerRegistry {

    /**
     * Every field stays null until its setter runs. Callers of the getters must handle null
     * wherever registration order is not fixed.
     */
    private CameraCallbacks.AdListener adListener;

    private CameraCallbacks.SaveListener saveListener;

    private CameraCallbacks.CameraViewListener viewListener;

    private CameraCallbacks.CameraStateProvider stateProvider;

    private CameraCallbacks.TouchListener touchListener;

    private CameraCallbacks.CaptureListener captureListener;

    private CameraCallbacks.ExposureListener exposureListener;

    @Override
    public void setViewListener(CameraCallbacks.CameraViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public void setAdListener(CameraCallbacks.AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void setSaveListener(CameraCallbacks.SaveListener saveListener) {
        this.saveListener = saveListener;
    }

    @Override
    public void setStateProvider(CameraCallbacks.CameraStateProvider stateProvider) {
        this.stateProvider = stateProvider;
    }

    @Override
    public void setTouchListener(CameraCallbacks.TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void setCaptureListener(CameraCallbacks.CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    @Override
    public void setExposureListener(CameraCallbacks.ExposureListener exposureListener) {
        this.exposureListener = exposureListener;
    }


    @Override
    public CameraCallbacks.CameraViewListener getViewListener() {
        return viewListener;
    }

    @Override
    public CameraCallbacks.AdListener getAdListener() {
        return adListener;
    }

    @Override
    public CameraCallbacks.SaveListener getSaveListener() {
        return saveListener;
    }

    @Override
    public CameraCallbacks.CameraStateProvider getStateProvider() {
        return stateProvider;
    }

    @Override
    public CameraCallbacks.TouchListener getTouchListener() {
        return touchListener;
    }

    /**
     * Returns the field filled by setCaptureListener. The name differs from the setter, but the
     * two work as a pair.
     */
    @Override
    public CameraCallbacks.CaptureListener getTouchController() {
        return captureListener;
    }

    @Override
    public CameraCallbacks.ExposureListener getExposureListener() {
        return exposureListener;
    }
}
