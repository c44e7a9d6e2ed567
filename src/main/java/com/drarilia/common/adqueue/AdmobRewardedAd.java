package com.drarilia.common.adqueue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;

/**
 * Rewarded video through AdmobRewardedVideoLoader, which tries the unit's ids in order. Every
 * method but load does nothing before load.
 */
public class AdmobRewardedAd extends BaseAdView {
    private AdmobRewardedVideoLoader rewardedLoader;

    public AdmobRewardedAd() {
        loaded = false;
    }

    @Override
    public void show(ViewGroup container) {
        if (rewardedLoader != null){
            rewardedLoader.showRewardedAd();
        }
    }

    @Override
    public void resume() {
        if (rewardedLoader != null){
            rewardedLoader.resume();
        }
    }

    @Override
    public void pause() {
        if (rewardedLoader != null){
            rewardedLoader.pause();
        }
    }

    @Override
    public void destroy(boolean force) {
        if (rewardedLoader != null){
            rewardedLoader.destroy();
        }
    }

    @Override
    public void load(Activity activity, AdUnit adUnit) {
        // The loader calls onAdLoaded once a video has loaded, and onAdFailedToLoad after every id
        // has returned no fill, or at once on any other error.
        rewardedLoader = new AdmobRewardedVideoLoader(adUnit.adIds, new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        // The loader calls onDialogOpen from onRewarded, so onSkipped here follows a granted
        // reward and lets the caller skip the lock. onClose comes from onRewardedVideoAdClosed.
        rewardedLoader.setRewardListener(new AdDialogListener() {
            @Override
            public void onDialogOpen() {
                if (listener != null) {
                    listener.onSkipped();
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        // The loader's load does not use the container argument.
        rewardedLoader.load(activity, null);
    }

    @Override
    public View getView() {
        return null;
    }
}
