/*
 * Drives the app's first screens from a launcher start, with no output folder and no photos. Each
 * test waits out the splash with "wait 2000" and then moves by clicks, list items, menu entries,
 * back and restart steps. Checks read the front activity, views found by their id names, the
 * editor hub's photo count and the driver's log of opened and closed activities.
 */
package com.drarilia.selfiecamera.app;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.drarilia.photoeditorpro.gallery.GalleryActivity;
import com.drarilia.photoeditorpro.gallery.GalleryAlbumActivity;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.run.AppDriver;
import com.drarilia.selfiecamera.app.camera.CameraPreviewActivity;
import com.drarilia.selfiecamera.app.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start, its home screen, the drawer switches and the ad screens, driven as a person would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class HomeScreenTest {
    private AppDriver driver;

    @Before
    public void startApp() throws Exception {
        // Both nulls: no output folder and no photo folder for the pickers.
        driver = new AppDriver(null, null);
        driver.start(new Intent());
    }

    @Test
    public void splashLeadsToHomeWithCardsAndButtons() throws Exception {
        // Checked before any wait, while the splash is still in front.
        assertTrue(driver.front() instanceof SplashActivity);
        driver.step("wait 2000");
        assertTrue(driver.front() instanceof MainActivity);
        assertEquals(3, ((RecyclerView) driver.view("e4")).getAdapter().getItemCount());
        // Only checks that each of the five buttons has a click listener; where they lead is the
        // next test's job.
        for (String button : new String[]{"jl", "jo", "ju", "jr", "jx"}) {
            assertTrue(driver.view(button).hasOnClickListeners());
        }
    }

    @Test
    public void homeButtonsOpenTheirScreens() throws Exception {
        // Each row holds a step, the activity expected in front after it, and the count EditorHub
        // must then hold, with 0 meaning no check. For example "click ju" must show
        // GalleryActivity with a count of 2.
        Object[][] paths = {{"click jl", CameraPreviewActivity.class, 0}, {"click jo", GalleryActivity.class, 1},
                {"click ju", GalleryActivity.class, 2}, {"click jr", GalleryAlbumActivity.class, 0},
                {"item e4 1", GalleryActivity.class, 2}};
        for (Object[] path : paths) {
            // Waited on every row, because each restart brings the splash back.
            driver.step("wait 2000");
            driver.step((String) path[0]);
            assertEquals(path[1], driver.front().getClass());
            if ((int) path[2] > 0) {
                assertEquals(path[2], EditorHub.getInstance().getCount());
            }
            // Restarting between rows makes each row start from the home screen, not from the
            // screen the previous row opened.
            driver.step("restart");
        }
    }

    @Test
    public void backLeavesTheGalleryWhenStorageIsNotAllowed() throws Exception {
        // The person has not allowed the storage permissions: the gallery asks again and builds no pages.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        driver.step("wait 2000");
        driver.step("click jr");
        assertTrue(driver.front() instanceof GalleryAlbumActivity);
        driver.step("back");
        // Closing shows in the driver's log as "closed: " followed by the activity's class name.
        assertTrue(driver.log().contains("closed: " + GalleryAlbumActivity.class.getName()));
    }

    @Test
    public void drawerSwitchesKeepTheirStateWhenTheAppStartsAgain() throws Exception {
        driver.step("wait 2000");
        openDrawer();
        // Both switches are checked before any change, so that the states after the restart can
        // only come from what was stored.
        assertTrue(switchOf("l5").isChecked());
        assertFalse(switchOf("l7").isChecked());
        // Clicking the switch view itself, pm inside l7, turns it on.
        driver.step("click l7/pm");
        // Selecting the preview-mode item puts its own listener on the switch before it is turned off.
        driver.step("menu l5");
        driver.step("click l5/pm");
        driver.step("restart");
        driver.step("wait 2000");
        assertTrue(driver.front() instanceof MainActivity);
        openDrawer();
        assertTrue(switchOf("l7").isChecked());
        // After the restart the two states are swapped from the start, so both changes were
        // stored.
        assertFalse(switchOf("l5").isChecked());
    }

    @Test
    public void giftAndMoreScreensCloseWhenTheAdHasNoFill() throws Exception {
        driver.step("wait 2000");
        // The gift shows either as a frame animation (le) or, one start in six, as the Lottie view (jb).
        driver.step(driver.view("le").getVisibility() == View.VISIBLE ? "click le" : "click jb");
        // jx is clicked after the gift; the log must show the gift screen and the more screen each
        // opened and closed, with home in front again.
        driver.step("click jx");
        assertTrue(driver.log().contains("opened: " + GiftActivity.class.getName()));
        assertTrue(driver.log().contains("closed: " + GiftActivity.class.getName()));
        assertTrue(driver.log().contains("opened: " + MoreAdActivity.class.getName()));
        assertTrue(driver.log().contains("closed: " + MoreAdActivity.class.getName()));
        assertTrue(driver.front() instanceof MainActivity);
    }

    private void openDrawer() throws Exception {
        // A tap at (40, 40) inside qm opens the drawer; the 600 ms wait lets it finish opening
        // before its items are used.
        driver.step("tap qm 40 40");
        driver.step("wait 600");
    }

    private SwitchCompat switchOf(String item) {
        // "l5/pm" names the view pm found inside the view l5, the form the driver's view names
        // take.
        return (SwitchCompat) driver.view(item + "/pm");
    }
}
