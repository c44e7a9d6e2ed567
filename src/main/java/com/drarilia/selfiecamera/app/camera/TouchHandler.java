/*
 * Turns touches on the camera preview into calls on the touch listener from the ListenerRegistry.
 * A single tap either focuses at the touch point or captures a photo, as isTapToCapture decides. A
 * mostly horizontal fling becomes a swipe code, and a two-finger move becomes a zoom scale
 * relative to the finger span when the second finger landed. The ScaleGestureDetector only flags
 * that a pinch is under way, which holds back raw touches and tap or fling detection until the
 * gesture ends.
 */
package com.drarilia.selfiecamera.app.camera;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.drarilia.common.util.DisplayUtils;
import com.drarilia.selfiecamera.app.camera.callback.CameraCallbacks.ListenerRegistry;

public class TouchHandler implements View.OnTouchListener {
    private static final int INVALID_POINTER_ID = -1;
    private int activePointerId = INVALID_POINTER_ID;
    private float touchDownX, touchDownY, initialSpan;
    private int touchSlop;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ListenerRegistry controller;
    /**
     * Set once the scale detector reports a pinch and cleared only on ACTION_UP or ACTION_CANCEL,
     * so the rest of that gesture stays suppressed.
     */
    private boolean scaling;

    public TouchHandler(ListenerRegistry controller, Context context) {
        this.controller = controller;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener(), null, true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // scale event
        scaleDetector.onTouchEvent(event);
        if (scaleDetector.isInProgress()) {
            scaling = true;
        }

        // While pinching, raw touches and tap or fling detection are withheld so the pinch is not
        // also read as a focus tap or swipe; the switch below still runs and keeps zoom working.
        if(!scaling) {
            controller.getTouchListener().onPreviewTouch(event);
            gestureDetector.onTouchEvent(event);
        }

        switch (MotionEventCompat.getActionMasked(event)) {
            // Each first finger down clears the focus, unless taps are set to capture photos.
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                if(!controller.getTouchListener().isTapToCapture()) {
                    controller.getTouchListener().resetFocus();
                }
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            // Falls through to ACTION_UP so the pointer state is reset as well.
            case MotionEvent.ACTION_CANCEL:
                scaling = false;
            case MotionEvent.ACTION_UP:
                scaling = false;
                activePointerId = INVALID_POINTER_ID;
                break;

            // A finger other than the last one lifted, which ends the pinch zoom.
            case MotionEvent.ACTION_POINTER_UP: {
                activePointerId = INVALID_POINTER_ID;
                if(!controller.getTouchListener().isTapToCapture()) {
                    controller.getTouchListener().onPinchEnd();
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if(!controller.getTouchListener().isTapToCapture()) {
                    if(MotionEventCompat.getPointerCount(event) >= 2) {
                        float currentSpan = spacing(event);
                        // Scale is relative to the span at the second finger down: 200 px at the
                        // start and 300 px now gives 1.5, while pinching in to 100 px gives 0.5.
                        float scale = currentSpan / initialSpan;
                        controller.getTouchListener().setZoomScale(scale);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                activePointerId = INVALID_POINTER_ID;
                // Each extra finger down re-measures the base span between pointers 0 and 1 and
                // restarts the pinch.
                initialSpan = spacing(event);

                if(!controller.getTouchListener().isTapToCapture()) {
                    controller.getTouchListener().onPinchStart();
                }
                break;
            }
        }

        // Always consumes the event so that later events of the same gesture keep arriving.
        return true;
    }

    /**
     * Euclidean distance between pointers 0 and 1, so offsets of 3 px and 4 px give 5; the event
     * needs at least two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(Math.pow(x, 2.0) + Math.pow(y, 2.0));
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Returning true lets the detector proceed, which is what turns isInProgress true in
         * onTouch.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
    		/* We return true for handled the event. */
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
    		/* We do nothing for the scale end. */
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if(!controller.getTouchListener().isTapToCapture()) {
                controller.getTouchListener().onFocusAt(e.getX(), e.getY());
            } else {
                controller.getTouchListener().onCaptureTap();
            }

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings with more than 60 dp of vertical travel are rejected. Otherwise more than 37
            // dp to the right gives 3 and more than 37 dp to the left gives 5, so dx +50 dp with
            // dy 10 dp gives 3.
            if(Math.abs(e2.getY() - e1.getY()) > DisplayUtils.dpToPx(60)) {
                return false;
            }

            // A short horizontal fling keeps -1 and is still passed to onSwipe.
            int direction = -1;
            // Fling right
            if(e2.getX() - e1.getX() > DisplayUtils.dpToPx(37)) {
                direction = 3;
            }
            // Fling left
            else if (e2.getX() - e1.getX() < -DisplayUtils.dpToPx(37)) {
                direction = 5;
            }

            controller.getTouchListener().onSwipe(direction);
            return true;
        }
    }
}
