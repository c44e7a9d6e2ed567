/*
 * Stand-in for jp.wasabeef.recyclerview.animators.ScaleInAnimator (recyclerview-animators, not served).
 * Only the no-arg constructor is used. It keeps the support library's default item animation
 * (fades and moves) instead of upstream's scale-in; items still animate in and out.
 */
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

public class ScaleInAnimator extends DefaultItemAnimator {

    public ScaleInAnimator() {
        super();
    }
}
