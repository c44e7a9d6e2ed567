/*
 * Runs ChangeBounds and ChangeTransform side by side as one 150 ms transition, so a view's size,
 * position, scale and rotation change at the same moment; Lollipop and up only.
 */
package com.drarilia.selfiecamera.app.animation;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.ChangeBounds;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BoundsTransition extends TransitionSet {

    public BoundsTransition() {
        init();
    }

    private void init() {
        setDuration(150);
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds()).addTransition(new ChangeTransform());
    }
}
