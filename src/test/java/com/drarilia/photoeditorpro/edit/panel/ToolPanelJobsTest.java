/*
 * Drives the photo editor's tool panels in a Robolectric run, using two test photos written into a
 * fresh temporary folder. Each test first opens the editor with one photo (single) or two
 * (collage). It then sends text steps through AppDriver, such as clicks, list item taps, timed
 * waits and taps at coordinates. After each step it checks the shared EditorHub model, drawn or
 * saved bitmaps, and static state such as FilterRuntime.defaultFilterId. Most tests open a panel,
 * change something, cancel to show the change is undone, then redo it and confirm that done keeps
 * it. The waits give the app time to finish its work before the next check.
 */
package com.drarilia.photoeditorpro.edit.panel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.filter.ColorPalettes;
import com.drarilia.photoeditorpro.filter.FilterManager;
import com.drarilia.photoeditorpro.filter.FilterRuntime;
import com.drarilia.photoeditorpro.grid.LayerView;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.FilterState;
import com.drarilia.photoeditorpro.model.LayoutInfo;
import com.drarilia.photoeditorpro.run.AppDriver;
import com.drarilia.photoeditorpro.run.EditorTestPhotos;
import com.drarilia.photoeditorpro.run.EditorToolSteps;
import com.xw.repo.BubbleSeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The editor's tool panels from the home screen (filter, adjust, retouch, ratio and rotate, background, border, layout), each with done and cancel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ToolPanelJobsTest {
    /**
     * JUnit gives each test a new temporary folder and deletes it afterwards, so the two photos
     * are rewritten before every test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppDriver driver;

    /**
     * The two photos differ in colour and in orientation, a 400x300 red a.jpg and a 300x400 green
     * b.jpg, so later checks can tell from a pixel which photo, and which turn, is showing.
     */
    @Before
    public void startApp() throws Exception {
        File photos = tmp.newFolder("photos");
        EditorTestPhotos.write(photos, "a.jpg", 400, 300, Color.RED);
        EditorTestPhotos.write(photos, "b.jpg", 300, 400, Color.GREEN);
        driver = EditorToolSteps.start(photos);
    }

    /** Edit, pick the first photo. */
    private void single() throws Exception {
        driver.step("click jo");
        driver.step("wait 1000");
        driver.step("item photo_gallery 0");
        driver.step("wait 2000");
    }

    /** Grid, pick both photos, Next. */
    private void collage() throws Exception {
        driver.step("click ju");
        driver.step("wait 1000");
        driver.step("item photo_gallery 0");
        driver.step("item photo_gallery 1");
        driver.step("click photo_selected_next");
        driver.step("wait 2000");
    }

    /**
     * Reads child i of the view tagged "lgt" inside layoutMain, so i follows that view's child
     * order.
     */
    private LayerView cell(int i) {
        return (LayerView) ((ViewGroup) driver.view("layoutMain").findViewWithTag("lgt")).getChildAt(i);
    }

    /**
     * Reads the live model, so each call sees what the steps before it have changed.
     */
    private FilterState layers(int i) {
        return EditorHub.getInstance().getItems().get(i).layers;
    }

    /** Taps the seek bar at that share of its track and returns the value it took. */
    private int seek(String bar, float share) throws Exception {
        // The tap lands at share times the bar's width and half its height, e.g. a 600 px wide bar
        // with share 0.3 is tapped at x 180. The value returned is whatever progress the bar
        // settled on, so it depends on the bar's own range.
        BubbleSeekBar seekBar = (BubbleSeekBar) driver.view(bar);
        driver.step("tap " + bar + " " + (int) (seekBar.getWidth() * share) + " " + seekBar.getHeight() / 2);
        driver.step("wait 300");
        return seekBar.getProgress();
    }

    private void press(String id, int action) {
        long now = SystemClock.uptimeMillis();
        // Sends one event straight to the view at (5, 5), not through the driver, so a DOWN can be
        // checked while it is still held before the matching UP is sent.
        driver.view(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    @Test
    public void aFilterIsAppliedFavouritedWeakenedComparedAndStaysAFavouriteAfterARestart() throws Exception {
        single();
        driver.step("item main_bottom_parent 3");
        // The type is read before the list is tapped, because the check expects list row 3 to be
        // filters[3] while there are no favourites.
        int sierra = FilterManager.filters[3].type;
        driver.step("item filter_list 3");
        driver.step("wait 500");
        assertEquals(sierra, layers(0).type);
        // Choosing a filter also updates the static default filter id, and not only the cell's
        // layers.
        assertEquals(sierra, FilterRuntime.defaultFilterId);
        // A second tap on the chosen filter makes it a favourite.
        driver.step("item filter_list 3");
        Set<String> favourites = RuntimeEnvironment.getApplication().getSharedPreferences("filterFavorite", 0)
                .getStringSet("pefilterfavorite", null);
        assertTrue(favourites.contains(String.valueOf(sierra)));
        int strength = seek("filter_alpha", 0.3f);
        // The filter strength is the bar's progress divided by 100, e.g. progress 30 gives alpha
        // 0.30.
        assertEquals(strength / 100f, layers(0).alpha, 0.001f);
        // Holding the compare button shows the photo as picked; letting go shows the filtered one.
        press("filter_compare", MotionEvent.ACTION_DOWN);
        // assertSame compares references, so while the button is held the cell draws from the very
        // bitmap object kept as originalBitmap.
        assertSame(cell(0).getBaseBitmap(), ReflectionHelpers.getField(cell(0), "originalBitmap"));
        press("filter_compare", MotionEvent.ACTION_UP);
        assertNotSame(cell(0).getBaseBitmap(), ReflectionHelpers.getField(cell(0), "originalBitmap"));
        driver.step("click edit_done");
        assertEquals(sierra, layers(0).type);

        // The favourite is kept in SharedPreferences, so it should still be there after the
        // restart while the in-memory editor state starts fresh.
        driver.step("restart");
        driver.step("wait 2000");
        single();
        driver.step("item main_bottom_parent 3");
        RecyclerView list = (RecyclerView) driver.view("filter_list");
        // The list now has one row more than there are filters, and the two asserts below check
        // that this extra first row is the favourite filters[3] with its favourite mark shown.
        assertEquals(FilterManager.filters.length + 1, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition only returns rows that are laid out, so the list is
        // scrolled to the top and given time to lay out first.
        list.scrollToPosition(0);
        driver.step("wait 300");
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(FilterManager.filters[3].label, ((TextView) first.findViewById(R.id.filter_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.filter_favorite).getVisibility());
    }

    @Test
    public void aFilterGoesToEveryCellOrOnlyToTheCellInEdit() throws Exception {
        // With no cell in edit, a filter chosen in the collage goes to every cell.
        collage();
        int eva = FilterManager.filters[5].type;
        driver.step("item main_bottom_parent 3");
        driver.step("item filter_list 5");
        driver.step("wait 500");
        assertEquals(eva, layers(0).type);
        assertEquals(eva, layers(1).type);
        driver.step("click edit_done");
        // hitRegion bounds are relative to the "ll" view, so its left and top are added to get a
        // tap point inside layoutMain. For example, a left of 20 and a centre x of 250 give a tap
        // at x 270.
        Rect r = EditorHub.getInstance().getItems().get(1).filter.hitRegion.getBounds();
        View cells = driver.view("layoutMain").findViewWithTag("ll");
        driver.step("tap layoutMain " + (cells.getLeft() + r.centerX()) + " " + (cells.getTop() + r.centerY()));
        // With a cell in edit, bottom item 4 opens the filter list, and the filter chosen there is
        // expected on cell 1 only.
        driver.step("item main_bottom_parent 4");
        driver.step("item filter_list 2");
        driver.step("wait 500");
        assertEquals(eva, layers(0).type);
        assertEquals(FilterManager.filters[2].type, layers(1).type);
    }

    /** The seek bar of the adjust tool shown now. */
    private String adjustBar() {
        // Only one of the two adjust bars is shown at a time, so the value is read from whichever
        // one is visible.
        return driver.view("edit_seekbar_min").isShown() ? "edit_seekbar_min" : "edit_seekbar_normal";
    }

    @Test
    public void eachAdjustToolWritesItsOwnValueAndCancelKeepsWhatWasDoneBefore() throws Exception {
        single();
        // A filter is applied and kept first, so the adjust cancel further down can be checked to
        // leave it alone.
        driver.step("item main_bottom_parent 3");
        driver.step("item filter_list 3");
        driver.step("click edit_done");
        driver.step("item main_bottom_parent 2");
        // The strip's tools, in order, and the value each one sets.
        String[] fields = {"brightness", "contrast", "sharpness", "saturation", "warmth", "fade", "noise", "tint",
                "edge", "hue", "grain"};
        // Tool i is tapped at share 0.2 + 0.05 * i, e.g. 0.7 for "grain" at i 10. Each value is
        // read from the FilterState field of the same name, and the field name serves as the
        // failure message.
        for (int i = 0; i < fields.length; i++) {
            driver.step("item fragment_edit_recyclerview " + i);
            int value = seek(adjustBar(), 0.2f + i * 0.05f);
            assertEquals(fields[i], value, (int) ReflectionHelpers.getField(layers(0), fields[i]));
        }
        press("edit_compare", MotionEvent.ACTION_DOWN);
        assertSame(cell(0).getBaseBitmap(), ReflectionHelpers.getField(cell(0), "originalBitmap"));
        press("edit_compare", MotionEvent.ACTION_UP);
        // Cancel undoes every adjust change made since the panel opened, so saturation goes back
        // to 0 while the filter kept earlier stays.
        driver.step("click edit_cancel");
        driver.step("wait 300");
        assertEquals(0, layers(0).saturation);
        assertEquals(FilterManager.filters[3].type, layers(0).type);

        // Saturation is set and kept with done, then contrast is changed and cancelled. Only the
        // contrast change may be undone.
        driver.step("item main_bottom_parent 2");
        driver.step("item fragment_edit_recyclerview 3");
        int saturation = seek(adjustBar(), 0.8f);
        driver.step("click edit_done");
        driver.step("item main_bottom_parent 2");
        driver.step("item fragment_edit_recyclerview 1");
        seek(adjustBar(), 0.8f);
        driver.step("click edit_cancel");
        driver.step("wait 300");
        assertEquals(saturation, layers(0).saturation);
        assertEquals(0, layers(0).contrast);
        assertEquals(FilterManager.filters[3].type, layers(0).type);
    }

    @Test
    public void theRetouchLevelIsSetAndCancelTakesItBack() throws Exception {
        single();
        driver.step("item main_bottom_parent 5");
        // A tap at half the track must give a level above 0, or the cancel check against 0 below
        // would prove nothing.
        int level = seek("retouch_seekbar", 0.5f);
        assertTrue(level > 0);
        assertEquals(level, layers(0).intensity);
        driver.step("click edit_cancel");
        driver.step("wait 300");
        assertEquals(0, layers(0).intensity);
        driver.step("item main_bottom_parent 5");
        level = seek("retouch_seekbar", 0.7f);
        driver.step("click edit_done");
        driver.step("wait 300");
        assertEquals(level, layers(0).intensity);
    }

    @Test
    public void aSquareRatioATurnAndAMirrorAreKeptByDoneNotUndoneByALaterCancelAndSaved() throws Exception {
        // Edit, pick the green portrait photo.
        driver.step("click jo");
        driver.step("wait 1000");
        driver.step("item photo_gallery 1");
        driver.step("wait 2000");
        // The item is read once, and the asserts below watch its rotation and layerIndex as the
        // panels change them.
        CellRef item = EditorHub.getInstance().getItems().get(0);
        // At the photo's own ratio a turn turns the picture the cell is drawn from, and the canvas with it.
        driver.step("item main_bottom_parent 0");
        driver.step("click edit_secondary_rotate");
        driver.step("item fragment_edit_recyclerview 1");
        driver.step("wait 1000");
        // The 300x400 portrait becomes wider than tall after one turn. The white top-left corner
        // moves to the top-right, which is the pixel sampled 5 px in from that corner.
        Bitmap turned = cell(0).getBaseBitmap();
        assertTrue(turned.getWidth() > turned.getHeight());
        assertTrue(EditorTestPhotos.near(Color.WHITE, turned.getPixel(turned.getWidth() - 5, 5), 24));
        driver.step("click edit_done");
        driver.step("item main_bottom_parent 0");
        driver.step("item fragment_edit_recyclerview 1");
        driver.step("wait 1000");
        // This tab's item 1 is expected to set the canvas scale to 1, a square.
        assertEquals(1f, EditorHub.getInstance().getCanvasEditor().scale, 0f);
        driver.step("click edit_secondary_rotate");
        driver.step("item fragment_edit_recyclerview 1");
        driver.step("item fragment_edit_recyclerview 2");
        // With the square ratio, a turn and then the mirror leave rotation at 90 and layerIndex at
        // -1.
        assertEquals(90, item.rotation);
        assertEquals(-1, item.layerIndex);
        driver.step("click edit_done");
        driver.step("wait 500");
        // A turn left, cancelled, leaves what was done.
        driver.step("item main_bottom_parent 0");
        driver.step("click edit_secondary_rotate");
        driver.step("item fragment_edit_recyclerview 0");
        // A turn left takes the rotation from 90 back to 0 until the cancel restores 90.
        assertEquals(0, item.rotation);
        driver.step("click edit_cancel");
        driver.step("wait 500");
        assertEquals(90, item.rotation);
        assertEquals(-1, item.layerIndex);
        Bitmap saved = EditorToolSteps.save(driver);
        // After the square ratio the saved picture is 1080 by 1080.
        assertEquals(1080, saved.getWidth());
        assertEquals(1080, saved.getHeight());
        // The white top-left corner of the photo: turned right, mirrored across the turned photo's width, turned right.
        assertTrue(EditorTestPhotos.near(Color.WHITE, saved.getPixel(1075, 5), 24));
        // The opposite corner, 5 px in from the bottom-left, is expected to show the photo's
        // green.
        assertTrue(EditorTestPhotos.near(Color.GREEN, saved.getPixel(5, 1075), 24));
    }

    /** The colour at the bottom-right corner of the editor's canvas, background included. */
    private int canvasCorner() {
        // Draws the "ll" view into a bitmap of its own size and samples 2 px in from the
        // bottom-right. That point is expected to show the background and not a cell.
        View canvas = driver.view("layoutMain").findViewWithTag("ll");
        Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shown));
        return shown.getPixel(shown.getWidth() - 2, shown.getHeight() - 2);
    }

    @Test
    public void theBackgroundShowsAColourOrTheBlurredPhotoAndCancelTakesItBack() throws Exception {
        collage();
        // The collage background starts out white, within a tolerance of 8 per channel.
        assertTrue(EditorTestPhotos.near(Color.WHITE, canvasCorner(), 8));
        int colour = ColorPalettes.paletteLarge[3];
        driver.step("item main_bottom_parent 4");
        driver.step("item bg_color_container 3");
        // An exact match to the palette entry is expected, because the on-screen draw is not
        // compressed.
        assertEquals(colour, canvasCorner());
        driver.step("click edit_cancel");
        assertTrue(EditorTestPhotos.near(Color.WHITE, canvasCorner(), 8));
        driver.step("item main_bottom_parent 4");
        driver.step("item bg_color_container 3");
        driver.step("click edit_done");

        driver.step("item main_bottom_parent 5");
        driver.step("wait 1000");
        int blurred = canvasCorner();
        // The blurred background comes from one of the photos, so either red or green is accepted,
        // with a wide tolerance of 80 for the blur.
        assertTrue(EditorTestPhotos.near(Color.GREEN, blurred, 80) || EditorTestPhotos.near(Color.RED, blurred, 80));
        // The blur slider's value is expected in the listener hub's opacity field.
        assertEquals(seek("bg_blur_seekbar", 0.8f), EditorHub.getInstance().getListenerHub().opacity);
        // Off shows the colour again, cancel leaves the colour.
        driver.step("click bg_blur_visible");
        assertEquals(colour, canvasCorner());
        driver.step("click bg_blur_visible");
        driver.step("click edit_cancel");
        assertEquals(colour, canvasCorner());

        Bitmap saved = EditorToolSteps.save(driver);
        // The saved JPEG is compressed, so both corners are compared with a tolerance of 16 and
        // not exactly.
        assertTrue(EditorTestPhotos.near(colour, saved.getPixel(2, 2), 16));
        assertTrue(EditorTestPhotos.near(colour, saved.getPixel(saved.getWidth() - 3, saved.getHeight() - 3), 16));
    }

    @Test
    public void aBorderPresetAndTheSlidersReLayTheCollageAndTheSavedJpegFollows() throws Exception {
        collage();
        LayoutInfo canvas = EditorHub.getInstance().getCanvasEditor();
        List<CellRef> items = new ArrayList<>(EditorHub.getInstance().getItems());
        Rect before = items.get(0).filter.hitRegion.getBounds();
        driver.step("item main_bottom_parent 1");
        driver.step("click border_index_4");
        // Border preset 4 is expected to set spacing 1.4 and softness 1, which moves cell 0 right
        // and makes it narrower.
        assertEquals(1.4f, canvas.spacing, 0.001f);
        assertEquals(1f, canvas.softness, 0.001f);
        Rect bordered = items.get(0).filter.hitRegion.getBounds();
        assertTrue(bordered.left > before.left && bordered.width() < before.width());
        int radius = seek("bg_border_radius_seekbar", 0.5f);
        // The radius slider's value is expected in the canvas's opacity field, and the cancel
        // below puts it back to 0.
        assertEquals(radius, canvas.opacity, 0f);
        driver.step("click edit_cancel");
        assertEquals(before, items.get(0).filter.hitRegion.getBounds());
        assertEquals(0f, canvas.opacity, 0f);

        driver.step("item main_bottom_parent 1");
        driver.step("click border_index_4");
        seek("bg_border_radius_seekbar", 0.5f);
        driver.step("click edit_done");
        View cells = driver.view("layoutMain").findViewWithTag("ll");
        Bitmap saved = EditorToolSteps.save(driver);
        // Maps view coordinates onto the saved picture, e.g. a 1080 px save of a 540 px view gives
        // a scale of 2.
        float scale = (float) saved.getWidth() / cells.getWidth();
        // The wide outer border is the background's white; each cell shows its photo where it lies on screen.
        int edge = (int) (canvas.spacing / 100 * saved.getWidth()) - 3;
        assertTrue(EditorTestPhotos.near(Color.WHITE, saved.getPixel(edge, saved.getHeight() / 2), 8));
        for (CellRef item : items) {
            Rect r = item.filter.hitRegion.getBounds();
            // Each cell is sampled 70% of the way across and down its bounds, then scaled onto the
            // saved picture. The colour expected there comes from the cell's file name.
            int x = (int) ((r.left + r.width() * 0.7f) * scale);
            int y = (int) ((r.top + r.height() * 0.7f) * scale);
            int photo = item.path.endsWith("a.jpg") ? Color.RED : Color.GREEN;
            assertTrue(item.path, EditorTestPhotos.near(photo, saved.getPixel(x, y), 24));
        }
    }

    @Test
    public void theLayoutAndRatioTabsOfTheCollageChangeItAndCancelTakesItBack() throws Exception {
        collage();
        LayoutInfo canvas = EditorHub.getInstance().getCanvasEditor();
        int mode = canvas.mode;
        float ratio = canvas.scale;
        Rect before = EditorHub.getInstance().getItems().get(0).filter.hitRegion.getBounds();
        driver.step("item main_bottom_parent 0");
        // The first tab of the collage's bottom item 0 is the layout list, and its item 1 is
        // expected to change the layout mode.
        driver.step("item fragment_edit_recyclerview 1");
        driver.step("wait 1000");
        assertNotEquals(mode, canvas.mode);
        driver.step("click edit_cancel");
        driver.step("wait 1000");
        assertEquals(mode, canvas.mode);
        assertEquals(before, EditorHub.getInstance().getItems().get(0).filter.hitRegion.getBounds());

        driver.step("item main_bottom_parent 0");
        driver.step("click edit_secondary_ratio_view");
        driver.step("item fragment_edit_recyclerview 1");
        driver.step("wait 1000");
        // Checks that the starting ratio is not already 0.8, so the next assert shows a real
        // change.
        assertNotEquals(ratio, 0.8f, 0f);
        assertEquals(0.8f, canvas.scale, 0f);
        driver.step("click edit_done");
        driver.step("wait 500");
        assertEquals(0.8f, canvas.scale, 0f);
        View cells = driver.view("layoutMain").findViewWithTag("ll");
        // The cell area itself must take the new ratio, e.g. 576 by 720, within 0.01.
        assertEquals(0.8f, (float) cells.getWidth() / cells.getHeight(), 0.01f);
    }
}
