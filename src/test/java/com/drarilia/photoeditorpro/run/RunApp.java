package com.drarilia.photoeditorpro.run;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.drarilia.device.PromotionListServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/**
 * The run command (see README): starts the app as the device would and carries out the steps of a file.
 * Properties: steps (file), out (folder for PNGs), photos (folder of pictures the device holds),
 * activity (class to start instead of the launcher), extras (key=value;key=value, ints as key=int:5, a path in the
 * device's storage as key=storage:DCIM/Camera/clip.mp4),
 * qualifiers (device settings added to the run's, e.g. de-rDE for a person in Germany),
 * promotion.server (folder of promotion list files: served on this machine, promotion.base_url points at it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class RunApp {
    @Test
    public void run() throws Exception {
        String qualifiers = System.getProperty("qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers("+" + qualifiers);
        }
        String promotion = System.getProperty("promotion.server");
        if (promotion != null && !promotion.isEmpty()) {
            System.setProperty("promotion.base_url", new PromotionListServer(new File(promotion)).baseUrl());
        }
        String photos = System.getProperty("photos");
        AppDriver driver = new AppDriver(new File(System.getProperty("out", "out")), photos == null ? null : new File(photos));
        Intent intent = new Intent();
        String activity = System.getProperty("activity");
        if (activity != null && !activity.isEmpty()) {
            intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), activity));
            String extras = System.getProperty("extras", "");
            for (String kv : extras.split(";")) {
                if (!kv.contains("=")) continue;
                String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
                if (v.startsWith("int:")) intent.putExtra(k, Integer.parseInt(v.substring(4)));
                else if (v.startsWith("bool:")) intent.putExtra(k, Boolean.parseBoolean(v.substring(5)));
                else if (v.startsWith("storage:")) intent.putExtra(k, new File(Environment.getExternalStorageDirectory(), v.substring(8)).getPath());
                else intent.putExtra(k, v);
            }
        }
        driver.start(intent);
        driver.report("start", "start");
        String steps = System.getProperty("steps");
        if (steps != null) {
            for (String line : Files.readAllLines(new File(steps).toPath())) {
                driver.step(line);
            }
        }
    }
}
