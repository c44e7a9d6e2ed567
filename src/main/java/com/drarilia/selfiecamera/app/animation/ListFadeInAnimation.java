/*
 * Completable source that animates every view in a list back to full scale on both axes, and
 * completes only after the last one finishes. A null or empty list completes at once.
 */
package com.drarilia.selfiecamera.app.animation;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ListFadeInAnimation implements CompletableOnSubscribe {
    private List<View> views;
    private int duration = 100;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private AtomicInteger pendingCount;

    public ListFadeInAnimation(List<View> views) {
        this.views = views;
    }

    @Override
    public void subscribe(final CompletableEmitter callback) {
        if (views == null || views.isEmpty()) {
            callback.onComplete();
            return;
        }
        
        // One count per view: each end action decrements it, and the one that reaches zero
        // completes, so three views complete on the third end.
        pendingCount = new AtomicInteger(views.size());
        for (View view : views) {
            // No starting scale is set here, so the caller must already have shrunk the views for
            // any growth to show.
            ViewCompat.animate(view).scaleX(1).scaleY(1).setDuration(duration).setInterpolator(interpolator).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (pendingCount.decrementAndGet() == 0) {
                        callback.onComplete();
                    }
                }
            });
        }
    }
}
