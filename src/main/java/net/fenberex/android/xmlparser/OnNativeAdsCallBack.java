package net.fenberex.android.xmlparser;

/**
 * Native content ad events.
 */
public interface OnNativeAdsCallBack {
    void onContentAdLoaded();

    void onAdsLoadFail();

    void onAdsLoadSuccess();
}
