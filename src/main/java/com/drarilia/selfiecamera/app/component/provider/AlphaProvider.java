/*
 * A settings store whose id is "a" and which reports itself to BaseSettingsStore as not transient.
 */
package com.drarilia.selfiecamera.app.component.provider;

import com.drarilia.common.settings.BaseSettingsStore;

public class AlphaProvider extends BaseSettingsStore {
    @Override
    protected String getId() {
        return "a";
    }

    @Override
    protected boolean isTransient() {
        return false;
    }
}
