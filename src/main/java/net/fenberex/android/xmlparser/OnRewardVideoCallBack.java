package net.fenberex.android.xmlparser;

/**
 * Forwards the rewarded-video events of the remove-ads / unlock dialog.
 */
public interface OnRewardVideoCallBack {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded();

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad();

    void onSuccessRemoveVideo();

    void onDismiss();
}
