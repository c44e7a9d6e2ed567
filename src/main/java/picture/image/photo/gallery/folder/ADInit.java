/*
 * Loads and shows an interstitial ad through PromotionSDK using a context held in a static field,
 * so init must run before initAD or showAD. The FULL_AD_SHOWN preference, set when the ad is
 * shown, makes later initAD calls skip loading.
 */
package picture.image.photo.gallery.folder;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

import net.fenberex.android.xmlparser.OnInterstitialAdCallBack;
import net.fenberex.android.xmlparser.PromotionSDK;

import picture.image.photo.gallery.folder.ctrls.ADFullistener;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.SPUtil;

/**
 * 插页广告初始化
 */

public class ADInit {

    public static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }


    public static InterstitialAd mainAD;


    public static void initAD(final ADFullistener listener) {
        boolean FullAdShown = SPUtil.getBoolean(mContext, "FULL_AD_SHOWN", false);
        if (!FullAdShown) {
            loadHighInterstitial(listener);
        }
    }


    public static void loadHighInterstitial(final ADFullistener listener) {
        // Requests the ad with two keys from AppConfig; the callback stores the ad in mainAD and,
        // once the ad is closed, tells the listener to exit.
        PromotionSDK.createDynamicInterstitialAd(mContext, AppConfig.FULL_AD_HIGHT_KEY, AppConfig.FULL_AD_KEY, false, new OnInterstitialAdCallBack() {

            @Override
            public void getInterstitialAd(InterstitialAd interstitialAd) {
                mainAD = interstitialAd;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (listener != null) {
                    listener.Exitwithprogress();
                }
            }
        });
    }

    public static void showAD() {
        // Nothing is shown until the ad has been delivered and has finished loading; the flag is
        // stored before show is called.
        if (null != mainAD && mainAD.isLoaded()) {
            SPUtil.putBoolean(mContext, "FULL_AD_SHOWN", true);
            mainAD.show();
        }
    }


}
