/*
 * Common base for grid holders. The type parameter lets each subclass's bind take its own holder
 * type, and GridAdapter binds every row through bind.
 */
package com.drarilia.photoeditorpro.gallery.grid;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class GridViewHolder<T extends RecyclerView.ViewHolder> extends RecyclerView.ViewHolder {

    public GridViewHolder(View view) {
        super(view);
    }

    public abstract void bind(T holder, int position, GridItem item);
}
