// Part of the Google Mobile Ads stand-in (not a real SDK class): delivers the "no fill" answer
// that every stand-in load gets, asynchronously on the main looper like the real SDK.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private static Handler handler;

    private NoFill() {
    }

    static void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }
}
