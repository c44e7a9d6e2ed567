/*
 * Holds a single shared DecelerateInterpolator that AnimationFactory applies to its sets and to
 * their animations.
 */
package com.drarilia.photoeditorpro.ui;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class Interpolators {

    public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

}
