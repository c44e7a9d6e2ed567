/*
 * Groups the callback contracts of the camera screen as nested interfaces: view actions, filter
 * and shutter actions, a read-only state query, touch and gesture input, touch-hint handling,
 * exposure, and save progress. ListenerRegistry ties them together by holding one instance of each
 * kind. A component registers its implementation there, and other components fetch it through the
 * registry instead of holding direct references to each other.
 */
package com.drarilia.selfiecamera.app.camera.callback;

import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.drarilia.photoeditorpro.model.FilterState;

public interface CameraCallbacks {
    /**
     * Actions the camera view performs on request. Several take a second flag (checkSupport,
     * display, ignored) whose effect depends on the implementation.
     */
    interface CameraViewListener {
        void leaveScreen();

        void setFlash(boolean on, boolean checkSupport);

        void switchCamera(int cameraId, boolean checkSupport);

        void setAspectRatio(float weight, boolean display);

        void setGridRects(RectF[] areas);

        void openSettings(boolean ignored);

        void setTapToCapture(boolean enabled);

        void setRetouchLevel(int level);

        void showSaveActions(boolean skipSave);

        void setTimer(String message);

        void setGridOverlayVisible(boolean visible, boolean ignored);
    }

    interface AdListener {
        void openFilterPanel(Fragment fragment, View actionButton);

        void applyFilter(FilterState filterState, int direction);

        void pressShutter();

        void openPhotoPager();

        void discardCapture();

        void actionShowAd(View actionButton);

        void layoutZoomPanel(int panelHeight);
    }

    /**
     * Only queries, with no actions, so callers can read state without changing it.
     */
    interface CameraStateProvider {
        boolean isFlashSupported();

        boolean hasMultipleCameras();

        boolean isReshootingCell();

        boolean hasNewResultPath();

        int getPreviewBottom();

        String getFileName();

        boolean isBusy();
    }

    interface TouchListener {
        void onFocusAt(float x, float y);

        int onPreviewTouch(MotionEvent event);

        boolean isTapToCapture();

        void onCaptureTap();

        void resetFocus();

        void onPinchStart();

        void onPinchEnd();

        void setZoomScale(float factor);

        void onSwipe(int direction);
    }

    interface CaptureListener {
        void closeTouchHint(boolean capture);

        void onHintSwipe(int direction);

        void showTouchHint();
    }

    interface ExposureListener{
        void setExposure(float exposure);
    }

    interface SaveListener {
        void onSaveStart();

        void onSaveComplete();

        void onSavedPath(String path);
    }

    /**
     * Each of the seven listener kinds has one setter and one getter. getTouchController returns
     * the CaptureListener, not the TouchListener, so callers that want touch input must use
     * getTouchListener.
     */
    interface ListenerRegistry {
        void setViewListener(CameraViewListener viewListener);

        void setAdListener(AdListener listener);

        void setSaveListener(SaveListener listener);

        void setStateProvider(CameraStateProvider stateProvider);

        void setTouchListener(TouchListener listener);

        void setCaptureListener(CaptureListener listener);

        void setExposureListener(ExposureListener listener);

        CameraViewListener getViewListener();

        AdListener getAdListener();

        SaveListener getSaveListener();

        CameraStateProvider getStateProvider();

        TouchListener getTouchListener();

        CaptureListener getTouchController();

        ExposureListener getExposureListener();
    }
}
