// Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads SDK 17.x, not served).
// No network: every loadAd is answered with onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main
// looper, isLoaded() stays false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final Context context;
    private final NoFill noFill = new NoFill();
    private String adUnitId;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdListener(AdListener adListener) {
        noFill.adListener = adListener;
    }

    public AdListener getAdListener() {
        return noFill.adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }


    public void loadAd(AdRequest adRequest) {
        noFill.loadAd();
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return noFill.loading;
    }

    public void show() {
    }
}
