/*
 * Base for camera control fragments: onCreateView inflates the subclass's layout without attaching
 * it, passes it to initViews together with the container, and returns it.
 */
package com.drarilia.selfiecamera.app.camera.controls;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarilia.selfiecamera.app.camera.callback.CameraCallbacks.ListenerRegistry;

public abstract class BaseCameraFragment extends android.support.v4.app.Fragment {
    /**
     * Stays null until setCoordinator is called.
     */
    protected ListenerRegistry coordinator;

    public void setCoordinator(ListenerRegistry coordinator) {
        this.coordinator = coordinator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(getLayoutId(), container, false);
        initViews(contentView, container);
        return contentView;
    }

    protected abstract void initViews(View contentView, ViewGroup container);

    protected abstract int getLayoutId();
}
