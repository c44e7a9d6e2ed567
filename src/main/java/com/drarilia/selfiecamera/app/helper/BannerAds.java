/*
 * Sets up the main banner ad queue once, unless the user is ad free, and starts loading its first
 * ad.
 */
package com.drarilia.selfiecamera.app.helper;

import android.app.Activity;

import com.drarilia.common.adqueue.AdManager;
import com.drarilia.common.adqueue.AdQueue;
import com.drarilia.common.adqueue.AdUnit;
import com.drarilia.common.adqueue.QueueListener;
import com.drarilia.photoeditorpro.tools.ToolsUtil;

import java.util.ArrayList;

public class BannerAds {
    public static void loadBanner(final Activity activity) {
        if (ToolsUtil.isAdFree()) {
            return;
        }
        // Only the first call builds a queue; later calls find the name already registered and do
        // nothing.
        if (!AdManager.getInstance().containsName("mainBanner")) {
            final ArrayList<AdUnit> units = new ArrayList<>();
            units.add(new AdUnit(new String[] {"ca-app-pub-0000000000000000/0000000001", 
                    "ca-app-pub-0000000000000000/0000000002",
                    "ca-app-pub-0000000000000000/0000000003"}, 104, 1));

            final AdQueue queue = new AdQueue(units, 5, "mainBanner");
            queue.setQueueListener(new QueueListener() {

                @Override
                public void onAdLoaded() {
                }

                // A failed load takes the queue out of AdManager rather than retrying it here.
                @Override
                public void onAdFailed() {
                    AdManager.getInstance().remove(queue);
                }

                @Override
                public void onAdClicked() {
                }
            });
            // Loading starts before the queue is registered with the manager.
            queue.setPriority(0);
            queue.loadNext(activity);
            AdManager.getInstance().add(queue);
        }
    }
}
