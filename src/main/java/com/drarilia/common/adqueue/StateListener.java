/*
 * Render notices and a canShow veto that AdQueue consults; without a StateListener, canShow
 * defaults to true.
 */
package com.drarilia.common.adqueue;

public interface StateListener {
    void onAdRendered();
    boolean canShow();
}
