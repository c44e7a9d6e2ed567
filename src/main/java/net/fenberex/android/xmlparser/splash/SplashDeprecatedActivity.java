/*
 * A splash subclass configured from its own activity meta-data. The boolean key top sets whether
 * the top image shows, and the string key activity names the class that goMain opens.
 */
package net.fenberex.android.xmlparser.splash;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import net.fenberex.promotionsdk.R;

@Deprecated
public class SplashDeprecatedActivity extends AbstractSplashActivity {
    Bundle metaData;

    @Override
    protected SplashParams initParams() {
        return new SplashParams.Builder()
                .agreeTextColor(ContextCompat.getColor(this, R.color.splashTextColor))
                .privacyTextColor(ContextCompat.getColor(this, R.color.splashPrivacyTextColor))
                .checkboxCheckedColor(ContextCompat.getColor(this, R.color.splashCheckBoxCheckColor))
                .checkBoxUnCheckedColor(ContextCompat.getColor(this, R.color.splashCheckBoxUnCheckColor))
                .isSplashTopVisibility(getBooleanMetaData("top"))
                .build();
    }


    private boolean getBooleanMetaData(String key) {
        // The default of Integer 1 makes a missing top key read as true. A Boolean is returned as
        // it is, the integer 1 gives true, and any other value gives false.
        Object value = getMetaData(key, (Object) 1);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return Integer.valueOf(1).equals(value);
    }

    private <T> T getMetaData(@NonNull String key, T defaultValue) {
        T value = defaultValue;
        try {
            Bundle metaData = loadMetaData();
            // A missing key yields null and falls back to the default; a missing activity record
            // is swallowed the same way.
            value = (T) metaData.get(key);
            if (value == null) {
                value = defaultValue;
            }
        } catch (ClassCastException | PackageManager.NameNotFoundException ignored) {
        }
        return value;
    }

    private Bundle loadMetaData() throws PackageManager.NameNotFoundException {
        // The meta-data bundle is looked up only on first use and cached in the field for later
        // calls.
        if (metaData == null) {
            ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            metaData = ai.metaData;
        }
        return metaData;
    }

    @Override
    protected void goMain() {
        String activity = null;
        try {
            Bundle metaData = loadMetaData();
            activity = metaData.getString("activity");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Without an activity entry, goMain throws NullPointerException instead of navigating. An
        // unknown class name does the same after printing the stack trace.
        if (activity == null) {
            throw new NullPointerException("请在<meta data>中写明跳转的Activity" + "\t" + "Please write the activity of the jump in <meta data>");
        }
        try {
            Class clazz = Class.forName(activity);
            startActivity(new Intent(this, clazz));
            // finish removes the splash, so Back from the target screen does not return here.
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new NullPointerException("保证该路径下的Activity不被混淆，同时路径正确");
        }
    }
}
