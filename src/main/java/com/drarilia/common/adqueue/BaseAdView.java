/*
 * Abstract base for a single ad object driven by an AdQueue. It holds the loaded and shown flags,
 * size, priority and event listener, while subclasses implement loading, showing and lifecycle
 * calls and report back through the listener.
 */
package com.drarilia.common.adqueue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.drarilia.common.util.DisplayUtils;

public abstract class BaseAdView {
    /**
     * Set by the owning queue before load; subclasses report their events through it.
     */
    protected AdEventListener listener;
    protected int type;
    protected boolean loaded;
    protected boolean shown;
    protected int widthDp = -1;
    protected int width;
    protected int height;
    protected int heightDp;
    protected int priority = 1;

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public abstract void load(Activity activity, AdUnit adUnit);
    public abstract void resume();
    public abstract void pause();
    public abstract void destroy(boolean force);
    public abstract View getView();
    public abstract void show(ViewGroup container);

    protected void computeSize() {
        // Type 1 takes the full screen width by 50 dp and type 2 a 300 by 250 dp box, both
        // converted to pixels; other types keep the current width and height.
        if (type == 1) {
            width = DisplayUtils.getScreenWidth();
            height = DisplayUtils.dpToPx(50.0F);
        } else if (type == 2) {
            width = DisplayUtils.dpToPx(300.0F);
            height = DisplayUtils.dpToPx(250.0F);
        }
    }

}
