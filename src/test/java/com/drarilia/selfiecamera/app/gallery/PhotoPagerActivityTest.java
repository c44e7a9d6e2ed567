/*
 * Builds three dated photos in a temporary folder and hands that folder to AppDriver, then starts
 * PhotoPagerActivity directly. The pager title and page order show the photos newest first.
 * Deleting through pic_delete and the dialog's positive button removes the file from
 * DCIM/SelfieCamera under external storage and one page from the adapter, and back then leads to
 * CameraPreviewActivity.
 */
package com.drarilia.selfiecamera.app.gallery;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.drarilia.photoeditorpro.run.AppDriver;
import com.drarilia.selfiecamera.app.camera.CameraPreviewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static com.drarilia.photoeditorpro.gallery.album.GalleryBrowserTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The camera's photo pager, started by name as the camera's last-photo thumbnail starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PhotoPagerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pagesThePhotoFolderNewestFirstAndDeletesOne() throws Exception {
        File photos = tmp.newFolder("photos");
        File shots = new File(photos, "DCIM/SelfieCamera");
        // The date argument sets the order: s2 is latest, then s3, then s1, so page "1/3" is s2.
        photo(shots, "s1.jpg", 0xffff0000, 40, 30, "2024-06-01");
        photo(shots, "s2.jpg", 0xff00ff00, 40, 30, "2024-06-03");
        photo(shots, "s3.jpg", 0xff0000ff, 40, 30, "2024-06-02");
        AppDriver driver = new AppDriver(null, photos);
        driver.start(new Intent(RuntimeEnvironment.getApplication(), PhotoPagerActivity.class));
        driver.step("wait 300");
        TextView title = (TextView) driver.view("title");
        assertEquals("1/3", title.getText().toString());

        // Page index 1 is the second page, s3 with the middle date, and the title counts from 1.
        driver.step("item fragment_photos_pager 1");
        assertEquals("2/3", title.getText().toString());
        driver.step("click pic_delete");
        driver.step("dialog positive");
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/SelfieCamera");
        assertFalse(new File(folder, "s3.jpg").exists());
        assertTrue(new File(folder, "s1.jpg").exists() && new File(folder, "s2.jpg").exists());
        // The adapter drops from three pages to two once the middle photo is gone.
        assertEquals(2, ((ViewPager) driver.view("fragment_photos_pager")).getAdapter().getCount());

        // Back returns to the camera.
        driver.step("back");
        assertTrue(driver.front() instanceof CameraPreviewActivity);
    }
}
