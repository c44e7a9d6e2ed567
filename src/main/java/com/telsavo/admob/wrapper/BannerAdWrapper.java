/*
 * Shows one banner by walking a queue of ad unit ids in array order. load takes the first id and
 * builds an AdView, and the wrapper's own listener answers a load failure by building a fresh view
 * for the next id. Other events, and the final failure once no id is left, go to the caller's
 * listener if one was given. getView, pause, resume and destroy act on the most recently built
 * view.
 */
package com.telsavo.admob.wrapper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

public final class BannerAdWrapper implements AdWrapper {
    private Context mContext;
    private final com.google.android.gms.ads.AdSize           adSize;
    private ViewGroup                                      adContainer;
    private final String[]                                 testDevices;
    private final com.google.android.gms.ads.AdListener           adListener;
    private final LinkedList<String>                       pendingAdUnitIds;
    /**
     * One instance is set on every AdView this wrapper builds, so all fallback decisions run
     * through the same code.
     */
    private final com.google.android.gms.ads.AdListener           listener;
    private com.google.android.gms.ads.AdView adView;

    public BannerAdWrapper(com.google.android.gms.ads.AdSize adSize,
                           String[] adMobIDs,
                           String[] testDevices,
                           com.google.android.gms.ads.AdListener adListener) {

        this.adSize                     = adSize;
        this.testDevices                = testDevices;
        this.adListener                 = adListener;
        this.pendingAdUnitIds           = new LinkedList();

        this.listener = new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {

                // On error code 3, get the next pending ad unit to load
                if (errorCode == 3) {
                    // Each id is removed before it is tried, so no id is attempted twice. Once the
                    // queue is empty, loadAdUnit returns false and the error is passed on. Other
                    // error codes are passed on at once.
                    String adUnitId = pendingAdUnitIds.pollFirst();
                    // Example with ids A and B: A fails with 3, so B is loaded; B fails with 3,
                    // pollFirst gives null, and the caller sees 3. Had A failed with another code,
                    // B would stay queued and unused.
                    if (!loadAdUnit(adUnitId)) {
                        com.google.android.gms.ads.AdListener adListener = getAdListener();
                        if (adListener != null) {
                            adListener.onAdFailedToLoad(errorCode);
                        }
                    }
                } else {
                    com.google.android.gms.ads.AdListener adListener = getAdListener();
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(errorCode);
                    }
                }
            }

            @Override
            public void onAdLoaded() {
                com.google.android.gms.ads.AdListener adListener = getAdListener();
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdImpression() {
                com.google.android.gms.ads.AdListener adListener = getAdListener();
                if (adListener != null) {
                    adListener.onAdImpression();
                }
            }

            @Override
            public void onAdClosed() {
                com.google.android.gms.ads.AdListener adListener = getAdListener();
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdOpened() {

                com.google.android.gms.ads.AdListener adListener = getAdListener();
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }

            @Override
            public void onAdLeftApplication() {
                com.google.android.gms.ads.AdListener adListener = getAdListener();
                if (adListener != null) {
                    adListener.onAdLeftApplication();
                }
            }

            @Override
            public void onAdClicked() {
                com.google.android.gms.ads.AdListener adListener = getAdListener();
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
        };

        // Filled after the listener exists, so the first array element is tried first.
        kotlin.collections.CollectionsKt.addAll(pendingAdUnitIds,
                adMobIDs);
    }

    public final com.google.android.gms.ads.AdListener getAdListener() {
        return adListener;
    }

    @Override
    public void load(Activity activity,
                     ViewGroup xiAdContainer) {

        // The activity is kept as the context for every view built later, including fallbacks run
        // from the listener.
        this.mContext       = activity;
        this.adContainer = xiAdContainer;

        // The id is removed even if loadAdUnit then declines, so calling load again moves on to
        // the next id rather than retrying this one.
        String firstAdUnitId = pendingAdUnitIds.pollFirst();
        loadAdUnit(firstAdUnitId);
    }

    /**
     * Returns false, changing nothing, when the id is null because the queue is empty or when
     * destroy has cleared the context. Otherwise it starts loading a new view and returns true.
     */
    private boolean loadAdUnit(String adUnitId) {

        if (adUnitId != null && mContext != null) {

            com.google.android.gms.ads.AdRequest.Builder adBuilder = addTestDevices(this.testDevices);

            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(mContext);
            adView.setAdUnitId(adUnitId);
            com.google.android.gms.ads.AdSize adSize = this.adSize;
            adView.setAdSize(adSize);
            adView.setAdListener(this.listener);
            com.google.android.gms.ads.AdRequest request = adBuilder.build();
            adView.loadAd(request);
            // The previous view is destroyed only after the new one has started loading, and
            // during a fallback this runs inside the old view's own failure callback. A view taken
            // earlier from getView is destroyed at this point, so callers should fetch getView
            // again.
            if (this.adView != null) {
                this.adView.destroy();
            }
            this.adView = adView;

            return true;
        }

        return false;
    }

    @Override
    public View getView() {
        return this.adView;
    }

    @Override
    public void pause() {

        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void resume() {

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void destroy() {

        // Detaching the shared listener first stops later events from this view from reaching the
        // fallback or the caller.
        if (adView != null) {
            adView.setAdListener(null);
        }

        if (adView != null) {
            adView.destroy();
        }

        // With the context cleared, loadAdUnit returns false, so a late fallback or a load after
        // destroy builds no new view.
        mContext = null;
    }

    /**
     * Builds a fresh request builder on each call. A fixed test device id is always added first,
     * then each given id; a null array adds only the fixed one.
     */
    public com.google.android.gms.ads.AdRequest.Builder addTestDevices(String[] testDeviceIds) {
        com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        if (testDeviceIds != null) {
            for (String deviceId : testDeviceIds) {
                builder.addTestDevice(deviceId);
            }
        }
        return builder;
    }
}
