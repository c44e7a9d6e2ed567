package com.drarilia.selfiecamera.app.camera.callback;

import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.drarilia.photoeditorpro.model.FilterState;

/**
 * Groups the camera screen's callback contracts. ListenerRegistry ties them together so one object
 * can hand out a single listener of each kind.
 */
public interface CameraCallbacks {
    interface CameraViewListener {
        void onPreviewStarted();

        void onLayoutChanged(boolean swapDimensions, boolean mirror);

        void onViewSizeChanged(int displayOrientation, boolean mirror);

        void setAspectRatio(float weight, boolean display);

        void setGridRects(RectF[] areas);

        void setMirror(boolean mirror);

        void setGridVisible(boolean visible);

        void setRetouchLevel(int orientation);

        void setFaceDetect(boolean faceDetect);

        void setTimer(String message);

        void setFocusWeightLayout(boolean auto, boolean locked);
    }

    interface AdListener {
        void showDialog(Fragment fragment, View actionButton);

        void showOverlay(FilterState filterState, int position);

        void onAdLoaded();

        void onAdClosed();

        void onAdClicked();

        void actionShowAd(View actionButton);

        void setAdVisibility(int visibility);
    }

    /**
     * Read-only queries. Implementations answer from the current camera state and change nothing.
     */
    interface CameraStateProvider {
        boolean isPreviewing();

        boolean isRecording();

        boolean isVideoMode();

        boolean isFrontCamera();

        int getCameraId();

        String getCameraName();

        boolean isBusy();
    }

    interface TouchListener {
        void onFocusAt(float x, float y);

        int onPreviewTouch(MotionEvent event);

        boolean isFocusLocked();

        void onFocusCancel();

        void onPrepare();

        void onFocusStart();

        void onFocusEnd();

        void setZoomScale(float factor);

        void setZoomLevel(int zoom);
    }

    interface CaptureListener {
        void setShutterSound(boolean enabled);

        void setTimerDelay(int delayInSeconds);

        void onCaptureComplete();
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
     * Every listener kind has a matching setter and getter. In CameraListenerHub the getter
     * returns null until its setter has run, so callers must check before calling.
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
