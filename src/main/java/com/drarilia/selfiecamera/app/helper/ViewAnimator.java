/*
 * Fades a view from its current alpha to the given alpha over the given milliseconds, reporting to
 * the listener.
 */
package com.drarilia.selfiecamera.app.helper;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

public class ViewAnimator {

    public static void animate(View view, float alpha, int duration, ViewPropertyAnimatorListener listener) {
        ViewCompat.animate(view).alpha(alpha).setDuration(duration).setListener(listener).start();
    }

}
