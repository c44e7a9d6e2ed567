/*
 * Wraps an interstitial from the wrapper library. load creates it from the unit's ids and the
 * shared test device ids, with a listener that relays load, failure and leaving the app as loaded,
 * failed and clicked events. show, resume, pause and destroy call the interstitial directly, so
 * load has to run first; show ignores its container and getView returns null.
 */
package com.drarilia.common.adqueue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.telsavo.admob.wrapper.InterstitialAdWrapper;
import com.google.android.gms.ads.AdListener;

public class AdmobInterstitialAd extends BaseAdView {
    private InterstitialAdWrapper interstitialAd;

    public AdmobInterstitialAd() {
        loaded = false;
    }

    @Override
    public void show(ViewGroup container) {
        interstitialAd.show();
    }

    @Override
    public void resume() {
        interstitialAd.resume();
    }

    @Override
    public void pause() {
        interstitialAd.pause();
    }

    @Override
    public void destroy(boolean force) {
        interstitialAd.destroy();
    }

    @Override
    public void load(Activity activity, AdUnit adUnit) {
        interstitialAd = new InterstitialAdWrapper(adUnit.adIds.toArray(new String[0]),
                AdUnitIds.deviceIds, new AdListener() {
            @Override
            public void onAdLoaded() {
                // loaded turns true only here; a failed load leaves it false.
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        interstitialAd.load(activity, null);
    }

    @Override
    public View getView() {
        return null;
    }
}
