package com.drarilia.common.adqueue;

/**
 * Test device ids for ad requests: BaseAdActivity.createAd and the adqueue ads (AdmobNativeAd,
 * AdmobInterstitialAd, FacebookInterstitialAdController) pass them on.
 */
public class AdUnitIds {
    public static final String[] deviceIds = new String[] {
            "5EF3B3B34FF353730DCEE1AA890B11A0",
            "FEA7C0A8A6869C9CCDBA25B399E9ED54",
            "49A78DDADF2E43353E7BEB5346060BF3"
    };
}
