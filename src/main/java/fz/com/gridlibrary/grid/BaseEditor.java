package fz.com.gridlibrary.grid;

import android.graphics.Canvas;

/**
 *
 * Can be edited interface
 *
 *
 */
public interface BaseEditor {
    /**
     * Draws this item onto the given canvas.
     */
    public void drawToCanvas(Canvas canvas);
}
