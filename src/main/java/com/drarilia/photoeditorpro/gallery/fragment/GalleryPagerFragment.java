/*
 * Base class for fragments that take each other's place at one ViewPager position inside a
 * GalleryController host activity. A swap is described by a PhotoSelection built from the target
 * position, the update flag, this fragment and the fragment being replaced. applySwitches walks
 * these swaps. For each one it either registers this fragment with the host or removes the
 * previous fragment through the fragment manager, then has the host replace the item at the index.
 * It refreshes the pager adapter once at the end. onAttach must run before any switch, because it
 * sets the host and the manager; until then switchToPage, switchToPosition and applySwitches
 * return without doing anything.
 */
package com.drarilia.photoeditorpro.gallery.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarilia.photoeditorpro.CameraRouter;
import com.drarilia.photoeditorpro.filter.FilterState;
import com.drarilia.photoeditorpro.gallery.events.EventManager;
import com.drarilia.photoeditorpro.gallery.control.GalleryController;
import com.drarilia.photoeditorpro.gallery.control.MenuCallbacks;
import com.drarilia.photoeditorpro.gallery.control.PhotoSelection;

/**
 * 在 ViewPager 的页面位置上互相替换的 Fragment 基类
 */
public abstract class GalleryPagerFragment extends LazyFragment implements MenuCallbacks, EventManager.Listener {

    /**
     * Fragment manager taken in onAttach and used to remove replaced fragments. While it is null,
     * removals are skipped, but the host still replaces the item.
     */
    private FragmentManager childManager;

    /**
     * Host activity cast in onAttach. It holds the pager items, the title and toolbar state, and
     * the current selection.
     */
    protected GalleryController pageHost;

    /**
     * Passed to the host with every replaceItem call and used as the argument to getItemAt in
     * navigateNext. It is 160 until setPageSize changes it.
     */
    private int pageSize = 160;

    private boolean detached;

    /**
     * Only builds the swap description; nothing changes until it is passed to applySwitches.
     */
    public PhotoSelection createSwitch(int target, GalleryPagerFragment origin, boolean update) {
        return new PhotoSelection(target, update, this, origin);
    }

    /**
     * 在当前页面位置上用本 Fragment 替换 origin.
     *
     * @param origin 被替换的Fragment
     */
    public void switchToPage(GalleryPagerFragment origin, boolean update) {
        // Without a host and a pager there is no current position to replace, so the call does
        // nothing.
        if (pageHost != null && pageHost.getViewPager() != null) {
            int position = pageHost.getViewPager().getCurrentItem();
            switchToPosition(position, origin, update);
        }
    }

    public void switchToPosition(int position, GalleryPagerFragment origin, boolean update) {
        PhotoSelection sw = createSwitch(position, origin, update);
        applySwitches(sw);
    }

    public void applySwitches(PhotoSelection... switches) {
        if (pageHost == null) {
            return;
        }

        if (switches == null) {
            return;
        }

        // The adapter is notified once after all swaps, and only if at least one swap was given;
        // an empty array leaves the pager untouched.
        boolean needUpdate = false;
        for (PhotoSelection sw : switches) {
            if (sw.selected) {
                pageHost.addItem(this);
            } else if (childManager != null) {
                // commitAllowingStateLoss lets the removal run even after the activity has saved
                // its state; the removal is then not part of that saved state.
                childManager.beginTransaction().remove(sw.previous).commitAllowingStateLoss();
            }
            // Runs for both kinds of swap, so the host slot is always updated even when the
            // manager is missing.
            pageHost.replaceItem(sw.index, sw.next, pageSize);
            needUpdate = true;
        }

        if (needUpdate) {
            notifyAdapterChanged();
        }
    }

    private void notifyAdapterChanged() {
        if (pageHost != null) {
            ViewPager pager = pageHost.getViewPager();
            if (pager != null) {
                pager.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns false when there is no host, when the host reports a selection, or when getItemAt
     * yields nothing. Otherwise it puts the next fragment at the pager's current position and
     * returns true.
     */
    public boolean navigateNext() {
        if (pageHost == null) {
            return false;
        }
        if (pageHost.hasSelection()) {
            return false;
        }
        ViewPager viewPager = pageHost.getViewPager();
        GalleryPagerFragment next = pageHost.getItemAt(pageSize);
        if (next != null) {
            if (childManager != null) {
                // Unlike applySwitches, this uses commit(), which throws an IllegalStateException
                // if it is called after the activity has saved its state.
                childManager.beginTransaction().remove(this).commit();
            }
            pageHost.replaceItem(viewPager.getCurrentItem(), next, pageSize);
            notifyAdapterChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        detached = false;
        // The activity must implement GalleryController; any other activity fails this cast with a
        // ClassCastException.
        pageHost = (GalleryController) activity;
        childManager = getFragmentManager();
    }

    @Override
    protected void onUserVisibleChanged(boolean isFirstLoad) {
        super.onUserVisibleChanged(isFirstLoad);
    }

    private int[] eventIds;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventIds != null) {
            for (int id : eventIds) {
                EventManager.getInstance().removeListener(id, this);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * True only while the fragment is added and its activity is not finishing.
     */
    public boolean isAlive() {
        return isAdded() && !getActivity().isFinishing();
    }

    @Override
    public void onDetach() {
        detached = true;
        super.onDetach();
    }

    /**
     * Shared listener that subclasses can set on a "next" view; it goes through onNextClick so
     * they can override what a click does.
     */
    protected final View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onNextClick();
        }
    };

    protected void onNextClick() {
        navigateNext();
    }

    public void update() {
    }

    public void delete() {
    }

    /**
     * Inflates the subclass layout without attaching it to the container, then gives the view to
     * initViews before returning it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    public void setPageSize(int number) {
        pageSize = number;
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onPause() {
        super.onPause();
    }

    /**
     * Default back handling takes the pending name from FilterState and passes it to the router's
     * logEvent together with the current activity.
     */
    public void back() {
        CameraRouter.getInstance().logEvent(getActivity(), FilterState.popPendingName(), null);
    }

    protected abstract int getLayoutId();

    /**
     * 返回 true 表示返回事件已被处理
     */
    public boolean consumeBack() {
        return false;
    }

    protected abstract void initViews(View v);

    /**
     * Only the first call registers. Later calls are ignored, so all event ids must be passed in a
     * single call, and that stored array is what onDestroy walks to unregister.
     */
    protected void registerEvents(int... eventIds) {
        if (this.eventIds == null) {
            this.eventIds = eventIds;
            for (int id : eventIds) {
                // 在 onDestroy 中统一移除
                EventManager.getInstance().addListener(id, this);
            }
        }
    }

    @Override
    public void onEvent(int eventId, Object data, boolean detached) {
    }
}
