/*
 * Adapts FacebookInterstitialAd to BaseAdView. load builds the interstitial from the unit's ids
 * and the shared test device ids, with a listener that marks the ad loaded and relays load and
 * error to the BaseAdView listener. Clicks, impressions, display and dismissal arrive but are not
 * forwarded. show, resume, pause and destroy call the interstitial directly, so load must come
 * first, and getView returns null.
 */
package com.drarilia.common.adqueue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

public class FacebookInterstitialAdController extends BaseAdView {
    private FacebookInterstitialAd interstitialAd;

    public FacebookInterstitialAdController() {
        loaded = false;
    }

    @Override
    public void show(ViewGroup container) {
        interstitialAd.show();
    }

    @Override
    public void resume() {
        interstitialAd.resume();
    }

    @Override
    public void pause() {
        interstitialAd.pause();
    }

    @Override
    public void destroy(boolean force) {
        interstitialAd.destroy();
    }

    @Override
    public void load(Activity activity, AdUnit adUnit) {
        // The ids go into a new list, so the interstitial does not hold the unit's own list.
        ArrayList<String> ids = new ArrayList<>();
        ids.addAll(adUnit.adIds);
        interstitialAd = new FacebookInterstitialAd(ids, AdUnitIds.deviceIds, new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // loaded turns true only here; an error leaves it false.
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
        interstitialAd.load(activity, null);
    }

    @Override
    public View getView() {
        return null;
    }
}
