/*
 * A process-wide singleton, built on first use, that gives callers the app's settings stores
 * through its SourceHolder.
 */
package com.drarilia.selfiecamera.app.component;

import com.drarilia.common.settings.SettingsRegistry.SettingsStore;
import com.drarilia.selfiecamera.app.component.module.ModuleHolder;
import com.drarilia.selfiecamera.app.component.source.SourceHolder;
import com.drarilia.selfiecamera.app.component.source.SourceSet;
import com.drarilia.selfiecamera.app.component.token.TokenHolder;

public class AppComponents {
    /**
     * Volatile so the double-checked lock below hands a fully built instance to other threads.
     */
    private static volatile AppComponents instance;
    private ModuleHolder moduleHolder = new ModuleHolder();
    private TokenHolder tokenHolder = new TokenHolder();
    private SourceHolder sourceHolder = new SourceHolder();

    public static AppComponents getInstance() {
        if (instance == null) {
            synchronized (AppComponents.class) {
                if (instance == null) {
                    instance = new AppComponents();
                }
            }
        }
        return instance;
    }

    /**
     * A static shortcut, so callers need not fetch the instance first.
     */
    public static SourceSet getSource() {
        return AppComponents.getInstance().sourceHolder.getSet();
    }

    /**
     * Returns store "a" from the same set that getSource hands out.
     */
    public SettingsStore getPrefs() {
        return sourceHolder.getSet().getSettings();
    }
}
