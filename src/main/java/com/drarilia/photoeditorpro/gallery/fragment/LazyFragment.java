/*
 * Turns two signals, "view created" and "visible in the ViewPager", into page-shown and
 * page-stopped callbacks. A page counts as shown once both hold, whichever arrives last:
 * onViewCreated checks the stored visibility hint, and setUserVisibleHint checks viewCreated. The
 * first show after onCreate passes true to onUserVisibleChanged and later shows pass false.
 * onPageStop fires only while a show is being tracked, either when the hint turns false or when
 * the view is destroyed, so it runs at most once for each show.
 */
package com.drarilia.photoeditorpro.gallery.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 根据 View 创建状态和 ViewPager 可见状态回调页面显示与离开的 Fragment 基类
 */
public abstract class LazyFragment extends Fragment {

    /**
     * Set to true on every onCreate, so the next show after creation is again reported as the
     * first one.
     */
    private boolean firstLoad;
    private boolean viewCreated;//Fragment View是否被创建
    private boolean userVisible;  //是否为可见状态
    private long startTime;
    private long endTime;
    /**
     * True from a show until the matching stop. It keeps onPageStop from firing when nothing was
     * shown.
     */
    private boolean tracking;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstLoad = true;

    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        if (userVisible) {
            if (firstLoad) {
                firstLoad = false;
                startPageTrack();
                onUserVisibleChanged(true);
            } else {
                startPageTrack();
                onUserVisibleChanged(false);
            }
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        if (tracking) {
            endPageTrack();
            onPageStop();
        }
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint is stored before the view check, so a hint that arrives before the view exists
        // is acted on later in onViewCreated.
        userVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated && isVisibleToUser) {
            if (firstLoad) {
                firstLoad = false;
                startPageTrack();
                onUserVisibleChanged(true);
            } else {
                startPageTrack();
                onUserVisibleChanged(false);
            }
        }
        // Hiding ends the current show. Without the tracking check, a hide before any show would
        // call onPageStop.
        if (!isVisibleToUser && tracking) {
            endPageTrack();
            onPageStop();
        }
    }

    // 页面变为可见时回调, first 表示是否第一次可见
    protected void onUserVisibleChanged(boolean first) {
    }

    // 页面不可见或 View 销毁时回调
    protected void onPageStop() {
    }

    private void startPageTrack() {
        tracking = true;
        startTime = System.currentTimeMillis();
    }

    private void endPageTrack() {
        tracking = false;
        endTime = System.currentTimeMillis();
    }
}
