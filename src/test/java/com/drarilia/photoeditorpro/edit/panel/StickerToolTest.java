/*
 * Tests of the sticker tool on a 300 by 400 green photo. openStickers runs before each test: it
 * clears adUnlocked on every set, opens the photo in the editor, picks the sticker item and finds
 * the StickerView tagged "decv". One test places, moves, turns, scales and deletes stickers and
 * then checks the saved image. The other opens a locked set without an ad and checks that nothing
 * is stored.
 */
package com.drarilia.photoeditorpro.edit.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.drarilia.photoeditorpro.MainEditorActivity;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.decoration.StickerView;
import com.drarilia.photoeditorpro.run.AppDriver;
import com.drarilia.photoeditorpro.run.EditorTestPhotos;
import com.drarilia.photoeditorpro.sticker.EmojiSets;
import com.drarilia.photoeditorpro.sticker.ImageSticker;
import com.drarilia.photoeditorpro.sticker.StickerUnlock;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.drarilia.photoeditorpro.run.EditorToolSteps.at;
import static com.drarilia.photoeditorpro.run.EditorToolSteps.editFirstPhoto;
import static com.drarilia.photoeditorpro.run.EditorToolSteps.pixelAt;
import static com.drarilia.photoeditorpro.run.EditorToolSteps.save;
import static com.drarilia.photoeditorpro.run.EditorToolSteps.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The sticker tool from the home screen: sets, pages, placing a sticker, handling it, a locked set, saving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StickerToolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppDriver driver;
    private StickerView stickers;

    @Before
    public void openStickers() throws Exception {
        // A new process has seen no ad for any set.
        for (StickerUnlock set : EmojiSets.stickerSets) {
            // The set objects come from a static array and keep their flags between tests in one
            // process, so each test starts them relocked.
            set.adUnlocked = false;
        }
        File photos = tmp.newFolder("photos");
        EditorTestPhotos.write(photos, "a.jpg", 300, 400, Color.GREEN);
        driver = start(photos);
        editFirstPhoto(driver);
        // Index 8 of the bottom bar opens the sticker tool, and the wait lets it load before the
        // view is looked up.
        driver.step("item main_bottom_parent 8");
        driver.step("wait 1000");
        stickers = (StickerView) driver.view("layoutMain").findViewWithTag("decv");
    }

    /**
     * Turns a point in the sticker view's space into the screen point the drag and tap steps
     * expect.
     */
    private String on(float x, float y) {
        return at(driver, stickers, x, y);
    }

    @Test
    public void aStickerIsPlacedMovedTurnedAndSavedWhereItShowsAndAnotherDeleted() throws Exception {
        driver.step("item stickerRecycleView 0");
        // Each newly placed sticker is read from index 0 of the list.
        ImageSticker kept = (ImageSticker) stickers.getItems().get(0);
        float[] c = kept.mapCenter();
        driver.step("drag layoutMain " + on(c[0], c[1]) + " " + on(c[0] + 60, c[1] + 80));
        float[] moved = kept.mapCenter();
        // The drag moves the centre by 60 and 80, and each axis may be off by up to 3.
        assertEquals(c[0] + 60, moved[0], 3);
        assertEquals(c[1] + 80, moved[1], 3);
        // Its corner handle turns it about its middle and sizes it by the distance.
        float[] corner = {kept.mappedPoints[8], kept.mappedPoints[9]};
        // Distance from the centre to the corner handle before any scaling.
        float reach = (float) Math.hypot(corner[0] - moved[0], corner[1] - moved[1]);
        // The handle is dragged onto the horizontal line through the centre at 1.5 times its
        // distance, so the test expects a scale near 1.5 and a turn of about 45 degrees.
        driver.step("drag layoutMain " + on(corner[0], corner[1]) + " " + on(moved[0] + reach * 1.5f, moved[1]) + " 0");
        assertEquals(45, Math.abs(kept.rotation), 4);
        assertEquals(1.5f, kept.scale, 0.1f);

        driver.step("item stickerRecycleView 1");
        ImageSticker other = (ImageSticker) stickers.getItems().get(0);
        float[] o = other.mapCenter();
        // The first tap selects the second sticker, and the tap on its first mapped corner deletes
        // it.
        driver.step("tap layoutMain " + on(o[0], o[1]));
        driver.step("tap layoutMain " + on(other.mappedPoints[0], other.mappedPoints[1]));
        assertEquals(1, stickers.getItems().size());
        assertEquals(kept, stickers.getItems().get(0));
        // Deleting keeps what was placed and closes the tool.
        assertTrue(((MainEditorActivity) driver.front()).findFragment("161") != null);

        int color = kept.bitmap.getPixel(kept.bitmap.getWidth() / 2, kept.bitmap.getHeight() / 2);
        float[] placed = kept.mapCenter();
        Bitmap saved = save(driver);
        assertTrue(EditorTestPhotos.near(color, pixelAt(saved, stickers, placed[0], placed[1]), 30));
        // The sticker now reaches about 1.5 times reach from its centre, so a point 2 times reach
        // above it lies outside and must still show the green photo.
        assertTrue(EditorTestPhotos.near(Color.GREEN, pixelAt(saved, stickers, placed[0], placed[1] - reach * 2), 30));
    }

    @Test
    public void aLockedSetShowsItsMaskAndOpensForThisRunWhenNoAdFills() throws Exception {
        // Index 2 of the set list is the third set, which starts locked.
        driver.step("item fragment_secondary_edit_recyclerview 2");
        StickerUnlock set = EmojiSets.stickerSets[2];
        assertTrue(set.locked);
        assertTrue(driver.view("maskLayout").isShown());
        driver.step("item stickerRecycleView 0");
        // Placing from a locked set shows a toast and adds nothing.
        assertEquals("Sticker Lock", ShadowToast.getTextOfLatestToast());
        assertTrue(stickers.getItems().isEmpty());

        // With no ad filled, the mask opens the set and shows the no_need_ads toast.
        driver.step("click maskInitView");
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.no_need_ads), ShadowToast.getTextOfLatestToast());
        assertFalse(set.locked);
        assertFalse(driver.view("maskLayout").isShown());
        // Only a watched ad keeps an unlock time; this unlock lasts while the app runs.
        assertFalse(app.getSharedPreferences("stickerItem", Context.MODE_PRIVATE).contains(set.prefKey));
        driver.step("item stickerRecycleView 0");
        assertEquals(1, stickers.getItems().size());
    }
}
