/*
 * Builds one combined view animation from a list of effect codes. Each recognised code adds a 300
 * ms fade or a vertical slide to an AnimationSet, and all of them run together on a decelerating
 * curve.
 */
package com.drarilia.photoeditorpro.ui;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {
    public static Animation createAnimation(int... availableAnimations) {
        // true makes the set share its own interpolator with every child, so the set-level
        // decelerate curve governs all the added animations.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(Interpolators.decelerateInterpolator);
        for (int animation : availableAnimations) {
            Animation animationCls;

            switch (animation) {
                // fade in
                case 161:
                    animationCls = new AlphaAnimation(0.0F, 1.0F);
                    break;
                // fade out
                case 162:
                    animationCls = new AlphaAnimation(1.0F, 0.0F);
                    break;
                // slide in from the bottom
                case 167:
                    // Y moves from one full own height below into place while X stays fixed.
                    animationCls = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF,
                            0.0F,
                            Animation.RELATIVE_TO_SELF,
                            0.0F,
                            Animation.RELATIVE_TO_SELF,
                            1.0F,
                            Animation.RELATIVE_TO_SELF,
                            0.0F
                    );
                    break;
                // slide out to the bottom
                case 168:
                    animationCls = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF,
                            0.0F,
                            Animation.RELATIVE_TO_SELF,
                            0.0F,
                            Animation.RELATIVE_TO_SELF,
                            0.0F,
                            Animation.RELATIVE_TO_SELF,
                            1.0F
                    );
                    break;
                default:
                    // Any unrecognised code makes the whole call return null, even if earlier
                    // codes were already added. An empty argument list returns an empty set.
                    return null;
            }

            // Example: createAnimation(161, 167) yields a set that fades in while rising from one
            // view height below, both over 300 ms.
            animationCls.setDuration(300L);
            animationCls.setInterpolator(Interpolators.decelerateInterpolator);
            animationSet.addAnimation(animationCls);
        }

        return animationSet;
    }
}
