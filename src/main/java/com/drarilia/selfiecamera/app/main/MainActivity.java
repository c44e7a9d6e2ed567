/*
 * Home screen activity that wires tab buttons, a navigation drawer, a horizontal card list and a
 * gift icon to the camera, gallery, editor, settings and ad screens. It finishes itself for
 * camera, edit, grid, gallery, settings and card launches. onCreate builds every view through
 * initViews, which also sets up the drawer switches (stored in main preferences) and the card
 * adapter. onDelayedResume gives the ad queues named mainBanner or splashInterstitial a render
 * listener that resizes their view and hands it to the card adapter. Each touch first passes
 * through onTouch, where a long swipe from the right edge opens the camera, and a Handler paces
 * the Lottie gift animation.
 */
package com.drarilia.selfiecamera.app.main;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.LinearSnapHelper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.drarilia.common.ads.BaseAdActivity;
import com.drarilia.common.adqueue.AdManager;
import com.drarilia.common.adqueue.AdQueue;
import com.drarilia.common.adqueue.AlternateAdQueue;
import com.drarilia.common.adqueue.StateListener;
import com.drarilia.common.crash.CrashHandler;
import com.drarilia.common.util.DisplayUtils;
import com.drarilia.common.util.EventTracker;
import com.drarilia.common.util.ToastUtils;
import com.drarilia.common.view.ScrollSpeedLinearLayoutManger;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.filter.FilterState;
import com.drarilia.photoeditorpro.filter.FilterType;
import com.drarilia.photoeditorpro.gallery.GalleryActivity;
import com.drarilia.photoeditorpro.gallery.GalleryAlbumActivity;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.tools.ToolsUtil;
import com.drarilia.selfiecamera.app.GiftActivity;
import com.drarilia.selfiecamera.app.MoreAdActivity;
import com.drarilia.selfiecamera.app.SettingsActivity;
import com.drarilia.selfiecamera.app.camera.CameraPreviewActivity;
import com.drarilia.selfiecamera.app.camera.config.CameraConstants;
import com.drarilia.selfiecamera.app.component.AppComponents;
import com.drarilia.selfiecamera.app.helper.BannerAds;
import com.drarilia.selfiecamera.app.helper.FeedbackHelper;
import com.bumptech.glide.Glide;

import java.util.Random;

/**
 * The activity is its own click, drawer-item and touch listener, so onClick and
 * onNavigationItemSelected dispatch on view or menu item ids.
 */
public class MainActivity extends BaseAdActivity implements
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, View.OnTouchListener {

    //tab button
    private RelativeLayout topLayout;
    private RelativeLayout cameraButton;
    private RelativeLayout editButton;
    private RelativeLayout galleryButton;
    private RelativeLayout gridButton;
    private RelativeLayout moreButton;
    private ImageView bannerImage;

    private LottieAnimationView giftAnimation;

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;
    private RecyclerView cardRecycler;
    private CardView cardView;
    BannerAdapter bannerAdapter;

    /**
     * Time of the last back press that showed the exit toast; a second press less than 2000 ms
     * later finishes the activity.
     */
    private long lastBackPressTime;
    /**
     * Set by the double back press; onDestroy then clears the ad queues with true and kills the
     * process, instead of clearing them with false.
     */
    private boolean exitOnDestroy;
    /**
     * Platform touch slop in pixels, read in initViews; a swipe must travel more than six times
     * this distance to count.
     */
    private int touchSlop;
    /**
     * X of the tracked pointer at ACTION_DOWN, or -1 if that pointer could not be found in the
     * event.
     */
    private float touchStartX;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    @Override
    protected String getAdPlacement() {
        return "MainActivity";
    }

    @Override
    protected int getAdContainerId() {
        return 0;
    }

    @Override
    protected int getAdType() {
        return 0;
    }

    protected boolean adEnabled = false;
    protected boolean adShown = false;
    protected boolean adClicked = false;
    /**
     * Index of the banner image shown last. refreshBannerImage never repeats it, and because it
     * starts at 0 the first pick is never the first drawable.
     */
    private int bannerIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the default uncaught exception handler
        Thread.UncaughtExceptionHandler myHandler = new CrashHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(myHandler);

        setContentView(R.layout.a6);
        DisplayUtils.setStatusBarTranslucent(this, true);
        DisplayUtils.applyFullScreen(this);

        initViews();
    }

    /**
     * Looks up each view and attaches this activity as click listener, then builds the drawer,
     * card list and gift views. Must run after setContentView, since every lookup uses
     * findViewById.
     */
    private void initViews() {
        topLayout = findViewById(R.id.nr);

        ImageView headerImage = findViewById(R.id.jf);
        // The drawable id is boxed as an Integer so that Glide loads it as a resource id.
        Glide.with(this)
                .load(Integer.valueOf(R.drawable.cc))
                .into(headerImage);

        giftAnimation = findViewById(R.id.jb);
        giftAnimation.setOnClickListener(this);
        cameraButton = findViewById(R.id.jl);
        cameraButton.setOnClickListener(this);
        editButton = findViewById(R.id.jo);
        editButton.setOnClickListener(this);
        galleryButton = findViewById(R.id.jr);
        galleryButton.setOnClickListener(this);
        gridButton = findViewById(R.id.ju);
        gridButton.setOnClickListener(this);
        moreButton = findViewById(R.id.jx);
        moreButton.setOnClickListener(this);
        // In simple mode the more button is hidden, although its click listener stays attached.
        if (ToolsUtil.isSimpleMode()) {
            findViewById(R.id.jx).setVisibility(View.GONE);
        }
        bannerImage = findViewById(R.id.jw);
        cardView = findViewById(R.id.b5);

        toolbar = findViewById(R.id.qm);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.BLACK);

        drawerLayout = findViewById(R.id.f3);
        // Open and close use the same description string. syncState sets the toggle icon to match
        // the drawer's current state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.ap, R.string.ap);
        drawerToggle.syncState();
        drawerLayout.addDrawerListener(drawerToggle);
        // Replaces the toggle's own navigation click handling with an explicit open or close of
        // the start drawer.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                    navigationView.getHeaderView(0);
                }
            }
        });
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        setupNavigationMenu();
        setupCardList();

        giftAnimation = findViewById(R.id.jb);
        // With looping off, the Lottie view plays once per call. Each end posts message 3, and
        // mHandler then decides whether to replay or pause.
        giftAnimation.loop(false);
        giftAnimation.setOnClickListener(this);
        giftAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mHandler.sendEmptyMessage(3);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // createGiftDrawable returns null about one time in six, and then the Lottie view stays in
        // use; otherwise the frame animation in giftImage replaces it. onResume, onPause and
        // onClick all branch on whether giftDrawable is null, and giftImage is only looked up in
        // the non-null case.
        giftDrawable = createGiftDrawable();
        if (giftDrawable != null) {
            giftAnimation.setVisibility(View.GONE);
            giftImage = findViewById(R.id.le);
            giftImage.setImageDrawable(giftDrawable);
            giftImage.setOnClickListener(this);
        }

        adTextView = findViewById(R.id.n7);
        adTextView.setOnClickListener(this);

    }

    /**
     * Builds a looping two-frame animation from two different random picks among six drawables, or
     * returns null when nextInt(6) gives 5. It also replaces the random field that pickRandomIndex
     * reads.
     */
    private AnimationDrawable createGiftDrawable() {
        int[] resIds = new int[]{
                R.drawable.bi,
                R.drawable.bj,
                R.drawable.bk,
                R.drawable.bl,
                R.drawable.bm,
                R.drawable.bn
        };
        random = new Random();
        // nextInt(6) yields 0 to 5, so null comes back with probability 1/6.
        if (random.nextInt(6) == 5) return null;
        // The two frames always differ. An exclusion of -1 never matches, so the first pick is
        // always taken. With six resources, secondFrame is one of the five indices other than
        // firstFrame.
        int firstFrame = pickRandomIndex(resIds.length, -1);
        int secondFrame = pickRandomIndex(resIds.length, firstFrame);

        AnimationDrawable anim = new AnimationDrawable();
        // Each frame lasts 900 ms, so one full cycle takes 1800 ms; setOneShot(false) repeats it
        // until stop is called.
        anim.addFrame(getResources().getDrawable(resIds[firstFrame]), 900);
        anim.addFrame(getResources().getDrawable(resIds[secondFrame]), 900);
        anim.setOneShot(false);

        return anim;
    }

    /**
     * Draws again recursively until the index differs from excluded. With length 6 and a valid
     * exclusion, each draw succeeds with chance 5/6. If excluded is a valid index, length must be
     * at least 2 or no draw can ever succeed.
     */
    private int pickRandomIndex(int length, int excluded) {
        int index = random.nextInt(length);
        if (index == excluded) {
            index = pickRandomIndex(length, excluded);
        }
        return index;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called again after the restore step so the drawer icon reflects a drawer state restored
        // from savedInstanceState.
        drawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items. Returning true still marks the options menu as created.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens settings with activity_from set to 1 and finishes this screen, using the same
        // transition as the other launches.
        if (item.getItemId() == R.id.a7) {
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtra("activity_from", 1);
            startActivity(intent);
            overridePendingTransition(R.anim.r, R.anim.t);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.l5) {
            final SwitchCompat switchCompat = item.getActionView().findViewById(R.id.pm);
            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes 1 or 0 under key l, the same int key that setupNavigationMenu reads
                    // for the preview mode switch.
                    AppComponents.getSource().getMainPreferences()
                            .edit()
                            .putInt("l", isChecked ? 1 : 0)
                            .apply();
                }
            });
        } else if (id == R.id.l7) {
            final SwitchCompat switchCompat = item.getActionView().findViewById(R.id.pm);
            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes a boolean under key k, the key setupNavigationMenu reads for the
                    // quick share switch.
                    AppComponents.getSource().getMainPreferences()
                            .edit()
                            .putBoolean("k", isChecked)
                            .apply();
                }
            });
        } else if (id == R.id.l8) {
            FeedbackHelper.showFeedbackDialog(this);
            drawerLayout.closeDrawer(Gravity.START);
        } else if (id == R.id.l6) {
            FeedbackHelper.showRateDialog(this);
            drawerLayout.closeDrawer(Gravity.START);
        } else if (id == R.id.l_) {
            FeedbackHelper.shareApp(this);
            drawerLayout.closeDrawer(Gravity.START);
        } else if (id == R.id.l9) {
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtra("activity_from", 1);
            startActivity(intent);
            overridePendingTransition(R.anim.r, R.anim.t);
            finish();
            drawerLayout.closeDrawer(Gravity.START);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Every click adds this class name to FilterState.pendingNames before dispatching on the
        // id, including the gift and more clicks, which do not finish the activity.
        FilterState.pendingNames.add(getClass().getName());

        if (id == R.id.jl) {
            EventTracker.logEvent("Main", "camera");
            startActivity(new Intent(this, CameraPreviewActivity.class));
            overridePendingTransition(R.anim.r, R.anim.t);
            finish();

        } else if (id == R.id.jo) {
            EventTracker.logEvent("Main", "edit");
            // Edit and grid both reset the FilterState counters, release EditorHub and open
            // GalleryActivity. They differ only in the count passed to setCount: 1 for edit, 2 for
            // grid.
            FilterState.retryCount = 0;
            FilterState.progress = 0;
            Intent intent = new Intent(this, GalleryActivity.class);
            EditorHub.releaseAll();
            EditorHub.getInstance().setCount(1);
            startActivity(intent);
            overridePendingTransition(R.anim.r, R.anim.t);
            finish();

        } else if (id == R.id.ju) {
            EventTracker.logEvent("Main", "grid");
            FilterState.retryCount = 0;
            FilterState.progress = 0;
            Intent intent = new Intent(this, GalleryActivity.class);
            EditorHub.releaseAll();
            EditorHub.getInstance().setCount(2);
            startActivity(intent);
            overridePendingTransition(R.anim.r, R.anim.t);
            finish();

        } else if (id == R.id.jb) {
            EventTracker.logEvent("Main", "gift");
            // The gift screen opens without finishing this one, so the icon is hidden here, and
            // onResume shows and restarts it on return.
            giftAnimation.pauseAnimation();
            giftAnimation.setVisibility(View.GONE);
            startActivity(new Intent(this, GiftActivity.class));

        } else if (id == R.id.le) {
            EventTracker.logEvent("Main", "gift");
            giftDrawable.stop();
            giftImage.setVisibility(View.GONE);
            startActivity(new Intent(this, GiftActivity.class));

        } else if (id == R.id.jr) {
            EventTracker.logEvent("Main", "gallery");

            FilterState.retryCount = 0;
            FilterState.progress = 0;
            // Gallery also zeroes pendingCount, which edit and grid leave as is.
            FilterState.pendingCount = 0;
            startActivity(new Intent(this, GalleryAlbumActivity.class));
            overridePendingTransition(R.anim.r, R.anim.t);
            finish();

        } else if (id == R.id.jx) {
            EventTracker.logEvent("Main", "more");

            // The result code is ignored. Any return with this request code shows a new random
            // banner image.
            startActivityForResult(new Intent(this, MoreAdActivity.class), REQUEST_CODE_MORE_AD);

        }
    }

    /**
     * Request code 0x10 (16), matched in onActivityResult; any other request goes to the
     * superclass.
     */
    private static final int REQUEST_CODE_MORE_AD = 0x10;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_MORE_AD) {
            refreshBannerImage();

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open drawer. Otherwise two presses less than 2000 ms apart exit.
        // Example: a press at t=10000 shows the toast and stores 10000. A press at 11500 gives
        // 1500 < 2000 and finishes; a press at 12500 gives 2500, so it shows the toast again and
        // stores 12500.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                    return true;
                }
                if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                    finish();
                    exitOnDestroy = true;
                } else {
                    lastBackPressTime = System.currentTimeMillis();
                    ToastUtils.showToast(this, R.string.el);
                }
                // Back is always consumed here, so the default back handling never runs.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows and starts whichever gift view createGiftDrawable chose, undoing the hide done by
        // a gift click.
        if (giftDrawable != null) {
            giftImage.setVisibility(View.VISIBLE);
            giftDrawable.start();
        } else {
            giftAnimation.setVisibility(View.VISIBLE);
            giftAnimation.playAnimation();
        }
        toolbar.setTitle(getResources().getString(R.string.ap));

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the gift animation while the screen is not in the foreground; onResume starts it
        // again.
        if (giftDrawable != null) {
            giftDrawable.stop();
        } else {
            giftAnimation.pauseAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        giftAnimation.cancelAnimation();
        // Drops pending messages 1 and 3 so the handler does not restart the Lottie view after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);

        if (bannerAdapter != null) {
            bannerAdapter.destroy();
            bannerAdapter = null;
        }

        // Only the double back exit clears the ad queues with true and kills the process. A
        // destroy after launching another screen passes false and keeps the process alive.
        if (exitOnDestroy) {
            AdManager.getInstance().clearQueues(true);
            Process.killProcess(Process.myPid());
        } else {
            AdManager.getInstance().clearQueues(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    protected void onDelayedResume() {
        // Loads the banner, then attaches a render listener to each queue named mainBanner or
        // splashInterstitial and asks that queue to show. It ends with a new banner image.
        BannerAds.loadBanner(this);
        int size = AdManager.getInstance().size();
        for (int i = 0; i < size; i++) {

            final AdQueue adQueue = AdManager.getInstance().get(i);

            if (adQueue.getName().equals("mainBanner") ||
                    adQueue.getName().equals("splashInterstitial")) {

                final ViewGroup viewContainer = findViewById(R.id.b6);

                adQueue.setStateListener(new StateListener() {
                    @Override
                    public boolean canShow() {
                        return true;
                    }

                    @Override
                    public void onAdRendered() {

                        // On render, the ad view is marked shown and detached by clearing every
                        // child of its current parent. It is sized to 320 by 232 dp, then set as
                        // the adapter's ad in simple mode, or inserted with the list scrolled to
                        // position 0 so it is visible.
                        if (adQueue != null && adQueue.getView() != null) {
                            adQueue.setShown(true);

                            ViewGroup adContainer = (ViewGroup) adQueue.getView().getParent();
                            if (adContainer != null) {
                                adContainer.removeAllViews();
                            }

                            ViewGroup.LayoutParams layoutParams =
                                    adQueue.getView().getLayoutParams();
                            // A view without layout params gets new margin params; a view that has
                            // them is resized in place.
                            if (layoutParams == null) {
                                adQueue.getView().setLayoutParams(
                                        new ViewGroup.MarginLayoutParams(
                                                DisplayUtils.dpToPx(320.f),
                                                DisplayUtils.dpToPx(232.f)));
                            } else {
                                layoutParams.width = DisplayUtils.dpToPx(320.f);
                                layoutParams.height = DisplayUtils.dpToPx(232.f);
                            }
                            if (ToolsUtil.isSimpleMode()) {
                                if (bannerAdapter != null)
                                    bannerAdapter.setAdView(adQueue.getView());
                            } else {
                                if (bannerAdapter != null)
                                    bannerAdapter.insertAdView(adQueue.getView());
                                cardRecycler.scrollToPosition(0);
                            }
                        }
                    }
                });

                adQueue.show(null);

                // If an AlternateAdQueue reports being shown right after show, ToolsUtil records
                // that the splash interstitial was shown, and a flag is stored in the daily
                // preferences.
                if (adQueue instanceof AlternateAdQueue) {
                    if (adQueue != null && adQueue.isShown()) {
                        ToolsUtil.splashInterstitialShown = true;
                        AppComponents.getSource().getDailyPreferences()
                                .edit()
                                .putBoolean("day_is_splash_interstital_popup", true)
                                .apply();
                    }
                }

            }

        }

        refreshBannerImage();
    }

    /**
     * Picks one of four banner drawables that differs from the last one. Example: with bannerIndex
     * 2, draws of 2 are repeated until 0, 1 or 3 comes up, and that index becomes the new
     * bannerIndex.
     */
    private void refreshBannerImage() {
        final int[] resIds = new int[]{
                R.drawable.es,
                R.drawable.et,
                R.drawable.eu,
                R.drawable.ev
        };
        random = new Random();
        int index = random.nextInt(resIds.length);

        while (bannerIndex == index) {
            index = random.nextInt(resIds.length);
        }
        if (index >= 4)
            index = 0;
        bannerIndex = index;

        bannerImage.setImageResource(resIds[index]);
    }

    /**
     * Returns -1 when the pointer id is not in this event, so an invalid index is never passed to
     * getX.
     */
    private float getPointerX(MotionEvent event, int activePointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
        if (pointerIndex < 0) return -1;
        return MotionEventCompat.getX(event, pointerIndex);
    }

    /**
     * The toolbar, the scroll view and the cards take every touch before topLayout could, so the
     * edge swipe is watched here first. Once it opens the camera, the views below do not get the
     * rest of the gesture, so no card is clicked as well.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        onTouch(topLayout, ev);
        return isFinishing() || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Called from dispatchTouchEvent, which ignores the return value and passes every event on.
        final int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Tracks only the first pointer of the gesture; pointers added later are not
                // followed.
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                touchStartX = getPointerX(event, activePointerId);
                break;

            case MotionEvent.ACTION_UP:
                // Before any ACTION_DOWN the id is still INVALID_POINTER_ID, so an up with no
                // tracked down is ignored.
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) return false;

                final float touchEndX = getPointerX(event, activePointerId);
                final float deltaX = touchEndX - touchStartX;

                // A long swipe starting near the screen edge opens the camera
                if (touchStartX > DisplayUtils.getScreenWidth() - 100 &&
                        touchStartX < DisplayUtils.getScreenWidth() &&
                        Math.abs(deltaX) > touchSlop * 6) {
                    startActivity(new Intent(this, CameraPreviewActivity.class));
                    overridePendingTransition(R.anim.r, R.anim.t);
                    finish();
                }
                return true;
        }
        // Move, cancel and pointer actions do nothing.
        return true;
    }

    /**
     * Inflates the drawer header, then sets each switch from main preferences and attaches a
     * listener that writes changes back: key l as int 1 or 0, key k as a boolean.
     */
    private void setupNavigationMenu() {
        navigationView = findViewById(R.id.la);
        navigationView.setNavigationItemSelectedListener(this);

        navigationView.inflateHeaderView(R.layout.dr);

        Menu menu = navigationView.getMenu();
        MenuItem item = menu.findItem(R.id.l5);
        SwitchCompat switchCompat = item.getActionView().findViewById(R.id.pm);
        int previewMode = AppComponents.getSource().getMainPreferences().getInt(
                "l",
                CameraConstants.DEFAULT_PREVIEW_MODE);

        // Any positive stored mode counts as checked, not only 1. When nothing is stored,
        // CameraConstants.DEFAULT_PREVIEW_MODE decides.
        if (previewMode > 0) {
            switchCompat.setChecked(true);
        } else {
            switchCompat.setChecked(false);
        }
        // The checked state is set before the listener is attached, so loading it does not write
        // back to preferences.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                AppComponents.getSource().getMainPreferences()
                        .edit()
                        .putInt("l", isChecked ? 1 : 0)
                        .apply();
            }
        });

        item = menu.findItem(R.id.l7);
        switchCompat = item.getActionView().findViewById(R.id.pm);
        boolean isQuickShare = AppComponents.getSource().getMainPreferences().getBoolean(
                "k", false);
        if (isQuickShare) {
            switchCompat.setChecked(true);
        } else {
            switchCompat.setChecked(false);
        }
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                AppComponents.getSource().getMainPreferences()
                        .edit()
                        .putBoolean("k", isChecked)
                        .apply();
            }
        });
    }

    /**
     * Sets up a horizontal card list with the speed-adjusted layout manager and a LinearSnapHelper
     * that settles on the nearest card. Sierra and Eva cards preset a default filter and Stickers
     * preselects index 1. Each then opens the gallery with count 2 and finishes. A name that
     * matches none of them only adds the pendingNames entry.
     */
    private void setupCardList() {
        cardRecycler = findViewById(R.id.e4);
        ScrollSpeedLinearLayoutManger layoutManger = new ScrollSpeedLinearLayoutManger(this);
        layoutManger.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManger.updateScrollSpeed();
        cardRecycler.setLayoutManager(layoutManger);

        bannerAdapter = new BannerAdapter(this, CardType.CARDS);
        bannerAdapter.setBannerListener(new BannerAdapter.BannerListener() {
            @Override
            public void onCardClick(CardItem item) {
                FilterState.pendingNames.add(MainActivity.class.getName());
                // Names are tested as substrings in order, so a name that contains both Sierra and
                // Eva takes the Sierra branch.
                if (item.name.contains("Sierra")) {
                    EventTracker.logEvent("Main", "card_sierra");
                    Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                    EditorHub.releaseAll();
                    EditorHub.getInstance().setDefaultColor(FilterType.SIERRA);
                    EditorHub.getInstance().setCount(2);
                    startActivity(intent);
                    overridePendingTransition(R.anim.r, R.anim.t);
                    finish();
                } else if (item.name.contains("Eva")) {
                    EventTracker.logEvent("Main", "card_eva");
                    Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                    EditorHub.releaseAll();
                    EditorHub.getInstance().setDefaultColor(FilterType.EVA);
                    EditorHub.getInstance().setCount(2);
                    startActivity(intent);
                    overridePendingTransition(R.anim.r, R.anim.t);
                    finish();
                } else if (item.name.contains("Stickers")) {
                    EventTracker.logEvent("Main", "card_sticker");
                    Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                    EditorHub.releaseAll();
                    EditorHub.getInstance().setSelectedIndex(1);
                    EditorHub.getInstance().setCount(2);
                    startActivity(intent);
                    overridePendingTransition(R.anim.r, R.anim.t);
                    finish();
                }
            }
        });
        cardRecycler.setAdapter(bannerAdapter);

        new LinearSnapHelper().attachToRecyclerView(cardRecycler);
    }

    private TextView adTextView;
    private Random random;
    /**
     * Counts Lottie plays since the last pause; message 1 resets it to 0.
     */
    private int bannerStep;
    private ImageView giftImage;
    private AnimationDrawable giftDrawable;

    /**
     * Created on the main thread, so its messages run there. Message 1 resets the count and plays,
     * message 2 pauses, and message 3 arrives at each animation end.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    bannerStep = 0;
                    giftAnimation.playAnimation();
                    break;
                case 2:
                    giftAnimation.pauseAnimation();
                    break;
                case 3:
                    // After two plays the gift animation pauses for 3 seconds
                    bannerStep +=1;
                    // Example: the end of play one gives a step of 1 and replays. The end of play
                    // two gives 2, pauses, and schedules message 1, which resets the step to 0 and
                    // plays again.
                    if (bannerStep == 2) {
                        giftAnimation.pauseAnimation();
                        mHandler.sendEmptyMessageDelayed(1, 3000);
                    } else {
                        giftAnimation.playAnimation();
                    }
                    break;
            }
        }
    };

}
