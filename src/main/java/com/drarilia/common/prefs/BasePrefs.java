package com.drarilia.common.prefs;

import com.drarilia.common.settings.BaseSettingsStore;

/**
 * A settings store whose preferences file is named by getPrefsName().
 */
public abstract class BasePrefs extends BaseSettingsStore {
    protected abstract String getPrefsName();

    @Override
    protected String getId() {
        return getPrefsName();
    }
}
