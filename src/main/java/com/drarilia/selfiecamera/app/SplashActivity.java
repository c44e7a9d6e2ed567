/*
 * Shows a full-screen splash for 1800 ms and then opens either the main screen or the camera
 * preview and finishes itself. onCreate first updates the first-launch and per-period flags in the
 * app-state store. onResume posts a delayed message to the handler that launches the next screen,
 * and onPause removes that message, so the timer starts from zero each time the screen comes back.
 */
package com.drarilia.selfiecamera.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;

import com.drarilia.common.ads.BaseAdActivity;
import com.drarilia.common.settings.SettingsRegistry.SettingsStore;
import com.drarilia.common.util.DisplayUtils;
import com.drarilia.common.util.EventTracker;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.tools.ToolsUtil;
import com.drarilia.selfiecamera.app.camera.CameraPreviewActivity;
import com.drarilia.selfiecamera.app.component.AppComponents;
import com.drarilia.selfiecamera.app.helper.BannerAds;
import com.drarilia.selfiecamera.app.main.MainActivity;

/**
 * Splash Activity
 */
public class SplashActivity extends BaseAdActivity {
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Both branches launch the next screen, so any message handled here ends the splash.
            if (msg.what != 1) {
                launchNextScreen();
            } else {
                launchNextScreen();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.be);

        DisplayUtils.setFullScreen(this, true);
        DisplayUtils.hideNavigationBar(this);

        initUserState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        scheduleSplash();
    }

    @Override
    protected void onPause() {
        // Removing the pending message stops the next screen from opening if the user leaves
        // within 1800 ms; onResume posts a fresh message.
        handler.removeMessages(1);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTracker.logScreen(getAdPlacement());
    }

    private void initUserState() {
        SettingsStore store = AppComponents.getSource().getAppState();
        long delta;

        boolean isNewUser = store.getBoolean("new_user", true);
        long lastOpenTime = AppComponents.getSource().getAppState().getLong("new_user_time", 0);

        if (AppComponents.getSource().getAppState().getBoolean("is_app_test", false)) {
            // is_app_test shortens the period from one day (86,400,000 ms) to five minutes
            // (300,000 ms). The shorter period applies to both the returning-user check and the
            // daily reset below.
            delta = 300 * 1000;
        } else {
            delta = 24 * 60 * 60 * 1000;
        }


        // new_user_time is 0 on the very first run, so that run never counts as returning. On
        // later runs this is true once more than one period has passed since that first-run
        // timestamp.
        ToolsUtil.isReturningUser = (lastOpenTime != 0 && System.currentTimeMillis() - lastOpenTime > delta);

        SettingsStore settingsStore = AppComponents.getSource().getAppState();
        if (isNewUser) {
            ToolsUtil.isNewUser = isNewUser;
            // new_user and its timestamp are written only once, on the first run, and this code
            // never updates them afterwards.
            settingsStore.edit().putBoolean("new_user", false).apply();
            settingsStore.edit().putLong("new_user_time", System.currentTimeMillis()).apply();
        }

        long t = settingsStore.getLong("day_time", 0);
        // On the first run day_time is 0, which makes the difference huge, so the popup flag is
        // cleared and day_time is set at once.
        boolean diffDay = System.currentTimeMillis() - t > delta;

        if (diffDay) {
            settingsStore.edit().putBoolean("day_is_splash_interstital_popup", false).apply();
            settingsStore.edit().putLong("day_time", System.currentTimeMillis()).apply();
        }

        ToolsUtil.isInterstitialShown = false;
    }

    private void scheduleSplash() {
        // The message has what 1 and is delayed by 1800 ms; onPause removes messages by that same
        // what value.
        handler.sendEmptyMessageDelayed(1, 100 * 18);
    }

    private void launchNextScreen() {
        Intent intent = new Intent();

        // Key r is the value written by SettingsActivity's theme list. 0, which is also the
        // default, opens MainActivity and any other value opens CameraPreviewActivity.
        int viewMode = AppComponents.getSource().getSettings().getInt("r", 0);
        if (viewMode == 0) {
            intent.setClass(SplashActivity.this, MainActivity.class);
        } else {
            intent.setClass(SplashActivity.this, CameraPreviewActivity.class);
        }

        startActivity(intent);
        overridePendingTransition(R.anim.r, R.anim.t);
        finish();
    }

    @Override
    protected void onDelayedResume() {
        BannerAds.loadBanner(this);
    }

    @Override
    protected int getAdContainerId() {
        return R.id.b3;
    }

    @Override
    protected int getAdType() {
        return 0;
    }

    @Override
    protected String getAdPlacement() {
        return "OpenSC";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            // Back kills the whole process instead of finishing the activity, so the pending
            // message never runs.
            Process.killProcess(Process.myPid());
            return true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
