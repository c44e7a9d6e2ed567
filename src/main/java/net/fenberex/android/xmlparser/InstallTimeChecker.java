package net.fenberex.android.xmlparser;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Tells whether this app was first installed inside a promotion window. The window is
 * "yyyy-MM-dd,yyyy-MM-dd" (start and end day, both included; '~' or ';' also separate); a single
 * day is a one-day window.
 */
public class InstallTimeChecker {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private String promotionTime;

    public void setpromotionTime(String promotionTime) {
        this.promotionTime = promotionTime;
    }

    public boolean isPromotionTime(Context context) {
        if (promotionTime == null || promotionTime.trim().length() == 0) {
            return false;
        }
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            String[] parts = promotionTime.trim().split("\\s*[,~;]\\s*");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setLenient(false);
            long start = format.parse(parts[0]).getTime();
            long end = format.parse(parts.length > 1 ? parts[1] : parts[0]).getTime() + DAY;
            return installed >= start && installed < end;
        } catch (Exception e) {
            return false;
        }
    }
}
