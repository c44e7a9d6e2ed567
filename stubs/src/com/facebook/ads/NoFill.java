// Part of the Facebook Audience Network stand-in (not a real SDK class): the load part that
// AdView, InterstitialAd and NativeAd share. Every load is answered with
// onError(ad, AdError.NO_FILL), posted to the main looper so that it arrives after loadAd
// returns, as with the real SDK.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private static Handler handler;
    private final Ad ad;
    private AdListener adListener;
    private boolean destroyed;

    NoFill(Ad ad) {
        this.ad = ad;
    }

    void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The listener registered at delivery time hears the answer (it may change or be cleared). */
    void loadAd() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = destroyed ? null : adListener;
                if (listener != null) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }

    void destroy() {
        destroyed = true;
        adListener = null;
    }
}
