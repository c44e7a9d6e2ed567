/*
 * Tests the older gallery screens on a simulated device. start() writes three camera photos a day
 * apart, a clip after them, two older photos in Pictures/Trip, and one more photo when otherFolder
 * is set. It then hands the folder to AppDriver and starts the given intent. Helpers find grid
 * positions by file name through the SelectorAdapter, album rows by title, and file paths of
 * content URIs through the content resolver, so tests don't depend on sort order. Results are
 * checked on files in external storage, the driver's log of dialogs and sent intents, and the
 * result intents that the activity shadows record.
 */
package com.drarilia.photoeditorpro.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.adobe.creativesdk.aviary.AdobeImageEditorActivity;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.run.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import fz.com.gridlibrary.grid.GridConfig;
import picture.image.photo.gallery.folder.activity.AlbumPickActivity;
import picture.image.photo.gallery.folder.adapters.SelectorAdapter;
import picture.image.photo.gallery.folder.models.DataItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older gallery's screens (CCGallery*, the pickers, AlbumPickActivity), started by name as the host starts them,
 * on a device with three camera photos a day apart, a short video after them, and two photos in Pictures/Trip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class OlderGalleryTest {
    /**
     * Base modification time for the photos; DAY is one day in milliseconds.
     */
    private static final long MARCH_1 = 1709280000000L;
    private static final long DAY = 86400000L;
    private AppDriver driver;
    /** A folder given a photo of its own at the start, when a test names one. */
    private String otherFolder;

    private void start(Class<? extends Activity> screen) throws Exception {
        start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private void start(Intent intent) throws Exception {
        File photos = Files.createTempDirectory("photos").toFile();
        photo(new File(photos, "red.jpg"), Color.RED, MARCH_1);
        photo(new File(photos, "green.jpg"), Color.GREEN, MARCH_1 + DAY);
        photo(new File(photos, "blue.jpg"), Color.BLUE, MARCH_1 + 2 * DAY);
        File clip = new File(photos, "clip.mp4");
        // A few bytes under an .mp4 name give the gallery a video item, dated after every photo.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        clip.setLastModified(MARCH_1 + 3 * DAY);
        File trip = new File(photos, "Pictures/Trip");
        trip.mkdirs();
        // The Trip photos are dated 20 days before the base time, earlier than every other file.
        photo(new File(trip, "yellow.jpg"), Color.YELLOW, MARCH_1 - 20 * DAY);
        photo(new File(trip, "purple.jpg"), Color.MAGENTA, MARCH_1 - 20 * DAY);
        // otherFolder is read here, so a test must set it before calling start.
        if (otherFolder != null) {
            new File(photos, otherFolder).mkdirs();
            photo(new File(photos, otherFolder + "/orange.jpg"), Color.rgb(255, 128, 0), MARCH_1 + 4 * DAY);
        }
        driver = new AppDriver(null, photos);
        // As in a new process: the older home screen's tests, run before in this one, set these. AppConfig is
        // first read here, after the driver has set the device's storage, from which it takes the camera folder.
        AppConfig.USE_ADOMBE = false;
        AppConfig.IS_CAMERA = false;
        driver.start(intent);
        driver.step("wait 1000");
    }

    private static void photo(File file, int color, long time) throws Exception {
        // Every photo is 40x30, so they differ only by colour, name, folder and time.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        file.setLastModified(time);
    }

    @After
    public void leaveApp() {
        if (driver != null) {
            driver.closeAll();
        }
    }

    private static File file(String path) {
        // Paths are resolved under external storage, where the tests find the photos, for example
        // DCIM/Camera/green.jpg.
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    private SelectorAdapter grid() {
        return (SelectorAdapter) ((RecyclerView) driver.view("grid")).getAdapter();
    }

    /** The grid position of the picture or video with this file name. */
    private int position(String name) {
        // Only MediaItem rows are compared. Matching on "/" plus the name keeps "red.jpg" from
        // matching a path ending in "bred.jpg".
        for (int i = 0; i < grid().getItemCount(); i++) {
            DataItem item = grid().getItem(i);
            if (item instanceof MediaItem && ((MediaItem) item).getFilePath().endsWith("/" + name)) {
                return i;
            }
        }
        throw new AssertionError("no " + name + " in the grid");
    }

    /** The row of the album list titled so. */
    private View album(String title) {
        RecyclerView list = (RecyclerView) driver.view("album_recycle");
        // Only rows currently laid out are searched; a title with no visible row gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.title);
            if (t != null && t.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void openAlbum(String title) throws Exception {
        driver.step("wait 500");
        RecyclerView list = (RecyclerView) driver.view("album_recycle");
        // The wait lets the album list lay out before the row's adapter position is taken for the
        // item step.
        driver.step("item album_recycle " + list.getChildAdapterPosition(album(title)));
        driver.step("wait 500");
    }

    private static String pathOf(Uri uri) {
        // Reads the DATA column for the URI; the assertion fails if the URI resolves to no row.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    @Test
    public void timelineShowsTheCameraFolderAndDeletesTheSelectedFiles() throws Exception {
        start(CCGalleryActivity.class);
        // Eight items at start. Deleting blue and red removes both files, keeps green, and leaves
        // four items.
        assertEquals(8, grid().getItemCount());
        driver.step("menu action_edit");
        driver.step("item grid " + position("blue.jpg"));
        driver.step("item grid " + position("red.jpg"));
        driver.step("click btm_menu_delete");
        driver.step("dialog positive");
        driver.step("wait 500");
        assertFalse(file("DCIM/Camera/blue.jpg").exists());
        assertFalse(file("DCIM/Camera/red.jpg").exists());
        assertTrue(file("DCIM/Camera/green.jpg").exists());
        assertEquals(4, grid().getItemCount());
    }

    /** DCIM/Camera2 only begins like the camera folder: its photo stays off the camera's timeline. */
    @Test
    public void timelineLeavesOutAFolderNamedLikeTheCameraFolder() throws Exception {
        otherFolder = "DCIM/Camera2";
        start(CCGalleryActivity.class);
        // The same count as a plain start shows the extra folder's photo added no item.
        assertEquals(8, grid().getItemCount());
    }

    @Test
    public void shareSendsTheFileThroughTheGalleryProviderAndBackAsksForARating() throws Exception {
        start(CCGalleryActivity.class);
        driver.step("menu action_edit");
        driver.step("item grid " + position("green.jpg"));
        driver.step("click btm_menu_share");
        // The last sent intent must be a multiple-send carrying one URI from the gallery's
        // provider, and reading it must give as many bytes as the file. Two Backs then raise the
        // rating question, and cancelling it leaves no activity in front.
        Intent share = driver.sent().get(driver.sent().size() - 1);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertEquals("picture.image.photo.gallery.folder5", uris.get(0).getAuthority());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uris.get(0))) {
            assertEquals(file("DCIM/Camera/green.jpg").length(), in.available());
        }
        driver.step("back");
        driver.step("back");
        assertTrue(driver.log().contains("dialog: Do you like this app?"));
        driver.step("click cancel_rate");
        assertNull(driver.front());
    }

    @Test
    public void addToAlbumCopiesTheSelectedPhotoIntoThePickedAlbum() throws Exception {
        start(CCGalleryActivity.class);
        driver.step("menu action_edit");
        driver.step("item grid " + position("green.jpg"));
        driver.step("click btm_menu_add");
        assertTrue(driver.front() instanceof AlbumPickActivity);
        // Choosing Trip returns to the gallery, and the copy in Trip has the same length as the
        // source.
        openAlbum("Trip");
        assertTrue(driver.front() instanceof CCGalleryActivity);
        assertEquals(file("DCIM/Camera/green.jpg").length(), file("Pictures/Trip/green.jpg").length());
    }

    @Test
    public void gridHandsTwoPhotosToTheCollageAndRefusesAVideo() throws Exception {
        start(CCGalleryActivity.class);
        driver.step("menu action_edit");
        driver.step("item grid " + position("blue.jpg"));
        driver.step("item grid " + position("green.jpg"));
        driver.step("click btm_menu_grid");
        assertTrue(driver.front() instanceof CCGGridActivity);
        // URIs come back as file URIs in the order the photos were selected, blue first.
        ArrayList<Uri> uris = driver.front().getIntent().getParcelableArrayListExtra("result_multi_pick");
        assertEquals(2, uris.size());
        assertEquals(Uri.fromFile(file("DCIM/Camera/blue.jpg")), uris.get(0));
        assertEquals(Uri.fromFile(file("DCIM/Camera/green.jpg")), uris.get(1));
        driver.step("back");
        driver.step("menu action_edit");
        driver.step("item grid " + position("blue.jpg"));
        // A selection that holds the clip is refused: the gallery stays in front and shows the
        // video-not-supported toast.
        driver.step("item grid " + position("clip.mp4"));
        driver.step("click btm_menu_grid");
        assertTrue(driver.front() instanceof CCGalleryActivity);
        assertEquals(driver.front().getString(R.string.tip_video_not_support), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumsKeepTheirDraggedOrderAndDeleteWithTheirFiles() throws Exception {
        start(CCGalleryActivity.class);
        driver.step("click lay_album");
        driver.step("wait 500");
        View first = ((RecyclerView) driver.view("album_recycle")).getChildAt(0);
        String firstTitle = ((TextView) first.findViewById(R.id.title)).getText().toString();
        // The first drag starts and ends on the same point of the first row. The second drag moves
        // it by its move handle one and a half rows down.
        driver.step("drag album_recycle 400 " + first.getHeight() / 2 + " 400 " + first.getHeight() / 2);
        driver.step("wait 500");
        View handle = first.findViewById(R.id.move);
        int x = handle.getLeft() + handle.getWidth() / 2, y = first.getHeight() / 2;
        driver.step("drag album_recycle " + x + " " + y + " " + x + " " + (y + first.getHeight() * 3 / 2));
        // After a restart, the dragged album sits at position 1, so the order was stored, not only
        // shown.
        driver.step("restart");
        driver.step("wait 1000");
        RecyclerView list = (RecyclerView) driver.view("album_recycle");
        assertEquals(1, list.getChildAdapterPosition(album(firstTitle)));
        String top = ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString();
        driver.step("menu action_edit");
        driver.step("wait 500");
        // Deleting the top album in edit mode removes its folder on disk and its row.
        driver.step("click btn_right");
        driver.step("dialog positive");
        driver.step("wait 500");
        assertFalse(file(top.equals("Trip") ? "Pictures/Trip" : "DCIM/Camera").exists());
        assertNull(album(top));
    }

    @Test
    public void newAlbumIsFilledWithThePhotosPickedForIt() throws Exception {
        start(CCGalleryActivity.class);
        driver.step("click lay_album");
        driver.step("click ml_menu_add");
        // Types the album name into the view with id edit.
        driver.step("text @edit Holiday");
        driver.step("dialog positive");
        assertTrue(driver.front() instanceof GridPickActivity);
        openAlbum("Trip");
        driver.step("item grid 0");
        driver.step("item grid 1");
        driver.step("click gallery_multi_next");
        // The picked items are copied off the main thread; the album shows once that is done.
        for (int i = 0; i < 50 && (!(driver.front() instanceof CCGalleryActivity) || album("Holiday") == null); i++) {
            driver.step("wait 100");
        }
        assertTrue(driver.front() instanceof CCGalleryActivity);
        assertTrue(file("Holiday/yellow.jpg").isFile());
        assertTrue(file("Holiday/purple.jpg").isFile());
        assertTrue(album("Holiday") != null);
    }

    /** A file of that name already lies in the storage root, where albums are made: the album is refused, the screen stays. */
    @Test
    public void newAlbumNamedLikeAFileIsRefused() throws Exception {
        start(CCGalleryActivity.class);
        // The file is written after start, into the storage root, before the album dialog opens.
        Files.write(file("notes").toPath(), new byte[]{1});
        driver.step("click lay_album");
        driver.step("click ml_menu_add");
        driver.step("text @edit notes");
        driver.step("dialog positive");
        assertTrue(driver.front() instanceof CCGalleryActivity);
        assertEquals(driver.front().getString(R.string.album_existn), ShadowToast.getTextOfLatestToast());
        // The refused name leaves the existing file in place.
        assertTrue(file("notes").isFile());
    }

    @Test
    public void backLeavesTheAlbumsAfterTheNewAlbumDialogIsCancelled() throws Exception {
        start(CCGalleryActivity.class);
        driver.step("click lay_album");
        driver.step("click ml_menu_add");
        // The first Back cancels the new-album dialog; the second leaves the albums and raises the
        // rating question.
        driver.step("back");
        driver.step("back");
        assertTrue(driver.log().contains("dialog: Do you like this app?"));
        driver.step("click cancel_rate");
        assertNull(driver.front());
    }

    @Test
    public void albumScreenShowsDetailsDeletesAndReturnsTheDeleteList() throws Exception {
        start(CCGalleryActivity.class);
        driver.step("click lay_album");
        openAlbum("Trip");
        // The album screen is kept so its result intent can be read after it finishes.
        Activity more = driver.front();
        assertTrue(more instanceof CCGalleryMoreActivity);
        driver.step("click action_edit");
        driver.step("item grid 0");
        driver.step("click btm_menu_more");
        driver.step("click more_detail");
        String path = ((MediaItem) grid().getItem(0)).getFilePath();
        assertTrue(driver.log().contains("dialog: Details") && driver.log().contains(path));
        driver.step("back");
        driver.step("click btm_menu_delete");
        driver.step("dialog positive");
        driver.step("wait 500");
        assertFalse(new File(path).exists());
        driver.step("back");
        // Back finishes the album screen, which returns the deleted items under delete_list.
        ArrayList<MediaItem> deleted = shadowOf(more).getResultIntent().getParcelableArrayListExtra("delete_list");
        assertEquals(path, deleted.get(0).getFilePath());
    }

    /** A photo deleted in the detail screen opened from an album's grid leaves the grid and is handed back as deleted. */
    @Test
    public void photoDeletedInTheDetailLeavesTheAlbumGrid() throws Exception {
        start(CCGalleryActivity.class);
        driver.step("click lay_album");
        openAlbum("Trip");
        Activity more = driver.front();
        driver.step("item grid " + position("yellow.jpg"));
        assertTrue(driver.front() instanceof CCGalleryDetailActivity);
        driver.step("click btm_menu_delete");
        driver.step("dialog positive");
        driver.step("back");
        // Back returns to the same album screen instance, whose grid has dropped yellow and moved
        // purple to position 0.
        assertTrue(driver.front() == more);
        assertEquals(1, grid().getItemCount());
        assertEquals(0, position("purple.jpg"));
        driver.step("back");
        ArrayList<MediaItem> deleted = shadowOf(more).getResultIntent().getParcelableArrayListExtra("delete_list");
        assertEquals(file("Pictures/Trip/yellow.jpg").getPath(), deleted.get(0).getFilePath());
    }

    @Test
    public void detailPagerSwipesAndAnEditSavesACopyThatShows() throws Exception {
        // Swiping to page 1 titles it 2/3. After the edit the title reads 1/4: one more item,
        // shown first. The saved copy is 40 pixels tall where each source is 30.
        start(CCGalleryDetailActivity.getDetailTimeIntent(RuntimeEnvironment.getApplication(), -1, false, 0));
        Activity detail = driver.front();
        driver.step("item pager 1");
        assertEquals("2/3", ((TextView) driver.view("toolbar_title")).getText().toString());
        driver.step("click btm_menu_edit");
        assertTrue(driver.front() instanceof AdobeImageEditorActivity);
        driver.step("click android:button3");
        driver.step("click android:button1");
        driver.step("wait 300");
        assertEquals("1/4", ((TextView) driver.view("toolbar_title")).getText().toString());
        File[] edited = new File(GridConfig.getPath()).listFiles((dir, name) -> name.endsWith("_adobe.jpg"));
        assertEquals(1, edited.length);
        assertEquals(40, BitmapFactory.decodeFile(edited[0].getPath()).getHeight());
        driver.step("back");
        // Back returns the new copy's path under added_list.
        ArrayList<MediaItem> added = shadowOf(detail).getResultIntent().getParcelableArrayListExtra("added_list");
        assertEquals(edited[0].getPath(), added.get(0).getFilePath());
    }

    @Test
    public void singlePickerReturnsThePickedPhotosContentUri() throws Exception {
        // ACTION_PICK with an image type opens the picker for a single photo. Picking green
        // finishes it with a content URI that resolves to green's path.
        start(new Intent(RuntimeEnvironment.getApplication(), CCGalleryPickActivity.class)
                .setAction(Intent.ACTION_PICK).setType("image/*"));
        Activity pick = driver.front();
        openAlbum("Camera");
        assertTrue(driver.front() instanceof CCGalleryMoreActivity);
        driver.step("item grid " + position("green.jpg"));
        assertTrue(pick.isFinishing());
        Uri uri = shadowOf(pick).getResultIntent().getData();
        assertEquals(ContentResolver.SCHEME_CONTENT, uri.getScheme());
        assertEquals(file("DCIM/Camera/green.jpg").getPath(), pathOf(uri));
    }

    @Test
    public void gridPickerReturnsThreePickedUris() throws Exception {
        start(GridPickActivity.class);
        Activity pick = driver.front();
        openAlbum("Camera");
        for (String name : new String[]{"red.jpg", "green.jpg", "blue.jpg"}) {
            driver.step("item grid " + position(name));
        }
        driver.step("back");
        // Back from the album returns to the picker, where all three picks are listed in
        // picked_list.
        assertEquals(3, ((RecyclerView) driver.view("picked_list")).getAdapter().getItemCount());
        driver.step("click gallery_multi_next");
        ShadowActivity result = shadowOf(pick);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        ArrayList<Uri> uris = result.getResultIntent().getParcelableArrayListExtra("result_multi_pick");
        assertEquals(3, uris.size());
        // The third URI is blue, which was picked last, so pick order is kept. adapterData carries
        // one item per URI.
        assertTrue(pathOf(uris.get(2)).endsWith("/blue.jpg"));
        assertEquals(3, result.getResultIntent().getParcelableArrayListExtra("adapterData").size());
    }

    /** The picker's "new album" asks the gallery (in its picker mode) for a first photo, copies it there, and stays. */
    @Test
    public void pickerFillsANewAlbumFromTheGalleryAndStaysOpen() throws Exception {
        // The new album Picks opens the gallery. Picking blue sets the gallery's result to blue's
        // URI, and the picker comes back to the front with the photo copied into Picks.
        start(CCGalleryPickActivity.class);
        driver.step("click ml_menu_add");
        driver.step("text @edit Picks");
        driver.step("dialog positive");
        Activity gallery = driver.front();
        assertTrue(gallery instanceof CCGalleryActivity);
        driver.step("wait 500");
        driver.step("item grid " + position("blue.jpg"));
        driver.step("wait 500");
        assertEquals(file("DCIM/Camera/blue.jpg").getPath(), pathOf(shadowOf(gallery).getResultIntent().getData()));
        assertTrue(driver.front() instanceof CCGalleryPickActivity);
        assertTrue(file("Picks/blue.jpg").isFile());
        assertTrue(album("Picks") != null);
    }

    /** A camera app that writes to the given output and returns no data: the media save service files the picture. */
    @Test
    public void capturedPhotoIsSavedToTheMediaStoreAndShows() throws Exception {
        start(CCGalleryActivity.class);
        driver.step("click ml_menu_camera");
        ShadowActivity gallery = shadowOf(driver.front());
        // The camera launch is only recorded by the shadow. The test writes a 40x30 JPEG to
        // EXTRA_OUTPUT itself and delivers RESULT_OK with null data.
        ShadowActivity.IntentForResult camera = gallery.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        gallery.receiveResult(camera.intent, Activity.RESULT_OK, null);
        driver.step("wait 500");
        // Ten items, up from eight; the item at position 1 is a new IMG_ file in DCIM/Camera.
        assertEquals(10, grid().getItemCount());
        assertTrue(((MediaItem) grid().getItem(1)).getFilePath().startsWith(file("DCIM/Camera/IMG_").getPath()));
    }
}
