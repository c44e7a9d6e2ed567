/*
 * Methods a banner host calls at each stage of a banner ad, from load to close.
 */
package net.fenberex.android.xmlparser;

/**
 * Banner ad events.
 */
public interface OnBannerAdsCallBack {
    void onAdClosed();

    void onAdFailedToLoad();

    void onAdLeftApplication();

    void onAdOpened();

    void onAdLoaded();

    void onAdClicked();

    void onAdImpression();
}
