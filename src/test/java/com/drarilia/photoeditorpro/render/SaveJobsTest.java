/*
 * Robolectric tests of saving an edit, driven through AppDriver steps. A single photo and a
 * three-photo collage are saved, and the written JPEG is checked pixel by pixel. The save-done
 * screen's share, back and home buttons are followed, and a save in the camera flow is checked to
 * return to the camera. Finally, SaveTask is run directly on a cell that has nothing to draw. The
 * @Before step writes three one-colour photos of different shapes and records each file's colour,
 * so colorOf can tell what colour a saved cell should show.
 */
package com.drarilia.photoeditorpro.render;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.MainEditorActivity;
import com.drarilia.photoeditorpro.SaveDoneActivity;
import com.drarilia.photoeditorpro.gallery.GalleryActivity;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.GridCell;
import com.drarilia.photoeditorpro.run.AppDriver;
import com.drarilia.photoeditorpro.run.EditorTestPhotos;
import com.drarilia.photoeditorpro.run.EditorToolSteps;
import com.drarilia.selfiecamera.app.camera.CameraPreviewActivity;
import com.drarilia.selfiecamera.app.main.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saving the edit: the JPEG, the saved screen, and the camera flow's return. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class SaveJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Maps a file name to the colour written into it. colorOf looks up by name only, so the copies
     * AppDriver puts in the device storage's DCIM/Camera folder still match.
     */
    private final Map<String, Integer> colors = new HashMap<>();
    private File photos;
    private AppDriver driver;

    @Before
    public void startApp() throws Exception {
        photos = tmp.newFolder("photos");
        colors.put("a.jpg", Color.RED);
        colors.put("b.jpg", Color.GREEN);
        colors.put("c.jpg", Color.BLUE);
        // 400×300, 300×400 and 300×300 give a landscape, a portrait and a square photo.
        EditorTestPhotos.write(photos, "a.jpg", 400, 300, Color.RED);
        EditorTestPhotos.write(photos, "b.jpg", 300, 400, Color.GREEN);
        EditorTestPhotos.write(photos, "c.jpg", 300, 300, Color.BLUE);
        driver = EditorToolSteps.start(photos);
    }

    /**
     * Saving must end on SaveDoneActivity, which receives the written file's path as its path
     * extra.
     */
    private String save() throws Exception {
        driver.step("click saveId");
        driver.step("wait 3000");
        assertTrue(driver.front() instanceof SaveDoneActivity);
        return driver.front().getIntent().getStringExtra("path");
    }

    private int colorOf(String path) {
        return colors.get(new File(path).getName());
    }

    @Test
    public void editThenSaveWritesTheJpegOfThatPictureAndShowsIt() throws Exception {
        driver.step("click jo");
        driver.step("item photo_gallery 0");
        driver.step("wait 2000");
        CellRef picked = EditorHub.getInstance().getItems().get(0);
        String path = save();
        // A plain save names the file SC_Time_ followed by digits, and it hands the edited photo's
        // path on as originalPath.
        assertTrue(new File(path).getName().matches("SC_Time_\\d+\\.jpg"));
        assertEquals(picked.getOriginalPath(), driver.front().getIntent().getStringExtra("originalPath"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        Bitmap photo = BitmapFactory.decodeFile(picked.getOriginalPath());
        // The saved JPEG keeps the photo's own width and height.
        assertEquals(photo.getWidth(), saved.getWidth());
        assertEquals(photo.getHeight(), saved.getHeight());
        // Each test photo has a white corner, which the pixel at (5, 5) falls in; the pixel three
        // quarters of the way in on each side shows the photo's own colour.
        assertTrue(EditorTestPhotos.near(Color.WHITE, saved.getPixel(5, 5), 24));
        assertTrue(EditorTestPhotos.near(colorOf(picked.path), saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() * 3 / 4), 24));
        assertNotNull(((ImageView) driver.view("save_done_image")).getDrawable());
        boolean scanned = false;
        // The save must also ask the media scanner to scan exactly the written path, which
        // Robolectric keeps as a broadcast intent.
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())
                    && path.equals(broadcast.getData().getPath());
        }
        assertTrue(scanned);
    }

    @Test
    public void aCollageSavesEachCellWithItsPhoto() throws Exception {
        driver.step("click ju");
        for (int i = 0; i < 3; i++) {
            driver.step("item photo_gallery " + i);
        }
        driver.step("click photo_selected_next");
        driver.step("wait 2000");
        View cells = driver.view("layoutMain").findViewWithTag("ll");
        // A copy, so the loop below reads the cells as they were laid out before the save.
        List<CellRef> items = new ArrayList<>(EditorHub.getInstance().getItems());
        Bitmap saved = BitmapFactory.decodeFile(save());
        // The collage is saved with its longer side at 1080 px.
        assertEquals(1080, Math.max(saved.getWidth(), saved.getHeight()));
        // Cell bounds are in the ll view's coordinates; multiplying by saved width over view width
        // maps them onto the saved picture. For example, a 540 px view and a 1080 px picture give
        // a factor of 2.
        float scale = (float) saved.getWidth() / cells.getWidth();
        for (CellRef item : items) {
            Rect r = item.filter.hitRegion.getBounds();
            // Below and right of the middle, away from the white corner of each photo.
            int x = (int) ((r.left + r.width() * 0.7f) * scale);
            int y = (int) ((r.top + r.height() * 0.7f) * scale);
            assertTrue(item.path, EditorTestPhotos.near(colorOf(item.path), saved.getPixel(x, y), 24));
        }
    }

    @Test
    public void theSavedScreenSharesGoesBackAndHome() throws Exception {
        driver.step("click jo");
        driver.step("item photo_gallery 0");
        driver.step("wait 2000");
        save();
        driver.step("click save_done_share");
        // Sharing goes out as a chooser intent, which AppDriver records and logs as an outside
        // intent instead of starting it.
        assertTrue(driver.log().contains("action=android.intent.action.CHOOSER"));
        driver.step("click save_done_back");
        // Back leads to the gallery, from which a second photo is edited and saved in turn.
        assertTrue(driver.front() instanceof GalleryActivity);
        driver.step("item photo_gallery 1");
        driver.step("wait 2000");
        save();
        driver.step("click save_done_home");
        assertTrue(driver.front() instanceof MainActivity);
    }

    @Test
    public void theCameraFlowReturnsToTheCameraWithTheSavedPath() throws Exception {
        driver.step("click jl");
        assertTrue(driver.front() instanceof CameraPreviewActivity);
        // As the camera's share panel does after a shot: edit that picture.
        MainEditorActivity.launchEditor(driver.front(), new File(photos, "a.jpg").getPath(), -1, true);
        driver.step("wait 2000");
        assertTrue(driver.front() instanceof MainEditorActivity);
        driver.step("click saveId");
        driver.step("wait 3000");
        // In this flow, saving returns to the camera screen instead of SaveDoneActivity, with the
        // written path in the resultpath extra.
        assertTrue(driver.front() instanceof CameraPreviewActivity);
        String path = driver.front().getIntent().getStringExtra("resultpath");
        assertTrue(new File(path).getName().startsWith("SC_Time_"));
        // The result keeps the 400 px width of a.jpg.
        assertEquals(400, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void aCellThatCannotBeDrawnLeavesNoPictureAfterTheSmallerRetry() throws Exception {
        // An empty cell gets no picture of its own, as when memory runs out for it.
        CellRef item = new CellRef(new File(photos, "a.jpg").getPath());
        // The hub holds just this one cell, and the canvas editor's scale is set to 1 before
        // SaveTask runs.
        item.filter = new GridCell();
        List<CellRef> items = new ArrayList<>();
        items.add(item);
        EditorHub.getInstance().setItems(items);
        EditorHub.getInstance().getCanvasEditor().scale = 1f;
        final List<Optional<String>> result = new ArrayList<>();
        // The callback goes through a handler on the main looper, so the result only arrives while
        // the test idles that looper.
        new SaveTask().start(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), item.path,
                s -> result.add(s));
        // Each round idles the main looper and sleeps 10 ms so work on other threads can go on, up
        // to 500 rounds.
        for (int i = 0; i < 500 && result.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly one callback arrives, and it carries no path and error code 2.
        assertEquals(1, result.size());
        assertFalse(result.get(0).isPresent());
        assertEquals(2, result.get(0).getErrorCode());
    }
}
