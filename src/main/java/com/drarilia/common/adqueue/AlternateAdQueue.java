/*
 * AdQueue variant whose ads are chosen by adFormat alone: 1 builds an AdmobInterstitialAd and 2 a
 * FacebookInterstitialAdController, and the unit type is ignored. Failover through pending units
 * works as in AdQueue. The adShown flag set by show decides whether an unforced destroy acts.
 */
package com.drarilia.common.adqueue;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;

public class AlternateAdQueue extends AdQueue {
    private boolean active = false;

    public AlternateAdQueue(ArrayList<AdUnit> adUnits, int type, String name) {
        super(adUnits, type, name);
    }

    @Override
    public void show(ViewGroup container) {
        // The given container is ignored; the ad gets null, and adShown records that it was shown.
        if (currentAd.isLoaded()) {
            currentAd.show(null);
            adShown = true;
        }
    }

    @Override
    public void resume() {
        currentAd.resume();
    }

    @Override
    public void pause() {
        currentAd.pause();
    }

    @Override
    public void destroy(boolean force) {
        // An unforced destroy only tears down an ad this queue has shown; force destroys it
        // regardless.
        if ((force || adShown) && currentAd != null) {
            currentAd.destroy(force);
        }
        active = false;
    }

    @Override
    protected void load(final Activity activity, AdUnit adUnit) {
        if (adUnit.adFormat == 1) {
            currentAd = new AdmobInterstitialAd();
        } else if (adUnit.adFormat == 2) {
            currentAd = new FacebookInterstitialAdController();
        } else if (currentAd == null) {
            if (!pendingUnits.isEmpty()) {
                load(activity, pendingUnits.pollFirst());
            }
            return;
        }

        currentAd.setListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {
                if (queueListener != null) {
                    queueListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailed() {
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

            // Skip events are dropped, and canShow ignores the state listener, always allowing the
            // ad.
            @Override
            public void onSkipped() {

            }

            @Override
            public boolean canShow() {
                return true;
            }
        });

        currentAd.load(activity, adUnit);
    }
}
