/*
 * Performs process-wide setup: debug settings and the shared app context first, then Stetho in
 * debug mode or Crashlytics through Fabric otherwise, the Facebook SDK, the navigation callbacks
 * on the CameraRouter singleton and the database manager. It also refreshes the locale on
 * configuration changes and answers the DebugSettings callback for debug mode.
 */
package com.drarilia.selfiecamera.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import io.fabric.sdk.android.Fabric;

import com.drarilia.common.app.AppContext;
import com.drarilia.common.utils.DebugSettings;
import com.drarilia.common.utils.LocaleUtils;
import com.drarilia.photoeditorpro.CameraRouter;
import com.drarilia.photoeditorpro.db.DbManager;
import com.drarilia.selfiecamera.app.camera.controls.DefaultAppNavigator;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.stetho.Stetho;

public class MyApplication extends Application implements DebugSettings.Callbacks {
    @Override
    public void onCreate() {
        super.onCreate();
        // DebugSettings and AppContext are set up first, since the isDebug check below reads
        // DebugSettings.
        DebugSettings.init(this);
        AppContext.init(this);

        if (DebugSettings.isDebug()) {
            Stetho.initializeWithDefaults(this);
        } else {
            Fabric.with(this, new Crashlytics());
        }
        FacebookSdk.sdkInitialize(this.getApplicationContext());

        CameraRouter.getInstance().setCallbacks(new DefaultAppNavigator());

        DbManager.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This calls the class's own isDebug override, which returns false, so MultiDex.install is
        // not reached.
        if (isDebug()) {
            MultiDex.install(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the app locale after a configuration change, such as a system language switch.
        LocaleUtils.refreshLocale(this);
    }

    @Override
    public boolean isDebug() {
        return false;
    }
}
