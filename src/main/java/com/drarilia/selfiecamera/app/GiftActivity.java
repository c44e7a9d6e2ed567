/*
 * Shows a loading animation while an interstitial ad queue loads, then hides it and displays the
 * ad; a failure, an ad click or a tap on the close view ends the activity. The queue is created on
 * the first onResume and is paused, resumed and destroyed with the activity lifecycle. The class
 * also gives the base class a container id and ad type 5, and supplies native and banner ad ids
 * from the CameraRouter singleton.
 */
package com.drarilia.selfiecamera.app;

import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.drarilia.common.adqueue.AdUnit;
import com.drarilia.common.adqueue.AlternateAdQueue;
import com.drarilia.common.adqueue.QueueListener;
import com.drarilia.common.ads.BaseAdActivity;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.CameraRouter;

import java.util.ArrayList;

public class GiftActivity extends BaseAdActivity implements View.OnClickListener {
    private LottieAnimationView loadingAnimation;
    private View closeButton;
    /**
     * Null until the first onResume, which uses that to build the queue only once.
     */
    private AlternateAdQueue interstitialAd;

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

    @Override
    protected String getAdPlacement() {
        return "Gift";
    }

    @Override
    protected int getAdContainerId() {
        // These overrides give the base class a layout container and type 5, where the other gift
        // screens return 0 for both.
        return R.id.b6;
    }

    @Override
    protected int getAdType() {
        return 5;
    }

    @Override
    public void onResume() {
        super.onResume();

        loadingAnimation.playAnimation();
        // The first resume creates the queue and starts loading; later resumes only resume the
        // existing queue.
        if(interstitialAd==null){
            onDelayedLoad();
        }
        else {
            interstitialAd.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        loadingAnimation.pauseAnimation();
        if (interstitialAd != null) {
            interstitialAd.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Skipped when the activity is destroyed before any resume, since the queue is created
        // only from onResume.
        if (interstitialAd != null) {
            interstitialAd.destroy(true);
        }
    }

    @Override
    public void onDelayedLoad() {
        ArrayList<AdUnit> adUnits = new ArrayList<>();
        adUnits.add(new AdUnit(new String[]{"ca-app-pub-0000000000000000/1522865270",
                "ca-app-pub-0000000000000000/4322195105",
                "ca-app-pub-0000000000000000/4980670651"}, 102, 1));

        // Built with the count 3 and the same "GiftInter" tag as the other gift screens, but with
        // its own three ids.
        interstitialAd = new AlternateAdQueue(adUnits, 3, "GiftInter");
        interstitialAd.setQueueListener(new QueueListener() {
            @Override
            public void onAdLoaded() {
                loadingAnimation.cancelAnimation();
                loadingAnimation.setVisibility(View.GONE);
                // Shown from the listener once loaded; show is also called right after loadNext
                // below, so display is attempted both times.
                interstitialAd.show(null);
            }

            @Override
            public void onAdFailed() {
                finish();
            }

            @Override
            public void onAdClicked() {
                finish();
            }
        });
        interstitialAd.loadNext(this);
        interstitialAd.show(null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ha) {
            finish();
        }
    }

    @Override
    protected String getNativeAdId() {
        // Native and banner ids come from the CameraRouter singleton rather than being listed
        // here.
        return CameraRouter.getInstance().getGiftNativeAdId();
    }

    @Override
    protected String getBannerAdId() {
        return CameraRouter.getInstance().getGiftBannerAdId();
    }

}
