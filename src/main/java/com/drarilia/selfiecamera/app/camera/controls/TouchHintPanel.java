/*
 * An overlay panel that starts invisible, asks the coordinator's touch controller to show the
 * touch hint once it has been laid out, and turns touches on its root into gestures through a
 * TouchHandler. It registers itself as the coordinator's touch listener, but of those callbacks
 * only a swipe does anything: it hides the hint text and close button and passes the direction to
 * the touch controller. show() must be called to make the panel visible.
 */
package com.drarilia.selfiecamera.app.camera.controls;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilia.photoeditorpro.R;
import com.drarilia.selfiecamera.app.camera.TouchHandler;
import com.drarilia.selfiecamera.app.camera.callback.CameraCallbacks;

public class TouchHintPanel extends BaseCameraFragment implements View.OnClickListener, CameraCallbacks.TouchListener {
    private View rootView;
    private TextView zoomHint;
    private ImageView closeButton;


    @Override
    protected void initViews(View rootView, ViewGroup layoutPanel) {

        this.rootView = rootView;
        // INVISIBLE views still take part in layout, so the global layout listener below fires
        // before show() is called.
        rootView.setVisibility(View.INVISIBLE);


        // notify the touch controller once the panel is laid out

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener removes itself only once a touch controller exists; until then it
                // retries on every layout pass, so showTouchHint runs once.
                if (TouchHintPanel.this.rootView != null && coordinator != null && coordinator.getTouchController() != null) {
                    TouchHintPanel.this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    coordinator.getTouchController().showTouchHint();
                }
            }
        });
        zoomHint = rootView.findViewById(R.id.lf);
        closeButton = rootView.findViewById(R.id.lg);
        TextView knowMore = rootView.findViewById(R.id.lh);

        ImageView shareToInstagramImage = rootView.findViewById(R.id.li);
        // The know-more text and the share image are always hidden here.
        knowMore.setVisibility(View.GONE);
        shareToInstagramImage.setVisibility(View.GONE);
        // Without a coordinator, no touch listener or handler is installed.
        if (coordinator == null) {
            return;
        }

        coordinator.setTouchListener(this);
        // Every touch on the root goes to a TouchHandler bound to the coordinator.
        rootView.setOnTouchListener(new TouchHandler(coordinator, getContext()));
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.am;
    }

    @Override
    public void resetFocus() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.li:
                coordinator.getTouchController().closeTouchHint(true);
                break;
        }
    }


    @Override
    public int onPreviewTouch(MotionEvent event) {
        return -1;
    }

    @Override
    public void onFocusAt(float xRel, float yRel) {

    }

    @Override
    public void onPinchStart() {

    }

    @Override
    public void onPinchEnd() {

    }

    @Override
    public void onCaptureTap() {

    }

    @Override
    public boolean isTapToCapture() {
        return false;
    }

    @Override
    public void onSwipe(int direction) {

        // The first swipe hides the hint and its close button for good; later calls only forward
        // the swipe.
        if (zoomHint.getVisibility() != View.GONE) {
            zoomHint.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
        // Every swipe is forwarded and also closes the hint through closeTouchHint(false).
        coordinator.getTouchController().onHintSwipe(direction);
        coordinator.getTouchController().closeTouchHint(false);
    }

    @Override
    public void setZoomScale(float scale) {

    }



}
