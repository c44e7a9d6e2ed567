// Stand-in for com.facebook.ads.AdView (Facebook Audience Network 4.x, not served): an empty
// banner view; every loadAd answers onError(this, AdError.NO_FILL).
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private final NoFill noFill = new NoFill(this);

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        noFill.setAdListener(adListener);
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        noFill.loadAd();
    }

    @Override
    public void destroy() {
        noFill.destroy();
    }
}
