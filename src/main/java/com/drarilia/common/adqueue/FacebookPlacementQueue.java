package com.drarilia.common.adqueue;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.telsavo.admob.wrapper.AdWrapper;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The part FacebookBannerAd and FacebookInterstitialAd share: loads from the placement ids in list
 * order, trying the next id after each failed load, until no id is left or after destroy.
 */
abstract class FacebookPlacementQueue implements AdWrapper {
    private final LinkedList<String> pendingIds = new LinkedList<>();
    Context context;

    FacebookPlacementQueue(ArrayList<String> placementIds) {
        if (placementIds != null) {
            pendingIds.addAll(placementIds);
        }
    }

    @Override
    public void load(Activity activity, ViewGroup viewGroup) {
        context = activity;
        loadNext();
    }

    /**
     * Returns false when no id is left or after destroy; otherwise the ad of the next id replaces
     * the previous one.
     */
    boolean loadNext() {
        String placementId = pendingIds.pollFirst();
        if (placementId == null || context == null) {
            return false;
        }
        loadPlacement(placementId);
        return true;
    }

    /** Creates the ad of this id, keeps it as the current one and loads it. */
    abstract void loadPlacement(String placementId);

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
