/*
 * Runs the text tool on a single photo filled with Color.rgb(30, 60, 160): the app is started on
 * that photo, the photo is opened in the editor, and the text input is opened from the editor's
 * bottom bar. The test types a text, styles it through the style bar, taps the placed text to type
 * it anew, then saves. It finally looks in the saved JPEG, inside the text's on-screen box, for
 * the chosen text colour and the chosen background colour. Which bar is up is read from the front
 * activity's fragments by tag, and the sticker is checked through its own getters and fields.
 */
package com.drarilia.photoeditorpro.ui.input;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import com.drarilia.photoeditorpro.MainEditorActivity;
import com.drarilia.photoeditorpro.decoration.StickerView;
import com.drarilia.photoeditorpro.filter.ColorPalettes;
import com.drarilia.photoeditorpro.run.AppDriver;
import com.drarilia.photoeditorpro.run.EditorTestPhotos;
import com.drarilia.photoeditorpro.sticker.TextSticker;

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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The text tool from the home screen: typing, the style bar, editing a text again, saving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class TextToolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppDriver driver;

    /**
     * True when the front activity has a fragment with this tag; the cast fails if anything other
     * than MainEditorActivity is in front.
     */
    private boolean bar(String tag) {
        return ((MainEditorActivity) driver.front()).findFragment(tag) != null;
    }

    @Test
    public void aTextIsTypedStyledEditedAgainAndSavedWhereItShows() throws Exception {
        File photos = tmp.newFolder("photos");
        EditorTestPhotos.write(photos, "a.jpg", 600, 800, Color.rgb(30, 60, 160));
        driver = start(photos);
        editFirstPhoto(driver);
        // The view tagged decv holds the placed texts; getItems is read after each step to see
        // what was added.
        StickerView stickers = (StickerView) driver.view("layoutMain").findViewWithTag("decv");
        driver.step("item main_bottom_parent 7");
        // Nothing typed: done adds nothing.
        driver.step("click edit_done");
        assertTrue(stickers.getItems().isEmpty());
        // The input tagged 2582 stays up after an empty done, so typing can go on without
        // reopening it.
        assertTrue(bar("2582"));
        driver.step("text edit_text Hello");
        driver.step("click edit_done");
        // The first item is the new text; the cast fails if some other kind of item was added.
        TextSticker text = (TextSticker) stickers.getItems().get(0);
        assertEquals("Hello", text.getText());

        // The style bar shown for the new text styles it.
        driver.step("item main_bottom_parent 1");
        driver.step("item text_font_list 9");
        // Entry 9 of the font list is expected to be Lobster.ttf, so both change together if the
        // list is reordered.
        assertEquals("Lobster.ttf", text.getFontName());
        driver.step("item main_bottom_parent 2");
        // The tap lands 60 px across the colour bar; the test only needs the colour to move off
        // black, and keeps it to look for in the saved picture.
        driver.step("tap text_main_color_bar 60 20");
        int color = text.textColor;
        assertNotEquals(Color.BLACK, color);
        driver.step("item main_bottom_parent 4");
        driver.step("click text_shadow_clear");
        // Clicking text_shadow_clear on this page still leaves the shadow enabled.
        assertTrue(text.isShadowEnabled());
        driver.step("item main_bottom_parent 5");
        driver.step("item bg_color_container 3");
        // Entry 3 of the background list sets bgMode to paletteLarge[3], the same colour that is
        // counted in the saved picture.
        assertEquals(ColorPalettes.paletteLarge[3], text.bgMode);
        driver.step("back");
        // Back closes the style bar and leaves the bar tagged 161.
        assertTrue(bar("161"));

        // A tap on the text brings its bar back; Edit types it anew.
        float[] c = text.mapCenter();
        // mapCenter is in the sticker view's coordinates; at() shifts it by the window offset
        // between that view and layoutMain, which is what taps on layoutMain take.
        driver.step("tap layoutMain " + at(driver, stickers, c[0], c[1]));
        // The tap selects the text and brings up the bar tagged 2625; its entry 0 opens the input,
        // already filled with the current text.
        assertTrue(bar("2625"));
        driver.step("item main_bottom_parent 0");
        assertEquals("Hello", ((EditText) driver.view("edit_text")).getText().toString());
        driver.step("text edit_text Hi");
        driver.step("click edit_done");
        // The same sticker object takes the new text; no second item is added.
        assertEquals("Hi", text.getText());
        driver.step("back");

        // Read before saving. The loops take x from p[0], p[4], p[8], p[12] and y from p[1], p[5],
        // p[9], p[13], scanning from the smallest to the largest of them one view pixel at a time.
        float[] p = text.mappedPoints;
        Bitmap saved = save(driver);
        int inColor = 0;
        int onBackground = 0;
        for (float x = Math.min(p[0], p[12]); x < Math.max(p[4], p[8]); x++) {
            for (float y = Math.min(p[1], p[5]); y < Math.max(p[9], p[13]); y++) {
                // pixelAt scales the view point to the picture: with the view 360 px wide and the
                // saved picture 600 px wide, x = 120 reads column 120 * 600 / 360 = 200.
                int pixel = pixelAt(saved, stickers, x, y);
                inColor += EditorTestPhotos.near(color, pixel, 40) ? 1 : 0;
                onBackground += EditorTestPhotos.near(ColorPalettes.paletteLarge[3], pixel, 40) ? 1 : 0;
            }
        }
        // Requiring more than 20 matching pixels of each colour keeps a few stray pixels from
        // passing, while antialiasing and JPEG, within 40 per channel, do not fail it.
        assertTrue(inColor > 20);
        assertTrue(onBackground > 20);
    }
}
