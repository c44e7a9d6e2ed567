/*
 * Holds the three child views of one editor grid cell. They are looked up once by id when the
 * holder is created, so binding can reach them without searching again.
 */
package com.drarilia.photoeditorpro.gallery.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarilia.photoeditorpro.R;

public class EditorItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView photo;
    public RelativeLayout previewLayout;
    public TextView selectCount;

    public EditorItemViewHolder(View itemView) {
        super(itemView);

        photo = itemView.findViewById(R.id.grid_item_photo);
        previewLayout = itemView.findViewById(R.id.grid_item_ic_preview_layout);
        selectCount = itemView.findViewById(R.id.grid_item_select_count);
    }
}
