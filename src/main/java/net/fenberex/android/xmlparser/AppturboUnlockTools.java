package net.fenberex.android.xmlparser;

import android.content.Context;

/**
 * AppTurbo "app of the day" unlock: the unlock applies only when one of the AppTurbo apps is
 * installed on the device.
 */
public class AppturboUnlockTools {
    private static final String[] APPTURBO_PACKAGES = new String[]{
            "com.appturbo.appturboCA2015",
            "com.appturbo.appoftheday2015",
            "com.appturbo.appofthenight"
    };

    public static boolean isAppturboUnlockable(Context context) {
        for (String pkg : APPTURBO_PACKAGES) {
            if (PromotionSDK.isAppInstalled(context, pkg)) {
                return true;
            }
        }
        return false;
    }
}
