/*
 * Stand-in for the Adobe Creative SDK image editor (not served): com.adobe.creativesdk.aviary.AdobeImageIntent.
 * The Builder makes an Intent for the stand-in editor screen AdobeImageEditorActivity, with the
 * picture to edit as data and the output file the caller asked for. The result carries the real
 * SDK's extras: "bitmap-changed" and "extra-output-uri".
 */
package com.adobe.creativesdk.aviary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class AdobeImageIntent {
    public static final String EXTRA_OUTPUT_BITMAP_CHANGED = "bitmap-changed";
    public static final String EXTRA_OUTPUT_URI = "extra-output-uri";
    static final String EXTRA_OUTPUT_FILE = "extra-output";
    static final String EXTRA_SAVE_WITH_NO_CHANGES = "save-with-no-changes";
    static final String EXTRA_VIBRATION_ENABLED = "tools-vibration-disabled";
    static final String EXTRA_SHARED_ELEMENT_TRANSITION = "shared-element-transition";

    public static class Builder {
        private final Intent intent;

        public Builder(Context context) {
            intent = new Intent(context, AdobeImageEditorActivity.class);
        }

        public Builder setData(Uri uri) {
            intent.setData(uri);
            return this;
        }

        public Builder withOutput(File file) {
            intent.putExtra(EXTRA_OUTPUT_FILE, file != null ? file.getAbsolutePath() : null);
            return this;
        }

        public Builder withOutput(Uri uri) {
            intent.putExtra(EXTRA_OUTPUT_FILE, uri != null ? uri.getPath() : null);
            return this;
        }

        public Builder saveWithNoChanges(boolean value) {
            intent.putExtra(EXTRA_SAVE_WITH_NO_CHANGES, value);
            return this;
        }

        public Builder withVibrationEnabled(boolean value) {
            intent.putExtra(EXTRA_VIBRATION_ENABLED, !value);
            return this;
        }

        public Builder withSharedElementTransition(boolean value) {
            intent.putExtra(EXTRA_SHARED_ELEMENT_TRANSITION, value);
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
