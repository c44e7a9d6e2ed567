// Stand-in for com.facebook.ads.Ad (Facebook Audience Network 4.x, not served).
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void loadAd();

    void destroy();
}
