package com.drarilia.photoeditorpro.run;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;

import com.drarilia.device.PromotionListServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import picture.image.photo.gallery.folder.utils.CCGUtils;

/**
 * The run command (see README): starts the app as the device would and carries out the steps of a file.
 * Properties: steps (file), out (folder for PNGs), photos (folder of pictures the device holds),
 * folders (folders the external storage holds, comma-separated),
 * activity (class to start instead of the launcher), action (its intent's action), extras
 * (key=value;key=value, ints as key=int:5, Uris as key=uri:file:///..., uri lists as key=uris:u1,u2 and the media store's
 * gallery items for uris as key=items:u1,u2, a path in the device's storage as key=storage:DCIM/Camera/clip.mp4),
 * qualifiers (device settings added to the run's, e.g. de-rDE for a person in Germany),
 * promotion.server (folder of promotion list files: served on this machine, promotion.base_url points at it).
 * At the end the device's external storage is copied to out/storage.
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
        // Folders the device's external storage holds, made by other apps: folders=Trips/Paris,Family
        for (String folder : System.getProperty("folders", "").split(",")) {
            if (!folder.isEmpty()) new File(Environment.getExternalStorageDirectory(), folder).mkdirs();
        }
        Intent intent = new Intent();
        String activity = System.getProperty("activity");
        if (activity != null && !activity.isEmpty()) {
            intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), activity));
            intent.setAction(System.getProperty("action"));
            String extras = System.getProperty("extras", "");
            for (String kv : extras.split(";")) {
                if (!kv.contains("=")) continue;
                String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
                if (v.startsWith("int:")) intent.putExtra(k, Integer.parseInt(v.substring(4)));
                else if (v.startsWith("bool:")) intent.putExtra(k, Boolean.parseBoolean(v.substring(5)));
                else if (v.startsWith("uri:")) intent.putExtra(k, Uri.parse(v.substring(4)));
                else if (v.startsWith("uris:") || v.startsWith("items:")) {
                    // A list of uris, or of the gallery items the media store has for them (as the pickers put them).
                    ArrayList<Parcelable> list = new ArrayList<>();
                    for (String u : v.substring(v.indexOf(':') + 1).split(",")) {
                        list.add(v.startsWith("uris:") ? Uri.parse(u) : CCGUtils.QueryPhoto(RuntimeEnvironment.getApplication(), Uri.parse(u)));
                    }
                    intent.putParcelableArrayListExtra(k, list);
                }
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
        driver.copyStorage(new File(System.getProperty("out", "out"), "storage"));
    }
}
