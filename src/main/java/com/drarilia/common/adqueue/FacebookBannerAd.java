package com.drarilia.common.adqueue;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.telsavo.admob.wrapper.AdType;
import com.telsavo.admob.wrapper.AdWrapper;

import java.util.ArrayList;

/**
 * Facebook twin of the telsavo AdBuilder: builds a wrapper that loads a banner (AdView) or a
 * NativeAd from the placement ids in list order, trying the next id after each failed load. The
 * caller's listener hears the error only when no id is left; every other event is passed on.
 */
public class FacebookBannerAd {
    private final ArrayList<String> placementIds;
    private final AdSize adSize;
    private AdType adType = AdType.BannerAd;
    private AdListener adListener;

    public FacebookBannerAd(ArrayList<String> placementIds, AdSize adSize) {
        this.placementIds = placementIds;
        this.adSize = adSize;
    }

    public FacebookBannerAd setAdType(AdType adType) {
        this.adType = adType;
        return this;
    }

    public FacebookBannerAd setAdListener(AdListener adListener) {
        this.adListener = adListener;
        return this;
    }

    public AdWrapper build() {
        return new Wrapper(placementIds, adSize, adType, adListener);
    }

    private static final class Wrapper extends FacebookPlacementQueue implements AdListener {
        private final AdSize adSize;
        private final AdType adType;
        private final AdListener adListener;
        private Ad ad;
        private View view;

        Wrapper(ArrayList<String> ids, AdSize adSize, AdType adType, AdListener adListener) {
            super(ids);
            this.adSize = adSize;
            this.adType = adType;
            this.adListener = adListener;
        }

        @Override
        void loadPlacement(String placementId) {
            if (ad != null) {
                ad.destroy();
            }
            if (adType == AdType.NativeAd) {
                NativeAd nativeAd = new NativeAd(context, placementId);
                nativeAd.setAdListener(this);
                ad = nativeAd;
                view = null;
                nativeAd.loadAd();
            } else {
                AdView adView = new AdView(context, placementId, adSize);
                adView.setAdListener(this);
                ad = adView;
                view = adView;
                adView.loadAd();
            }
        }

        @Override
        public void onError(Ad failedAd, AdError adError) {
            if (!loadNext() && adListener != null) {
                adListener.onError(failedAd, adError);
            }
        }

        @Override
        public void onAdLoaded(Ad loadedAd) {
            if (adListener != null) {
                adListener.onAdLoaded(loadedAd);
            }
        }

        @Override
        public void onAdClicked(Ad clickedAd) {
            if (adListener != null) {
                adListener.onAdClicked(clickedAd);
            }
        }

        @Override
        public void onLoggingImpression(Ad shownAd) {
            if (adListener != null) {
                adListener.onLoggingImpression(shownAd);
            }
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public void destroy() {
            if (ad != null) {
                ad.destroy();
            }
            context = null;
        }
    }
}
