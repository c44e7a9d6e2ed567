package com.drarilia.common.view.recycler;

import android.view.View;

/**
 * Click on a list item, with its adapter position.
 */
public interface ItemClickListener {
    void onClick(View view, int position);
}
