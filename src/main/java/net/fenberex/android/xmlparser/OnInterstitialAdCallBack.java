package net.fenberex.android.xmlparser;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Interstitial ad events. The ad object is handed over first (before it has loaded); the event
 * methods do nothing unless overridden.
 */
public abstract class OnInterstitialAdCallBack {

    public abstract void getInterstitialAd(InterstitialAd interstitialAd);

    public void onAdClosed() {
    }

    public void onAdFailedToLoad() {
    }

    public void onAdLoaded() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
