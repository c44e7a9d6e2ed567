/*
 * Image button that shrinks to 85% over 200 ms while pressed and grows back on release or cancel.
 * setToggled swaps its image according to the toggled state and the front flag.
 */
package com.drarilia.selfiecamera.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.drarilia.photoeditorpro.R;

public class ViewCaptureButton extends ImageView {

    private boolean toggled;

    public ViewCaptureButton(Context context) {
        super(context);
        this.init();
    }

    public ViewCaptureButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public ViewCaptureButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    private void init() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                ViewCompat.animate(this).scaleX(0.85f).scaleY(0.85f).setDuration(200L).start();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ViewCompat.animate(this).scaleX(1f).scaleY(1f).setDuration(200L).start();
                break;

        }
        // The scale animation runs alongside normal handling; passing the event on keeps the
        // superclass's click and pressed-state behavior.
        return super.onTouchEvent(event);
    }

    public void setToggled(boolean toggled,boolean front){
        this.toggled=toggled;
        // Picks one of four drawables from the pair of toggled and front flags.
        if(this.toggled){

            setImageResource(front?R.drawable.lh:R.drawable.lg);
        }else{
            setImageResource(front?R.drawable.li:R.drawable.lf);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
