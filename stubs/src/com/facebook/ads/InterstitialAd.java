// Stand-in for com.facebook.ads.InterstitialAd (Facebook Audience Network 4.x, not served):
// every loadAd answers onError(this, AdError.NO_FILL); isAdLoaded() is false, show() shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private final NoFill noFill = new NoFill(this);

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        noFill.setAdListener(adListener);
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        noFill.loadAd();
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
        noFill.destroy();
    }
}
