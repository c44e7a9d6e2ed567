/*
 * Per-brush drawing state: one Paint, a width and scale, and two matrices for mapping stroke
 * coordinates.
 */
package com.drarilia.photoeditorpro.doodle;

import android.graphics.Matrix;
import android.graphics.Paint;

public class Brush {
    public float width;
    public float scale;
    public Paint mPaint;
    public Matrix inverseMatrix;
    public Matrix matrix;

    public Brush() {
        inverseMatrix = new Matrix();
        matrix = new Matrix();
    }
}
