/*
 * Queue-level outcome callbacks; onAdFailed fires only after every pending unit has failed.
 */
package com.drarilia.common.adqueue;

public interface QueueListener {
    void onAdLoaded();
    void onAdFailed();
    void onAdClicked();
}
