/*
 * Shows a full-screen loading animation while an interstitial ad queue loads, then hides the
 * animation and shows the ad once the queue reports it loaded. The queue is built on the first
 * onResume through onDelayedLoad and kept in interstitialAd, which later lifecycle callbacks
 * pause, resume and destroy. A load failure, an ad click or a tap on the close view ends the
 * activity, so the screen lasts only as long as the ad flow.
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

import java.util.ArrayList;

public class CameraPreviewGiftActivity extends BaseAdActivity implements View.OnClickListener {
    private LottieAnimationView loadingAnimation;
    private View closeButton;
    /**
     * Null until the first onResume; that null check is what makes onResume build the queue only
     * once.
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
        return "CameraPreviewGift";
    }

    @Override
    protected int getAdContainerId() {
        // Returns 0 for both the container id and the ad type; the ad this screen shows comes from
        // the queue built in onDelayedLoad.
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
        // On the first resume the queue does not exist yet, so it is created and loading starts;
        // later resumes only wake the existing queue, so no second queue or listener is added.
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

        // Null when the activity is destroyed before it was ever resumed, since the queue is only
        // created from onResume.
        if (interstitialAd != null) {
            interstitialAd.destroy(true);
        }
    }

    @Override
    public void onDelayedLoad() {
        ArrayList<AdUnit> adUnits = new ArrayList<>();
        adUnits.add(new AdUnit(new String[]{"ca-app-pub-0000000000000000/2851424666",
                "ca-app-pub-0000000000000000/7850376577",
                "ca-app-pub-0000000000000000/2214906515"}, 102, 1));

        // One AdUnit holding three ids goes into a queue built with the count 3 and the
        // "GiftInter" tag, the same tag the other gift screens use.
        interstitialAd = new AlternateAdQueue(adUnits, 3, "GiftInter");
        interstitialAd.setQueueListener(new QueueListener() {
            @Override
            public void onAdLoaded() {
                // The animation is stopped and removed before the ad is shown, so it does not keep
                // running behind the ad.
                loadingAnimation.cancelAnimation();
                loadingAnimation.setVisibility(View.GONE);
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
        // show is also called from onAdLoaded, so display is attempted both right after loading
        // starts and once loading completes.
        interstitialAd.show(null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ha) {
            finish();
        }
    }


}
