/*
 * Loads an Audience Network banner through FacebookBannerAd and shows its view in a container,
 * reporting failure, load and render to the BaseAdView listener. The container from show and the
 * ad from load are both held in fields, so whichever comes last calls renderAd: show on a loaded
 * ad, or onAdLoaded with a container already set. destroy releases the ad whether or not it was
 * shown and ignores the force flag.
 */
package com.drarilia.common.adqueue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.telsavo.admob.wrapper.AdType;
import com.telsavo.admob.wrapper.AdWrapper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;

public class FacebookBannerAdController extends BaseAdView {
    private AdWrapper ad;
    private ViewGroup container;

    public FacebookBannerAdController(int type) {
        this.type = type;
        heightDp = 50;
        widthDp = -1;
    }

    @Override
    public void show(ViewGroup container) {
        this.container = container;
        if (isLoaded()) {
            renderAd(container);
        }
    }

    @Override
    public void resume() {
        if (ad != null) {
            ad.resume();
        }
    }

    @Override
    public void pause() {
        if (ad != null) {
            ad.pause();
        }
    }

    @Override
    public void destroy(boolean force) {
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public void load(Activity activity, AdUnit unit) {
        if (unit == null) return;
        loaded = false;
        AdSize size = null;
        // Type 1 uses the constructor values as they are, widthDp -1 by heightDp 50, because load
        // never changes them. Types other than 1 and 2 load nothing.
        if (type == 1) {
            size = new AdSize(widthDp, heightDp);
        } else if (type == 2) {
            size = AdSize.RECTANGLE_HEIGHT_250;
        }
        if (size == null) return;
        // Width and height are copied from the AdSize without pixel conversion; for type 1 that
        // gives -1 and 50.
        width = size.getWidth();
        height = size.getHeight();
        AdType adType = AdType.BannerAd;
        FacebookBannerAd adBuilder = new FacebookBannerAd(unit.adIds, size);
        adBuilder.setAdType(adType);
        adBuilder.setAdListener(new AdListener() {
            @Override
            public void onError(Ad facebookAd, AdError adError) {
                if (ad != null) {
                    ad.destroy();
                }
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdLoaded(Ad facebookAd) {
                loaded = true;
                // Renders here when show came before the load finished; onAdRendered reaches the
                // listener before onAdLoaded.
                if (container != null) {
                    renderAd(container);
                }
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad facebookAd) {

            }

            @Override
            public void onLoggingImpression(Ad facebookAd) {

            }
        });
        // The field is assigned before load starts, so the callbacks can reach the ad.
        ad = adBuilder.build();
        ad.load(activity, null);
    }

    @Override
    public View getView() {
        return getAdView();
    }

    private View getAdView() {
        if (ad != null) {
            return ad.getView();
        }
        return null;
    }

    private void renderAd(ViewGroup container) {
        int height = getHeight();
        int width = getWidth();
        if (container == null) return;

        container.removeAllViews();

        ViewGroup.LayoutParams params = container.getLayoutParams();
        // Layout params must exist and only grow; with a width of -1 the width test never passes,
        // so the container keeps its width.
        if (params.height < height) {
            params.height = height;
        }
        if (params.width < width) {
            params.width = width;
        }
        View adView = getAdView();
        if (adView != null) {
            // The ad view is detached from any earlier parent, since a view can be added to only
            // one parent.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            container.setVisibility(View.VISIBLE);
            container.addView(adView);
            if (listener != null) {
                listener.onAdRendered();
            }
        }
        // shown is set for the base class; destroy in this class does not read it.
        shown = true;
    }
}
