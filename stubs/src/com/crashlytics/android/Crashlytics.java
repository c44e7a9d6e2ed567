// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics kit for Fabric, not served): a kit
// that Fabric.with accepts; nothing is reported.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {
}
