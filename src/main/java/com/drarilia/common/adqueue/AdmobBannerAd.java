/*
 * Shows a Google Mobile Ads banner inside a caller's container. load picks an AdSize from type and
 * priority, then builds an AdWrapper from the unit's ids, and renderAd places the wrapper's view.
 * show and the onAdLoaded callback both call renderAd, so whichever of the two comes last does the
 * rendering: show stores the container and renders at once only when isLoaded() reports true, and
 * the callback renders into a stored container. The ad and container fields are shared by the
 * public methods and the listener callbacks, and a failed load releases the ad before reporting
 * onAdFailed.
 */
package com.drarilia.common.adqueue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.telsavo.admob.wrapper.AdBuilder;
import com.telsavo.admob.wrapper.AdType;
import com.telsavo.admob.wrapper.AdWrapper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class AdmobBannerAd extends BaseAdView {
    private AdWrapper ad;
    private ViewGroup container;

    /**
     * computeSize runs on this starting size of -1 by 50; load later overwrites widthDp and
     * heightDp for types 1, 2 and 4.
     */
    public AdmobBannerAd(int type) {
        this.type = type;
        heightDp = 50;
        widthDp = -1;
        computeSize();
    }

    @Override
    public void show(ViewGroup viewGroup) {
        // The container is kept even before anything has loaded, so onAdLoaded can render into it
        // later.
        container = viewGroup;
        if (isLoaded()) {
            renderAd(viewGroup);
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
        // Unless forced, an ad that was never rendered is kept, so a loaded ad still waiting for
        // show survives this call.
        if (force || shown) {
            if (ad != null) {
                try {
                    ad.destroy();
                    // Clearing the field makes pause, resume, getView and a repeat destroy skip
                    // the released ad.
                    ad = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void load(Activity activity, AdUnit unit) {
        if (unit == null) return;
        loaded = false;
        AdSize size = null;
        // widthDp and heightDp hold the ad size. Type 1 is 320 by 50, with width -1 when priority
        // is 1. Type 4 is 320 by 100 and type 2 is 300 by 250. Any other type loads nothing.
        if (type == 1) {
            widthDp = 320;
            heightDp = 50;
            // a width of -1 stretches the ad over the full width
            size = new AdSize(priority == 1 ? -1 : widthDp, heightDp);
        } else if (type == 4) {
            widthDp = 320;
            heightDp = 100;
            size = AdSize.LARGE_BANNER;
        } else if (type == 2) {
            widthDp = 300;
            heightDp = 250;
            size = new AdSize(priority == 1 ? -1 : widthDp, heightDp);
        }
        if (size == null) return;
        // Pixel sizes are taken only while width is not yet positive, so once set they stay for
        // later loads even if the type or priority changes.
        if (width <= 0) {
            width = size.getWidthInPixels(activity);
            height = size.getHeightInPixels(activity);
        }
        AdType adType = AdType.BannerAd;
        AdBuilder adBuilder = new AdBuilder(unit.adIds.toArray(new String[0]), size);
        adBuilder.setAdType(adType);
        adBuilder.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int i) {
                if (ad != null) {
                    ad.destroy();
                    ad = null;
                }
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            public void onAdClicked() {

            }

            public void onAdLoaded() {
                // Rendering here covers a show that came before the load finished; onAdRendered
                // from renderAd reaches the listener before onAdLoaded.
                loaded = true;
                if (container != null) {
                    renderAd(container);
                }
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            public void onAdClosed() {

            }

            public void onAdImpression() {

            }
        });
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

        // Old content is removed first so repeated renders do not stack views.
        container.removeAllViews();

        ViewGroup.LayoutParams params = container.getLayoutParams();
        View adView = getAdView();
        // The container must already have layout params, which only grow: a height of 0 with an ad
        // 150 px tall becomes 150, while a height of 200 stays 200.
        if (params.height < height) {
            params.height = height;
        }
        if (params.width < width) {
            params.width = width;
        }
        if (adView != null) {
            // A view can have only one parent, so the ad view is detached from an earlier
            // container before being added here.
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
        shown = true;
    }
}
