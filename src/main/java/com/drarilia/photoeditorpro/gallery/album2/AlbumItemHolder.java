/*
 * Holds the views of one album grid cell, looked up once by id when the holder is created, so
 * AlbumAdapter can bind each album without repeated lookups.
 */
package com.drarilia.photoeditorpro.gallery.album2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarilia.photoeditorpro.R;

public class AlbumItemHolder extends RecyclerView.ViewHolder {

    public ImageView photo, previewIcon;
    public TextView nameText, countText;
    public RelativeLayout editIcon;
    public View selectMask;

    public AlbumItemHolder(View view) {
        super(view);

        photo = view.findViewById(R.id.grid_item_photo);
        previewIcon = view.findViewById(R.id.grid_item_ic_preview);
        previewIcon.setTag(Boolean.valueOf(false));

        editIcon = view.findViewById(R.id.grid_item_ic_edit);
        nameText = view.findViewById(R.id.grid_item_ic_text);
        countText = view.findViewById(R.id.grid_item_ic_count);
        // AlbumAdapter shows or hides the mask and edit icon on each bind, depending on the host's
        // editing mode.
        selectMask = view.findViewById(R.id.grid_item_select_mask);
    }
}
