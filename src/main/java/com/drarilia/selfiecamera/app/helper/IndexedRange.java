/*
 * An indexed integer sequence that gives its last valid index and the value at an index.
 */
package com.drarilia.selfiecamera.app.helper;

public interface IndexedRange {
    public int getLastIndex();

    public int valueAt(int index);
}
