// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK 17.x, not served).
// The stand-in ad classes answer every request with ERROR_CODE_NO_FILL, so a request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
