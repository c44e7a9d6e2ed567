package com.drarilia.selfiecamera.app.component.source;

import com.drarilia.common.settings.SettingsRegistry.SettingsStore;

/**
 * Pair of settings stores: getSettings is an AlphaProvider (store "a") and getAppState a BetaProvider (store "b") in SourceHolder.
 */
public interface SourceSet {
    SettingsStore getSettings();

    SettingsStore getAppState();

    // Other names callers use for store "a" (settings) and store "b" (app state and counters).
    default SettingsStore getMainPreferences() { return getSettings(); }
    default SettingsStore getPreferences() { return getSettings(); }
    default SettingsStore getUserSettings() { return getSettings(); }
    default SettingsStore getConfigSettings() { return getAppState(); }
    default SettingsStore getDailyPreferences() { return getAppState(); }
    default SettingsStore getCounters() { return getAppState(); }
}
