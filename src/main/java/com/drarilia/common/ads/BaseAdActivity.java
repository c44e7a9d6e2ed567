/*
 * Base activity that places a banner or native ad into a container view, keeps it and every
 * AdManager queue in step with the activity lifecycle, and offers a shared interstitial. onCreate
 * runs ActivitySetup and then onInitViews. onResume schedules onDelayedResume once, 300 ms later,
 * while startDelayedLoad gives subclasses a cancellable 300 ms timer that ends in onDelayedLoad.
 * Subclasses supply the container id, ad type and ad ids through the overridable getters.
 */
package com.drarilia.common.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.telsavo.admob.wrapper.AdBuilder;
import com.telsavo.admob.wrapper.AdType;
import com.telsavo.admob.wrapper.AdWrapper;
import com.telsavo.admob.wrapper.InterstitialAdWrapper;
import com.drarilia.common.R;
import com.drarilia.common.adqueue.AdManager;
import com.drarilia.common.adqueue.AdUnitIds;
import com.drarilia.common.util.ActivitySetup;
import com.drarilia.common.util.DisplayUtils;
import com.google.android.gms.ads.AdSize;

import java.util.concurrent.TimeUnit;

public abstract class BaseAdActivity extends AppCompatActivity {

    /**
     * Static, so one interstitial and its ready flag are shared by every instance; both are
     * cleared after showing, so a loaded interstitial is shown once.
     */
    private static InterstitialAdWrapper interstitialAd;
    private static boolean interstitialReady;
    /**
     * Per instance, so each new activity gets its own delayed resume.
     */
    private boolean adScheduled;
    private Disposable loadDisposable;
    private AdWrapper bannerAd;
    private ViewGroup adContainer;

    protected final void startDelayedLoad() {
        // The timer emits once on the main thread; the disposable lets onPause and onDestroy
        // cancel it before it fires.
        loadDisposable = Observable.timer(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        onTick((Long) o);
                    }

                    public void onTick(Long tick) {
                        onDelayedLoad();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivitySetup.apply(this);

        onInitViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void showBannerAd(View view) {

        showAd(view, 1);
    }

    // mode 0: no ad, 1: banner, 2 and 3: fixed size banners, 5: native card
    protected void showAd(View view, int mode) {
        if (mode == 0) {
            return;
        }

        // The container is looked up once, inside the given view if any, else in the activity
        // layout, and reused until destroyAd clears it.
        if (adContainer == null) {
            if (view == null) {
                adContainer = findViewById(getAdContainerId());
            } else {
                adContainer = view.findViewById(getAdContainerId());
            }
        }

        if (adContainer == null) {
            return;
        }

        AdSize adSize = null;
        if (mode == 1) {
            // Width -1 is full width; the height divides the dimension by screen density, e.g. 100
            // at density 2.0 gives a height of 50.
            adSize = new AdSize(-1, (int) (DisplayUtils.getDimensionPx(R.dimen.banner_ad_height) / getResources().getDisplayMetrics().density));
        } else if (mode == 2) {
            adSize = AdSize.SMART_BANNER;
        } else if (mode == 3) {
            adSize = AdSize.MEDIUM_RECTANGLE;
        } else if (mode == 5) {
            adSize = new AdSize(DisplayUtils.getDimensionPx(R.dimen.native_card_ad_width), DisplayUtils.getDimensionPx(R.dimen.native_card_ad_height));
        }

        // Subclass views go into the container first: modes 3 and 5 take the native view, mode 1
        // the banner view.
        if (mode == 1) {
            if (getBannerAdView() != null) {
                adContainer.addView(getBannerAdView());
            }
        } else if (mode == 5 || mode == 3) {
            if (getNativeAdView() != null) {
                adContainer.addView(getNativeAdView());
            }
        }

        // mode only sets the size; the ad kind and ids come from getAdType, and a mode with no
        // case above leaves adSize null.
        bannerAd = createAd(getAdType(), adSize);
        bannerAd.load(this, adContainer);
    }

    protected void destroyAd() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
            // Clearing the container makes the next showAd look it up again.
            adContainer = null;
        }
    }

    /**
     * Shows only when enabled, loaded and marked ready; onInterstitialClosed runs right after
     * show() returns.
     */
    protected boolean tryShowInterstitial() {
        if (!isInterstitialEnabled()) {
            return false;
        }

        if (interstitialAd != null && interstitialAd.isLoaded() && interstitialReady) {
            interstitialAd.show();
            interstitialAd = null;
            interstitialReady = false;
            onInterstitialClosed();
            return true;
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!adScheduled) {
            // run the delayed resume callback only once
            adScheduled = true;
            // Posted on the current thread's looper, which is the main one during onResume.
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDelayedResume();
                }
            }, 300L);
        }

        if (bannerAd != null) {
            bannerAd.resume();
        }

        // Resumes every queue registered with AdManager, not only those this activity created.
        AdManager.getInstance().resumeAll();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // While the delayed load is pending, it is disposed. The subclasses start it again in
        // onResume while their queue is still null.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }

        if (bannerAd != null) {
            bannerAd.pause();
        }

        AdManager.getInstance().pauseAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            return;
        }

        if (bannerAd != null) {
            bannerAd.destroy();
        }

        bannerAd = null;
    }

    protected void onDelayedResume() {

    }

    public void onDelayedLoad() {

    }

    protected void onInitViews() {

    }

    protected abstract int getAdContainerId();

    protected View getBannerAdView() {
        return null;
    }

    protected View getNativeAdView() {
        return null;
    }

    protected abstract int getAdType();

    protected int getAdFlags() {
        return 0;
    }

    protected void onInterstitialClosed() {

    }

    /**
     * Off by default; subclasses override this to allow tryShowInterstitial.
     */
    protected boolean isInterstitialEnabled() {
        return false;
    }

    /**
     * Empty by default; subclasses override these id getters to supply the ids createAd uses.
     */
    protected String getPrimaryAdId() {
        return "";
    }

    protected String getSecondaryAdId() {
        return "";
    }

    protected String getTertiaryAdId() {
        return "";
    }

    protected String getNativeAdId() {
        return "";
    }

    protected String getBannerAdId() {
        return "";
    }

    private AdWrapper createAd(int adType, AdSize adSize) {
        AdType type = AdType.BannerAd;
        String[] ids = new String[]{};
        // adType 1 gives a banner with the primary, secondary and tertiary ids in that order; 5 a
        // native ad with the native id; 3 a banner with the banner id; any other value a banner
        // with no ids.
        if (adType == 1) {
            type = AdType.BannerAd;
            ids = new String[]{
                    getPrimaryAdId(),
                    getSecondaryAdId(),
                    getTertiaryAdId()
            };
        } else if (adType == 5) {
            type = AdType.NativeAd;
            ids = new String[]{
                    getNativeAdId()
            };
        } else if (adType == 3) {
            type = AdType.BannerAd;
            ids = new String[]{
                    getBannerAdId()
            };
        }

        return new AdBuilder(ids, adSize)
                .setAdType(type)
                .setTestDevices(AdUnitIds.deviceIds)
                .build();
    }

    protected abstract String getAdPlacement();
}
