// Stand-in for com.facebook.ads.AdError (Facebook Audience Network 4.x, not served): the stand-in
// ads answer every load with NO_FILL.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
