package com.drarilia.photoeditorpro.gallery;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarilia.photoeditorpro.MainEditorActivity;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.gallery.adapter.GalleryEditorAdapter;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The editor's picker (GalleryActivity) from the home screen: one photo, a collage's photos, albums, preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PickerJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File photos;
    private AppDriver driver;

    @Before
    public void photos() throws Exception {
        photos = tmp.newFolder("photos");
        EditorTestPhotos.write(photos, "a.jpg", 400, 300, Color.RED);
        EditorTestPhotos.write(photos, "b.jpg", 300, 400, Color.GREEN);
        EditorTestPhotos.write(photos, "c.jpg", 300, 300, Color.BLUE);
    }

    private void start() throws Exception {
        driver = EditorToolSteps.start(photos);
    }

    private RecyclerView grid() {
        return (RecyclerView) driver.view("photo_gallery");
    }

    @Test
    public void editPicksOnePhotoAndTheEditorShowsIt() throws Exception {
        start();
        driver.step("click jo");
        assertEquals(View.GONE, driver.view("photo_selected_layout").getVisibility());
        String path = ((GalleryEditorAdapter) grid().getAdapter()).getPaths().get(1);
        driver.step("item photo_gallery 1");
        driver.step("wait 2000");
        assertTrue(driver.front() instanceof MainEditorActivity);
        List<CellRef> items = EditorHub.getInstance().getItems();
        assertEquals(1, items.size());
        assertEquals(path, items.get(0).path);
        LayerView cell = (LayerView) cells().getChildAt(0);
        assertEquals(cell.editItem, items.get(0));
        assertTrue(cell.getBaseBitmap() != null);
    }

    private ViewGroup cells() {
        return (ViewGroup) driver.view("layoutMain").findViewWithTag("lgt");
    }

    @Test
    public void gridCountsEachPickRemovesOneAndGoesOnWithNext() throws Exception {
        start();
        driver.step("click ju");
        driver.step("item photo_gallery 0");
        driver.step("item photo_gallery 1");
        driver.step("item photo_gallery 0");
        TextView badge = grid().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.grid_item_select_count);
        assertEquals("2", badge.getText().toString());
        assertEquals(3, ((RecyclerView) driver.view("photo_selected_list")).getAdapter().getItemCount());
        driver.step("item photo_selected_list 2");
        assertEquals(2, ((RecyclerView) driver.view("photo_selected_list")).getAdapter().getItemCount());
        driver.step("click photo_selected_next");
        driver.step("wait 2000");
        assertTrue(driver.front() instanceof MainEditorActivity);
        assertEquals(2, EditorHub.getInstance().getItems().size());
        assertEquals(2, cells().getChildCount());
    }

    @Test
    public void theSixteenthPhotoShowsTheLimit() throws Exception {
        for (int i = 0; i < 13; i++) {
            EditorTestPhotos.write(photos, "m" + i + ".jpg", 64, 64, Color.rgb(20 * i, 100, 100));
        }
        start();
        driver.step("click ju");
        for (int i = 0; i < 16; i++) {
            driver.step("item photo_gallery " + i);
        }
        assertEquals(15, ((RecyclerView) driver.view("photo_selected_list")).getAdapter().getItemCount());
        assertEquals("You can add at most 15 photos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAlbumDrawerListsEachFolderAndOpensIt() throws Exception {
        EditorTestPhotos.write(new File(photos, "DCIM/Holiday"), "h.jpg", 200, 200, Color.YELLOW);
        start();
        driver.step("click jo");
        assertEquals(4, grid().getAdapter().getItemCount());
        driver.step("menu action_photolibrary");
        // Recent, then each folder of the media store.
        RecyclerView drawer = (RecyclerView) driver.view("up_drawer");
        assertEquals(3, drawer.getAdapter().getItemCount());
        int holiday = 0;
        while (!rowTexts(drawer.findViewHolderForAdapterPosition(holiday).itemView).contains("Holiday")) {
            holiday++;
        }
        driver.step("item up_drawer " + holiday);
        driver.step("wait 500");
        assertEquals("Holiday", ((Toolbar) driver.view("toolbar")).getTitle().toString());
        assertEquals(1, grid().getAdapter().getItemCount());
    }

    @Test
    public void upLeavesThePickerAfterBackClosedTheAlbumDrawer() throws Exception {
        start();
        driver.step("click jo");
        driver.step("menu action_photolibrary");
        driver.step("wait 500");
        driver.step("back");
        driver.step("wait 500");
        assertTrue(driver.front() instanceof GalleryActivity);
        driver.step("menu android:home");
        assertTrue(driver.log().contains("closed: " + GalleryActivity.class.getName()));
    }

    private static String rowTexts(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            texts.append(rowTexts(((ViewGroup) row).getChildAt(i))).append(' ');
        }
        return texts.toString();
    }

    @Test
    public void thePreviewShowsAPhotoLargeAndAddsIt() throws Exception {
        start();
        driver.step("click ju");
        driver.step("click grid_item_ic_preview_layout");
        driver.step("wait 1000");
        assertTrue(driver.view("preview_viewpager").isShown());
        driver.step("click preview_image");
        assertEquals(1, ((RecyclerView) driver.view("photo_selected_list")).getAdapter().getItemCount());
        driver.step("back");
        assertEquals(null, ((GalleryActivity) driver.front()).getSupportFragmentManager().findFragmentByTag("GFP"));
    }

    @Test
    public void withNoPhotosThePickerShowsItsTip() throws Exception {
        photos = tmp.newFolder("none");
        start();
        driver.step("click jo");
        TextView tip = (TextView) driver.view("photo_gallery_tip");
        assertTrue(tip.isShown());
        assertEquals("No photos found", tip.getText().toString());
    }
}
