// Stand-in for com.facebook.ads.AdChoicesView (Facebook Audience Network 4.x, not served): an
// empty view in place of the AdChoices icon.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdChoicesView extends RelativeLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
