/*
 * Drives crop mode through the app's own screens, starting every test from a fresh process whose
 * pickers hold two written photos: a red 400x300 one and a green 300x400 one, each with a white
 * top-left quarter. One test opens a single photo, picks a square ratio, turns it a quarter and
 * confirms, then checks the cell's file, the bitmap the cell shows and the saved JPEG. The other
 * opens both photos, selects the first cell by tapping it, opens crop from the cell's bar and
 * cancels. Views are looked up by tag under layoutMain on each use, since crop mode adds and
 * removes its view.
 */
package com.drarilia.photoeditorpro.transform.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.drarilia.photoeditorpro.crop.CropImageView;
import com.drarilia.photoeditorpro.grid.LayerView;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.run.AppDriver;
import com.drarilia.photoeditorpro.run.EditorTestPhotos;
import com.drarilia.photoeditorpro.run.EditorToolSteps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Crop mode from the editor's crop tool and from the selected cell's bar: ratio, rotate, done, cancel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class CropJobsTest {
    /**
     * JUnit makes this folder before each test and deletes it after, so photos written for one
     * test never reach the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppDriver driver;

    @Before
    public void startApp() throws Exception {
        // Write order matters: each write dates its file a minute before the previous one, so
        // a.jpg is the newest and is item 0 in the newest-first pickers.
        File photos = tmp.newFolder("photos");
        EditorTestPhotos.write(photos, "a.jpg", 400, 300, Color.RED);
        EditorTestPhotos.write(photos, "b.jpg", 300, 400, Color.GREEN);
        // The driver starts only after both photos exist, so the pickers list both.
        driver = EditorToolSteps.start(photos);
    }

    /**
     * Looked up anew on each call; it returns null once no view tagged civ is left in layoutMain,
     * which the tests use to see that crop mode has closed.
     */
    private CropImageView cropView() {
        return (CropImageView) driver.view("layoutMain").findViewWithTag("civ");
    }

    /**
     * The container tagged lgt holds one child per cell; the first test casts child 0 to LayerView
     * to read the bitmap it shows.
     */
    private ViewGroup cells() {
        return (ViewGroup) driver.view("layoutMain").findViewWithTag("lgt");
    }

    @Test
    public void aSquareTurnedCropIsWrittenShownAndSaved() throws Exception {
        driver.step("click jo");
        driver.step("wait 1000");
        driver.step("item photo_gallery 0");
        driver.step("wait 2000");
        // The cell is taken before cropping, and its path is read after done, so the test relies
        // on this same CellRef being updated in place.
        CellRef item = EditorHub.getInstance().getItems().get(0);
        driver.step("item main_bottom_parent 1");
        driver.step("wait 1000");
        // 1:1, then a quarter turn.
        driver.step("item fragment_edit_recyclerview 2");
        RectF area = cropView().getCropArea().getCropRectF();
        // A tolerance of 1 allows for the float layout of the crop rectangle.
        assertEquals(area.width(), area.height(), 1f);
        driver.step("click edit_crop_rotate");
        assertEquals(90, cropView().getBitmapDisplayed().getRotation());
        driver.step("click edit_done");
        driver.step("wait 2000");
        // After done the cell points at a new file named .Crop_SC_Time_ plus digits; the path is
        // the failure message.
        assertTrue(item.path, new File(item.path).getName().matches("\\.Crop_SC_Time_\\d+\\.jpg"));
        Bitmap cropped = BitmapFactory.decodeFile(item.path);
        // JPEG sizes are whole pixels, so the square is checked exactly here.
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // The photo's white corner (top left) is at the top right after the turn.
        assertTrue(EditorTestPhotos.near(Color.WHITE, cropped.getPixel(cropped.getWidth() - 5, 5), 24));
        assertNull(cropView());
        Bitmap shown = ((LayerView) cells().getChildAt(0)).getBaseBitmap();
        assertEquals(shown.getWidth(), shown.getHeight());

        driver.step("click saveId");
        driver.step("wait 3000");
        // The saved file's path is the front activity's "path" extra; the same square and corner
        // checks show that the crop reaches the exported picture, not only the cell.
        Bitmap saved = BitmapFactory.decodeFile(driver.front().getIntent().getStringExtra("path"));
        assertEquals(saved.getWidth(), saved.getHeight());
        assertTrue(EditorTestPhotos.near(Color.WHITE, saved.getPixel(saved.getWidth() - 5, 5), 24));
    }

    @Test
    public void cancelFromTheCellBarLeavesTheCell() throws Exception {
        // With ju, tapping picker items 0 and 1 selects both photos and next opens the editor with
        // two cells.
        driver.step("click ju");
        driver.step("wait 1000");
        driver.step("item photo_gallery 0");
        driver.step("item photo_gallery 1");
        driver.step("click photo_selected_next");
        driver.step("wait 2000");
        CellRef first = EditorHub.getInstance().getItems().get(0);
        String path = first.path;
        // Held now so that after cancel the civ tag can still be searched for in the same layout.
        View layout = driver.view("layoutMain");
        Rect r = first.filter.hitRegion.getBounds();
        // The hit region's bounds are in the cell container's coordinates, and getLeft/getTop are
        // relative to that container's parent, so the sum is a layoutMain point only while that
        // parent is layoutMain.
        driver.step("tap layoutMain " + (cells().getLeft() + r.centerX()) + " " + (cells().getTop() + r.centerY()));
        driver.step("item main_bottom_parent 1");
        driver.step("wait 1000");
        assertTrue(cropView().isShown());
        // An entry of the crop list is picked before cancel, so cancel has a change to throw away.
        driver.step("item fragment_edit_recyclerview 3");
        driver.step("click edit_cancel");
        driver.step("wait 2000");
        assertNull(layout.findViewWithTag("civ"));
        // Cancel leaves the cell's path as it was and keeps both cells.
        assertEquals(path, first.path);
        assertEquals(2, cells().getChildCount());
    }
}
