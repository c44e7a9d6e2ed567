// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics kit for Fabric, not served): a kit
// that Fabric.with accepts; nothing is reported.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {
    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String getVersion() {
        return "2.9.9";
    }
}
