/*
 * A settings store whose id is "b" and which reports itself to BaseSettingsStore as not transient.
 */
package com.drarilia.selfiecamera.app.component.provider;

import com.drarilia.common.settings.BaseSettingsStore;

public class BetaProvider extends BaseSettingsStore {
    @Override
    protected String getId() {
        return "b";
    }

    @Override
    protected boolean isTransient() {
        return false;
    }
}
