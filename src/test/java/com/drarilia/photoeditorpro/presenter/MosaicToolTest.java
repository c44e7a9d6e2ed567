/*
 * Robolectric tests that drive the mosaic brush through AppDriver steps and then measure the
 * pixels it leaves behind. The first test builds a collage from two striped photos and paints
 * across one cell. It then checks the cell's rewritten picture and the saved collage by the
 * longest run of like colours along a row. The second test places a sticker, redraws the cell, and
 * checks that the sticker is drawn again where it was. Both tests read the cells through the
 * EditorHub singleton, which the steps fill as the app runs.
 */
package com.drarilia.photoeditorpro.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.drarilia.photoeditorpro.decoration.StickerView;
import com.drarilia.photoeditorpro.doodle.DoodleView;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.run.AppDriver;
import com.drarilia.photoeditorpro.run.EditorTestPhotos;
import com.drarilia.photoeditorpro.sticker.ImageSticker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static com.drarilia.photoeditorpro.run.EditorToolSteps.at;
import static com.drarilia.photoeditorpro.run.EditorToolSteps.editFirstPhoto;
import static com.drarilia.photoeditorpro.run.EditorToolSteps.save;
import static com.drarilia.photoeditorpro.run.EditorToolSteps.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The mosaic brush from the home screen: a cell of a collage painted over, its picture written, saving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class MosaicToolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A photo of black and white upright stripes, 6 px each. */
    private static void stripes(File dir, String name) throws Exception {
        // The stripes are 6 px wide, so in an untouched photo the longest run along a row is about
        // 6 px; the mosaic's blocks must make runs much longer than that.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 400; y++) {
                bitmap.setPixel(x, y, x / 6 % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // JPEG at quality 95 softens the stripe edges, so exact colours are not kept and runs
            // have to be measured with a tolerance.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /** The longest run of like colours along a row within the rectangle of the picture. */
    private static int longestRun(Bitmap picture, Rect r) {
        int longest = 0;
        for (int y = r.top; y < r.bottom; y++) {
            // run is the length of the current streak, and x - run is its first pixel, so each
            // pixel is compared with the start of the streak rather than with its neighbour. For
            // example, black at x 0..5 gives run 6 at x=5; white at x=6 against black at x=0
            // resets run to 1.
            int run = 1;
            for (int x = r.left + 1; x < r.right; x++) {
                run = EditorTestPhotos.near(picture.getPixel(x, y), picture.getPixel(x - run, y), 40) ? run + 1 : 1;
                longest = Math.max(longest, run);
            }
        }
        return longest;
    }

    @Test
    public void aCellPaintedWithTheMosaicBrushWritesItsPictureAndSavesWithBlocks() throws Exception {
        File photos = tmp.newFolder("photos");
        stripes(photos, "a.jpg");
        stripes(photos, "b.jpg");
        AppDriver driver = start(photos);
        driver.step("click ju");
        driver.step("wait 500");
        driver.step("item photo_gallery 0");
        driver.step("item photo_gallery 1");
        driver.step("click photo_selected_next");
        driver.step("wait 2000");
        // Cell bounds from hitRegion are in the coordinates of the view tagged ll, so that view is
        // passed to at along with the point.
        View cells = driver.view("layoutMain").findViewWithTag("ll");
        List<CellRef> items = EditorHub.getInstance().getItems();
        Rect first = items.get(0).filter.hitRegion.getBounds();
        driver.step("tap layoutMain " + at(driver, cells, first.centerX(), first.centerY()));
        // Index 6 of main_bottom_parent opens the tool whose screen holds mosaic_3x.
        driver.step("item main_bottom_parent 6");
        driver.step("wait 2000");
        driver.step("click mosaic_3x");
        DoodleView layer = (DoodleView) driver.view("layoutMain").findViewWithTag("dd");
        int w = layer.getWidth();
        int h = layer.getHeight();
        // The stroke runs along the middle row from 20% to 80% of the doodle layer's width. The
        // trailing 0 means no hold before moving, so the layer gets a stroke without a long press
        // first.
        driver.step("drag layoutMain " + at(driver, layer, w * 0.2f, h / 2f) + " " + at(driver, layer, w * 0.8f, h / 2f) + " 0");
        driver.step("click edit_done");
        driver.step("wait 2000");

        // items still gives the first cell, whose original path now points at the painted picture.
        String painted = items.get(0).getOriginalPath();
        assertTrue(new File(painted).getName().matches("\\.Doodle_SC_Time_\\d+\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(painted);
        int stroke = picture.getHeight() / 2;
        // Across the middle third of the stroke row, the blocks give runs longer than 12 px, twice
        // the stripe width. At a fifth of the height, away from the stroke, the stripes remain and
        // no run reaches 10.
        assertTrue(longestRun(picture, new Rect(picture.getWidth() / 3, stroke, picture.getWidth() * 2 / 3, stroke + 1)) > 12);
        assertTrue(longestRun(picture, new Rect(0, picture.getHeight() / 5, picture.getWidth(), picture.getHeight() / 5 + 1)) < 10);

        cells = driver.view("layoutMain").findViewWithTag("ll");
        Rect[] rects = {items.get(0).filter.hitRegion.getBounds(), items.get(1).filter.hitRegion.getBounds()};
        Bitmap saved = save(driver);
        // The scale maps view coordinates onto the saved picture. Each rectangle keeps the middle
        // 60% across and 40% down of a cell: a cell 0..200 wide yields 40..160 before scaling.
        float scale = (float) saved.getWidth() / cells.getWidth();
        int[] runs = new int[2];
        for (int i = 0; i < 2; i++) {
            Rect r = rects[i];
            runs[i] = longestRun(saved, new Rect((int) ((r.left + r.width() * 0.2f) * scale), (int) ((r.top + r.height() * 0.3f) * scale),
                    (int) ((r.right - r.width() * 0.2f) * scale), (int) ((r.bottom - r.height() * 0.3f) * scale)));
        }
        // In the saved collage the painted cell shows runs over 30 px and the other cell stays
        // under 24, so the blocks survive saving and stay in their own cell.
        assertTrue(runs[0] > 30);
        assertTrue(runs[1] < 24);
    }

    @Test
    public void aStickerPlacedBeforeAMosaicShowsAgainOnTheCellDrawnAnew() throws Exception {
        File photos = tmp.newFolder("photos");
        EditorTestPhotos.write(photos, "a.jpg", 300, 400, Color.BLUE);
        AppDriver driver = start(photos);
        editFirstPhoto(driver);
        // Index 8 of main_bottom_parent opens the sticker list, and its first sticker is placed.
        driver.step("item main_bottom_parent 8");
        driver.step("item stickerRecycleView 0");
        driver.step("click edit_done");
        StickerView before = (StickerView) driver.view("layoutMain").findViewWithTag("decv");
        ImageSticker sticker = (ImageSticker) before.getItems().get(0);
        // The colour at the centre of the sticker's own bitmap is what the screen must show at the
        // sticker's centre after the redraw.
        int color = sticker.bitmap.getPixel(sticker.bitmap.getWidth() / 2, sticker.bitmap.getHeight() / 2);
        // Index 9 of main_bottom_parent opens another tool, and its edit_done makes the cell be
        // drawn again.
        driver.step("item main_bottom_parent 9");
        driver.step("wait 2000");
        driver.step("click edit_done");
        driver.step("wait 2000");

        StickerView after = (StickerView) driver.view("layoutMain").findViewWithTag("decv");
        // The decoration view tagged decv must still hold the very same sticker object first.
        assertEquals(sticker, after.getItems().get(0));
        Bitmap screen = Bitmap.createBitmap(after.getWidth(), after.getHeight(), Bitmap.Config.ARGB_8888);
        after.draw(new Canvas(screen));
        float[] c = sticker.mapCenter();
        // mapCenter is read as a point in the decoration view's coordinates, where the freshly
        // drawn view must show the sticker's colour.
        assertTrue(EditorTestPhotos.near(color, screen.getPixel((int) c[0], (int) c[1]), 10));
    }
}
