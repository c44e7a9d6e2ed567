package com.drarilia.selfiecamera.app.animation;

import android.support.v4.view.r;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import anim.chain.AnimationCallback;
import anim.chain.AnimationStep;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Chain step that fades a single view in and reports completion exactly once.
 */
public class FadeInAnimation implements AnimationStep {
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
    public void start(final AnimationCallback callback) {
        // A null view still completes, so the chain is not left waiting.
        if (view == null) {
            callback.onComplete();
            return;
        }
        // A count of one means the end action completes the step once, the same pattern
        // ListFadeInAnimation uses for many views.
        pendingCount = new AtomicInteger(1);

        r.k(view, 0);
        r.j(view, 0);
        r.G(view).k(1).c(duration).a(interpolator).c(new Runnable() {
            @Override
            public void run() {
                if (pendingCount.decrementAndGet() == 0) {
                    callback.onComplete();
                }
            }
        });
    }
}
