/*
 * Declares destroy, pause and resume callbacks, plus a nested builder whose Yo copies its stored
 * capability value into a Bundle.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;

public interface b_2 {

    public final class a_2 {

        private int bMZ;

        // The argument is ignored; the stored capability is always 1.
        public final a_2 iU(int i) {
            this.bMZ = 1;
            return this;
        }

        /**
         * Yo creates a new Bundle on each call, so returned bundles are never shared; bMZ stays 0
         * until iU is called.
         */
        public final Bundle Yo() {
            Bundle bundle = new Bundle();
            bundle.putInt("capabilities", this.bMZ);
            return bundle;
        }
    }

    void onDestroy();

    void onPause();

    void onResume();
}
