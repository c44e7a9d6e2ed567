package com.drarilia.photoeditorpro.tools;

/**
 * Process-wide user/ad state written by the splash and home screens.
 */
public class ToolsUtil {
    /** First launch of the app (set by SplashActivity while "new_user" is still true). */
    public static boolean isNewUser;
    /** More than a day (5 minutes in test mode) since the first launch. */
    public static boolean isReturningUser;
    /** Reset by SplashActivity on every start. */
    public static boolean isInterstitialShown;
    /** Set by MainActivity once the splash interstitial has been shown. */
    public static boolean splashInterstitialShown;

    /**
     * Ad-free once the promotion SDK's remove-ads dialog has set its "is_remove_ads" flag; false
     * until then.
     */
    public static boolean isAdFree() {
        return net.fenberex.android.xmlparser.PromotionSDK.isRemoveAds(com.drarilia.common.app.AppContext.getContext());
    }

    /**
     * Simple home layout (no "more" button, ads inside the card list). Nothing in the app turns
     * it on, so the full layout is used.
     */
    public static boolean isSimpleMode() {
        return false;
    }
}
