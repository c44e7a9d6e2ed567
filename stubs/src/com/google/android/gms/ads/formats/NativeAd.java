// Stand-in for com.google.android.gms.ads.formats.NativeAd (Google Mobile Ads SDK 17.x, not
// served). The stand-in loaders never deliver an ad, so no subclass is ever instantiated.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();
    }
}
