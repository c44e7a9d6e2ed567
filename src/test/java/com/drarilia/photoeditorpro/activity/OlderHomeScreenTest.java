/*
 * Robolectric tests that drive HomeActivity through an AppDriver and a temporary folder holding
 * three small solid-green JPEGs. Each test calls startHome first and then issues text steps such
 * as click, tap, wait, back and pick. They check the front activity, the page count of main_pager,
 * dialogs, the driver's log of closed screens and sent intents, and files written under
 * GridConfig.getPath(). The gift test points the static PromotionSDK.BASE_URL at a local stub
 * server and restores it afterwards, and leaveApp closes every screen after each test.
 */
package com.drarilia.photoeditorpro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativesdk.aviary.AdobeImageEditorActivity;
import com.drarilia.device.PromotionListServer;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.run.AppDriver;

import net.fenberex.android.xmlparser.GiftActivity;
import net.fenberex.android.xmlparser.PrivacyActivity;
import net.fenberex.android.xmlparser.PromotionSDK;
import net.fenberex.android.xmlparser.splash.SplashScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import fz.com.gridlibrary.grid.GridConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The older home screen (HomeActivity), started by name, with three photos in the app's folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class OlderHomeScreenTest {
    /**
     * Opaque colour with red 46, green 125 and blue 50, the values the blur check below compares
     * against.
     */
    private static final int PHOTO_COLOR = 0xFF2E7D32;
    /**
     * Stays null if a test fails before startHome, which is why leaveApp checks it.
     */
    private AppDriver driver;

    /**
     * Writes p0.jpg to p2.jpg as three identical 40 by 30 images into a fresh temporary directory,
     * passes that directory to the driver and starts HomeActivity by an explicit intent.
     */
    private void startHome() throws Exception {
        File photos = Files.createTempDirectory("photos").toFile();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO_COLOR);
        for (int i = 0; i < 3; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(photos, "p" + i + ".jpg"))) {
                // JPEG is lossy even at quality 95, so decoded pixels only come near PHOTO_COLOR,
                // and the checks use tolerances.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        driver = new AppDriver(null, photos);
        driver.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // The tests assume the home screen is ready to check after this 500 ms wait.
        driver.step("wait 500");
    }

    /**
     * Closing every activity keeps screens from one test out of the next.
     */
    @After
    public void leaveApp() {
        if (driver != null) {
            driver.closeAll();
        }
    }

    /**
     * Reads the adapter behind main_pager: 3 with the three written photos, and 4 once the camera
     * or the editor adds a picture.
     */
    private int pages() {
        return ((ViewPager) driver.view("main_pager")).getAdapter().getCount();
    }

    /**
     * The German locale qualifier replaces the class-level qualifiers for this test, and the
     * consent splash is expected to be in front after a 3000 ms wait.
     */
    @Test
    @Config(qualifiers = "de-rDE-w360dp-h640dp-hdpi")
    public void consentSplashShowsOnceToAPersonInTheEu() throws Exception {
        startHome();
        driver.step("wait 3000");
        assertTrue(driver.front() instanceof SplashScreenActivity);
        driver.step("click tv_privacy_policy");
        assertTrue(driver.front() instanceof PrivacyActivity);
        driver.step("back");
        // Pressing start before cb_privacy is ticked leaves the splash in front.
        driver.step("click btn_start");
        assertTrue(driver.front() instanceof SplashScreenActivity);
        driver.step("click cb_privacy");
        driver.step("click btn_start");
        driver.step("wait 500");
        assertTrue(driver.front() instanceof HomeActivity);
        assertEquals(3, pages());
        driver.step("restart");
        driver.step("wait 3000");
        assertTrue(driver.front() instanceof HomeActivity);
        // Only the log after the last "> restart" line is searched: the splash must have been
        // closed in that stretch, with HomeActivity in front. lastIndexOf gives -1 when that line
        // is missing, and substring then throws.
        assertTrue(driver.log().substring(driver.log().lastIndexOf("> restart")).contains("closed: " + SplashScreenActivity.class.getName()));
    }

    @Test
    public void pagerShowsTheAppsPhotosOverABlurAndTheGuideGoesOnATap() throws Exception {
        startHome();
        assertEquals(3, pages());
        // The background must hold a BitmapDrawable, otherwise the cast throws.
        Bitmap blur = ((BitmapDrawable) ((ImageView) driver.view("bg_img")).getDrawable()).getBitmap();
        int center = blur.getPixel(blur.getWidth() / 2, blur.getHeight() / 2);
        // The blurred centre keeps the photos' green within 12 of 125, and red stays below 60.
        assertTrue(Math.abs(Color.green(center) - Color.green(PHOTO_COLOR)) < 12 && Color.red(center) < 60);
        // A guide dialog is up as soon as home starts. The tap at 100,100 on the content view
        // dismisses it, and most tests below make the same tap before using the screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        driver.step("tap android:content 100 100");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue((driver.front().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
    }

    @Test
    public void cameraPictureGoesToTheEditorAndShowsInThePager() throws Exception {
        startHome();
        driver.step("tap android:content 100 100");
        driver.step("click camera_btn");
        // Any file already in that folder serves as the camera's answer to the pick step.
        File answer = new File(GridConfig.getPath()).listFiles()[0];
        driver.step("pick " + answer.getPath());
        assertTrue(driver.front() instanceof AdobeImageEditorActivity);
        String captured = driver.front().getIntent().getData().getPath();
        // The editor is handed a copy named with a kx_ prefix in the same folder, with the same
        // byte length as the picked file.
        assertTrue(captured.startsWith(GridConfig.getPath() + "/kx_"));
        assertEquals(answer.length(), new File(captured).length());
        driver.step("click android:button2");
        // The new picture raises the page count from 3 to 4.
        assertEquals(4, pages());
    }

    @Test
    public void editSavesACopyThatShowsInThePager() throws Exception {
        startHome();
        driver.step("tap android:content 100 100");
        driver.step("click share_btn");
        assertTrue(driver.front() instanceof AdobeImageEditorActivity);
        driver.step("click android:button3");
        driver.step("click android:button1");
        assertTrue(driver.front() instanceof CCGalleryDetailActivity);
        driver.step("back");
        assertEquals(4, pages());
        // Exactly one file whose name ends in _adobe.jpg must appear after the edit.
        File[] edited = new File(GridConfig.getPath()).listFiles((dir, name) -> name.endsWith("_adobe.jpg"));
        assertEquals(1, edited.length);
        // The photos are 40 wide and 30 high, so a saved height of 40 means the copy's sides are
        // swapped.
        assertEquals(40, BitmapFactory.decodeFile(edited[0].getPath()).getHeight());
    }

    @Test
    public void galleryGridAndDetailOpenTheirScreens() throws Exception {
        startHome();
        driver.step("tap android:content 100 100");
        // Each row pairs a step with the exact activity class expected in front after it.
        Object[][] paths = {{"click gallery_btn", CCGalleryPickActivity.class}, {"click grid_btn", GridPickActivity.class},
                {"tap main_pager 200 200", CCGalleryDetailActivity.class}};
        for (Object[] path : paths) {
            driver.step((String) path[0]);
            // The classes are compared with equals, so a subclass would fail.
            assertEquals(path[1], driver.front().getClass());
            // The screen has loaded its albums before the person leaves it.
            driver.step("wait 500");
            driver.step("back");
        }
    }

    @Test
    public void giftShowsTheServedAppsAndATapClearsOnesNewMark() throws Exception {
        // BASE_URL is a static field, so it is swapped before startHome to make home read from the
        // stub server. The finally block restores it and stops the server even when an assert
        // fails.
        PromotionListServer server = new PromotionListServer(new File("stubs/device/promotion"));
        String base = PromotionSDK.BASE_URL;
        PromotionSDK.BASE_URL = server.baseUrl();
        try {
            startHome();
            driver.step("tap android:content 100 100");
            TextView badge = (TextView) driver.view("newcount_tv");
            // The badge is polled up to 50 times at 100 ms, about 5 seconds. If it never appears,
            // the text check below fails.
            for (int i = 0; i < 50 && badge.getVisibility() != View.VISIBLE; i++) {
                driver.step("wait 100");
            }
            assertEquals("3", badge.getText().toString());
            driver.step("click promotion_icon");
            assertTrue(driver.front() instanceof GiftActivity);
            GridView grid = (GridView) driver.view("gift_grid");
            assertEquals(3, grid.getAdapter().getCount());
            ImageView icon = grid.getChildAt(0).findViewById(R.id.gift_item_icon);
            Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap();
            // The centre pixel of the first icon must match exactly, with no tolerance.
            assertEquals(0xFFE65100, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
            // Tapping the first entry logs a store intent, and after going back the badge count
            // drops from 3 to 2.
            driver.step("item gift_grid 0");
            assertTrue(driver.log().contains("intent: market://details?id=com.example.promo.collage"));
            driver.step("back");
            assertEquals("2", ((TextView) driver.view("newcount_tv")).getText().toString());
        } finally {
            PromotionSDK.BASE_URL = base;
            server.stop();
        }
    }

    @Test
    public void withoutTheListServerTheGiftShowsNoBadgeAndAnEmptyList() throws Exception {
        // BASE_URL is left at its default here. After a 1000 ms wait the icon is shown with no
        // badge, and the gift screen shows gift_empty.
        startHome();
        driver.step("wait 1000");
        assertTrue(driver.view("promotion_icon").isShown());
        assertFalse(driver.view("newcount_tv").isShown());
        driver.step("click promotion_icon");
        assertTrue(driver.view("gift_empty").isShown());
    }

    @Test
    public void backAsksForARatingAndFiveStarsOpenTheStoreThenBackLeaves() throws Exception {
        startHome();
        driver.step("tap android:content 100 100");
        // Back on the home screen opens a rating dialog rather than leaving.
        driver.step("back");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The fifth star sends a store intent, sets the rate preference to true and closes the
        // dialog.
        driver.step("click rate_star_img5");
        assertTrue(driver.log().contains("intent: market://details?id=com.drarilia.photoeditorpro"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean(PromotionSDK.PREFERENCE_KEY_RATE, false));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        driver.step("back");
        // The second back leaves no activity in front.
        assertEquals(null, driver.front());
    }
}
