/*
 * Shows one NativeExpressAdView by walking a queue of ad unit ids in array order. load takes the
 * first id, and any load failure, whatever its code, makes the shared listener build a fresh view
 * for the next id. Other events, and the failure once the queue is empty, go to the caller's
 * listener if one was given. getView, pause, resume and destroy act on the newest view.
 */
package com.telsavo.admob.wrapper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.NativeExpressAdView;

import java.util.LinkedList;

public final class NativeAdWrapper implements AdWrapper {
    private Context mContext;
    private final com.google.android.gms.ads.AdSize adSize;
    private ViewGroup adContainer;
    private final String[] testDevices;
    private final com.google.android.gms.ads.AdListener adListener;
    private final LinkedList<String> pendingAdUnitIds;
    /**
     * Set on every view built here, so each failure returns to the same fallback code.
     */
    private final com.google.android.gms.ads.AdListener listener;
    private NativeExpressAdView nativeAd;

    public NativeAdWrapper(com.google.android.gms.ads.AdSize adSize,
                           String[] adMobIDs,
                           String[] testDevices,
                           com.google.android.gms.ads.AdListener adListener) {

        this.adSize = adSize;
        this.testDevices = testDevices;
        this.adListener = adListener;
        this.pendingAdUnitIds = new LinkedList<>();

        this.listener = new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {

                // Get the next pending ad unit to load
                String adUnitId = pendingAdUnitIds.pollFirst();

                // Unlike the banner wrapper, every error code falls back. Example with ids A and
                // B: A fails with any code, so B is loaded; B fails too, pollFirst gives null, and
                // the caller sees B's code.
                if (!loadAdUnit(adUnitId)) {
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

        // Queue order follows the array. The queue is filled once and never refilled, so each id
        // is tried at most once.
        kotlin.collections.CollectionsKt.addAll(pendingAdUnitIds,
                adMobIDs);
    }

    public final com.google.android.gms.ads.AdListener getAdListener() {
        return adListener;
    }

    @Override
    public void load(Activity activity,
                     ViewGroup xiAdContainer) {

        this.mContext = activity;
        this.adContainer = xiAdContainer;
        // The id is removed even if loadAdUnit declines for lack of a context, so a later load
        // moves on to the next id.
        String adUnitId = pendingAdUnitIds.pollFirst();
        loadAdUnit(adUnitId);
    }

    /**
     * Returns false when the id is null or the wrapper was destroyed. Otherwise a new view starts
     * loading and true is returned.
     */
    private boolean loadAdUnit(String adUnitId) {

        if (adUnitId != null && mContext != null) {

            com.google.android.gms.ads.AdRequest.Builder adBuilder = addTestDevices(this.testDevices);

            NativeExpressAdView nativeAdView = new NativeExpressAdView(mContext);
            nativeAdView.setAdUnitId(adUnitId);
            com.google.android.gms.ads.AdSize adSize = this.adSize;
            nativeAdView.setAdSize(adSize);
            nativeAdView.setAdListener(this.listener);
            com.google.android.gms.ads.AdRequest request = adBuilder.build();
            nativeAdView.loadAd(request);

            // The old view is destroyed only after its replacement has started loading. A view
            // taken earlier from getView is therefore dead after a fallback and must be fetched
            // again.
            if (this.nativeAd != null) {
                this.nativeAd.destroy();
            }
            this.nativeAd = nativeAdView;
            return true;
        }

        return false;
    }

    @Override
    public View getView() {
        return this.nativeAd;
    }

    @Override
    public void pause() {

        if (nativeAd != null) {
            nativeAd.pause();
        }
    }

    @Override
    public void resume() {

        if (nativeAd != null) {
            nativeAd.resume();
        }
    }

    @Override
    public void destroy() {

        if (nativeAd != null) {
            // The listener is detached before destroy, so the view's later events no longer reach
            // the fallback or the caller.
            nativeAd.setAdListener(null);
        }

        if (nativeAd != null) {
            nativeAd.destroy();
        }

        // Afterwards loadAdUnit declines, so no fallback can build a new view.
        mContext = null;
    }

    /**
     * Makes a fresh builder on each call, with the fixed test device id first and then the given
     * ids; a null array is skipped.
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
