/*
 * Hands out one SourceSet whose two stores are created on first request and then reused, so each
 * getter returns the same store object on every call.
 */
package com.drarilia.selfiecamera.app.component.source;

import com.drarilia.common.settings.SettingsRegistry.SettingsStore;
import com.drarilia.selfiecamera.app.component.provider.AlphaProvider;
import com.drarilia.selfiecamera.app.component.provider.BetaProvider;

public class SourceHolder {
    private SourceSet impl = new SourceImpl();

    public SourceSet getSet() {
        return impl;
    }

    private final class SourceImpl implements SourceSet {
        /**
         * Both stay null until the matching getter runs; first backs getSettings and second backs
         * getAppState.
         */
        private AlphaProvider first;
        private BetaProvider second;

        @Override
        public SettingsStore getSettings() {
            if (first == null) {
                first = new AlphaProvider();
            }
            return first;
        }

        @Override
        public SettingsStore getAppState() {
            if (second == null) {
                second = new BetaProvider();
            }
            return second;
        }
    }
}
