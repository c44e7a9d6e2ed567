// Part of the Facebook Audience Network stand-in (not a real SDK class): every load is answered
// with onError(ad, AdError.NO_FILL), posted to the main looper so that it arrives after loadAd
// returns, as with the real SDK.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private static Handler handler;

    private NoFill() {
    }

    static void answer(final Ad ad, final Listener source) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.current();
                if (listener != null) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }

    /** The listener registered at delivery time (it may change or be cleared after loadAd). */
    interface Listener {
        AdListener current();
    }
}
