/*
 * AdQueue variant that builds only AdmobRewardedAd, for units with adFormat 1; the unit type is
 * not consulted. Failover through pending units matches AdQueue, skip events reach the
 * SkipListener, and canShow always allows the ad. show ignores its container and records adShown,
 * which lets an unforced destroy act.
 */
package com.drarilia.common.adqueue;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;

public class SimpleAdQueue extends AdQueue {
    public SimpleAdQueue(ArrayList<AdUnit> adUnits, int type, String name) {
        super(adUnits, type, name);
    }

    @Override
    public void show(ViewGroup container) {
        // Shows only once the ad has loaded; before that the call does nothing and adShown stays
        // false.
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
        // Without force, an ad that was never shown is left alive.
        if ((force || adShown) && currentAd != null) {
            currentAd.destroy(force);
        }
    }

    @Override
    protected void load(final Activity activity, AdUnit adUnit) {
        if (adUnit.adFormat == 1) {
            currentAd = new AdmobRewardedAd();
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
                // Example: with three units where the first two fail, the third is loaded; a
                // failure with nothing left reaches queueListener.onAdFailed.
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

            @Override
            public boolean canShow() {
                return true;
            }
        });

        currentAd.load(activity, adUnit);
    }
}
