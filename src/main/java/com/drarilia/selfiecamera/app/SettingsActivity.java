/*
 * Shows the app's preference screen under a toolbar and keeps two stores in step: the switches and
 * lists on the screen, and the AppComponents settings store that other screens read under short
 * keys. SettingsFragment fills every preference from that store in onCreate and copies changes
 * back in onSharedPreferenceChanged while it is resumed. It treats non-persistent entries as
 * buttons that open other screens. The watermark editor and the folder picker are both started
 * from the activity with request code 16, and onActivityResult answers that code by saving any
 * picked folder and rebuilding the fragment so its summaries are read again. activityFrom records
 * which screen opened settings and decides where Back leads.
 */
package com.drarilia.selfiecamera.app;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.drarilia.common.ads.BaseAdActivity;
import com.drarilia.common.app.AppContext;
import com.drarilia.common.util.DisplayUtils;
import com.drarilia.common.util.LanguageUtils;
import com.drarilia.common.util.StoragePaths;
import com.drarilia.common.util.ToastUtils;
import com.drarilia.photoeditorpro.R;
import com.drarilia.selfiecamera.app.helper.FeedbackHelper;
import com.drarilia.selfiecamera.app.camera.CameraPreviewActivity;
import com.drarilia.selfiecamera.app.camera.config.CameraConstants;
import com.drarilia.selfiecamera.app.common.Eula;
import com.drarilia.selfiecamera.app.component.AppComponents;
import com.drarilia.selfiecamera.app.main.MainActivity;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.Utils;

import java.io.File;
import java.util.List;

/**
 * This {@link android.app.Activity} is used for showing and configuring preferences.
 */
public class SettingsActivity extends BaseAdActivity {

    private Toolbar toolbar;

    /**
     * Key for activityFrom, used both as the intent extra and in the saved-state bundle;
     * applyLanguage also sets it when it relaunches this screen.
     */
    private static final String EXTRA_FROM_ACTIVITY = "activity_from";

    /**
     * 0 means navigateBack starts CameraPreviewActivity and any other value means MainActivity; a
     * missing extra reads as 0.
     */
    private int activityFrom;

    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Counts taps on the version entry for enableTestMode. It lives only as long as this
         * fragment instance, so each rebuild in onActivityResult starts it from zero again.
         */
        private int clickCount = 0;

        private int fromActivity;

        /**
         * Call this before the fragment is shown. applyLanguage passes the activity's current
         * origin on to the relaunched activity.
         */
        public void setFromActivity(int fromActivity) {
            this.fromActivity = fromActivity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.b);

            // To init the UI for each config item
            SwitchPreference viewModePref = (SwitchPreference) findPreference(getString(R.string.dz));
            // Preview mode is stored as an int, and any positive value shows the switch on;
            // onSharedPreferenceChanged writes back only 1 or 0.
            int viewMode = AppComponents.getSource().getSettings().getInt("l", CameraConstants.DEFAULT_PREVIEW_MODE);
            if (viewMode > 0) {
                viewModePref.setChecked(true);
            } else {
                viewModePref.setChecked(false);
            }

            SwitchPreference locationPref = (SwitchPreference) findPreference(getString(R.string.e0));
            // When a key has never been written, the default given here decides the switch:
            // location and sound start on, and beauty and test mode start off.
            boolean useLocation = AppComponents.getSource().getSettings().getBoolean("i", true);
            if (useLocation) {
                locationPref.setChecked(true);
            } else {
                locationPref.setChecked(false);
            }

            SwitchPreference cameraBeautyModePref = (SwitchPreference) findPreference(getString(R.string.e_));
            boolean isCameraBeautyModeEnabled = AppComponents.getSource().getSettings().getBoolean("k", false);
            if (isCameraBeautyModeEnabled) {
                cameraBeautyModePref.setChecked(true);
            } else {
                cameraBeautyModePref.setChecked(false);
            }

            SwitchPreference testModeEnablePref = (SwitchPreference) findPreference(getString(R.string.e7));
            boolean isTestModeEnable = AppComponents.getSource().getSettings().getBoolean("s", false);
            if (isTestModeEnable) {
                testModeEnablePref.setChecked(true);
            } else {
                testModeEnablePref.setChecked(false);
            }

            SwitchPreference soundEffectModePref = (SwitchPreference) findPreference(getString(R.string.e3));
            boolean isSoundEffectMode = AppComponents.getSource().getSettings().getBoolean("t", true);
            if (isSoundEffectMode) {
                soundEffectModePref.setChecked(true);
            } else {
                soundEffectModePref.setChecked(false);
            }

            // Display language
            final ListPreference languagePref = (ListPreference) findPreference(getString(R.string.e5));
            // getEntry is the label of the current value. When it is null or empty, as before any
            // language is chosen, the summary from the XML stays.
            if (!TextUtils.isEmpty(languagePref.getEntry()))
                languagePref.setSummary(languagePref.getEntry());

            final ListPreference themePref = (ListPreference) findPreference(getString(R.string.e6));
            // 0, which is also the default, selects the R.string.gs summary and any other value
            // selects R.string.gr; onSharedPreferenceChanged writes only 0 or 1.
            boolean isDarkTheme = AppComponents.getSource().getSettings().getInt("r", 0) == 0;
            if (isDarkTheme) {
                themePref.setSummary(getString(R.string.gs));
            } else {
                themePref.setSummary(getString(R.string.gr));
            }

            // Whether a watermark is added to photos
            Preference watermarkPref = findPreference(getString(R.string.ee));
            // This entry only shows a summary here; WaterMarkActivity owns the switch and writes
            // the same p key.
            boolean useWatermark = AppComponents.getSource().getSettings().getBoolean("p", false);
            watermarkPref.setSummary(getString(useWatermark ? R.string.gu : R.string.gt));

            Preference testModePref = findPreference(getString(R.string.ed));
            // The version entry doubles as the trigger for enableTestMode.
            testModePref.setSummary(DisplayUtils.getVersionName(AppContext.getContext()));

            String nameApp = getString(R.string.ap);
            Preference appStorePref = findPreference(getString(R.string.ec));
            appStorePref.setSummary(getString(R.string.h7, nameApp));

            Preference moreToolsPref = findPreference(getString(R.string.ea));
            moreToolsPref.setSummary(getString(R.string.h3, nameApp));

            // Storage path
            Preference storagePathPref = findPreference(getString(R.string.eb));
            // Shows the path saved in onActivityResult, which is read again when the fragment is
            // rebuilt after a folder pick.
            storagePathPref.setSummary(StoragePaths.getStoragePath(getActivity()));
        }

        @Override
        public void onResume() {
            super.onResume();
            // Set up a listener whenever a key changes
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            // The listener is registered only between onResume and onPause, so changes made while
            // paused are not copied into the app settings store.
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            // Non-persistent preferences act as buttons
            if (!preference.isPersistent()) {
                // Persistent entries, the switches and lists, are handled in
                // onSharedPreferenceChanged instead; each branch here matches one key from the
                // string resources.
                String key = preference.getKey();
                if (getString(R.string.ea).equals(key)) {
                    openMoreAppsPage();
                } else if (getString(R.string.e2).equals(key)) {
                    openRateAppPage();
                }
                // To read the Terms of use
                else if (getString(R.string.e1).equals(key)) {
                    showTermsOfUse();
                }
                // To read the Privacy Policy
                else if (getString(R.string.e8).equals(key)) {
                    showPrivacyPolicy();
                } else if (getString(R.string.ec).equals(key)) {
                    openContactPage();
                }
                // To add watermark into user's photo
                else if (getString(R.string.ee).equals(key)) {
                    openWaterMarkSettings();
                }
                // Test mode
                else if (getString(R.string.ed).equals(key)) {
                    enableTestMode();
                }
                // Storage path
                else if (getString(R.string.eb).equals(key)) {
                    pickStoragePath();
                }
            }
            // super is called after any button action, so a tapped entry still gets the
            // framework's default handling and its result is returned.
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
            // Each branch casts this preference to the widget type its key is bound to in the
            // preference XML.
            Preference pref = findPreference(key);
            if (getString(R.string.dz).equals(key)) {
                SwitchPreference viewModePref = (SwitchPreference) pref;
                // The switch state is stored as 1 or 0, which matches the positive-means-on
                // reading in onCreate.
                AppComponents.getSource().getSettings().edit().putInt("l", viewModePref.isChecked() ? 1 : 0).apply();
            } else if (getString(R.string.e0).equals(key)) {
                SwitchPreference locationPref = (SwitchPreference) pref;
                AppComponents.getSource().getSettings().edit().putBoolean("i", locationPref.isChecked()).apply();
            } else if (getString(R.string.e_).equals(key)) {
                SwitchPreference beautyModePref = (SwitchPreference) pref;
                AppComponents.getSource().getSettings().edit().putBoolean("k", beautyModePref.isChecked()).apply();
            } else if (getString(R.string.e7).equals(key)) {
                SwitchPreference testModePref = (SwitchPreference) pref;
                AppComponents.getSource().getSettings().edit().putBoolean("s", testModePref.isChecked()).apply();
            } else if (getString(R.string.e3).equals(key)) {
                SwitchPreference soundEffectModePref = (SwitchPreference) pref;
                AppComponents.getSource().getSettings().edit().putBoolean("t", soundEffectModePref.isChecked()).apply();
            }
            // Choose the language for user to see on the screen
            else if (getString(R.string.e5).equals(key)) {
                ListPreference languagePref = (ListPreference) pref;
                // LanguageUtils receives the entry label, not the stored list value.
                applyLanguage(languagePref.getEntry().toString());
            } else if (getString(R.string.e6).equals(key)) {
                ListPreference themePref = (ListPreference) pref;
                // Compares case-insensitively against the R.string.gs text: a match stores 0 and
                // anything else stores 1. This is the same r key SplashActivity reads to choose
                // between MainActivity and CameraPreviewActivity.
                if (themePref.getEntry().toString().equalsIgnoreCase(getString(R.string.gs))) {
                    AppComponents.getSource().getSettings().edit().putInt("r", 0).apply();
                    themePref.setSummary(getString(R.string.gs));
                } else {
                    AppComponents.getSource().getSettings().edit().putInt("r", 1).apply();
                    themePref.setSummary(getString(R.string.gr));
                }
            }
        }

        /**
         * Finishes and restarts this screen so the new language takes effect, passing the
         * activity's origin along so Back still returns to the same screen.
         */
        private void applyLanguage(String lang) {
            // A null label leaves both the language and the screen unchanged.
            if (lang != null) {
                LanguageUtils.setLanguage(getActivity(), lang);
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                // Reads activityFrom from the hosting activity; the cast holds only while
                // SettingsActivity hosts this fragment.
                intent.putExtra(EXTRA_FROM_ACTIVITY, ((SettingsActivity) getActivity()).activityFrom);
                // The new instance starts with a null savedInstanceState, so it builds a fresh
                // fragment whose texts use the new locale.
                getActivity().finish();
                getActivity().startActivity(intent);
            }
        }

        private void openMoreAppsPage() {
            FeedbackHelper.openStore(getActivity());
        }

        private void openRateAppPage() {
            FeedbackHelper.showFeedbackDialog(getActivity());
        }

        /**
         * Shows privacy policy
         */
        private void showPrivacyPolicy() {
            Intent intent = new Intent(getActivity(), Eula.class);
            intent.putExtra("isPrivacy", true);
            startActivity(intent);
        }

        /**
         * Shows the Terms of use of this application
         */
        private void showTermsOfUse() {
            Intent intent = new Intent(getActivity(), Eula.class);
            startActivity(intent);
        }

        private void openContactPage() {
            FeedbackHelper.shareApp(getActivity());
        }

        /**
         * Shows the page where the user sets up the watermark on photos
         */
        private void openWaterMarkSettings() {
            Intent intent = new Intent(getActivity(), WaterMarkActivity.class);
            // Request code 16 is shared with pickStoragePath. WaterMarkActivity always returns
            // RESULT_CANCELED, so onActivityResult only rebuilds the fragment, which refreshes the
            // watermark summary.
            getActivity().startActivityForResult(intent, 16);
        }

        // Turns on test mode once the preference has been tapped more than ten times
        private void enableTestMode() {
            // Example: taps 1 to 10 do nothing, and tap 11 and every later tap set is_app_test and
            // show the toast again. The flag goes to the app-state store, where SplashActivity
            // reads it to shorten its period.
            clickCount++;
            if (clickCount > 10) {
                AppComponents.getSource().getAppState().edit().putBoolean("is_app_test", true).apply();
                ToastUtils.show(getActivity(), "Start Test");
            }
        }

        private void pickStoragePath() {
            // Started from the activity rather than the fragment, so the result arrives in
            // SettingsActivity.onActivityResult under code 16. The picker allows a single
            // selection and no new folders, and it starts browsing from the external storage root.
            Intent i = new Intent(getActivity(), FilePickerActivity.class);
            i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
            i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
            i.putExtra("nononsense.intent.MODE", 1);
            i.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath());
            getActivity().startActivityForResult(i, 16);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa);
        // A fresh start reads the origin from the launching intent; after recreation the origin
        // comes from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            activityFrom = intent.getIntExtra(EXTRA_FROM_ACTIVITY, 0);
        } else {
            activityFrom = savedInstanceState.getInt(EXTRA_FROM_ACTIVITY, 0);
        }
        toolbar = findViewById(R.id.qm);
        toolbar.setTitle(R.string.gh);
        toolbar.setTitleTextColor(getResources().getColor(R.color.da));
        Drawable upArrow = getResources().getDrawable(R.drawable.h3);
        toolbar.setNavigationIcon(upArrow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the FragmentManager restores the existing fragment, so a new one is
        // built only on a fresh start.
        if (savedInstanceState == null) {
            SettingsFragment fragment = new SettingsFragment();
            fragment.setFromActivity(activityFrom);
            replaceFragment(R.id.oj, fragment);
        }
    }

    @Override
    protected int getAdContainerId() {
        return R.id.b3;
    }

    @Override
    protected String getAdPlacement() {
        return "Setting";
    }

    @Override
    protected int getAdType() {
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            navigateBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // containsKey keeps the value onCreate already set when the bundle lacks the key.
        if (savedInstanceState.containsKey(EXTRA_FROM_ACTIVITY)) {
            activityFrom = savedInstanceState.getInt(EXTRA_FROM_ACTIVITY);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_FROM_ACTIVITY, activityFrom);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 16) {
            if (resultCode == RESULT_OK) {
                List<Uri> uris = Utils.getSelectedFilesFromResult(data);
                // Only the first selected URI is used, and an empty result leaves the stored path
                // unchanged.
                if (uris.size() > 0) {
                    File file = Utils.getFileForUri(uris.get(0));
                    StoragePaths.setStoragePath(file.getAbsolutePath());
                }
            }
            // The fragment is rebuilt for every result under code 16, whether OK or not, so every
            // summary set in onCreate is read again.
            SettingsFragment fragment = new SettingsFragment();
            fragment.setFromActivity(activityFrom);
            replaceFragment(R.id.oj, fragment);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void replaceFragment(int id, Fragment fragment) {
        // commitAllowingStateLoss lets the transaction run even after the state has been saved,
        // where commit would throw IllegalStateException; onActivityResult can run before
        // onResume.
        getFragmentManager().beginTransaction().replace(id, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            // The hardware Back key and the toolbar Up button both route through navigateBack.
            navigateBack();
            return true;
        }
    }

    private void navigateBack() {
        // Starts a new intent for the origin screen and then finishes settings.
        if (activityFrom == 0) {
            startActivity(new Intent(SettingsActivity.this, CameraPreviewActivity.class));
        } else {
            startActivity(new Intent(SettingsActivity.this, MainActivity.class));
        }
        overridePendingTransition(R.anim.q, R.anim.u);
        finish();
    }

}
