/*
 * Shows one sticker group as swipeable pages of up to eight stickers, with one dot per page, and
 * covers a locked group with a mask that starts a rewarded ad when tapped. bindViews splits the
 * group's ids into StickerPageFragment pages, builds the dots and hands the same pages list to
 * StickerPagerAdapter. The page-change callbacks track drag state so that a further swipe past the
 * first or last page asks the host StickerListFragment to move to the previous or next group. A
 * tap on the mask loads an ad queue and posts a 20-second timeout; the adUnlocked flag lets only
 * the first of ad load, ad failure or timeout act, and the queue is destroyed with the view.
 */
package com.drarilia.photoeditorpro.edit.panel;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarilia.common.adqueue.AdUnit;
import com.drarilia.common.adqueue.QueueListener;
import com.drarilia.common.adqueue.SimpleAdQueue;
import com.drarilia.common.adqueue.SkipListener;
import com.drarilia.common.util.Analytics;
import com.drarilia.common.util.DisplayUtils;
import com.drarilia.common.util.ToastUtils;
import com.drarilia.common.view.NoScrollViewPager;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.CameraRouter;
import com.drarilia.photoeditorpro.sticker.EmojiSets;
import com.drarilia.photoeditorpro.sticker.StickerUnlock;
import com.drarilia.photoeditorpro.ui.BaseFragment;
import com.drarilia.photoeditorpro.ui.bottom.SecondaryBottomFragment;
import com.drarilia.photoeditorpro.ui.bottom.StickerListFragment;

import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, StickerPageFragment.LockChecker {
    private NoScrollViewPager viewPager;
    private LinearLayout indicatorLayout;
    private FrameLayout maskLayout;
    private ViewGroup initMaskView;
    private RelativeLayout loadMaskView;
    private LinearLayout textLayout;
    /**
     * Replaced from stickerGroup.emojiIds in setStickerGroup and again in initIndicators, so the
     * group is the source of truth.
     */
    private int[] stickerIds = EmojiSets.set0Ids;
    private StickerUnlock stickerGroup = EmojiSets.stickerSets[0];
    private int currentIndex = 0;
    /**
     * Shared by reference with pagerAdapter, so it must be filled before the adapter is built.
     */
    List<StickerPageFragment> pages = new ArrayList<>();
    /**
     * Becomes true once, after a drag starts, the pager reports a zero pixel offset, meaning it
     * rests exactly on a page.
     */
    private boolean pageSettled;
    private int lastPosition = -1;
    /**
     * Limits edge notifications to one per drag.
     */
    private boolean pageChanged;
    /**
     * Set when a real page change happens during the current drag, which suppresses edge
     * notifications for that drag.
     */
    private boolean indexSelected;
    private int groupIndex = 0;
    private Callback callback;
    private StickerPagerAdapter pagerAdapter;
    /**
     * Read only in initIndicators, so it must be set before the view is bound.
     */
    private boolean startAtEnd = false;
    /**
     * Guards the three ad outcomes so only the first of load, failure or timeout acts; reset on
     * each mask tap.
     */
    private boolean adUnlocked = false;
    private Handler mHandler = new Handler();
    /**
     * Non-null only between a mask tap and the first outcome that destroys it; every callback
     * checks for null because another outcome may have cleared it first.
     */
    private SimpleAdQueue rewardAd;

    // Unlocks without an ad when none has loaded before the timeout
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // After a load or failure, adUnlocked is already true or rewardAd is already null, so
            // a late timeout does nothing.
            if (rewardAd != null && !rewardAd.isLoaded() && !adUnlocked) {
                unlockStickers(false);
                adUnlocked = true;
                if (rewardAd != null) {
                    rewardAd.destroy(true);
                    rewardAd = null;
                }
                ToastUtils.show(getActivity(), getActivity().getString(R.string.no_need_ads));
            }
        }
    };

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Only stored here; the pages and dots are built from it when the view is bound.
     */
    public void setStickerGroup(StickerUnlock stickerGroup) {
        this.stickerGroup = stickerGroup;
        this.stickerIds = stickerGroup.emojiIds;
        groupIndex = EmojiSets.indexOf(stickerGroup);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards lifecycle pauses and resumes to the ad queue while one exists.
        if (rewardAd != null) {
            rewardAd.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rewardAd != null) {
            rewardAd.resume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rewardAd != null) {
            rewardAd.destroy(true);
            rewardAd = null;
        }
        // Removes a pending timeout so it cannot run against a view that no longer exists.
        mHandler.removeCallbacks(timeoutTask);
    }

    /**
     * Clears pages first so a rebuild does not append to old pages. For example, 19 ids give
     * pageCount 2 and rest 3, which makes pages of ids 0 to 7, 8 to 15 and 16 to 18, and three
     * dots.
     */
    private void initIndicators() {
        pages.clear();
        currentIndex = 0;
        // Stickers per page
        int count = 8;
        ArrayList<Integer> pageIds = new ArrayList<>();
        stickerIds = stickerGroup.emojiIds;
        int pageCount = stickerIds.length / count;
        int rest = stickerIds.length % count;
        for (int i = 0; i < pageCount; i++) {
            for (int k = i * count; k < (i + 1) * count; k++) {
                pageIds.add(stickerIds[k]);
            }
            StickerPageFragment itemFragment = new StickerPageFragment();
            itemFragment.setLockChecker(this);
            itemFragment.setStickerIds(pageIds.toArray(new Integer[pageIds.size()]));
            pages.add(itemFragment);
            // Clearing the buffer is fine because toArray has already copied the ids into a new
            // array for the page.
            pageIds.clear();
        }
        if (rest > 0) {
            pageIds.clear();
            for (int i = pageCount * count; i < pageCount * count + rest; i++) {
                pageIds.add(stickerIds[i]);
            }
            StickerPageFragment itemFragment = new StickerPageFragment();
            itemFragment.setLockChecker(this);
            itemFragment.setStickerIds(pageIds.toArray(new Integer[pageIds.size()]));
            pages.add(itemFragment);
        }
        // The initial page and the enabled dot become the last page instead of the first.
        if (startAtEnd) {
            currentIndex = pages.size() - 1;
        }
        indicatorLayout.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(R.drawable.guide_bg);
            // Only the current dot is enabled; onPageSelected later moves this flag.
            if (i == currentIndex) {
                imageView.setEnabled(true);
            } else {
                imageView.setEnabled(false);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 5dp gap goes before every dot except the first.
            if (i != 0) {
                lp.leftMargin = DisplayUtils.dpToPx(5f);
            }
            // Every dot is 6dp square in both branches.
            if (i == 0) {
                lp.width = DisplayUtils.dpToPx(6f);
                lp.height = DisplayUtils.dpToPx(6f);
            } else {
                lp.width = DisplayUtils.dpToPx(6f);
                lp.height = DisplayUtils.dpToPx(6f);
            }
            lp.gravity = Gravity.CENTER;
            imageView.setLayoutParams(lp);
            indicatorLayout.addView(imageView);
        }

        // The mask is only shown here; unlockStickers is what hides it.
        if (stickerGroup.locked) {
            maskLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setStartAtEnd(boolean startAtEnd) {
        this.startAtEnd = startAtEnd;
    }

    @Override
    protected void bindViews(View view) {
        viewPager = view.findViewById(R.id.viewPager);
        indicatorLayout = view.findViewById(R.id.main_linear);
        maskLayout = view.findViewById(R.id.maskLayout);

        initMaskView = view.findViewById(R.id.maskInitView);
        // Clicks on loadMaskView reach onClick but match neither checked id, so they do nothing.
        initMaskView.setOnClickListener(this);

        loadMaskView = view.findViewById(R.id.maskLoadView);
        loadMaskView.setOnClickListener(this);

        textLayout = view.findViewById(R.id.textLayout);
        textLayout.setOnClickListener(this);

        // Must run before the adapter is built, since the adapter is handed the pages list and
        // setCurrentItem reads currentIndex.
        initIndicators();
        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Jumps straight to currentIndex without animation, so the last page appears at once when
        // startAtEnd is set.
        viewPager.setCurrentItem(currentIndex, false);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_sticker;
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        // Swaps the tap mask for the loading mask, starts the ad and arms the timeout. adUnlocked
        // is reset first so the new queue's callbacks can act.
        if (vid == R.id.maskInitView || vid == R.id.textLayout) {
            initMaskView.setVisibility(View.GONE);
            loadMaskView.setVisibility(View.VISIBLE);
            adUnlocked = false;
            showRewardAd();
            mHandler.postDelayed(timeoutTask, 1000 * 20);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!pageSettled) {
            if (positionOffsetPixels == 0) {
                pageSettled = true;
            }
            lastPosition = position;
            return;
        }
        if (!pageChanged && pageSettled && !indexSelected) {
            // The dot count stands in for the page count, since initIndicators makes one dot per
            // page.
            if (lastPosition == position && position == indicatorLayout.getChildCount() - 1) {
                pageChanged = true;
                notifyRightEdge();
            }
            else if (lastPosition == position && position == 0) {
                pageChanged = true;
                notifyLeftEdge();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Both dots are re-sized to the same 6dp, so only the enabled flag visibly changes.
        // currentIndex must still hold the old page here and is overwritten last.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorLayout.getChildAt(currentIndex).getLayoutParams();
        lp.width = DisplayUtils.dpToPx(6f);
        lp.height = DisplayUtils.dpToPx(6f);

        lp = (LinearLayout.LayoutParams) indicatorLayout.getChildAt(position).getLayoutParams();
        lp.width = DisplayUtils.dpToPx(6f);
        lp.height = DisplayUtils.dpToPx(6f);

        // The old dot is disabled before the new one is enabled, so when position equals
        // currentIndex the dot ends up enabled.
        indicatorLayout.getChildAt(currentIndex).setEnabled(false);
        indicatorLayout.getChildAt(position).setEnabled(true);
        currentIndex = position;
        indexSelected = true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 1: dragging
        if (state == 1) {
            // Each new drag starts edge detection fresh.
            pageSettled = false;
            pageChanged = false;
            indexSelected = false;
        }
    }

    private void showRewardAd() {
        // Builds a queue with a single ad unit whose three labels come from CameraRouter, keyed by
        // the group's prefKey. loadNext starts loading, and the outcome arrives through the
        // listeners below.
        final ArrayList<AdUnit> adUnits = new ArrayList<>();
        AdUnit adUnit = new AdUnit(new String[]{
                CameraRouter.getInstance().getLabel21(),
                CameraRouter.getInstance().getLabel22(),
                CameraRouter.getInstance().getLabel20()
        }, 103, 1);
        adUnits.add(adUnit);
        rewardAd = new SimpleAdQueue(adUnits, 6, stickerGroup.prefKey);
        rewardAd.setQueueListener(new QueueListener() {
            @Override
            public void onAdLoaded() {
                // Shows the ad only if the timeout or a failure has not already acted. Setting
                // adUnlocked makes the pending timeout a no-op; the stickers are not unlocked on
                // load.
                if (!adUnlocked) {
                    if (rewardAd != null) {
                        rewardAd.show(null);
                    }
                    adUnlocked = true;
                }
            }

            @Override
            public void onAdFailed() {
                // A failed load unlocks with false unless another outcome came first. The toast is
                // shown even when adUnlocked was already true.
                if (!adUnlocked) {
                    unlockStickers(false);
                    adUnlocked = true;
                }
                ToastUtils.show(getActivity(), getActivity().getString(R.string.no_need_ads));
                if (rewardAd != null) {
                    rewardAd.destroy(true);
                    rewardAd = null;
                }
            }

            @Override
            public void onAdClicked() {
                // Restores the tap mask so the user can start again, and drops the queue so a
                // later tap builds a new one.
                initMaskView.setVisibility(View.VISIBLE);
                loadMaskView.setVisibility(View.GONE);
                if (rewardAd != null) {
                    rewardAd.destroy(true);
                    rewardAd = null;
                }
            }
        });
        rewardAd.setSkipListener(new SkipListener() {
            @Override
            public void onSkipped() {
                // A skip is the only path here that unlocks with true.
                unlockStickers(true);
                if (rewardAd != null) {
                    rewardAd.destroy(true);
                    rewardAd = null;
                }
            }
        });
        rewardAd.loadNext(getActivity());
    }

    /**
     * Besides marking the group, it hides the dots and mask and turns swiping back on through
     * setNoScroll(false).
     */
    private void unlockStickers(boolean unlockAction) {
        stickerGroup.unlock(unlockAction);
        indicatorLayout.setVisibility(View.GONE);
        maskLayout.setVisibility(View.GONE);
        viewPager.setNoScroll(false);
    }

    @Override
    public int getToolCode() {
        return 163;
    }

    public interface Callback {
    }

    @Override
    public boolean isStickerLocked() {
        return stickerGroup.locked;
    }

    private void notifyLeftEdge() {
        // Does nothing when the host list cannot be found.
        StickerListFragment stickerListFragment = findHostFragment();
        if (stickerListFragment != null) {
            stickerListFragment.selectPrevious();
        }
    }

    private void notifyRightEdge() {
        StickerListFragment stickerListFragment = findHostFragment();
        if (stickerListFragment != null) {
            stickerListFragment.selectNext();
        }
    }

    private StickerListFragment findHostFragment() {
        // These throwaway instances exist only to read their tool id strings. The activity-level
        // SecondaryBottomFragment is found first, then the StickerListFragment inside its child
        // manager; the result is null if either lookup misses or has the wrong type.
        SecondaryBottomFragment secondaryBottomFragment = new SecondaryBottomFragment();
        android.support.v4.app.Fragment fragment = Analytics.findFragment(getActivity(), secondaryBottomFragment.getToolIdString());
        if (fragment instanceof SecondaryBottomFragment) {
            StickerListFragment stickerListFragment = new StickerListFragment();
            fragment = Analytics.findFragment(fragment.getChildFragmentManager(), stickerListFragment.getToolIdString());
            if (fragment instanceof StickerListFragment) {
                return (StickerListFragment) fragment;
            }
        }
        return null;
    }
}
