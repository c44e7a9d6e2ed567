/*
 * Events a BaseAdView reports to its queue; canShow lets the queue gate container visibility.
 */
package com.drarilia.common.adqueue;

public interface AdEventListener {
    void onAdLoaded();
    void onAdFailed();
    void onAdClicked();
    void onAdRendered();
    void onSkipped();
    boolean canShow();
}
