/*
 * Stand-in for com.afollestad:drag-select-recyclerview:1.0.0 (IDragSelectAdapter), which is not
 * served here. Same names and contract as the library's interface.
 */
package com.afollestad.dragselectrecyclerview;

public interface IDragSelectAdapter {

    void setSelected(int index, boolean selected);

    boolean isIndexSelectable(int index);

    int getItemCount();
}
