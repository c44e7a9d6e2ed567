package com.drarilia.common.view.recycler;

/**
 * An adapter whose items can be selected by index.
 */
public interface SelectableAdapter {
    void setSelected(int index, boolean selected);

    boolean isIndexSelectable(int index);
}
