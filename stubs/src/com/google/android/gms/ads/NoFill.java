// Part of the Google Mobile Ads stand-in (not a real SDK class): delivers the "no fill" answer
// that every stand-in load gets, asynchronously on the main looper like the real SDK. An
// instance is the listener-and-loading part that BaseAdView and InterstitialAd share.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private static Handler handler;
    AdListener adListener;
    boolean loading;
    boolean destroyed;

    static void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }

    /** Answers ERROR_CODE_NO_FILL to the listener set at delivery time, unless destroyed. */
    void loadAd() {
        loading = true;
        post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                AdListener listener = adListener;
                if (!destroyed && listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
