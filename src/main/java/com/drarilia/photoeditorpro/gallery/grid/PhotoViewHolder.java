/*
 * Binds one photo cell: loads the image from its path with Glide, wires the adapter's shared tap
 * and long-press listeners, and shows the mask and circle for the item's selectState. The
 * listeners find the item through the position tag, so the tag must be set on every bind.
 */
package com.drarilia.photoeditorpro.gallery.grid;

import android.view.View;
import android.widget.ImageView;

import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.gallery.album.GalleryBaseFragment;
import com.bumptech.glide.Glide;

public class PhotoViewHolder extends GridViewHolder<PhotoViewHolder> {

    public ImageView photo;
    public View selectMask;
    public ImageView selectIndicator;
    public GalleryBaseFragment context;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    public PhotoViewHolder(View view, GalleryBaseFragment context, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        super(view);
        photo = view.findViewById(R.id.grid_item_photo);
        selectMask = view.findViewById(R.id.grid_item_select_mask);
        selectIndicator = view.findViewById(R.id.grid_item_select_indicator);

        this.context = context;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public void bind(PhotoViewHolder holder, int position, GridItem item) {

        // Glide is bound to the holder's fragment, so loads follow its lifecycle. The image is
        // fitted to the cell, with a grey color shown until it is ready.
        Glide
                .with(context)
                .load(item.data)
                .fitCenter()
                .placeholder(R.color.md_grey_500)
                .into(holder.photo);

        itemView.setTag(Integer.valueOf(position));
        itemView.setOnClickListener(clickListener);
        itemView.setOnLongClickListener(longClickListener);

        // Each of the three states sets both the mask and the circle, so a recycled holder shows
        // nothing left over from its previous item.
        int mask = item.selectState;
        switch (mask) {
            case 1:
                setVisibilityIfChanged(selectMask, View.GONE);
                setVisibilityIfChanged(selectIndicator, View.GONE);
                break;
            case 2:
                setVisibilityIfChanged(selectMask, View.VISIBLE);
                setVisibilityIfChanged(selectIndicator, View.VISIBLE);
                selectIndicator.setImageResource(R.drawable.icon_ablum_circle);
                break;
            case 3:
                setVisibilityIfChanged(selectMask, View.VISIBLE);
                setVisibilityIfChanged(selectIndicator, View.VISIBLE);
                selectIndicator.setImageResource(R.drawable.icon_ablum_circle_selected);
                break;
        }
    }

    /**
     * Like the header's helper, this skips setVisibility when the view already has the requested
     * value.
     */
    private boolean setVisibilityIfChanged(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
            return true;
        }
        return false;
    }
}
