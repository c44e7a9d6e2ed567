/*
 * Keeps views upright against device rotation by turning them the opposite way and animating each
 * change. rotateViews carries the last device angle and the views' present angle across calls, so
 * one instance serves one set of views.
 */
package com.drarilia.selfiecamera.app.animation;

import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.List;

public class RotationAnimator {
    private ValueAnimator animator;
    private int lastAngle = -1;
    private int currentAngle = 0;
    private int targetAngle = 0;
    private int startAngle = 0;
    
    /**
     * Normalizes the angle into 0..359 and returns its opposite: -90 becomes 270 and gives 90, and
     * 450 becomes 90 and gives 270.
     */
    public int computeRotation(int curAngle) {
        int angle = ((curAngle >= 0) ? curAngle % 360 : curAngle % 360 + 360);
        int diff = angle - lastAngle;
        if (diff < 0) {
            diff += 360;
        }
        if (diff > 180) {
            diff -= 360;
        }
        return (360 - angle) % 360;
    }

    public void rotateViews(int curAngle, final List<View> views) {
        int angle = ((curAngle >= 0) ? curAngle % 360 : curAngle % 360 + 360);
        if (lastAngle == angle) { //there is no rotation, so just return
            return;
        }
        boolean hasPrevious = lastAngle != -1;
        // Wraps the change into -179..180 so the shorter turn is chosen; going from 90 to 0 gives
        // -90, which counts as clockwise.
        int diff = angle - lastAngle;
        if (diff < 0) {
            diff += 360;
        }
        if (diff > 180) {
            diff -= 360;
        }

        boolean isClockwise = (diff <= 0) ? true : false;
        lastAngle = angle;
        if (lastAngle == 0 && currentAngle == 0) { //if the view orientation is the same as device, just return
            return;
        }

        // Views turn opposite to the device: device 90 gives 270, and device 0 gives 0.
        targetAngle = (360 - (angle % 360)) % 360;
        if (!hasPrevious) { //if this is the first time, just set the view.
            currentAngle = targetAngle;
            for (View view : views) {
                ViewCompat.setRotation(view, targetAngle);
            }
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the views' present angle, which may be part-way if an animation was just
        // cancelled, or 360 after a clockwise turn to 0.
        startAngle = currentAngle;
        
        int fromAngle;
        int toAngle;
        
        // map 0 and 360 so the animation runs the short way round
        if (isClockwise) {
            // Example: views at 270 turning clockwise to 0 animate 270 to 360; going back to
            // device 90 then runs 360 to 270 in the other branch.
            fromAngle = (startAngle == 360) ? 0 : startAngle;
            toAngle = (targetAngle == 0) ? 360 : targetAngle;
        }
        else {
            fromAngle = (startAngle == 0) ? 360 : startAngle;
            toAngle = (targetAngle == 360) ? 0 : targetAngle;
        }
        animator = ValueAnimator.ofInt(fromAngle, toAngle);
        animator.setInterpolator(new LinearInterpolator());
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newAngle = (Integer) animation.getAnimatedValue();
                currentAngle = newAngle;
                for (View view : views) {
                    ViewCompat.setRotation(view, currentAngle);
                }
            }
        });
        animator.start();
    }
}
