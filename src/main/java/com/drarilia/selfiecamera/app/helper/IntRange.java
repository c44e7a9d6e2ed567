/*
 * An integer sequence from start toward end in float steps, each value rounded; the default covers
 * 0 to 9.
 */
package com.drarilia.selfiecamera.app.helper;

public class IntRange implements IndexedRange {

    private float step = 1;
    private int start;
    private int end;
    private int count;
    private int middle;

    public IntRange(int start, int end, float step) {
        this.start = start;
        this.end = end;
        this.step = step;
        // The count is truncated: 0 to 10 by 3 gives 4 values, namely 0, 3, 6 and 9.
        this.count = (int) ((this.end - this.start) / this.step + 1);
        this.middle = (count - 1) / 2;
    }

    public IntRange() {
        this(0, 9, 1);
    }

    @Override
    public int valueAt(int index) {
        if (index < 0 || index >= getCount()) {
            return -1;
        }
        return round(start + index * step);
    }

    private int round(float value) {
        // Rounds half away from zero: 2.5 gives 3 and -2.5 gives -3.
        return (int) (value + (value < 0 ? -0.5 : 0.5));
    }

    public int getCount() {
        return count;
    }

    @Override
    public int getLastIndex() {
        return count - 1;
    }
}
