/*
 * Opens the settings screen from the home screen's drawer and works its rows by position, checking
 * the effect in the settings and app-state stores, after a restart, or in the driver's log of
 * intents and results. openSettings starts the app only if the test has not already made a driver,
 * so a test can start some other way first and still reuse it. Rows are addressed by the constants
 * at the top of the class, so a row added to the list shifts every one after it. A few tests start
 * DirSelectorActivity or the drawer directly instead.
 */
package com.drarilia.selfiecamera.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.drarilia.common.util.Optional;
import com.drarilia.common.util.StoragePaths;
import com.drarilia.photoeditorpro.CameraRouter;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.render.BitmapSaver;
import com.drarilia.photoeditorpro.run.AppDriver;
import com.drarilia.photoeditorpro.tools.ToolsUtil;
import com.drarilia.selfiecamera.app.camera.CameraPreviewActivity;
import com.drarilia.selfiecamera.app.common.Eula;
import com.drarilia.selfiecamera.app.component.AppComponents;
import com.drarilia.selfiecamera.app.main.MainActivity;
import com.drarilia.selfiecamera.app.view.WaterMarkImageView;
import com.nononsenseapps.filepicker.FilePickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's jobs and the app's own folder picker, driven from the app's start as a person would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class SettingsJobsTest {
    // Rows of the settings list (categories count as rows).
    private static final int PREVIEW = 1, BEAUTY = 3, WATERMARK = 6, STORAGE = 7, LANGUAGE = 9, START = 10,
            RATE = 12, CONTACT = 13, MORE_APPS = 14, TERMS = 15, PRIVACY = 16, VERSION = 17;

    /**
     * Stays null until a test or openSettings makes a driver; openSettings uses that null to
     * decide whether to start the app.
     */
    private AppDriver driver;

    /** The settings stores outlive a test's application in this JVM: each test starts and ends with them empty. */
    @Before
    @After
    public void forgetSettings() {
        // commit writes synchronously, so both stores are empty before the first step reads them.
        AppComponents.getSource().getSettings().edit().clear().commit();
        AppComponents.getSource().getAppState().edit().clear().commit();
    }

    @Test
    public void switchesAreKeptInTheSettingsStoreAfterARestart() throws Exception {
        openSettings();
        driver.step("item @list " + BEAUTY);
        driver.step("item @list " + PREVIEW);
        // The defaults passed, false and 1, are the opposite of the expected values, so a missing
        // key fails the check instead of passing.
        assertTrue(AppComponents.getSource().getSettings().getBoolean("k", false));
        assertEquals(0, AppComponents.getSource().getSettings().getInt("l", 1));
        driver.step("restart");
        openSettings();
        // After the restart the switch preferences for e_ and dz show the stored values.
        assertTrue(switchPref(R.string.e_).isChecked());
        assertFalse(switchPref(R.string.dz).isChecked());
    }

    @Test
    public void startScreenCameraOpensTheCameraAtTheNextStart() throws Exception {
        openSettings();
        driver.step("item @list " + START);
        driver.step("item @list 1");
        // Item 1 of the start-screen choice is stored as 1 under "r".
        assertEquals(1, AppComponents.getSource().getSettings().getInt("r", 0));
        driver.step("restart");
        driver.step("wait 2000");
        // After the next splash, the camera preview is in front instead of home.
        assertTrue(driver.front() instanceof CameraPreviewActivity);
    }

    @Test
    public void choosingALanguageAppliesIt() throws Exception {
        openSettings();
        driver.step("item @list " + LANGUAGE);
        driver.step("item @list 1");
        Activity settings = driver.front();
        assertTrue(settings instanceof SettingsActivity);
        // The locale is read from the settings activity's own resources, so the choice must reach
        // the activity already on screen.
        assertEquals("es", settings.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The system's texts and the app's own follow the choice.
        assertEquals("Cancelar", settings.getString(android.R.string.cancel));
        // The language preference is found by the key string e5 in the fragment with id oj; its
        // title and summary are checked in Spanish.
        Preference language = ((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.oj))
                .findPreference(settings.getString(R.string.e5));
        assertEquals("Español", language.getSummary());
        assertEquals("Idioma", language.getTitle());
    }

    @Test
    public void pickedStorageFolderIsWhereTheNextSaveGoes() throws Exception {
        openSettings();
        File trips = new File(Environment.getExternalStorageDirectory(), "Trips");
        // Made before the picker opens, so that the picker lists it.
        trips.mkdirs();
        driver.step("item @list " + STORAGE);
        assertTrue(driver.front() instanceof FilePickerActivity);
        // The row is found by its text, because its position depends on what else the storage
        // holds.
        driver.step("item @list " + position("Trips"));
        driver.step("wait 300");
        driver.step("click nnf_button_ok");
        assertTrue(driver.front() instanceof SettingsActivity);
        // StoragePaths must now return the picked folder for the settings activity.
        assertEquals(trips.getAbsolutePath(), StoragePaths.getStoragePath(driver.front()));
        // The editor's saver writes where the settings point.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // BitmapSaver is built with the front activity and null; saveBitmap takes an Optional
        // picture and returns an Optional path, which is unwrapped here.
        String saved = new BitmapSaver(driver.front(), null).saveBitmap(Optional.of(picture)).get();
        assertEquals(trips.getAbsolutePath(), new File(saved).getParent());
        // A length above 0 shows that bytes were written, not only that a path was returned.
        assertTrue(new File(saved).length() > 0);
    }

    @Test
    public void watermarkTextShowsInThePreviewAndIsStored() throws Exception {
        openSettings();
        driver.step("item @list " + WATERMARK);
        assertTrue(driver.front() instanceof WaterMarkActivity);
        assertEquals("@yourname", previewText());
        // rd is clicked before typing; afterwards the "p" flag must be true.
        driver.step("click rd");
        driver.step("text rb Alice");
        assertEquals("@Alice", previewText());
        assertTrue(AppComponents.getSource().getSettings().getBoolean("p", false));
        // The preview puts "@" before the typed text, while the store keeps the text without it
        // under "q".
        assertEquals("Alice", AppComponents.getSource().getSettings().getString("q", ""));
        // An empty text is kept empty and the preview falls back to the default name.
        driver.step("text rb ");
        assertEquals("@yourname", previewText());
        // The default here is null, so "" proves that an empty string was stored, not that the key
        // was removed.
        assertEquals("", AppComponents.getSource().getSettings().getString("q", null));
        driver.step("back");
        // With the text empty, back to settings shows the string gu as the watermark row's
        // summary.
        assertEquals(driver.front().getString(R.string.gu), ((PreferenceFragment) driver.front().getFragmentManager()
                .findFragmentById(R.id.oj)).findPreference(driver.front().getString(R.string.ee)).getSummary());
    }

    @Test
    public void watermarkFieldShowsTheSavedTextWhenOpenedAgain() throws Exception {
        openSettings();
        driver.step("item @list " + WATERMARK);
        // Typed without clicking rd; the field tagged rb must show the text again when the screen
        // is reopened.
        driver.step("text rb Alice");
        driver.step("back");
        driver.step("item @list " + WATERMARK);
        assertTrue(driver.front() instanceof WaterMarkActivity);
        assertEquals("Alice", ((TextView) driver.view("rb")).getText().toString());
    }

    @Test
    public void termsAndPrivacyShowTheirPages() throws Exception {
        openSettings();
        // Each row: the settings row, the asset file loaded, and the title shown; "" + TERMS turns
        // the row number into a string.
        String[][] pages = {{"" + TERMS, "eula.html", "Terms of Use"}, {"" + PRIVACY, "privacy.html", "Privacy Policy"}};
        for (String[] page : pages) {
            driver.step("item @list " + page[0]);
            Activity eula = driver.front();
            assertTrue(eula instanceof Eula);
            WebView web = (WebView) driver.view("g1");
            assertEquals("file:///android_asset/" + page[1], shadowOf(web).getLastLoadedUrl());
            // read() returns -1 on an empty asset, so a result above 0 needs at least one byte in
            // the file.
            assertTrue(eula.getAssets().open(page[1]).read() > 0);
            assertEquals(page[2], ((TextView) driver.view("qn")).getText().toString());
            driver.step("back");
            // Back must return to settings before the next row is tapped.
            assertTrue(driver.front() instanceof SettingsActivity);
        }
    }

    @Test
    public void elevenTapsOnTheVersionTurnOnTestMode() throws Exception {
        openSettings();
        for (int i = 0; i < 10; i++) {
            driver.step("item @list " + VERSION);
        }
        // Ten taps leave is_app_test unset.
        assertFalse(AppComponents.getSource().getAppState().getBoolean("is_app_test", false));
        driver.step("item @list " + VERSION);
        assertEquals("Start Test", ShadowToast.getTextOfLatestToast());
        // The eleventh tap shows the toast and premium is then reported as unlocked.
        assertTrue(CameraRouter.getInstance().isPremiumUnlocked());
        // The splash counts a user who started ten minutes ago as returning (5 minutes in test mode, else a day).
        AppComponents.getSource().getAppState().edit().putLong("new_user_time", System.currentTimeMillis() - 600000).apply();
        driver.step("restart");
        assertTrue(ToolsUtil.isReturningUser);
    }

    @Test
    public void rateFeedbackShareAndMoreAppsLeaveTheApp() throws Exception {
        driver = new AppDriver(null, null);
        driver.start(new Intent());
        driver.step("wait 2000");
        driver.step("tap qm 40 40");
        driver.step("wait 600");
        driver.step("menu l6");
        driver.step("dialog positive");
        driver.step("dialog positive");
        // The drawer's l6 entry and two positive answers leave an intent with the store link in
        // the log.
        assertTrue(driver.log().contains("intent: market://details?id=com.drarilia.photoeditorpro"));
        driver.step("tap qm 40 40");
        driver.step("wait 600");
        driver.step("menu l9");
        driver.step("item @list " + RATE);
        // Send stays off until there is text.
        driver.step("dialog positive");
        // With the field empty the positive button sends nothing, so no SEND action is logged.
        assertFalse(driver.log().contains("action.SEND"));
        driver.step("text @edit Nice");
        driver.step("dialog positive");
        assertTrue(driver.log().contains("action=android.intent.action.SEND;type=text/plain;"));
        // The typed text is followed by three URL-encoded newlines and a phone model line.
        assertTrue(driver.log().contains("Nice%0A%0A%0APhone%20Model%3A"));
        driver.step("item @list " + CONTACT);
        assertTrue(driver.log().contains("S.android.intent.extra.SUBJECT=Try%20Selfie%20Camera"));
        driver.step("item @list " + MORE_APPS);
        // split needs the ? escaped because it takes a regex; pieces minus one counts the store
        // links, one from the drawer and one from this row.
        assertEquals(2, driver.log().split("intent: market://details\\?id=com.drarilia.photoeditorpro").length - 1);
    }

    @Test
    public void backFromSettingsReturnsToTheScreenItCameFrom() throws Exception {
        openSettings();
        driver.step("back");
        assertTrue(driver.front() instanceof MainActivity);
        driver.step("click jl");
        driver.step("wait 1000");
        driver.step("click ce");
        driver.step("wait 800");
        // The camera's "more" menu tags its settings item 3.
        driver.view("cb").findViewWithTag(3).performClick();
        driver.step("wait 300");
        assertTrue(driver.front() instanceof SettingsActivity);
        driver.step("back");
        // Back from settings returns to the camera, the screen settings was opened from.
        assertTrue(driver.front() instanceof CameraPreviewActivity);
    }

    @Test
    public void dirSelectorListsFoldersAndConfirmsTheShownOne() throws Exception {
        driver = new AppDriver(null, null);
        File root = Environment.getExternalStorageDirectory();
        // Three folders: one nested, one top level and one hidden.
        for (String folder : new String[]{"Trips/Paris", "Family", ".hidden"}) {
            new File(root, folder).mkdirs();
        }
        // DirSelectorActivity is started directly, not through the app's start.
        driver.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DirSelectorActivity.class));
        driver.step("wait 300");
        // The hidden folder and the nested Paris are not listed at the top level.
        assertEquals("[Family, Trips]", names().toString());
        driver.step("item ep 1");
        driver.step("wait 300");
        // Entering Trips puts a parent row first, so Paris is row 1.
        assertEquals("[.. Parent folder, Paris]", names().toString());
        driver.step("item ep 0");
        driver.step("wait 300");
        // Row 0 goes back up to the top level.
        assertEquals("[Family, Trips]", names().toString());
        driver.step("item ep 1");
        driver.step("wait 300");
        // Trips is row 1 at the top level and Paris is row 1 inside it.
        driver.step("item ep 1");
        driver.step("wait 300");
        driver.step("click m0");
        assertTrue(driver.log().contains("result: 1"));
        // Confirming with m0 ends with result code 1 and stores the shown folder, which
        // StoragePaths returns even with a null argument.
        assertEquals(new File(root, "Trips/Paris").getAbsolutePath(), StoragePaths.getStoragePath(null));
    }

    private void openSettings() throws Exception {
        if (driver == null) {
            driver = new AppDriver(null, null);
            driver.start(new Intent());
        }
        driver.step("wait 2000");
        driver.step("tap qm 40 40");
        driver.step("wait 600");
        driver.step("menu l9");
        assertTrue(driver.front() instanceof SettingsActivity);
    }

    /**
     * Finds the switch preference whose key is the string with this resource id in the fragment
     * oj; the cast fails on any other kind.
     */
    private SwitchPreference switchPref(int key) {
        Activity settings = driver.front();
        return (SwitchPreference) ((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.oj))
                .findPreference(settings.getString(key));
    }

    private String previewText() throws Exception {
        // The preview's private field is read by reflection; this throws if WaterMarkImageView's
        // field is renamed.
        Field text = WaterMarkImageView.class.getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(driver.view("rc"));
    }

    /** The position of the row showing this name in the list in front. */
    private int position(String name) {
        RecyclerView list = (RecyclerView) driver.view("@list");
        // Only the rows laid out as children are searched, so a row scrolled out of view is not
        // found; getChildAdapterPosition turns the child back into its position in the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            // contains matches substrings, so "Trips" would also match a row named "Trips2".
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        throw new AssertionError("no row " + name);
    }

    private java.util.List<String> names() {
        RecyclerView list = (RecyclerView) driver.view("ep");
        java.util.List<String> names = new java.util.ArrayList<>();
        // Names come in child order and only for the rows laid out, each read from the text view
        // eo.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.eo)).getText().toString());
        }
        return names;
    }

    /**
     * Collects text depth-first: a bare TextView gives its text alone, while a group gives each
     * child's text followed by '|', so a row holding "Trips" and "3 items" gives "Trips|3 items|".
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i))).append('|');
            }
        }
        return sb.toString();
    }
}
