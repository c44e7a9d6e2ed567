/*
 * Shows a focus ring at a given point and turns drags on it into an exposure value. Callers pass
 * touches to handleTouch, which feeds a gesture detector. Its scroll handler moves a slider
 * position and maps that position to an index of a value range. When the index changes, the scaled
 * value goes to the exposure listener of the coordinator, so setCoordinator must run before the
 * first drag that changes the index. showFocus makes the ring visible and hide removes it.
 */
package com.drarilia.selfiecamera.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.drarilia.common.util.DisplayUtils;
import com.drarilia.selfiecamera.app.camera.callback.CameraCallbacks;
import com.drarilia.selfiecamera.app.helper.IndexedRange;
import com.drarilia.selfiecamera.app.helper.IntRange;
import com.drarilia.selfiecamera.app.view.overlay.drawable.FocusRingDrawable;

public class ViewCameraFocus extends View  {
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Becomes the detector's handled flag for the down event, which is true only while the
            // ring is shown; handleTouch ignores it.
            return active;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e2 == null) return false;

            // lMovement is a float, so drags under 1 px per event still accumulate; the sub-pixel
            // part is carried in scrollFraction.
            float lMovement = scrollOffset + scrollFraction;

            // map the scroll distance onto the slider axis for the current rotation
            switch (rotation) {
                // distanceY is the previous y minus the current y, so at 0 degrees a downward drag
                // increases the movement; any rotation not listed here leaves the movement
                // unchanged.
                case 0:
                    lMovement -= distanceY;
                    break;

                case 90:
                    lMovement += distanceX;
                    break;

                case 180:
                    lMovement += distanceY;
                    break;

                case 270:
                    lMovement -= distanceX;
                    break;
            }

            // Spreads half the screen height over ringSize/2.3 steps. With a 1920 px screen and a
            // 330 px ring that is 960 / 143.5, about 6.7 px of drag per step.
            float scrollPerItem = screenHeight / 2f / (ringSize / 2.3f);
            final int lItem = (int) (lMovement / scrollPerItem);
            // At ringSize/2 the position maps to index 0 and at -ringSize/2 to the last index; the
            // extra ringMargin below that also maps to the last index.
            position = DisplayUtils.clamp(lItem, -ringSize / 2 - ringMargin, ringSize / 2);
            // if we are not at edge, update scroll offset.
            if (lItem == position) {
                // Freezing the offset at an edge lets a reverse drag move the slider at once
                // instead of first unwinding the overshoot; the truncated remainder, which may be
                // negative, goes to scrollFraction.
                scrollOffset = (int) lMovement;
                scrollFraction = lMovement - scrollOffset;
            }
            final int selectedItem = getItemByCoordinate();
            if (selectedItem != selectedIndex) {
                setSelectedIndex(selectedItem, false);
            }

            focusRing.updateSlider(position, focusValue);
            moved = true;
            invalidate();
            return true;
        }
    };


    private int selectedIndex;
    private int position,scrollOffset;
    private float scrollFraction;
    private boolean moved;


    private int rotation;
    private int centerOffset;
    private int screenHeight;
    private boolean active;
    private IndexedRange valueRange;

    private float focusValue;
    private CameraCallbacks.ListenerRegistry coordinator;
    private GestureDetector gestureDetector;

    public void onFocusStart(){

    }

    public void onFocusEnd(){

    }


    public void setCoordinator(CameraCallbacks.ListenerRegistry coordinator) {
        this.coordinator = coordinator;
    }



    public static final int ringSize = DisplayUtils.dpToPx(110.3f);
    public static final int ringMargin = DisplayUtils.dpToPx(3);

    private FocusRingDrawable focusRing;

    public ViewCameraFocus(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }


    public ViewCameraFocus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    public ViewCameraFocus(Context context) {
        super(context);
        this.initView(context);
    }

    private void initView(Context context) {
        focusRing = new FocusRingDrawable(context);
        focusRing.setCallback(this);

        gestureDetector = new GestureDetector(context, gestureListener);
        // Without this, holding still before dragging would fire a long press and no further
        // scroll events would arrive.
        gestureDetector.setIsLongpressEnabled(false);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;

        valueRange=new IntRange(-100,100,0.1f);
        centerOffset = (int) (ringSize * .5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!active) return;
        if(focusRing!=null){
            focusRing.draw(canvas);
        }
    }


    public void showFocus(int x,int y){
        focusRing.setCenter(x,y);
        active=true;
        refresh();
    }

    public void refresh(){
        invalidate();
    }

    private int getItemByCoordinate() {
        // Integer linear map where a position of centerOffset gives 0 and centerOffset - ringSize
        // gives the last index; anything beyond is clamped.
        return DisplayUtils.clamp((valueRange.getLastIndex() * (centerOffset - position)) / ringSize, 0, valueRange.getLastIndex());
    }

    private void notifyValueChanged(){
        // The value is divided by 100, and the slider also shows it on the next scroll.
        focusValue=valueRange.valueAt(selectedIndex)/100f;
        coordinator.getExposureListener().setExposure(focusValue);
    }

    private void setSelectedIndex(int i, boolean byController) {
        if (i != selectedIndex) {
            selectedIndex = i;
            notifyValueChanged();
        }
    }

    public boolean handleTouch(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }
    public boolean isActive() {
        return active;
    }

    public void hide() {
        active = false;
        moved = false;
        invalidate();
    }

}
