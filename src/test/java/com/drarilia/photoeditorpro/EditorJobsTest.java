/*
 * Drives the photo editor end to end on a simulated screen. Three photos of different colours and
 * shapes are written to a temporary folder and the app is started on them. Each test builds a
 * collage through scripted driver steps, then checks the editor's item list held by the EditorHub
 * singleton, the cell views, and which bottom-bar fragments are attached. Helpers turn a cell's
 * hit region into touch coordinates on the main layout, so gestures land on the cell's centre
 * wherever the layout put it.
 */
package com.drarilia.photoeditorpro;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.drarilia.photoeditorpro.gallery.GalleryActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The editor's cells from the home screen: select, move, zoom, swap, replace, add, delete, the bars, layouts, cancel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class EditorJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppDriver driver;

    @Before
    public void startApp() throws Exception {
        File photos = tmp.newFolder("photos");
        // Landscape, portrait and square sizes plus distinct colours keep every photo
        // distinguishable in paths and layouts.
        EditorTestPhotos.write(photos, "a.jpg", 400, 300, Color.RED);
        EditorTestPhotos.write(photos, "b.jpg", 300, 400, Color.GREEN);
        EditorTestPhotos.write(photos, "c.jpg", 300, 300, Color.BLUE);
        driver = EditorToolSteps.start(photos);
    }

    /** Grid, pick the first two photos of the picker, Next. */
    private List<CellRef> collage() throws Exception {
        driver.step("click ju");
        driver.step("item photo_gallery 0");
        driver.step("item photo_gallery 1");
        driver.step("click photo_selected_next");
        // The fixed wait gives the editor time to fill the item list before it is read.
        driver.step("wait 2000");
        // Tests keep a CellRef from this list and read its fields after later gestures.
        return EditorHub.getInstance().getItems();
    }

    /** The middle of cell i, in the coordinates of the editor's main layout. */
    private String at(int i, int dx) {
        // The hit region is relative to the cell container, so the container's left and top are
        // added. With the container at (0, 56), a centre at (120, 200) and dx 40, the result is
        // "120 256 160 256", a start and an end point for a drag. With dx 0 only "120 256" is
        // returned.
        View cells = driver.view("layoutMain").findViewWithTag("ll");
        Rect r = EditorHub.getInstance().getItems().get(i).filter.hitRegion.getBounds();
        return (cells.getLeft() + r.centerX()) + " " + (cells.getTop() + r.centerY()) + (dx == 0 ? ""
                : " " + (cells.getLeft() + r.centerX() + dx) + " " + (cells.getTop() + r.centerY()));
    }

    private LayerView cell(int i) {
        // Cell views are read by index from the view tagged "lgt".
        return (LayerView) ((ViewGroup) driver.view("layoutMain").findViewWithTag("lgt")).getChildAt(i);
    }

    /**
     * Paths in item order, compared before and after swaps, replaces and deletes to show what
     * moved.
     */
    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (CellRef item : EditorHub.getInstance().getItems()) {
            paths.add(item.path);
        }
        return paths;
    }

    private boolean bar(String tag) {
        return ((MainEditorActivity) driver.front()).findFragment(tag) != null;
    }

    @Test
    public void aCellIsSelectedMovedZoomedAndFittedAgainByTouch() throws Exception {
        // A tap selects the cell and attaches fragment "4011". A 40 px drag then shifts the cell
        // by more than 20, a pinch zooms it past 1.5, and two taps bring it back to scale 1 with
        // no offset.
        CellRef first = collage().get(0);
        driver.step("tap layoutMain " + at(0, 0));
        assertTrue(cell(0).inEdit);
        assertTrue(bar("4011"));
        driver.step("wait 700");
        driver.step("drag layoutMain " + at(0, 40) + " 0");
        assertTrue(first.offsetX > 20);
        driver.step("wait 700");
        driver.step("pinch layoutMain " + at(0, 0) + " 60 120");
        assertTrue(first.scale > 1.5f);
        driver.step("wait 700");
        driver.step("tap layoutMain " + at(0, 0));
        driver.step("tap layoutMain " + at(0, 0));
        // Exact comparisons with zero tolerance: the fit must restore the default values, not just
        // values close to them.
        assertEquals(1f, first.scale, 0f);
        assertEquals(0f, first.offsetX, 0f);
    }

    /** The second finger of a pinch lifts first while the first drags on: the cell follows only the later drag. */
    @Test
    public void aDragAfterThePinchsSecondFingerLiftsMovesTheCellWithoutAJump() throws Exception {
        CellRef first = collage().get(0);
        // Raw MotionEvents are dispatched instead of driver steps so the test controls the order
        // in which the pinch's pointers go down and lift.
        String[] c = at(0, 0).split(" ");
        float x = Float.parseFloat(c[0]), y = Float.parseFloat(c[1]);
        View main = driver.view("layoutMain");
        long t = SystemClock.uptimeMillis();
        // Every event shares one timestamp; only their order matters here.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int dx : new int[]{10, 20}) {
            main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        }
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        props[0].id = 0;
        props[1].id = 1;
        // The first finger moves on 30 px during the pinch; the second lifts (ACTION_POINTER_2_UP) before it.
        for (int[] e : new int[][]{{MotionEvent.ACTION_POINTER_2_DOWN, 20, 100}, {MotionEvent.ACTION_MOVE, 50, 160},
                {MotionEvent.ACTION_POINTER_2_UP, 50, 160}}) {
            // Each row is {action, first finger x offset, second finger x offset}, and both
            // fingers stay on the cell's centre row.
            pc[0].x = x + e[1];
            pc[1].x = x + e[2];
            pc[0].y = pc[1].y = y;
            main.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 2, props, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The offset after the pinch ends is the baseline. The later moves go from +50 to +60, so
        // they must add exactly 10. A jump when the second finger lifts would break the equality.
        float lifted = first.offsetX;
        for (int dx : new int[]{50, 60}) {
            main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        }
        assertEquals(lifted + 10, first.offsetX, 0f);
        // Lifts the last finger to close the gesture.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + 60, y, 0));
    }

    @Test
    public void aLongPressDragSwapsTwoCells() throws Exception {
        collage();
        List<String> before = paths();
        String[] from = at(0, 0).split(" ");
        String[] to = at(1, 0).split(" ");
        // Drags from cell 0's centre to cell 1's centre with the extra 900 argument. The two paths
        // must then have traded places, and the selection bar 4011 must not be attached.
        driver.step("drag layoutMain " + from[0] + " " + from[1] + " " + to[0] + " " + to[1] + " 900");
        assertEquals(before.get(1), paths().get(0));
        assertEquals(before.get(0), paths().get(1));
        assertFalse(bar("4011"));
    }

    @Test
    public void aCellIsReplacedOneAddedAndOneDeleted() throws Exception {
        collage();
        List<String> before = paths();
        // Bar item 2 on a selected cell opens the gallery while the hub's count reads 3. Picking
        // photo 2 gives cell 0 a path that was not in the collage and leaves cell 1 as it was.
        driver.step("tap layoutMain " + at(0, 0));
        driver.step("item main_bottom_parent 2");
        assertTrue(driver.front() instanceof GalleryActivity);
        assertEquals(3, EditorHub.getInstance().getCount());
        driver.step("item photo_gallery 2");
        driver.step("wait 2000");
        assertEquals(before.get(1), paths().get(1));
        assertFalse(before.contains(paths().get(0)));

        // Item 9 adds a cell with the count at 4. The new photo makes three items and three cell
        // views.
        driver.step("item main_bottom_parent 9");
        assertEquals(4, EditorHub.getInstance().getCount());
        driver.step("item photo_gallery 0");
        driver.step("wait 2000");
        assertEquals(3, paths().size());
        assertEquals(3, ((ViewGroup) driver.view("layoutMain").findViewWithTag("lgt")).getChildCount());

        List<String> three = paths();
        // Item 7 on the selected middle cell removes exactly that path, leaving two cells, and
        // fragment "161" attached.
        driver.step("tap layoutMain " + at(1, 0));
        driver.step("item main_bottom_parent 7");
        driver.step("wait 2000");
        assertEquals(2, paths().size());
        assertFalse(paths().contains(three.get(1)));
        assertEquals(2, ((ViewGroup) driver.view("layoutMain").findViewWithTag("lgt")).getChildCount());
        assertTrue(bar("161"));
    }

    @Test
    public void theSelectedCellBarMirrorsTurnsAndFits() throws Exception {
        // Bar items 8, 9 and 11 set layerIndex to -1, zOrder to -1 and rotation to 90. Item 10
        // then restores layerIndex 1 and rotation 0 and changes quality.
        CellRef first = collage().get(0);
        driver.step("tap layoutMain " + at(0, 0));
        driver.step("item main_bottom_parent 8");
        assertEquals(-1, first.layerIndex, 0f);
        driver.step("item main_bottom_parent 9");
        assertEquals(-1, first.zOrder, 0f);
        driver.step("item main_bottom_parent 11");
        assertEquals(90, first.rotation, 0f);
        int quality = first.quality;
        driver.step("item main_bottom_parent 10");
        assertEquals(1, first.layerIndex, 0f);
        assertEquals(0, first.rotation, 0f);
        assertNotEquals(quality, first.quality);
    }

    @Test
    public void theLayoutStripLaysTheCellsOutAnew() throws Exception {
        collage();
        // Bounds and mode are taken before layout 1 of the strip is chosen, so the test can show
        // that both changed.
        Rect before = EditorHub.getInstance().getItems().get(0).filter.hitRegion.getBounds();
        int mode = EditorHub.getInstance().getCanvasEditor().mode;
        driver.step("item main_bottom_parent 0");
        driver.step("item fragment_edit_recyclerview 1");
        driver.step("wait 2000");
        driver.step("click edit_done");
        assertNotEquals(mode, EditorHub.getInstance().getCanvasEditor().mode);
        assertNotEquals(before, EditorHub.getInstance().getItems().get(0).filter.hitRegion.getBounds());
        // The relayout keeps the same two cells and returns to the bar tagged "161".
        assertEquals(2, ((ViewGroup) driver.view("layoutMain").findViewWithTag("lgt")).getChildCount());
        assertTrue(bar("161"));
    }

    @Test
    public void cancelAsksAndOnlyDiscardLeaves() throws Exception {
        collage();
        // The negative answer keeps the editor open. Back raises the same question again, and only
        // the positive answer leaves for the gallery, with the driver's log recording that the
        // editor closed.
        driver.step("click backId");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        driver.step("dialog negative");
        assertTrue(driver.front() instanceof MainEditorActivity);
        // The Back key asks the same and leaves the editor open under the question.
        driver.step("back");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(driver.front() instanceof MainEditorActivity);
        driver.step("dialog positive");
        assertTrue(driver.front() instanceof GalleryActivity);
        assertTrue(driver.log().contains("closed: " + MainEditorActivity.class.getName()));
    }

    @Test
    public void theFitButtonFitsAZoomedSinglePhoto() throws Exception {
        // Starting from "jo" with one photo gives a single cell. The fit button is shown once a
        // pinch zooms it, and clicking it resets the scale to 1 while the cell keeps its bitmap.
        driver.step("click jo");
        driver.step("item photo_gallery 0");
        driver.step("wait 2000");
        CellRef only = EditorHub.getInstance().getItems().get(0);
        driver.step("pinch layoutMain " + at(0, 0) + " 60 120");
        assertTrue(only.scale > 1.5f);
        assertTrue(driver.view("layout_edit_fit").isShown());
        driver.step("click layout_edit_fit");
        assertEquals(1f, only.scale, 0f);
        assertNotNull(cell(0).getBaseBitmap());
    }
}
