/*
 * Stand-in for com.afollestad:drag-select-recyclerview:1.0.0 (IDragSelectAdapter), which is not
 * served here. The members the app's adapters implement.
 */
package com.afollestad.dragselectrecyclerview;

public interface IDragSelectAdapter {

    void setSelected(int index, boolean selected);

    boolean isIndexSelectable(int index);
}
