/*
 * A single test writes a 600 by 800 blue photo and opens it in the editor. It chooses the doodle
 * tool, a colour and a pen size, draws two horizontal strokes and undoes one. It then checks the
 * pen state held by the EditorHub singleton and where colour lands in the saved bitmap.
 * Coordinates are given in the doodle view's own space and turned into screen points by at.
 */
package com.drarilia.photoeditorpro.doodle;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.drarilia.photoeditorpro.filter.ColorPalettes;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.PenState;
import com.drarilia.photoeditorpro.run.AppDriver;
import com.drarilia.photoeditorpro.run.EditorTestPhotos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static com.drarilia.photoeditorpro.run.EditorToolSteps.at;
import static com.drarilia.photoeditorpro.run.EditorToolSteps.editFirstPhoto;
import static com.drarilia.photoeditorpro.run.EditorToolSteps.pixelAt;
import static com.drarilia.photoeditorpro.run.EditorToolSteps.save;
import static com.drarilia.photoeditorpro.run.EditorToolSteps.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The doodle tool from the home screen: a colour and a pen size, two strokes, undo, saving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class DoodleToolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void twoStrokesAreDrawnOneUndoneAndTheOtherSavedWhereItShows() throws Exception {
        // Red 30, green 60, blue 160, far from the chosen pen colour, so stroke pixels and photo
        // pixels can be told apart.
        int photo = Color.rgb(30, 60, 160);
        File photos = tmp.newFolder("photos");
        EditorTestPhotos.write(photos, "a.jpg", 600, 800, photo);
        AppDriver driver = start(photos);
        editFirstPhoto(driver);
        // Index 10 of the bottom bar opens the doodle tool, index 1 of the colour row picks
        // paletteLarge[1], and doodle_5x sets the pen size.
        driver.step("item main_bottom_parent 10");
        driver.step("item doodle_color_container 1");
        driver.step("click doodle_5x");
        DoodleView doodle = (DoodleView) driver.view("layoutMain").findViewWithTag("dd");
        // Two strokes from x 60 to x 400 are drawn, at y 300 and then at y 500.
        driver.step("drag layoutMain " + at(driver, doodle, 60, 300) + " " + at(driver, doodle, 400, 300) + " 0");
        driver.step("drag layoutMain " + at(driver, doodle, 60, 500) + " " + at(driver, doodle, 400, 500) + " 0");
        assertEquals(2, doodle.getCurrentDoodleList().size());
        driver.step("click edit_secondary_undo");
        // Undo removes the later stroke at y 500 and leaves it available to redo.
        assertEquals(1, doodle.getCurrentDoodleList().size());
        assertTrue(doodle.canRedo());
        driver.step("click edit_done");

        // After edit_done the singleton holds one stroke, and doodle_5x has given a pen size of
        // 12.
        PenState pen = EditorHub.getInstance().getDecorations();
        assertEquals(1, pen.strokes.size());
        assertEquals(ColorPalettes.paletteLarge[1], pen.penColor);
        assertEquals(12, pen.penSize);
        Bitmap saved = save(driver);
        // x 230 lies between 60 and 400. Colour 10 units below the kept line shows the stroke's
        // width, and the photo colour at y 500 shows that the undone stroke is not saved.
        assertTrue(EditorTestPhotos.near(ColorPalettes.paletteLarge[1], pixelAt(saved, doodle, 230, 300), 40));
        assertTrue(EditorTestPhotos.near(ColorPalettes.paletteLarge[1], pixelAt(saved, doodle, 230, 310), 40));
        assertTrue(EditorTestPhotos.near(photo, pixelAt(saved, doodle, 230, 500), 30));
    }
}
