package com.drarilia.selfiecamera.app.helper;

import android.support.v4.view.r;
import android.support.v4.view.w;
import android.view.View;

public class ViewAnimator {

    /**
     * Builds the animation and starts it at once. No handle is returned, so callers cannot cancel
     * it here.
     */
    public static void animate(View view, float mRotation, int duration, w listener) {
        r.G(view).g(mRotation).c(duration).a(listener).start();
    }

}
