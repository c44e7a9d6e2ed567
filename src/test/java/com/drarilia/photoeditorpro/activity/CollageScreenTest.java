/*
 * Exercises the older collage screen. photos() writes a red landscape, a green portrait and a blue
 * square JPEG, builds an AppDriver on that folder, and stamps the copies under GridConfig's path a
 * minute apart so their time order is fixed. Tests reach the screen either through the home screen
 * and picker or by starting it directly with the extras the gallery sets. Each cell's centre pixel
 * is turned into a letter, so the grid reads as a string such as "rgb". After each test closeAll
 * shuts the activities the driver opened.
 */
package com.drarilia.photoeditorpro.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adobe.creativesdk.aviary.AdobeImageEditorActivity;
import com.drarilia.photoeditorpro.run.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import fz.com.gridlibrary.grid.GridConfig;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.CCGUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older collage screen (CCGGridActivity on GridEditActivity) with a red, a green and a blue photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class CollageScreenTest {
    private AppDriver driver;

    /** Red (landscape), green (portrait) and blue (square) photos in the camera folder, red the oldest. */
    private void photos() throws Exception {
        File dir = Files.createTempDirectory("photos").toFile();
        // Each row is {colour, width, height}.
        int[][] photos = {{Color.RED, 40, 30}, {Color.GREEN, 30, 40}, {Color.BLUE, 32, 32}};
        for (int i = 0; i < photos.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(photos[i][1], photos[i][2], Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(photos[i][0]);
            try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        // Timestamps go on the copies under GridConfig.getPath(), not on dir, and only after the
        // driver is built. Red gets the earliest time and blue the latest, each one minute after
        // the one before.
        driver = new AppDriver(null, dir);
        for (int i = 0; i < photos.length; i++) {
            new File(GridConfig.getPath(), "p" + i + ".jpg").setLastModified(1_600_000_000_000L + i * 60_000L);
        }
    }

    /** Started by name with the three photos, as the older gallery puts them. */
    private void startByName() throws Exception {
        photos();
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<MediaItem> items = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            // Ids 1 to 3 become MediaStore content URIs, and each is queried with
            // CCGUtils.QueryPhoto. This yields both extras the screen reads: the URI list and the
            // MediaItem list.
            uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
            items.add(CCGUtils.QueryPhoto(RuntimeEnvironment.getApplication(), uris.get(id - 1)));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCGGridActivity.class);
        intent.putParcelableArrayListExtra("result_multi_pick", uris);
        intent.putParcelableArrayListExtra("adapterData", items);
        driver.start(intent);
        driver.step("wait 500");
    }

    @After
    public void leaveApp() {
        if (driver != null) {
            driver.closeAll();
        }
    }

    private ViewGroup grid() {
        // The grid is the container's first child, and each cell is one of its ImageView children.
        return (ViewGroup) ((ViewGroup) driver.view("grid_edit_container")).getChildAt(0);
    }

    private ImageView cell(int i) {
        return (ImageView) grid().getChildAt(i);
    }

    /** The colour each cell shows: r, g or b (once the cells' pictures are loaded). */
    private String colours() throws Exception {
        for (int i = 0; i < grid().getChildCount(); i++) {
            // Pictures load after layout, so each cell gets up to 50 waits of 100 ms for its
            // drawable before the pixels are read.
            for (int k = 0; k < 50 && cell(i).getDrawable() == null; k++) {
                driver.step("wait 100");
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid().getChildCount(); i++) {
            Bitmap b = ((BitmapDrawable) cell(i).getDrawable()).getBitmap();
            // Samples the pixel at the centre of each cell's bitmap.
            sb.append(colour(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)));
        }
        return sb.toString();
    }

    private static char colour(int pixel) {
        int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
        // Takes the strongest channel, with ties falling to the later choice. For example, r=0,
        // g=100, b=100 fails both tests and gives 'b'.
        return r > g && r > b ? 'r' : g > b ? 'g' : 'b';
    }

    /** Opens the first album of the picker in front once the album list is loaded. */
    private void openAlbum() throws Exception {
        RecyclerView albums = (RecyclerView) driver.view("album_recycle");
        // Polls until the album adapter has items, at most 50 times.
        for (int i = 0; i < 50 && (albums.getAdapter() == null || albums.getAdapter().getItemCount() == 0); i++) {
            driver.step("wait 100");
        }
        driver.step("item album_recycle 0");
    }

    private void tapCell(int i) throws Exception {
        ImageView c = cell(i);
        // Cell positions are relative to the grid, so the grid's own offset is added to get a tap
        // point on grid_edit_container.
        driver.step("tap grid_edit_container " + (grid().getLeft() + c.getLeft() + c.getWidth() / 2) + " "
                + (grid().getTop() + c.getTop() + c.getHeight() / 2));
    }

    @Test
    public void gridButtonLaysOutThePickedPhotosAndSaveWritesOneJpegShowingThemAll() throws Exception {
        photos();
        driver.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        driver.step("wait 500");
        driver.step("tap android:content 100 100");
        driver.step("click grid_btn");
        openAlbum();
        for (int i = 0; i < 3; i++) {
            driver.step("item grid " + i);
        }
        driver.step("click gallery_multi_next");
        driver.step("wait 500");
        assertTrue(driver.front() instanceof CCGGridActivity);
        char[] shown = colours().toCharArray();
        Arrays.sort(shown);
        assertEquals("bgr", new String(shown));
        int[][] centres = new int[3][];
        for (int i = 0; i < 3; i++) {
            // The centres are grid-relative; comparing them with pixels of the saved image assumes
            // the image shares the grid's origin and size.
            centres[i] = new int[]{cell(i).getLeft() + cell(i).getWidth() / 2, cell(i).getTop() + cell(i).getHeight() / 2};
        }
        String onScreen = colours();
        driver.step("click grid_edit_save");
        // Saving ends by leaving this screen; the loop waits up to 50 steps for that.
        for (int i = 0; i < 50 && driver.front() instanceof CCGGridActivity; i++) {
            driver.step("wait 100");
        }
        File[] saved = new File(GridConfig.getPath()).listFiles((d, name) -> name.startsWith("grid_") && name.endsWith(".jpg"));
        // Exactly one grid_*.jpg must have been written.
        assertEquals(1, saved.length);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        StringBuilder inFile = new StringBuilder();
        for (int[] c : centres) {
            inFile.append(colour(jpeg.getPixel(c[0], c[1])));
        }
        assertEquals(onScreen, inFile.toString());
        assertTrue(driver.front() instanceof CCGalleryDetailActivity);
    }

    @Test
    public void layoutStripMovesTheCellsEachKeepingItsPhoto() throws Exception {
        // Started directly, the cells follow the extras' order, so they read "rgb" and the first
        // cell is wider than tall. Layout icon_2 keeps each photo in its place, makes every cell
        // taller than wide, and orders the cells left to right.
        startByName();
        assertEquals("rgb", colours());
        assertTrue(cell(0).getWidth() > cell(0).getHeight());
        driver.step("click icon_2");
        assertEquals("rgb", colours());
        for (int i = 0; i < 3; i++) {
            assertTrue(cell(i).getHeight() > cell(i).getWidth());
        }
        assertTrue(cell(0).getLeft() < cell(1).getLeft() && cell(1).getLeft() < cell(2).getLeft());
    }

    @Test
    public void cellMenuSwapsChangesEditsAndDeletes() throws Exception {
        startByName();
        // text3 starts a swap, and the next tapped cell is its partner: cells 0 and 2 trade
        // photos, giving "bgr".
        tapCell(0);
        driver.step("click text3");
        tapCell(2);
        assertEquals("bgr", colours());
        // change: the picker lists the newest photo (blue) first
        tapCell(1);
        driver.step("click text2");
        assertTrue(driver.front() instanceof CCGalleryPickActivity);
        openAlbum();
        driver.step("item grid 0");
        driver.step("wait 300");
        assertTrue(driver.front() instanceof CCGGridActivity);
        // The middle cell now shows blue, the first photo the picker offered.
        assertEquals("bbr", colours());
        // edit: the editor turns the landscape red photo upright
        assertTrue(cell(2).getDrawable().getIntrinsicWidth() > cell(2).getDrawable().getIntrinsicHeight());
        tapCell(2);
        driver.step("click text1");
        assertTrue(driver.front() instanceof AdobeImageEditorActivity);
        driver.step("click android:button3");
        driver.step("click android:button1");
        driver.step("wait 300");
        assertEquals("bbr", colours());
        assertTrue(cell(2).getDrawable().getIntrinsicWidth() < cell(2).getDrawable().getIntrinsicHeight());
        tapCell(0);
        driver.step("click text4");
        driver.step("wait 300");
        // text4 removes cell 0, leaving two cells.
        assertEquals("br", colours());
    }

    @Test
    public void backFirstEndsASwapThenLeavesWithoutSaving() throws Exception {
        startByName();
        tapCell(0);
        driver.step("click text3");
        // The first Back only ends swap mode: the bottom bar returns, the tip hides and no photo
        // moved. The second Back closes the screen with no grid_ file written.
        assertTrue(driver.view("grid_edit_swap_tip").isShown());
        driver.step("back");
        assertTrue(driver.view("grid_edit_bottom").isShown() && !driver.view("grid_edit_swap_tip").isShown());
        assertEquals("rgb", colours());
        driver.step("back");
        assertEquals(null, driver.front());
        assertEquals(0, new File(GridConfig.getPath()).list((d, name) -> name.startsWith("grid_")).length);
    }
}
