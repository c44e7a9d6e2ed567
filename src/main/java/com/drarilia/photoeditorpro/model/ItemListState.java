/*
 * Holds the stickers placed on the canvas; copy fills a new list with the same sticker references,
 * so the stickers themselves are shared between copies.
 */
package com.drarilia.photoeditorpro.model;

import java.util.ArrayList;
import java.util.List;

import com.drarilia.photoeditorpro.sticker.BaseSticker;

public class ItemListState extends BaseState<ItemListState> {
    public List<BaseSticker> items = new ArrayList<>();

    @Override
    public ItemListState copyState() {
        return copy();
    }

    /**
     * items is null afterwards; copy then returns an instance with an empty list.
     */
    public void reset() {
        if (items != null)
            items.clear();
            items = null;
    }

    /*
    Clone over Copy Functions
     */
    @Override
    public Object clone() {
        return copy();
    }

    public ItemListState copy() {
        ItemListState result = new ItemListState();
        if (items != null)
            result.items.addAll(items);
        return result;
    }


}
