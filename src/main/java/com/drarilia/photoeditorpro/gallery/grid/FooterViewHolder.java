/*
 * Holds the grid's closing full-span row; its layout is static, so binding does nothing.
 */
package com.drarilia.photoeditorpro.gallery.grid;

import android.view.View;

public class FooterViewHolder extends GridViewHolder<FooterViewHolder> {

    public FooterViewHolder(View view) {
        super(view);
    }

    @Override
    public void bind(FooterViewHolder holder, int position, GridItem item) {

    }
}
