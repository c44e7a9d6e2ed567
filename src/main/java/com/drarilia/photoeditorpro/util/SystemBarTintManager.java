/*
 * Adds a coloured strip the height of the status bar to the top of an activity's window and lets
 * callers show and colour it. The strip is created hidden in the constructor and
 * setStatusBarTintEnabled shows or hides it. The colour and resource setters act only while it is
 * enabled.
 */
package com.drarilia.photoeditorpro.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Draws a tint view behind a translucent status bar (the SystemBarTint approach): a view the height
 * of the status bar is added at the top of the window's decor view and coloured on request.
 */
public class SystemBarTintManager {

    /**
     * Added to the decor view once, in the constructor.
     */
    private final View statusBarTintView;
    private boolean statusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        // The cast requires the decor view to be a ViewGroup; otherwise a ClassCastException is
        // thrown.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        statusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity.getResources()));
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        statusBarTintView.setVisibility(View.GONE);
        decorView.addView(statusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public boolean isStatusBarTintEnabled() {
        return statusBarTintEnabled;
    }

    /**
     * Calls made while the tint is disabled are dropped, not remembered, so enable the tint before
     * setting a colour or resource.
     */
    public void setStatusBarTintResource(int res) {
        if (statusBarTintEnabled) {
            statusBarTintView.setBackgroundResource(res);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (statusBarTintEnabled) {
            statusBarTintView.setBackgroundColor(color);
        }
    }

    private static int getStatusBarHeight(Resources res) {
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // An identifier of 0 means the platform has no such dimension, which gives a zero-height
        // strip.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
