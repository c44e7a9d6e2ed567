/*
 * Writes the same key "b" as a float to the settings store and as an int to the counters store,
 * then reads each back through getMainPreferences and getAppState and straight from the preference
 * files "a" and "b". The result shows that settings land in "a" and counters in "b", with neither
 * overwriting the other.
 */
package com.drarilia.selfiecamera.app.component;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The settings facade keeps the user's settings and the app's counters apart, each in its own preference file. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoresTest {
    @Test
    public void sameKeyInSettingsAndCountersIsStoredApartAndDurably() {
        AppComponents.getSource().getSettings().edit().putFloat("b", 0.75f).apply();
        AppComponents.getSource().getCounters().edit().putInt("b", 3).apply();

        assertEquals(0.75f, AppComponents.getSource().getMainPreferences().getFloat("b", 0f), 0f);
        assertEquals(3, AppComponents.getSource().getAppState().getInt("b", 0));
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences a = app.getSharedPreferences("a", Context.MODE_PRIVATE);
        SharedPreferences b = app.getSharedPreferences("b", Context.MODE_PRIVATE);
        assertEquals(0.75f, a.getFloat("b", 0f), 0f);
        assertEquals(3, b.getInt("b", 0));
    }
}
