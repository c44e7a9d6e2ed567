/*
 * Loads a native ad through the wrapper's AdBuilder and places its view in the container given to
 * show. Either show or the onAdLoaded callback triggers renderAd, whichever happens last, because
 * both read the shared container and loaded state. Each load picks the size from type, recomputes
 * the pixel width and height, and passes the unit's ids and the shared test device ids to the
 * builder. destroy releases the ad only once it has been shown, unless forced.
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

public class AdmobNativeAd extends BaseAdView {
    private AdWrapper ad;
    private ViewGroup container;

    public AdmobNativeAd(int type) {
        this.type = type;
        // For type 1, widthDp by heightDp gives -1 by 80. load never changes these.
        heightDp = 80;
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
        if (force || shown) {
            if (ad != null) {
                ad.destroy();
            }
        }
    }

    @Override
    public void load(Activity activity, AdUnit unit) {
        if (unit == null) return;
        loaded = false;
        AdSize size = null;
        // Type 2 is a fixed 360 by 320 dp; any type other than 1 or 2 returns before a request is
        // made.
        if (type == 1) {
            size = new AdSize(widthDp, heightDp);
        } else if (type == 2) {
            size = new AdSize(360, 320);
        }
        if (size == null) return;
        // Pixel sizes are recomputed on every load, e.g. 360 dp at density 2 gives 720 px; for
        // type 1 the -1 width resolves to the full width.
        width = size.getWidthInPixels(activity);
        height = size.getHeightInPixels(activity);
        AdType adType = AdType.NativeAd;
        AdBuilder adBuilder = new AdBuilder(unit.adIds.toArray(new String[0]), size);
        adBuilder.setAdType(adType);
        adBuilder.setTestDevices(AdUnitIds.deviceIds);
        adBuilder.setAdListener(new AdListener() {
            // A failed load leaves loaded false, so a later show only stores the container and
            // renders nothing.
            public void onAdFailedToLoad(int i) {
                if (ad != null) {
                    ad.destroy();
                }
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            public void onAdClicked() {

            }

            public void onAdLoaded() {
                // Rendering here covers a show made before the load finished; onAdRendered from
                // renderAd reaches the listener before onAdLoaded.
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

        container.removeAllViews();

        // Layout params must exist, and they only grow toward the ad's height and width; a
        // container that is already larger keeps its size.
        ViewGroup.LayoutParams params = container.getLayoutParams();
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
        // shown is set even if no ad view came back, which lets a non-forced destroy release the
        // ad.
        shown = true;
    }
}
