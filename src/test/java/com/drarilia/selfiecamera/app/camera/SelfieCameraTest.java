/*
 * Robolectric tests drive the camera screen through AppDriver step strings. A "camera <path>" step
 * feeds a JPEG in as the camera image, and click, item, tap, drag, pinch, swipe, key, back and
 * wait steps address views by their IDs. startApp clears the settings and counters before each
 * test, and openCamera brings up the preview. The tests then check the settings store, the
 * CameraGLSurfaceView state, the JPEGs in the photo folder and the driver's log. picture builds
 * the two- or three-colour source images, screen renders the window, photos lists saved files by
 * name, and assertColor compares colours with a tolerance so JPEG rounding does not fail a match.
 */
package com.drarilia.selfiecamera.app.camera;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.drarilia.common.util.StoragePaths;
import com.drarilia.common.view.RoundProgressBar;
import com.drarilia.photoeditorpro.MainEditorActivity;
import com.drarilia.photoeditorpro.filter.FilterManager;
import com.drarilia.photoeditorpro.run.AppDriver;
import com.drarilia.selfiecamera.app.CameraPreviewGiftActivity;
import com.drarilia.selfiecamera.app.SettingsActivity;
import com.drarilia.selfiecamera.app.camera.cameraengine.CameraGLSurfaceView;
import com.drarilia.selfiecamera.app.component.AppComponents;
import com.drarilia.selfiecamera.app.gallery.PhotoPagerActivity;
import com.drarilia.selfiecamera.app.helper.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The selfie camera's jobs, from the app's start, with the device's camera seeing pictures made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class SelfieCameraTest {
    /**
     * The three colours differ by far more than assertColor's limit of 90 in summed channel
     * differences: red against blue gives 380, red against yellow 220, and blue against yellow
     * 600, so a read-back pixel can match only one of them.
     */
    private static final int RED = Color.rgb(220, 30, 30);
    private static final int BLUE = Color.rgb(30, 30, 220);
    private static final int YELLOW = Color.rgb(240, 200, 0);
    /**
     * Replaced in startApp before every test, so no test inherits another's activities or log.
     */
    private AppDriver driver;

    @Before
    public void startApp() throws Exception {
        // The settings stores and the shot count are process-wide: each test starts from a fresh install.
        settings().edit().clear().commit();
        AppComponents.getSource().getCounters().edit().clear().commit();
        // launchCount is a static field, so it is reset here alongside the stores.
        AppConstants.launchCount = 0;
        driver = new AppDriver(null, null);
        driver.start(new Intent());
    }

    @Test
    public void previewShowsThePictureAndTheFilterStripChangesTheFilter() throws Exception {
        openCamera(picture(RED, BLUE));
        Bitmap screen = screen();
        // Under the hdpi qualifier the 360 x 640 dp screen is 540 x 960 pixels, so x 270 is the
        // centre line, y 240 falls on the fed picture's red upper half and y 700 on its blue lower
        // half.
        assertColor(RED, screen.getPixel(270, 240));
        assertColor(BLUE, screen.getPixel(270, 700));

        driver.step("click ci");
        driver.step("item cn 3");
        // The expected type is read from position 3 of FilterManager.filters instead of being
        // written as a number, so the check follows that table.
        int chosen = FilterManager.filters[3].type;
        assertEquals(chosen, settings().getInt("g", -1));
        assertEquals(chosen, camera().getFilterTypeIdId());
        // Choosing the already chosen item again is what puts it in the favourites set checked
        // next, where the type is kept as its decimal string.
        driver.step("item cn 3");
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("filterFavorite", Context.MODE_PRIVATE)
                .getStringSet("pefilterfavorite", null).contains(String.valueOf(chosen)));
        driver.step("back");
        driver.step("swipe d2 100 400 400 400");
        // The default is the chosen type itself, so a missing key "g" fails the check as well as
        // an unchanged one.
        assertNotEquals(chosen, settings().getInt("g", chosen));
    }

    @Test
    public void controlsSetRatioGridLinesBeautyFlashAndCamera() throws Exception {
        openCamera(picture(RED, BLUE));
        driver.step("click cf");
        driver.step("wait 500");
        // Item 4 of the cf menu stores 1 under "b" and leaves d5 as wide as it is tall.
        menuItem(4);
        assertEquals(1f, settings().getFloat("b", 0f), 0f);
        ViewGroup.LayoutParams box = driver.view("d5").getLayoutParams();
        assertEquals(box.width, box.height);
        driver.step("click ce");
        driver.step("wait 500");
        // After items 2 and 1 of the ce menu, "c" and "a" are both true and the camera view
        // reports its flash on.
        menuItem(2);
        menuItem(1);
        assertTrue(settings().getBoolean("c", false));
        assertTrue(settings().getBoolean("a", false));
        assertTrue(camera().isFlashOn());
        driver.step("click cg");
        driver.step("wait 500");
        menuItem(10);
        assertEquals(3, settings().getInt("l", -1));
        assertEquals(3, camera().getBeautyLevel());
        // ch switches the camera: "h" becomes 0, the camera is open again, and the fed picture
        // still shows red at the same screen point.
        driver.step("click ch");
        assertEquals(0, settings().getInt("h", -1));
        assertTrue(camera().isCameraOpen());
        assertColor(RED, screen().getPixel(270, 240));
    }

    @Test
    public void touchesZoomFocusAndExposeAndKeysAndTapsTakePhotos() throws Exception {
        openCamera(picture(RED, BLUE));
        // A pinch on d2 around the screen centre, its finger span growing from 100 to 400 pixels,
        // must zoom in.
        driver.step("pinch d2 270 480 100 400");
        assertTrue(camera().getCurrentZoom() > 0);
        // The volume-up key and, further down, the camera key both act as shutters; each wait
        // comes before the folder is counted.
        driver.step("key VOLUME_UP");
        driver.step("wait 500");
        assertEquals(1, photos().size());
        driver.step("back");
        // After the first photo the first-use hint shows once; the next shutter press closes it.
        assertTrue(activity().findFragment("fcn") != null);
        driver.step("key CAMERA");
        driver.step("wait 500");
        assertEquals(2, photos().size());
        driver.step("back");
        assertNull(activity().findFragment("fcn"));
        // Before item 7 of the ce menu, a tap on the preview only makes the focus view active;
        // after it, the same tap takes the third photo.
        driver.step("tap d2 270 480");
        assertTrue(activity().focusView.isActive());
        driver.step("drag d2 270 480 270 380");
        assertTrue(camera().getExposure() > 0);
        driver.step("click ce");
        driver.step("wait 500");
        menuItem(7);
        driver.step("back");
        driver.step("tap d2 270 480");
        driver.step("wait 500");
        assertEquals(3, photos().size());
    }

    @Test
    public void zoomSeekBarZoomsToWhereItIsMoved() throws Exception {
        openCamera(picture(RED, BLUE));
        driver.step("tap d2 270 480");
        View bar = driver.view("d6");
        driver.step("tap d6 " + bar.getWidth() / 2 + " " + bar.getHeight() * 4 / 5);
        int zoom = camera().getCurrentZoom();
        assertTrue(zoom > 0);
        // The zoom is the bar's maximum minus its progress, so the bar runs the other way: with a
        // maximum of 100 and progress 30 the zoom would be 70.
        assertEquals(((SeekBar) bar).getMax() - ((SeekBar) bar).getProgress(), zoom);
    }

    @Test
    public void captureSavesThePictureWithWatermarkAndExifAndTheThumbnailOpensIt() throws Exception {
        // The back camera (mounted at 90 degrees): the picture is saved upright and not mirrored.
        settings().edit().putBoolean("p", true).putString("q", "MARK").putInt("h", 0).apply();
        // The top-left quarter of the fed picture is yellow, so a rotated or mirrored save would
        // move it away from the point checked below.
        openCamera(picture(RED, BLUE, YELLOW));
        driver.step("click c4");
        driver.step("wait 500");
        List<File> saved = photos();
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getName().matches("SC_Time_\\d+\\.jpg"));
        Bitmap photo = BitmapFactory.decodeFile(saved.get(0).getPath());
        // Yellow top-left, red top-right and blue bottom-centre repeat the fed picture's layout,
        // which any turn or mirror would change.
        assertColor(YELLOW, photo.getPixel(photo.getWidth() / 4, photo.getHeight() / 4));
        assertColor(RED, photo.getPixel(photo.getWidth() * 3 / 4, photo.getHeight() / 4));
        assertColor(BLUE, photo.getPixel(photo.getWidth() / 2, photo.getHeight() * 3 / 4));
        // The fed picture is blue down there, and blue's red channel of 30 can never pass
        // hasLightPixel, so a light pixel in that corner comes from the stamped mark.
        assertTrue("watermark", hasLightPixel(photo, photo.getWidth() * 3 / 4, photo.getHeight() * 19 / 20));
        assertEquals("DemoLabs/SelfieCamera", new ExifInterface(saved.get(0).getPath()).getAttribute(ExifInterface.TAG_MAKE));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(saved.get(0)).equals(i.getData())));
        // The counters store holds the shot count under its own key "b", which is 1 after this
        // single shot.
        assertEquals(1, AppComponents.getSource().getCounters().getInt("b", 0));

        driver.step("back");
        driver.step("click d0");
        assertTrue(driver.front() instanceof PhotoPagerActivity);
    }

    @Test
    public void timerCountsDownBeforeTheShot() throws Exception {
        openCamera(picture(RED, BLUE));
        driver.step("click ce");
        driver.step("wait 500");
        menuItem(12);
        assertEquals(3000, settings().getInt("m", 0));
        driver.step("back");
        driver.step("click c4");
        RoundProgressBar countdown = (RoundProgressBar) driver.view("d4");
        // Right after the shutter, the countdown d4 is showing and unfinished and nothing is
        // saved; waiting the stored 3000 ms finishes it and yields one photo.
        assertTrue(countdown.isShown() && !countdown.isFinished());
        assertTrue(photos().isEmpty());
        driver.step("wait 3000");
        assertTrue(countdown.isFinished());
        assertEquals(1, photos().size());
    }

    @Test
    public void gridCaptureCombinesOneShotPerCellAndRetakesATappedCell() throws Exception {
        openCamera(picture(RED, RED));
        driver.step("click cf");
        // Position 0 of list ca gives two cells side by side, as the left- and right-quarter
        // colour checks below show.
        driver.step("item ca 0");
        driver.step("click c4");
        driver.step("wait 500");
        driver.step("camera " + picture(BLUE, BLUE));
        driver.step("click c4");
        driver.step("wait 500");
        List<File> saved = photos();
        // Two shots give only one file: the grid is saved once every cell is filled, with red on
        // the left and blue on the right.
        assertEquals(1, saved.size());
        Bitmap grid = BitmapFactory.decodeFile(saved.get(0).getPath());
        assertColor(RED, grid.getPixel(grid.getWidth() / 4, grid.getHeight() / 2));
        assertColor(BLUE, grid.getPixel(grid.getWidth() * 3 / 4, grid.getHeight() / 2));

        // Two taps at (135, 360) on c5 land in the left cell, and the next shot replaces only that
        // cell.
        driver.step("tap c5 135 360");
        driver.step("tap c5 135 360");
        driver.step("camera " + picture(YELLOW, YELLOW));
        driver.step("click c4");
        driver.step("wait 500");
        saved = photos();
        // The retake saves a second combined file and keeps the first; photos() sorts by name, so
        // the new one is at index 1.
        assertEquals(2, saved.size());
        grid = BitmapFactory.decodeFile(saved.get(1).getPath());
        assertColor(YELLOW, grid.getPixel(grid.getWidth() / 4, grid.getHeight() / 2));
        assertColor(BLUE, grid.getPixel(grid.getWidth() * 3 / 4, grid.getHeight() / 2));
    }

    @Test
    public void sharePanelSavesSharesAndEditsThePhoto() throws Exception {
        // With "i" false, a shot is not written on its own; the file appears only once mw is
        // clicked.
        settings().edit().putBoolean("i", false).apply();
        driver.step("install com.instagram.android");
        openCamera(picture(RED, BLUE));
        driver.step("click c4");
        driver.step("wait 500");
        assertTrue(photos().isEmpty());
        driver.step("click mw");
        driver.step("wait 500");
        File photo = photos().get(0);

        driver.step("click mz");
        driver.step("click mu");
        String sent = "stream=content://com.drarilia.photoeditorpro.fileprovider/external/DCIM/SelfieCamera/" + photo.getName();
        String log = driver.log();
        // (?s) lets .* cross log lines, [^\n]* keeps an intent's fields on one line, and
        // Pattern.quote stops the URI's dots from acting as wildcards. The first match wants the
        // SEND wrapped in a CHOOSER, the second a SEND aimed at the installed package.
        assertTrue(log, log.matches("(?s).*CHOOSER;end offering #Intent;action=android.intent.action.SEND;[^\n]*;end " + Pattern.quote(sent) + "\n.*"));
        assertTrue(log, log.matches("(?s).*action.SEND;[^\n]*package=com.instagram.android;end " + Pattern.quote(sent) + "\n.*"));

        driver.step("click bz");
        assertEquals(View.VISIBLE, driver.view("d2").getVisibility());
        driver.step("click c4");
        driver.step("wait 500");
        driver.step("click mr");
        assertTrue(driver.front() instanceof MainEditorActivity);
        // The editor receives the path AppConstants.tempString, and a file exists there.
        assertEquals(AppConstants.tempString, driver.front().getIntent().getStringExtra("image_path"));
        assertTrue(new File(AppConstants.tempString).isFile());
    }

    @Test
    public void imageCaptureWritesThePictureToTheOutputUriAndReturnsOk() throws Exception {
        File out = File.createTempFile("capture", ".jpg");
        AppDriver caller = new AppDriver(null, null);
        caller.start(captureIntent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out)));
        caller.step("camera " + picture(RED, BLUE));
        Activity camera = caller.front();
        caller.step("click c4");
        caller.step("wait 300");
        // One shutter press finishes the activity with RESULT_OK, and the file behind EXTRA_OUTPUT
        // decodes with red in its upper quarter.
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Bitmap written = BitmapFactory.decodeFile(out.getPath());
        assertColor(RED, written.getPixel(written.getWidth() / 2, written.getHeight() / 4));

        AppDriver noOutput = new AppDriver(null, null);
        // Without EXTRA_OUTPUT no activity stays in front, and RESULT_CANCELED is logged.
        noOutput.start(captureIntent());
        noOutput.report("start", null);
        assertNull(noOutput.front());
        assertTrue(noOutput.log().contains("result: " + Activity.RESULT_CANCELED));
    }

    @Test
    public void ratePromptComesOnceAfterThreeShotsAndGiftAndSettingsOpen() throws Exception {
        openCamera(picture(RED, BLUE));
        for (int shot = 1; shot <= 4; shot++) {
            driver.step("click c4");
            driver.step("wait 500");
            driver.step("click bz");
            // getLatestDialog stays null until some dialog has shown and keeps the dismissed one
            // afterwards, so isShowing is what tells shot 4 apart from shot 3.
            boolean prompt = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            assertEquals("prompt after shot " + shot, shot == 3, prompt);
            if (prompt) {
                assertTrue(settings().getBoolean("f", false));
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
        // The default is true, so an absent key "a" in counters fails as well.
        assertFalse(AppComponents.getSource().getCounters().getBoolean("a", true));
        driver.step("click c4");
        driver.step("wait 500");
        // Whichever of le and h_ is on screen leads to CameraPreviewGiftActivity, which the log
        // must show both opened and closed.
        driver.step(driver.view("le").isShown() ? "click le" : "click h_");
        assertTrue(driver.log().contains("opened: " + CameraPreviewGiftActivity.class.getName()));
        assertTrue(driver.log().contains("closed: " + CameraPreviewGiftActivity.class.getName()));
        driver.step("click bz");
        driver.step("click ce");
        driver.step("wait 500");
        menuItem(3);
        assertTrue(driver.front() instanceof SettingsActivity);
    }

    private void openCamera(String picture) throws Exception {
        driver.step("camera " + picture);
        driver.step("wait 2000");
        driver.step("click jl");
        driver.step("wait 300");
    }

    private static Intent captureIntent() {
        // The explicit component makes the capture intent start CameraPreviewActivity directly
        // rather than through intent resolution.
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), CameraPreviewActivity.class));
    }

    /** Taps the item of the open control menu with that tag. */
    private void menuItem(int tag) throws Exception {
        // The int is boxed to an Integer and findViewWithTag compares with equals, so only a view
        // tagged with that Integer matches, not one tagged with the string "4".
        driver.view("cb").findViewWithTag(tag).performClick();
        driver.step("wait 300");
    }

    private CameraPreviewActivity activity() {
        return (CameraPreviewActivity) driver.front();
    }

    private CameraGLSurfaceView camera() {
        return (CameraGLSurfaceView) driver.view("d2");
    }

    private static com.drarilia.common.settings.SettingsRegistry.SettingsStore settings() {
        return AppComponents.getSource().getSettings();
    }

    /** The photos in the photo folder, oldest first. */
    private static List<File> photos() {
        // listFiles returns null while the folder does not exist yet; that becomes an empty list
        // so isEmpty checks work, and File::isFile leaves out subfolders.
        File[] files = new File(StoragePaths.getPhotoDir(RuntimeEnvironment.getApplication())).listFiles(File::isFile);
        List<File> list = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    private Bitmap screen() {
        View root = driver.front().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        return b;
    }

    /** A 320 x 240 JPEG, its upper half one colour and its lower half another (its top-left quarter a third, if given). */
    private static String picture(int top, int bottom, int... corner) throws Exception {
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // The whole bitmap gets the bottom colour first; the first clip keeps drawing in the top
        // 120 rows, and the second intersects with it down to the 160 x 120 top-left quarter.
        b.eraseColor(bottom);
        Canvas c = new Canvas(b);
        c.clipRect(0, 0, 320, 120);
        c.drawColor(top);
        if (corner.length > 0) {
            c.clipRect(0, 0, 160, 120);
            c.drawColor(corner[0]);
        }
        File f = File.createTempFile("seen", ".jpg");
        try (FileOutputStream os = new FileOutputStream(f)) {
            // Quality 95 still shifts colours slightly, which assertColor's tolerance absorbs.
            b.compress(Bitmap.CompressFormat.JPEG, 95, os);
        }
        return f.getPath();
    }

    private static boolean hasLightPixel(Bitmap b, int fromX, int fromY) {
        for (int y = fromY; y < b.getHeight(); y++) {
            for (int x = fromX; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                if (Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void assertColor(int expected, int actual) {
        // Sums the absolute red, green and blue differences and ignores alpha. Expected red (220,
        // 30, 30) against a read-back (200, 40, 35) gives 20 + 10 + 5 = 35 and passes; against
        // yellow it gives 220 and fails.
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("expected #%06X, got #%06X", expected & 0xFFFFFF, actual & 0xFFFFFF), d < 90);
    }
}
