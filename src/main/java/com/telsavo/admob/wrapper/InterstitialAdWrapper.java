/*
 * Loads one interstitial ad by walking a queue of ad unit ids in array order, as the banner
 * wrapper does. load takes the first id, and the listener either moves on to the next id or passes
 * the event to the caller's listener. No view is kept: getView always throws and pause and resume
 * do nothing. show and isLoaded act on the most recently created InterstitialAd.
 */
package com.telsavo.admob.wrapper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;

import java.util.LinkedList;

public final class InterstitialAdWrapper implements AdWrapper {
    private Context mContext;
    private final String[]                                 adMobUnitIds;
    private final String[]                                 testDevices;
    private final com.google.android.gms.ads.AdListener           adListener;
    private final LinkedList<String>                       pendingAdUnitIds;
    private final com.google.android.gms.ads.AdListener           listener;
    private InterstitialAd interstitialAd;

    public InterstitialAdWrapper(String[] adMobIDs,
                                 String[] testDevices,
                                 com.google.android.gms.ads.AdListener adListener) {

        this.adMobUnitIds               = adMobIDs;
        this.testDevices                = testDevices;
        this.adListener                 = adListener;
        this.pendingAdUnitIds           = new LinkedList<>();

        // Filled before the listener is created, from the stored array in its order; nothing
        // refills it later.
        kotlin.collections.CollectionsKt.addAll(pendingAdUnitIds,
                this.adMobUnitIds);

        this.listener = new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {

                // On error code 3, get the next pending ad unit to load
                if (errorCode == 3) {
                    // Each id is removed before it is tried, so no id is attempted twice. Only
                    // after the queue runs out is error code 3 forwarded. Other codes are forwarded at once.
                    String adUnitId = pendingAdUnitIds.pollFirst();
                    // Example with ids A, B and C: A fails with 3, so B is loaded. B then fails
                    // with another code, which goes straight to the caller, and C is never tried.
                    if (!loadAdUnit(adUnitId)) {
                        com.google.android.gms.ads.AdListener adListener = InterstitialAdWrapper.this.adListener;
                        if (adListener != null) {
                            adListener.onAdFailedToLoad(errorCode);
                        }
                    }
                } else {
                    com.google.android.gms.ads.AdListener adListener = InterstitialAdWrapper.this.adListener;
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(errorCode);
                    }
                }
            }

            @Override
            public void onAdLoaded() {
                com.google.android.gms.ads.AdListener adListener = InterstitialAdWrapper.this.adListener;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdImpression() {
                com.google.android.gms.ads.AdListener adListener = InterstitialAdWrapper.this.adListener;
                if (adListener != null) {
                    adListener.onAdImpression();
                }
            }

            @Override
            public void onAdClosed() {
                com.google.android.gms.ads.AdListener adListener = InterstitialAdWrapper.this.adListener;
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdOpened() {

                com.google.android.gms.ads.AdListener adListener = InterstitialAdWrapper.this.adListener;
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }

            @Override
            public void onAdLeftApplication() {
                com.google.android.gms.ads.AdListener adListener = InterstitialAdWrapper.this.adListener;
                if (adListener != null) {
                    adListener.onAdLeftApplication();
                }
            }

            @Override
            public void onAdClicked() {
                com.google.android.gms.ads.AdListener adListener = InterstitialAdWrapper.this.adListener;
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
        };
    }

    @Override
    public void load(Activity activity,
                     ViewGroup xiAdContainer) {

        // The container argument is ignored; only the activity is kept, as the context for every
        // InterstitialAd built later.
        mContext = activity;
        // The first id is removed even when loadAdUnit declines because the activity was null.
        String adUnitId = pendingAdUnitIds.pollFirst();
        loadAdUnit(adUnitId);
    }

    /**
     * Returns false when the queue gave null or destroy has cleared the context. Otherwise it
     * starts a new request and returns true.
     */
    private boolean loadAdUnit(String adUnitId) {

        if (adUnitId != null && this.mContext != null) {
            com.google.android.gms.ads.AdRequest.Builder adBuilder = addTestDevices(this.testDevices);

            InterstitialAd interstitialAd = new InterstitialAd(mContext);
            interstitialAd.setAdUnitId(adUnitId);
            interstitialAd.setAdListener(this.listener);

            com.google.android.gms.ads.AdRequest adRequest = adBuilder.build();
            interstitialAd.loadAd(adRequest);

            // The earlier InterstitialAd is replaced without being torn down, and it keeps the
            // shared listener set on it.
            this.interstitialAd = interstitialAd;
            return true;
        }

        return false;
    }

    /**
     * No-op, because there is no view to pause or resume.
     */
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        // Clearing the context makes later loadAdUnit calls return false. The current ad is only
        // detached from the listener, not otherwise torn down.
        mContext = null;

        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
        }
    }

    @Override
    public View getView() {
        // Always throws, so code that handles any AdWrapper must not call getView on this one.
        throw new kotlin.NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    /**
     * Does nothing before load has created an ad; otherwise it shows whichever ad was created
     * last, loaded or not.
     */
    public final void show() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    public final boolean isLoaded() {
        // False when no ad has been created yet, otherwise whatever the latest ad reports.
        return interstitialAd != null ? interstitialAd.isLoaded() : false;
    }

    /**
     * Same request setup as the view wrappers: a fixed test device id first, then each given id,
     * skipping a null array.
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
