package com.telsavo.admob.wrapper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * Loads a banner from a queue of ad unit ids, trying the next id when a load fails with error code
 * 3. Every event is forwarded to the caller's listener, which may be null.
 */
public final class BannerAdWrapper implements AdWrapper {
    private Context mContext;
    private final com.google.android.gms.ads.d_2           adSize;
    private ViewGroup                                      adContainer;
    private final String[]                                 testDevices;
    private final com.google.android.gms.ads.a_2           adListener;
    private final LinkedList<String>                       pendingAdUnitIds;
    private final com.google.android.gms.ads.a_2           listener;
    private com.google.android.gms.ads.e adView;

    public BannerAdWrapper(com.google.android.gms.ads.d_2 adSize,
                           String[] adMobIDs,
                           String[] testDevices,
                           com.google.android.gms.ads.a_2 adListener) {

        this.adSize                     = adSize;
        this.testDevices                = testDevices;
        this.adListener                 = adListener;
        this.pendingAdUnitIds           = new LinkedList();

        // The view only ever sees this internal listener. It handles fallback itself and then
        // forwards events to the caller's listener.
        this.listener = new com.google.android.gms.ads.a_2() {

            @Override
            public void gn(int errorCode) {

                // On error code 3, get the next pending ad unit to load
                if (errorCode == 3) {
                    // Each id is removed before it is tried, so no id is attempted twice. Once the
                    // queue is empty, loadAdUnit returns false and the error is passed on. Other
                    // error codes are not forwarded at all.
                    String adUnitId = pendingAdUnitIds.pollFirst();
                    if (!loadAdUnit(adUnitId)) {
                        com.google.android.gms.ads.a_2 adListener = getAdListener();
                        if (adListener != null) {
                            adListener.gn(errorCode);
                        }
                    }
                }
            }

            @Override
            public void PE() {
                com.google.android.gms.ads.a_2 adListener = getAdListener();
                if (adListener != null) {
                    adListener.PE();
                }
            }

            @Override
            public void PI() {
                com.google.android.gms.ads.a_2 adListener = getAdListener();
                if (adListener != null) {
                    adListener.PI();
                }
            }

            @Override
            public void PG() {
                com.google.android.gms.ads.a_2 adListener = getAdListener();
                if (adListener != null) {
                    adListener.PG();
                }
            }

            @Override
            public void PH() {

                com.google.android.gms.ads.a_2 adListener = getAdListener();
                if (adListener != null) {
                    adListener.PH();
                }
            }

            @Override
            public void PF() {
                com.google.android.gms.ads.a_2 adListener = getAdListener();
                if (adListener != null) {
                    adListener.PF();
                }
            }

            @Override
            public void Je() {
                com.google.android.gms.ads.a_2 adListener = getAdListener();
                if (adListener != null) {
                    adListener.Je();
                }
            }
        };

        // The ids keep their array order. The queue is only read once load runs.
        kotlin.collections.CollectionsKt.addAll(pendingAdUnitIds,
                adMobIDs);
    }

    public final com.google.android.gms.ads.a_2 getAdListener() {
        return adListener;
    }

    @Override
    public void load(Activity activity,
                     ViewGroup xiAdContainer) {

        // The context must be set before the first loadAdUnit call, which refuses to build a view
        // without it.
        this.mContext       = activity;
        this.adContainer = xiAdContainer;

        String firstAdUnitId = pendingAdUnitIds.pollFirst();
        // With no ids queued, nothing is loaded and no callback fires.
        loadAdUnit(firstAdUnitId);
    }

    /**
     * Returns false when the id is null because the queue is exhausted, or when there is no
     * context, for example after destroy. Each successful call builds a fresh view and replaces
     * the previous one.
     */
    private boolean loadAdUnit(String adUnitId) {

        if (adUnitId != null && mContext != null) {

            com.google.android.gms.ads.c_2.a_2 adBuilder = addTestDevices(this.testDevices);

            com.google.android.gms.ads.e adView = new com.google.android.gms.ads.e(mContext);
            adView.setAdUnitId(adUnitId);
            com.google.android.gms.ads.d_2 adSize = this.adSize;
            adView.setAdListener(this.listener);
            com.google.android.gms.ads.c_2 request = adBuilder.UN();
            adView.a(request);
            // Only the latest view is kept. getView returns null until the first load starts.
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

        // Detaching the listener stops late callbacks from reaching the caller. Clearing the
        // context below also makes any later loadAdUnit call return false.
        if (adView != null) {
            adView.setAdListener(null);
        }

        if (adView != null) {
            adView.destroy();
        }

        mContext = null;
    }

    /**
     * Every request carries a fixed device id first, then the caller's ids. A null array adds only
     * the fixed id.
     */
    public com.google.android.gms.ads.c_2.a_2 addTestDevices(String[] testDeviceIds) {
        com.google.android.gms.ads.c_2.a_2 builder = new com.google.android.gms.ads.c_2.a_2();
        builder.do__2("B3EEABB8EE11C2BE770B684D95219ECB");
        if (testDeviceIds != null) {
            for (String deviceId : testDeviceIds) {
                builder.do__2(deviceId);
            }
        }
        return builder;
    }
}
