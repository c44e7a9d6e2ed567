package com.drarilia.common.adqueue;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

/**
 * Facebook twin of the telsavo InterstitialAdWrapper: loads an interstitial from the placement
 * ids in list order, trying the next id after each failed load. The caller's listener hears the
 * error only when no id is left; every other event is passed on.
 */
public class FacebookInterstitialAd extends FacebookPlacementQueue {
    private final InterstitialAdListener adListener;
    private final InterstitialAdListener listener;
    private InterstitialAd interstitialAd;

    public FacebookInterstitialAd(ArrayList<String> placementIds, String[] testDevices,
                                  InterstitialAdListener adListener) {
        super(placementIds);
        if (testDevices != null) {
            for (String deviceId : testDevices) {
                AdSettings.addTestDevice(deviceId);
            }
        }
        this.adListener = adListener;
        this.listener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (!loadNext() && FacebookInterstitialAd.this.adListener != null) {
                    FacebookInterstitialAd.this.adListener.onError(ad, adError);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (FacebookInterstitialAd.this.adListener != null) {
                    FacebookInterstitialAd.this.adListener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (FacebookInterstitialAd.this.adListener != null) {
                    FacebookInterstitialAd.this.adListener.onAdClicked(ad);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (FacebookInterstitialAd.this.adListener != null) {
                    FacebookInterstitialAd.this.adListener.onLoggingImpression(ad);
                }
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                if (FacebookInterstitialAd.this.adListener != null) {
                    FacebookInterstitialAd.this.adListener.onInterstitialDisplayed(ad);
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (FacebookInterstitialAd.this.adListener != null) {
                    FacebookInterstitialAd.this.adListener.onInterstitialDismissed(ad);
                }
            }
        };
    }

    @Override
    void loadPlacement(String placementId) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        InterstitialAd ad = new InterstitialAd(context, placementId);
        ad.setAdListener(listener);
        interstitialAd = ad;
        ad.loadAd();
    }

    /**
     * Shows the ad only once it has loaded.
     */
    public void show() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        context = null;
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    /**
     * A full-screen ad has no view to place.
     */
    @Override
    public View getView() {
        return null;
    }
}
