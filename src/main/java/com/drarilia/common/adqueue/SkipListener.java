/*
 * Receives skip events forwarded by AdQueue and SimpleAdQueue; AlternateAdQueue drops them.
 */
package com.drarilia.common.adqueue;

public interface SkipListener {
    void onSkipped();
}
