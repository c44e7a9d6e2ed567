package com.drarilia.selfiecamera.app.component.source;

import com.drarilia.common.settings.SettingsRegistry.SettingsStore;

/**
 * Pair of settings stores: first is an AlphaProvider and second a BetaProvider in SourceHolder.
 */
public interface SourceSet {
    SettingsStore getFirst();

    SettingsStore getSecond();
}
