package com.drarilia.common.settings;

import android.content.SharedPreferences;

/**
 * Home of the SettingsStore type shared by all settings stores.
 */
public class SettingsRegistry {
    /**
     * A named key-value settings store with the SharedPreferences API (get*, edit().put*().apply(),
     * listeners). BaseSettingsStore is the implementation.
     */
    public interface SettingsStore extends SharedPreferences {
    }
}
