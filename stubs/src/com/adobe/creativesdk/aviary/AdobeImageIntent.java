/*
 * Stand-in for the Adobe Creative SDK image editor (not served): com.adobe.creativesdk.aviary.AdobeImageIntent.
 * The Builder makes an Intent for the stand-in editor screen AdobeImageEditorActivity, with the
 * picture to edit as data and the output file the caller asked for. The result carries the extras
 * the callers read: "bitmap-changed" and "extra-output-uri".
 */
package com.adobe.creativesdk.aviary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class AdobeImageIntent {
    static final String EXTRA_OUTPUT_BITMAP_CHANGED = "bitmap-changed";
    static final String EXTRA_OUTPUT_URI = "extra-output-uri";
    static final String EXTRA_OUTPUT_FILE = "output-path";
    static final String EXTRA_SAVE_WITH_NO_CHANGES = "save-unchanged";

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

        public Builder saveWithNoChanges(boolean value) {
            intent.putExtra(EXTRA_SAVE_WITH_NO_CHANGES, value);
            return this;
        }

        /** The stand-in editor neither vibrates nor animates: accepted and ignored. */
        public Builder withVibrationEnabled(boolean value) {
            return this;
        }

        public Builder withSharedElementTransition(boolean value) {
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
