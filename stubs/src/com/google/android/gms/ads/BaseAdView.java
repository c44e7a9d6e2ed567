// Stand-in for com.google.android.gms.ads.BaseAdView (Google Mobile Ads SDK 17.x, not served):
// the common part of AdView and NativeExpressAdView. There is no network: every loadAd is
// answered with onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL), posted to the main looper so
// that it arrives after loadAd returns, as with the real SDK. The view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    private final NoFill noFill = new NoFill();
    private AdSize adSize;
    private String adUnitId;

    protected BaseAdView(Context context) {
        super(context);
    }

    protected BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected BaseAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdListener(AdListener adListener) {
        noFill.adListener = adListener;
    }

    public AdListener getAdListener() {
        return noFill.adListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }


    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }


    public boolean isLoading() {
        return noFill.loading;
    }

    public void loadAd(AdRequest adRequest) {
        noFill.loadAd();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        noFill.destroyed = true;
        removeAllViews();
    }
}
