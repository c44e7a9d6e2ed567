package com.drarilia.photoeditorpro.run;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.drarilia.photoeditorpro.filter.FilterState;
import com.drarilia.photoeditorpro.model.EditorHub;

import java.io.File;
import java.io.FileOutputStream;

/** Photos for the editor's tests, and the process state a fresh start of the app has. */
public class EditorTestPhotos {
    private static long taken = 1700000000000L;

    /** Writes a JPEG of one colour with a white top-left quarter, so that mirroring and turning show. */
    public static File write(File dir, String name, int width, int height, int color) throws Exception {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width / 4f, height / 4f, white);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Each photo is a minute older than the one written before it: the pickers, newest first, show them in that order.
        file.setLastModified(taken -= 60000L);
        return file;
    }

    /** The editor's and gallery's process-wide state as a new process starts it. */
    public static void freshProcess() {
        EditorHub.releaseAll();
        FilterState.lastFilterName = null;
        FilterState.pendingNames.clear();
        FilterState.albumPath = null;
        FilterState.albumName = null;
        FilterState.scrollPosition = 0;
        FilterState.scrollOffset = 0;
        FilterState.currentIndex = 0;
    }

    /** True when the two colours differ by at most tolerance in each channel. */
    public static boolean near(int a, int b, int tolerance) {
        return Math.abs(Color.red(a) - Color.red(b)) <= tolerance && Math.abs(Color.green(a) - Color.green(b)) <= tolerance
                && Math.abs(Color.blue(a) - Color.blue(b)) <= tolerance;
    }
}
