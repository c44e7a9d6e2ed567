/*
 * Gathers ad unit ids, an ad size, optional test devices and an optional listener. build then
 * creates a banner or native wrapper from them, chosen by the ad type.
 */
package com.telsavo.admob.wrapper;

/**
 * AdBuilder
 * <p/>
 * Tiny builder class to help create AdMob ads
 */
public final class AdBuilder {

    /**
     * Stored as the given array reference, and the wrappers try these ids in array order.
     */
    private final String[] adMobUnitIds;
    private AdType adType;
    private final com.google.android.gms.ads.AdSize adSize;
    private String[] testDevices;
    private com.google.android.gms.ads.AdListener adListener;

    public AdBuilder(String[] mAdMobUnitIDs, com.google.android.gms.ads.AdSize mAdSize) {
        adMobUnitIds = mAdMobUnitIDs;
        adSize = mAdSize;
        adType = AdType.BannerAd; // Banner is the default
    }

    public final AdBuilder setTestDevices(String[] adTestDevices) {
        testDevices = adTestDevices;
        return this;
    }

    public final AdBuilder setAdType(AdType adType) {
        this.adType = adType;
        return this;
    }

    public final AdBuilder setAdListener(com.google.android.gms.ads.AdListener adListener) {
        this.adListener = adListener;
        return this;
    }

    public final AdWrapper build() {
        // A null ad type makes this switch throw NullPointerException. The default branch is
        // reached only by an AdType constant not listed here, so AdType.values() has no other path
        // to a wrapper.
        switch (adType) {
            case BannerAd:
                return new BannerAdWrapper(adSize, adMobUnitIds, testDevices, adListener);
            case NativeAd:
                return new NativeAdWrapper(adSize, adMobUnitIds, testDevices, adListener);
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }

}
