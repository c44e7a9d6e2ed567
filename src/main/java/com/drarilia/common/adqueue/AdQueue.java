/*
 * Loads one ad at a time from an ordered list of AdUnit fallbacks, building a BaseAdView whose
 * class depends on the unit's adFormat and type. loadNext starts with the head of the list. Each
 * failure the ad reports pulls the next unit and loads it, and only when the list is empty does
 * QueueListener.onAdFailed fire. Showing, pausing, resuming and destroying are passed to the
 * current ad and do nothing before one exists. The listener fields are read when events arrive, so
 * they may be set before or after loading.
 */
package com.drarilia.common.adqueue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;

public class AdQueue {
    /**
     * Units not yet tried, polled from the front, so list order is fallback order.
     */
    protected LinkedList<AdUnit> pendingUnits;
    protected QueueListener queueListener;
    protected SkipListener skipListener;
    protected StateListener stateListener;
    protected BaseAdView currentAd;
    protected int adWidth;
    protected int adHeight;
    /**
     * Set by subclasses when they show their ad, and used there to decide whether an unforced
     * destroy acts.
     */
    protected boolean adShown;
    protected int type;
    protected String name;
    private int index = -1;
    private int delay;
    private int priority;

    public AdQueue(ArrayList<AdUnit> adIds, int type, String name) {
        // Copied into a new list, so polling units here does not shrink the caller's list.
        pendingUnits = new LinkedList<>();
        pendingUnits.addAll(adIds);
        this.type = type;
        this.name = name;
        this.delay = 50;
        this.index = -1;
        this.priority = 1;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void loadNext(Activity activity) {
        // On an empty list pollFirst returns null and load returns at once, so nothing happens.
        load(activity, pendingUnits.pollFirst());
    }

    public void resume() {
        if (currentAd != null) {
            currentAd.resume();
        }
    }

    public void pause() {
        if (currentAd != null) {
            currentAd.pause();
        }
    }

    public View getView() {
        if (currentAd != null) {
            return currentAd.getView();
        }

        return null;
    }

    public String getName() {
        return name;
    }

    public BaseAdView getCurrentAd() {
        return currentAd;
    }

    public boolean isLoaded() {
        if (currentAd != null) {
            return currentAd.isLoaded();
        }

        return false;
    }

    public boolean isShown() {
        if (currentAd != null) {
            return currentAd.isShown();
        }

        return false;
    }

    public void setShown(boolean shown) {
        if (currentAd != null) {
            currentAd.setShown(shown);
        }
    }

    public void show(ViewGroup container) {
        if (currentAd != null) {
            currentAd.show(container);
        }
    }

    public void setQueueListener(QueueListener queueListener) {
        this.queueListener = queueListener;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setSkipListener(SkipListener skipListener) {
        this.skipListener = skipListener;
    }

    public void destroy(boolean force) {
        if (currentAd != null) {
            currentAd.destroy(force);
        }
    }

    protected void load(final Activity activity, AdUnit adUnit) {
        if (adUnit == null) {
            return;
        }

        // Example: adFormat 1 with type 104 builds a NativeAdHolder, while adFormat 2 has no case
        // for 104.
        if (adUnit.adFormat == 1) {
            if (adUnit.type == 100) {
                currentAd = new AdmobBannerAd(type);
            } else if (adUnit.type == 101) {
                currentAd = new AdmobNativeAd(type);
            } else if (adUnit.type == 104) {
                currentAd = new NativeAdHolder(type);
            }
        } else if (adUnit.adFormat == 2) {
            if (adUnit.type == 100) {
                currentAd = new FacebookBannerAdController(type);
            } else if (adUnit.type == 101) {
                currentAd = new FacebookNativeAd(type);
            }
        }

        if (currentAd != null) {
            currentAd.setListener(new AdEventListener() {
                @Override
                public void onAdLoaded() {
                    if (queueListener != null) {
                        queueListener.onAdLoaded();
                    }
                }

                @Override
                public void onAdFailed() {
                    // Worked failover: with units A and B, loadNext loads A; A fails so B is
                    // loaded; B fails with the list empty, and onAdFailed reaches the queue
                    // listener.
                    if (pendingUnits.isEmpty()) {
                        if (queueListener != null) {
                            queueListener.onAdFailed();
                        }
                    } else {
                        AdUnit pendingUnit = pendingUnits.pollFirst();
                        load(activity, pendingUnit);
                    }
                }

                @Override
                public void onAdClicked() {
                    if (queueListener != null) {
                        queueListener.onAdClicked();
                    }
                }

                @Override
                public void onAdRendered() {
                    if (stateListener != null) {
                        stateListener.onAdRendered();
                    }
                }

                @Override
                public void onSkipped() {
                    if (skipListener != null) {
                        skipListener.onSkipped();
                    }
                }

                // Without a state listener the ad may always show.
                @Override
                public boolean canShow() {
                    if (stateListener != null) {
                        return stateListener.canShow();
                    }

                    return true;
                }
            });
        }

        // Size and priority are handed over before load, so the ad has them when loading starts.
        if (currentAd != null) {
            currentAd.setHeight(adHeight);
            currentAd.setWidth(adWidth);
            currentAd.setPriority(priority);
            currentAd.load(activity, adUnit);
        } else {
            load(activity, pendingUnits.pollFirst());
        }
    }
}
