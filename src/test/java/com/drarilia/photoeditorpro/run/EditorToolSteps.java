package com.drarilia.photoeditorpro.run;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.drarilia.photoeditorpro.SaveDoneActivity;

import java.io.File;

import static org.junit.Assert.assertTrue;

/** Steps the editor's tool tests share: the app started on photos, a photo opened, a save, places on the screen. */
public class EditorToolSteps {

    /** Starts the app from its launcher on the photos of the folder, as a new process, and waits for the home screen. */
    public static AppDriver start(File photos) throws Exception {
        EditorTestPhotos.freshProcess();
        AppDriver driver = new AppDriver(null, photos);
        driver.start(new Intent());
        driver.step("wait 2000");
        return driver;
    }

    /** Home, Edit, the first photo of the picker: the editor with that photo. */
    public static void editFirstPhoto(AppDriver driver) throws Exception {
        driver.step("click jo");
        // The picker lists the photos from a background thread.
        driver.step("wait 500");
        driver.step("item photo_gallery 0");
        driver.step("wait 2000");
    }

    /** Saves the edit and reads back the JPEG the saved screen shows. */
    public static Bitmap save(AppDriver driver) throws Exception {
        driver.step("click saveId");
        driver.step("wait 3000");
        assertTrue(driver.front() instanceof SaveDoneActivity);
        return BitmapFactory.decodeFile(driver.front().getIntent().getStringExtra("path"));
    }

    /** The point (x, y) of the view in the coordinates of the editor's main layout, as touch steps on layoutMain take. */
    public static String at(AppDriver driver, View view, float x, float y) {
        int[] main = new int[2];
        int[] in = new int[2];
        driver.view("layoutMain").getLocationInWindow(main);
        view.getLocationInWindow(in);
        return (in[0] - main[0] + x) + " " + (in[1] - main[1] + y);
    }

    /** The pixel of the saved picture where the view's point (x, y) lies, the picture covering the view. */
    public static int pixelAt(Bitmap saved, View view, float x, float y) {
        return saved.getPixel((int) (x * saved.getWidth() / view.getWidth()), (int) (y * saved.getHeight() / view.getHeight()));
    }
}
