/*
 * Completable source that grows a view from zero height to full height, anchored at its top edge,
 * and completes when that animation ends. A null view completes at once with no animation.
 */
package com.drarilia.selfiecamera.app.animation;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.util.concurrent.atomic.AtomicInteger;

public class FadeInAnimation implements CompletableOnSubscribe {
    private View view;
    private int style = 2;
    private int duration = 100;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private AtomicInteger pendingCount;

    public FadeInAnimation(View view, int style) {
        this.view = view;
        this.style = style;
    }

    @Override
    public void subscribe(final CompletableEmitter callback) {
        if (view == null) {
            callback.onComplete();
            return;
        }
        // A counter of one, so the end action below completes the emitter when it first brings the
        // count to zero.
        pendingCount = new AtomicInteger(1);

        // Pivot at the top edge makes the view unfold downward, and setting scale 0 first hides it
        // before the animation runs.
        ViewCompat.setPivotY(view, 0);
        ViewCompat.setScaleY(view, 0);
        ViewCompat.animate(view).scaleY(1).setDuration(duration).setInterpolator(interpolator).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (pendingCount.decrementAndGet() == 0) {
                    callback.onComplete();
                }
            }
        });
    }
}
