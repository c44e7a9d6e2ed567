/*
 * Loads a rewarded video with the Google Mobile Ads rewarded video API, trying the given ad ids
 * one after another. The constructor copies the ids into a queue. load takes the rewarded video
 * instance, registers this object as its listener and requests the first id. A no-fill result
 * takes the next id from the same queue, and the AdListener hears of failure only once the queue
 * is empty or on any other error code. context is kept from load because pause, resume and destroy
 * on the ad need it.
 */
package com.drarilia.common.adqueue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telsavo.admob.wrapper.AdWrapper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.LinkedList;

public class AdmobRewardedVideoLoader implements AdWrapper, RewardedVideoAdListener {
    private RewardedVideoAd rewardedAd;
    private AdListener adListener;
    private Context context;
    private AdDialogListener rewardListener;
    private LinkedList<String> pendingIds = new LinkedList<>();

    public AdmobRewardedVideoLoader(ArrayList<String> adIds, AdListener adListener) {
        this.adListener = adListener;
        // The ids are consumed from this queue, so a second load continues with those left rather
        // than starting over.
        pendingIds.addAll(adIds);
    }

    public void setRewardListener(AdDialogListener listener) {
        this.rewardListener = listener;
    }

    /**
     * Does nothing before load has created the ad instance.
     */
    public void showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.show();
        }
    }

    @Override
    public void load(Activity activity, ViewGroup container) {
        this.context = activity;
        // The SDK hands out one rewarded video instance per app, so setting the listener here
        // replaces any listener set on it before.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedAd.setRewardedVideoAdListener(this);
        // With no ids, pollFirst returns null, no request is made and no callback ever follows.
        loadNextPlacement(pendingIds.pollFirst());
    }

    private boolean loadNextPlacement(String nextPlacement) {
        // The boolean tells the failure callback whether a further request went out.
        if (nextPlacement == null) return false;

        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedAd.loadAd(nextPlacement, adRequest);
        return true;
    }

    @Override
    public void pause() {
        if (rewardedAd != null) {
            rewardedAd.pause(context);
        }
    }

    @Override
    public void resume() {
        if (rewardedAd != null) {
            rewardedAd.resume(context);
        }
    }

    @Override
    public void destroy() {
        if (rewardedAd != null) {
            rewardedAd.destroy(context);
        }
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (rewardListener != null) {
            rewardListener.onClose();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        if (rewardListener != null) {
            rewardListener.onDialogOpen();
        }
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // only a missing fill moves on to the next id
        if (i == AdRequest.ERROR_CODE_NO_FILL) {

            String nextPlacement = pendingIds.pollFirst();

            // Example: with ids A and B, A reports no fill and B is requested; if B also has no
            // fill the queue is empty, loadNextPlacement returns false and the listener gets the
            // no-fill code.
            if (!loadNextPlacement(nextPlacement) && adListener != null) {
                adListener.onAdFailedToLoad(i);
            }
        } else if (adListener != null) {
            adListener.onAdFailedToLoad(i);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
