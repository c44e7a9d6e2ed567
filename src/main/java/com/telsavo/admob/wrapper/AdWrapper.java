/*
 * Lifecycle shared by the ad wrappers: load into an activity and container, then pause, resume,
 * getView and destroy.
 */
package com.telsavo.admob.wrapper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public interface AdWrapper {
    void destroy();

    View getView();

    void load(Activity activity, ViewGroup viewGroup);

    void pause();

    void resume();
}
