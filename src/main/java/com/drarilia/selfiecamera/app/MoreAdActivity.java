/*
 * Full-screen ad screen with a loading animation that can run either a native ad queue or an
 * interstitial queue, whichever is kept in adManager. Each setup destroys the previous queue
 * before replacing it, and onResume starts loading only while adManager is still null. onResume
 * goes through loadMainAd to the interstitial fallback; onDelayedLoad instead builds the native
 * queue, whose loaded ad bindNativeAd puts into the views, and switches to the interstitial on
 * failure or click. The back key, the close view and a fallback failure or click end with
 * RESULT_CANCELED.
 */
package com.drarilia.selfiecamera.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.drarilia.common.adqueue.AdQueue;
import com.drarilia.common.adqueue.AlternateAdQueue;
import com.drarilia.common.adqueue.BaseAdView;
import com.drarilia.common.adqueue.AdUnit;
import com.drarilia.common.adqueue.QueueListener;
import com.drarilia.common.adqueue.FacebookNativeAd;
import com.drarilia.common.ads.BaseAdActivity;
import com.drarilia.photoeditorpro.R;
import com.facebook.ads.MediaView;

import java.util.ArrayList;

public class MoreAdActivity extends BaseAdActivity implements View.OnClickListener {
    private TextView adTitle;
    private MediaView adMedia;
    private ImageView adIcon;
    private TextView adBody;
    private TextView socialContext;
    private Button callToActionButton;
    private LottieAnimationView loadingAnimation;
    private View closeButton;
    /**
     * Holds whichever queue is active, the native AdQueue or the AlternateAdQueue; the lifecycle
     * methods act on it without knowing which.
     */
    private AdQueue adManager;
    private LinearLayout adChoicesLayout;
    private LinearLayout adContainer;
    private FacebookNativeAd nativeAd;
    private FrameLayout adChoicesContainer;
    private TextView sponsoredLabel;
    private boolean adShown = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c9);

        initViews();
    }

    private void initViews() {
        loadingAnimation = findViewById(R.id.hb);
        closeButton = findViewById(R.id.ha);
        closeButton.setOnClickListener(this);
    }

    /**
     * The main load goes straight to the interstitial fallback.
     */
    private void loadMainAd() {
        loadFallbackAd();
    }

    /**
     * Returns true only when a loaded native ad was bound and its media reported a non-zero width;
     * with no native ad at all the activity finishes.
     */
    private boolean bindNativeAd(AdQueue adManager) {
        if (adManager == null)
            return false;

        BaseAdView _nativeAd = adManager.getCurrentAd();

        // A current ad of another type leaves nativeAd as it was, so an ad bound earlier is
        // reused.
        if (_nativeAd != null && _nativeAd instanceof FacebookNativeAd) {
            nativeAd = (FacebookNativeAd) _nativeAd;
        }

        // With no native ad the screen finishes without setting a result here.
        if (nativeAd == null) {
            finish();
            return false;
        }

        if (nativeAd.isLoaded()) {
            adContainer.setVisibility(View.VISIBLE);
            int mediaWidth = nativeAd.bindMedia(adMedia);
            // A zero media width counts as a failed bind, so the remaining fields are left
            // unbound.
            if (mediaWidth == 0)
                return false;

            // The width from the bound media sizes the container before the text fields are
            // filled.
            nativeAd.setContainerWidth(mediaWidth, adContainer);
            nativeAd.bindIcon(adIcon);
            nativeAd.bindTitle(adTitle);
            nativeAd.bindBody(adBody);
            nativeAd.bindSocialContext(socialContext);
            nativeAd.bindAdvertiser(sponsoredLabel);
            nativeAd.bindCallToAction(callToActionButton);
            nativeAd.attachAdChoices(adChoicesLayout);
            nativeAd.registerView(adChoicesContainer);

            return true;
        }

        return false;
    }

    @Override
    protected String getAdPlacement() {
        return "MoreAdActivity";
    }

    @Override
    protected int getAdContainerId() {
        return 0;
    }

    @Override
    protected int getAdType() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        loadingAnimation.playAnimation();
        // The first resume starts loading; later resumes only wake the queue, so a resume never
        // starts a second load.
        if(adManager==null){
            loadMainAd();
        }
        else {
            adManager.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        loadingAnimation.pauseAnimation();
        if (adManager != null) {
            adManager.pause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and turned into a cancel result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAndFinish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adManager != null) {
            adManager.destroy(true);
        }
    }

    @Override
    public void onDelayedLoad() {
        ArrayList<AdUnit> adUnits = new ArrayList<>();
        adUnits.add(new AdUnit(new String[]{
                "000000000000000_000000000000001",
                "000000000000000_000000000000002",
                "000000000000000_000000000000003"
        }, 101, 2));
        // Destroying the old queue first keeps only one queue alive and listening.
        if (adManager != null) {
            adManager.destroy(true);
        }
        // The native queue is built with count 1 and the "mainMore" tag.
        adManager= new AdQueue(adUnits, 1, "mainMore");
        if(adManager!=null) {
            adManager.setQueueListener(new QueueListener() {
                @Override
                public void onAdLoaded() {
                    loadingAnimation.cancelAnimation();
                    loadingAnimation.setVisibility(View.GONE);
                    // The boolean from bindNativeAd is not used here.
                    bindNativeAd(adManager);
                }

                @Override
                public void onAdFailed() {
                    // A failure or a click on the native ad both switch to the interstitial
                    // fallback, which replaces adManager.
                    loadFallbackAd();
                }

                @Override
                public void onAdClicked() {
                    loadFallbackAd();
                }
            });
        }
        adManager.loadNext(this);
    }

    public void loadFallbackAd() {
        ArrayList<AdUnit> adUnits = new ArrayList<>();
        adUnits.add(new AdUnit(new String[]{"ca-app-pub-0000000000000000/2385354959",
                "ca-app-pub-0000000000000000/8184476541",
                "ca-app-pub-0000000000000000/7801333162"}, 102, 1));
        if (adManager != null) {
            adManager.destroy(true);
        }
        // Uses the same "GiftInter" tag and count 3 as the gift screens.
        adManager = new AlternateAdQueue(adUnits, 3, "GiftInter");
        adManager.setQueueListener(new QueueListener() {
            @Override
            public void onAdLoaded() {
                loadingAnimation.cancelAnimation();
                loadingAnimation.setVisibility(View.GONE);
                // Display is attempted here once loaded and also right after loadNext below.
                adManager.show(null);
            }

            @Override
            public void onAdFailed() {
                cancelAndFinish();
            }

            @Override
            public void onAdClicked() {
                cancelAndFinish();
            }
        });
        adManager.loadNext(this);
        adManager.show(null);
    }

    /**
     * Sets RESULT_CANCELED before finish so the caller receives the cancel code.
     */
    private void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ha) {
            cancelAndFinish();
        }
    }
}
